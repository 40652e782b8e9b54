/*
 * Settings screen: a list of buttons that open sub-screens, log in or out, rate the app, pick a
 * download location or show the privacy consent form. Views and click listeners are bound in
 * onCreateView, and every tap ends in onClick, which chooses the action by view id. updateUi sets
 * the login label and shows or hides rows from login state, storage count and device type; it runs
 * once the view is made and again after a login or logout tap. The download location dialog uses
 * an inner adapter that ticks the storage whose path matches the saved one.
 */
package de.lorvitro.android.ics.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import de.lorvitro.android.ics.R;
import de.lorvitro.android.ics.controller.MainController;
import de.lorvitro.android.ics.ui.activities.BaseActivity;
import de.lorvitro.android.ics.ui.activities.MainActivity;
import de.lorvitro.android.ics.utils.StorageUtils;
import de.lorvitro.android.ics.utils.Utils;

import java.util.List;

public class SettingsFragment extends BaseFragment implements View.OnClickListener {

    private static final Integer[] buttons = {R.id.btn_konto, R.id.btn_app_bewerten, R.id.btn_feedback,
            R.id.btn_gutscheinfilme, R.id.btn_impressum, R.id.btn_jugendschutz, R.id.btn_login_logout,
            R.id.btn_rechtliche_informationen, R.id.btn_ueber_lorvitro};

    /**
     * The view fields are package-private so the generated binder can assign them; they are null
     * before bind and after unbind.
     */
    TextView mTextViewLoginLogout;

    View mTextViewLoginLogoutDivider;

    View mTextViewDownloadLocationBottom;

    TextView mTextViewDownloadLocation;

    View mTextViewDownloadLocationDivider;

    TextView mTextViewAppBewerten;

    View mTextViewAppBewertenDivider;

    TextView mTextViewGutscheinfilme;

    View mTextViewAGB;

    View mTextViewPrivacyOgury;

    View mProgressBarPrivacyOgury;

    /**
     * The arguments bundle is empty; the fragment reads no arguments.
     */
    public static SettingsFragment newInstance() {

        Bundle args = new Bundle();

        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public SettingsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings, container, false);
        // Must run before any field below is used; it also registers the click listeners that lead
        // to onClick.
        ButterKnife.bind(this, v);

