/*
 * Binds the settings layout's views to a SettingsFragment and sends every clickable view's clicks
 * to its single onClick method. bind looks up each view by id, stores it in the fragment's field
 * where one exists, and keeps each clickable view in an InnerUnbinder. The returned unbinder later
 * removes those click listeners and nulls the fragment's fields. The ids bound with a listener
 * here must match the cases in SettingsFragment.onClick, or a tap on that view does nothing.
 */
package de.lorvitro.android.ics.ui.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import de.lorvitro.android.ics.R;

public class SettingsFragment$$ViewBinder<T extends de.lorvitro.android.ics.ui.fragments.SettingsFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so each clickable view can be stored in it as it is found,
    // letting unbind remove the listeners later.
    InnerUnbinder<T> inner = createUnbinder(target);
    View view;
    // The description names both a field and a method because this view serves both; Butter Knife
    // puts it in the error it raises when the id is not in the layout.
    view = finder.findRequiredView(source, R.id.btn_login_logout, "field 'mTextViewLoginLogout' and method 'onClick'");
    // castView checks the found view against the field's declared TextView type, using the same id
    // and description for its error.
    target.mTextViewLoginLogout = finder.castView(view, R.id.btn_login_logout, "field 'mTextViewLoginLogout'");
    inner.btnLoginLogout = view;
    // Each listener forwards to the one onClick of the fragment, which tells buttons apart by view
    // id; the debouncing base class filters rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Dividers get no listener, so only the fragment field is set and the unbinder keeps no
    // reference to them.
    target.mTextViewDownloadLocationBottom = finder.findRequiredView(source, R.id.divider_download_location_bottom, "field 'mTextViewDownloadLocationBottom'");
    view = finder.findRequiredView(source, R.id.btn_download_location, "field 'mTextViewDownloadLocation' and method 'onClick'");
    target.mTextViewDownloadLocation = finder.castView(view, R.id.btn_download_location, "field 'mTextViewDownloadLocation'");
    inner.btnDownloadLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTextViewDownloadLocationDivider = finder.findRequiredView(source, R.id.divider_download_location, "field 'mTextViewDownloadLocationDivider'");
    view = finder.findRequiredView(source, R.id.btn_app_bewerten, "field 'mTextViewAppBewerten' and method 'onClick'");
    target.mTextViewAppBewerten = finder.castView(view, R.id.btn_app_bewerten, "field 'mTextViewAppBewerten'");
    inner.btnAppBewerten = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTextViewAppBewertenDivider = finder.findRequiredView(source, R.id.divider_app_bewerten, "field 'mTextViewAppBewertenDivider'");
    view = finder.findRequiredView(source, R.id.btn_gutscheinfilme, "field 'mTextViewGutscheinfilme' and method 'onClick'");
    target.mTextViewGutscheinfilme = finder.castView(view, R.id.btn_gutscheinfilme, "field 'mTextViewGutscheinfilme'");
    inner.btnGutscheinfilme = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTextViewLoginLogoutDivider = finder.findRequiredView(source, R.id.divider_login_logout_location, "field 'mTextViewLoginLogoutDivider'");
    view = finder.findRequiredView(source, R.id.btn_agb, "field 'mTextViewAGB' and method 'onClick'");
    // mTextViewAGB is declared as a plain View, so it is assigned without castView.
    target.mTextViewAGB = view;
    inner.btnAgb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_privacy_orgury, "field 'mTextViewPrivacyOgury' and method 'onClick'");
    target.mTextViewPrivacyOgury = view;
    inner.btnPrivacyOgury = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The progress bar is a field only; SettingsFragment shows it in place of the privacy button
    // while the consent form loads.
    target.mProgressBarPrivacyOgury = finder.findRequiredView(source, R.id.progress_bar_privacy_orgury, "field 'mProgressBarPrivacyOgury'");
    // This view and the four after it are bound for clicks only; no fragment field holds them, so
    // the unbinder's reference is the only way to clear their listeners.
    view = finder.findRequiredView(source, R.id.btn_konto, "method 'onClick'");
    inner.btnKonto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_feedback, "method 'onClick'");
    inner.btnFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_impressum, "method 'onClick'");
    inner.btnImpressum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_jugendschutz, "method 'onClick'");
    inner.btnJugendschutz = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_rechtliche_informationen, "method 'onClick'");
    inner.btnRechtlicheInformationen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_ueber_lorvitro, "method 'onClick'");
    inner.btnUeberLorvitro = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The caller keeps this unbinder; its unbind undoes every listener and field set above.
    return inner;
  }

  /**
   * Protected so a subclass of this binder can return its own InnerUnbinder subclass.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  /**
   * Holds the bound fragment and each view that got a click listener, so unbinding needs no
   * further lookups.
   */
  protected static class InnerUnbinder<T extends de.lorvitro.android.ics.ui.fragments.SettingsFragment> implements Unbinder {
    private T target;

    View btnLoginLogout;

    View btnDownloadLocation;

    View btnAppBewerten;

    View btnGutscheinfilme;

    View btnAgb;

    View btnPrivacyOgury;

    View btnKonto;

    View btnFeedback;

    View btnImpressum;

    View btnJugendschutz;

    View btnRechtlicheInformationen;

    View btnUeberLorvitro;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first unbind, so a second call fails here instead of touching
      // cleared views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Views with a listener have it removed before their field is nulled; fields with no listener
     * are just set to null.
     */
    protected void unbind(T target) {
      btnLoginLogout.setOnClickListener(null);
      target.mTextViewLoginLogout = null;
      target.mTextViewDownloadLocationBottom = null;
      btnDownloadLocation.setOnClickListener(null);
      target.mTextViewDownloadLocation = null;
      target.mTextViewDownloadLocationDivider = null;
      btnAppBewerten.setOnClickListener(null);
      target.mTextViewAppBewerten = null;
      target.mTextViewAppBewertenDivider = null;
      btnGutscheinfilme.setOnClickListener(null);
      target.mTextViewGutscheinfilme = null;
      target.mTextViewLoginLogoutDivider = null;
      btnAgb.setOnClickListener(null);
      target.mTextViewAGB = null;
      btnPrivacyOgury.setOnClickListener(null);
      target.mTextViewPrivacyOgury = null;
      target.mProgressBarPrivacyOgury = null;
      btnKonto.setOnClickListener(null);
      btnFeedback.setOnClickListener(null);
      btnImpressum.setOnClickListener(null);
      btnJugendschutz.setOnClickListener(null);
      btnRechtlicheInformationen.setOnClickListener(null);
      btnUeberLorvitro.setOnClickListener(null);
    }
  }
}
