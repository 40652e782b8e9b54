/*
 * Shows a legal text page. onCreateView inflates the shared legal layout and sets its text from
 * getTextId, onViewCreated moves focus into the page, and onResume sets the title from getTitleId.
 * Subclasses override only the two package-private id methods, so the layout and the focus
 * handling stay in one place.
 */
package de.lorvitro.android.ics.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.lorvitro.android.ics.R;

/**
 * Legal information page: a title and a scrollable text. The other legal pages (AGB, Impressum,
 * Jugendschutz) extend it and only name their own title and text.
 */
public class RechtlicheInformationenFragment extends BaseFragment {

    /**
     * The arguments Bundle is always empty.
     */
    public static RechtlicheInformationenFragment newInstance() {
        Bundle args = new Bundle();
        RechtlicheInformationenFragment fragment = new RechtlicheInformationenFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Package-private hooks called on the instance, so a subclass's override decides which title
     * and text the shared layout shows.
     */
    int getTitleId() {
        return R.string.fragment_title_rechtliche_informationen;
    }

    int getTextId() {
        return R.string.legal_text_rechtliche_informationen;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated against the container without attaching, as the fragment manager adds the view
        // itself.
        View view = inflater.inflate(R.layout.fragment_legal, container, false);
        ((TextView) view.findViewById(R.id.legal_text)).setText(getTextId());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The scroll view takes focus as the page's starting point, so the D-pad scrolls it on TV.
        view.requestFocus();
    }

    @Override
    public void onResume() {
        super.onResume();

        showTitleText(getTitleId());
    }
}
