/*
 * Shows the legal notice page by giving RechtlicheInformationenFragment its own title and text
 * string resources. The parent reads the text in onCreateView and the title in onResume, so
 * nothing else is overridden.
 */
package de.lorvitro.android.ics.ui.fragments;

import android.os.Bundle;

import de.lorvitro.android.ics.R;

/**
 * Legal page with the provider's legal notice (Impressum), shown in the layout of
 * RechtlicheInformationenFragment.
 */
public class ImpressumFragment extends RechtlicheInformationenFragment {

    /**
     * The arguments Bundle is always empty.
     */
    public static ImpressumFragment newInstance() {
        Bundle args = new Bundle();
        ImpressumFragment fragment = new ImpressumFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    int getTitleId() {
        return R.string.fragment_title_impressum;
    }

    @Override
    int getTextId() {
        return R.string.legal_text_impressum;
    }
}
