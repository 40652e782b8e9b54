/*
 * Shows the youth protection page by giving RechtlicheInformationenFragment its own title and text
 * string resources. The parent reads the text in onCreateView and the title in onResume, so
 * nothing else is overridden.
 */
package de.lorvitro.android.ics.ui.fragments;

import android.os.Bundle;

import de.lorvitro.android.ics.R;

/**
 * Legal page on youth protection (Jugendschutz), shown in the layout of
 * RechtlicheInformationenFragment.
 */
public class JugendschutzFragment extends RechtlicheInformationenFragment {

    /**
     * The arguments Bundle is always empty.
     */
    public static JugendschutzFragment newInstance() {
        Bundle args = new Bundle();
        JugendschutzFragment fragment = new JugendschutzFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    int getTitleId() {
        return R.string.fragment_title_jugendschutz;
    }

    @Override
    int getTextId() {
        return R.string.legal_text_jugendschutz;
    }
}
