/*
 * Shows a static information screen with a fixed title. After inflation, ButterKnife binds
 * rootView. When Utils.isBronco() is true, a second text view is hidden. Once the views exist, the
 * root view takes focus, so key navigation on the screen starts there.
 */
package de.lorvitro.android.ics.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import de.lorvitro.android.ics.R;
import de.lorvitro.android.ics.utils.Utils;

public class UeberLorvitroFragment extends BaseFragment {
    View rootView;

    /**
     * No arguments are stored; the screen needs no input.
     */
    public static UeberLorvitroFragment newInstance() {
        Bundle args = new Bundle();
        UeberLorvitroFragment fragment = new UeberLorvitroFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ueber_lorvitro, container, false);
        ButterKnife.bind(this, view);

        if(Utils.isBronco()){
            // Only hides the view; it stays in the layout, so the other views keep their ids and
            // binding still works.
            view.findViewById(R.id.ueberTextView2).setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // rootView was bound in onCreateView, so it is non-null here; focusing it lets key
        // navigation start on this screen.
        rootView.requestFocus();
    }

    @Override
    public void onResume() {
        super.onResume();

        showTitleText(R.string.fragment_title_ueber_lorvitro);
    }
}
