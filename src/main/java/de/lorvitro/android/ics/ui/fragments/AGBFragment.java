/*
 * Shows the terms and conditions page by giving RechtlicheInformationenFragment its own title and
 * text string resources. The parent reads the text in onCreateView and the title in onResume.
 */
package de.lorvitro.android.ics.ui.fragments;

import android.os.Bundle;

import de.lorvitro.android.ics.R;

/**
 * Legal page with the terms and conditions (AGB), shown in the layout of
 * RechtlicheInformationenFragment.
 */
public class AGBFragment extends RechtlicheInformationenFragment {

    /**
     * The arguments Bundle is always empty.
     */
    public static AGBFragment newInstance() {
        Bundle args = new Bundle();
        AGBFragment fragment = new AGBFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    int getTitleId() {
        return R.string.fragment_title_agb;
    }

    @Override
    int getTextId() {
        return R.string.legal_text_agb;
    }
}