        // In Bronco builds the login, Gutscheinfilme and Konto rows and their dividers are hidden
        // once, here; updateUi may hide the bottom download divider again.
        if (Utils.isBronco()) {
            mTextViewLoginLogout.setVisibility(View.GONE);
            mTextViewGutscheinfilme.setVisibility(View.GONE);
            v.findViewById(R.id.divider_download_location_bottom).setVisibility(View.VISIBLE);
            v.findViewById(R.id.divider_konto).setVisibility(View.GONE);
            v.findViewById(R.id.divider_login_logout_location).setVisibility(View.GONE);
            v.findViewById(R.id.btn_konto).setVisibility(View.GONE);
        }

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the bound fields are set when updateUi reads them.
        updateUi();
    }

    @Override
    public void onResume() {
        super.onResume();
        showTitleLogo();
    }


    @Override
    public void onClick(View v) {
        // The view id picks the action; for example a tap on btn_feedback opens FeedbackFragment.
        // Ids with no case fall to default and are ignored.
        switch (v.getId()) {
            case R.id.btn_agb:
                switchFragment(AGBFragment.newInstance());
                break;
            case R.id.btn_app_bewerten:
                Utils.openRatingAppStoreIntent(getActivity());
                break;
            case R.id.btn_download_location:
                askForDownloadLocation();
                break;
            case R.id.btn_feedback:
                switchFragment(FeedbackFragment.newInstance());
                break;
            case R.id.btn_gutscheinfilme:
                switchFragment(GutscheinfilmeFragment.newInstance());
                break;
            case R.id.btn_impressum:
                switchFragment(ImpressumFragment.newInstance());
                break;
            case R.id.btn_jugendschutz:
                switchFragment(JugendschutzFragment.newInstance());
                break;
            case R.id.btn_konto:
                swtichToKontoFragment();
                break;
            case R.id.btn_login_logout:
                loginOrLogout();
                break;
            case R.id.btn_privacy_orgury:
                // show progress while the consent form is loading
                mProgressBarPrivacyOgury.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the button's space, so the progress bar takes its place without
                // moving the rows below.
                mTextViewPrivacyOgury.setVisibility(View.INVISIBLE);
                loadConsentForm();
                break;
            case R.id.btn_rechtliche_informationen:
                switchFragment(RechtlicheInformationenFragment.newInstance());
                break;
            case R.id.btn_ueber_lorvitro:
                switchFragment(UeberLorvitroFragment.newInstance());
                break;
            default:
                break;
        }
    }

    /**
     * Loads a consent form
     */
    public void loadConsentForm() {
        // The form is shown only once it has loaded; both the dismiss callback and the load
        // failure callback hide the progress bar and bring the button back, so every outcome
        // restores the row.
        UserMessagingPlatform.loadConsentForm(
                getActivity(),
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        consentForm.show(getActivity(), new ConsentForm.OnConsentFormDismissedListener() {
                            @Override
                            public void onConsentFormDismissed(FormError formError) {
                                mProgressBarPrivacyOgury.setVisibility(View.GONE);
                                mTextViewPrivacyOgury.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                        // Handle the error.
                        mProgressBarPrivacyOgury.setVisibility(View.GONE);
                        mTextViewPrivacyOgury.setVisibility(View.VISIBLE);
                    }
                }
        );
    }

    /**
     * Called on creation and after each login or logout tap, so the label follows the current
     * login state.
     */
    private void updateUi() {
        if (MainController.getInstance().isLoggedIn()) {
            mTextViewLoginLogout.setText(getString(R.string.settings_logout));
        } else {
            mTextViewLoginLogout.setText(getString(R.string.settings_login));
        }

        // hide the location chooser if there is only one storage
        if (StorageUtils.getStorageList().size() > 1) {
            mTextViewDownloadLocation.setVisibility(View.VISIBLE);
            if(!Utils.isTv()) {
                mTextViewDownloadLocationDivider.setVisibility(View.VISIBLE);
            }
        } else {
            mTextViewDownloadLocation.setVisibility(View.GONE);
            mTextViewDownloadLocationDivider.setVisibility(View.GONE);
            // Only Bronco builds made the bottom divider visible in onCreateView, so only they
            // hide it again here.
            if (Utils.isBronco()) {
                mTextViewDownloadLocationBottom.setVisibility(View.GONE);
            }
        }

        // TV runs this after the storage check, so the rate row and bottom divider end hidden
        // whatever that check did; the rate divider keeps its space as INVISIBLE.
        if(Utils.isTv()) {
            mTextViewAppBewerten.setVisibility(View.GONE);
            mTextViewDownloadLocationBottom.setVisibility(View.GONE);
            mTextViewAppBewertenDivider.setVisibility(View.INVISIBLE);
        }
    }

    private void loginOrLogout() {
        if (MainController.getInstance().isLoggedIn()) {
            // Logged-in users are logged out at once; the true argument is passed on to
            // MainController unchanged.
            MainController.getInstance().logout((BaseActivity) getActivity(), true);
        } else {
            if(getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).switchToLoginFragment();
            }
        }
        // Runs in both branches, so right after a logout the label already reads login.
        updateUi();
    }

    /**
     * Logged-in users go to the account screen. Everyone else sees the no-account dialog: OK opens
     * Mein Lorvitro with a login check, and Cancel does nothing. The dialog only appears when the
     * host is a BaseActivity.
     */
    private void swtichToKontoFragment() {
        if (MainController.getInstance().isLoggedIn()) {
            switchFragment(KontoFragment.newInstance());
        } else {
            if(getActivity() instanceof BaseActivity) {
                BaseActivity activity =  (BaseActivity) getActivity();
                activity.showDialog(getActivity().getString(R.string.dialog_no_account), new BaseActivity.AlertListener() {
                    @Override
                    public void onOkPressed() {
                        ((MainActivity) getActivity()).switchToMeinLorvitroFragmentWithLoginCheck();
                    }

                    @Override
                    public void onCancelPressed() {

                    }
                });
            }
        }
    }

    private void askForDownloadLocation() {
        // The list is read once and shared by the adapter and the click listener, so a clicked
        // position maps to the same storage entry that was shown.
        final List<StorageUtils.StorageInfo> list = StorageUtils.getStorageList();

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.alert_dialog);
        // The dialog is built before the listener so the listener can capture it and dismiss it
        // after a choice.
        final AlertDialog dialog = alertDialogBuilder.create();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated with no parent because the dialog becomes the view's container through setView.
        View dialogLayout = inflater.inflate(R.layout.alert_dialog_list, null);
        dialog.setView(dialogLayout);
        ListView listView = dialogLayout.findViewById(R.id.list_view);

        listView.setAdapter(new DownloadLocationArrayAdapter(getContext(), list));

        // save the chosen storage as download location
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long itemId) {
                StorageUtils.StorageInfo item = list.get(position);
                // The toast text is the storage's display name followed by the confirmation
                // string.
                String msg = item.getDisplayName() + getString(R.string.download_info_location_set);
                MainController.makeToast(msg, Toast.LENGTH_LONG);
                // The choice is saved and then the dialog closes; no tick is redrawn, as the
                // dialog is gone.
                MainController.getInstance().saveDownloadPath(item);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Adapter for the location dialog: one row per storage, with a tick on the row whose path
     * equals the saved download path.
     */
    public class DownloadLocationArrayAdapter extends ArrayAdapter<StorageUtils.StorageInfo> {

        private final Context context;
        private final List<StorageUtils.StorageInfo> values;
        /**
         * Stays 0 when no storage path matches the saved path, so the first row is ticked then.
         */
        private int currentSetPostion = 0;
        private final String currentPath;

        public DownloadLocationArrayAdapter(Context context, List<StorageUtils.StorageInfo> values) {
            super(context, 0, values);
            this.context = context;
            this.values = values;

            currentPath = MainController.getInstance().loadAndCheckDownloadPath();
            // The loop does not stop at a match, so the last matching entry wins; with paths A, B,
            // A and saved path A the index is 2.
            for (int i = 0; i < values.size(); ++i) {
                String pathTemp = values.get(i).getWriteableLocation(context);
                if (pathTemp.equals(currentPath)) {
                    currentSetPostion = i;
                }
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call; convertView is not reused.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View rowView = inflater.inflate(R.layout.alert_dialog_list_item_checkable, parent,
                    false);

            // get text and set types
            TextView itemTextView = rowView.findViewById(R.id.text);
            String text = values.get(position).getDisplayName();
            itemTextView.setText(text);

            // mark the currently selected location
            ImageView tick = rowView.findViewById(R.id.tick);
            // Only the row at the index found in the constructor shows the tick; all others hide
            // it.
            if (position == currentSetPostion) {
                tick.setVisibility(View.VISIBLE);
            } else {
                tick.setVisibility(View.GONE);
            }

            return rowView;
        }
    }



}
