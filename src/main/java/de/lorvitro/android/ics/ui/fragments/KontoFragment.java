/*
 * Shows the account page. onCreateView inflates the layout and wires both buttons to this
 * fragment, onResume sets the title and fills in the e-mail of MainController's current user, and
 * onClick swaps in the page for changing the e-mail or the password through switchFragment.
 */
package de.lorvitro.android.ics.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.lorvitro.android.ics.R;
import de.lorvitro.android.ics.controller.MainController;

/**
 * Account page for the logged-in user. It shows the account's e-mail and leads to the pages that
 * change the e-mail or the password. Settings opens it only while a user is logged in.
 */
public class KontoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in onCreateView and filled in onResume, which runs after the view exists.
     */
    TextView mTextViewEmail;

    /**
     * The arguments Bundle is always empty.
     */
    public static KontoFragment newInstance() {
        Bundle args = new Bundle();
        KontoFragment fragment = new KontoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_konto, container, false);
        mTextViewEmail = v.findViewById(R.id.konto_email);
        v.findViewById(R.id.btn_change_email).setOnClickListener(this);
        v.findViewById(R.id.btn_change_password).setOnClickListener(this);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        showTitleText(R.string.fragment_title_konto);

        // Read on every resume, so an e-mail changed in ChangeEmailFragment shows on the way back.
        mTextViewEmail.setText(getString(R.string.konto_email_text, MainController.getInstance().mUser.email));
    }

    @Override
    public void onClick(View v) {
        // The buttons are told apart by view id, and any other id does nothing.
        switch (v.getId()) {
            case R.id.btn_change_email:
                switchFragment(ChangeEmailFragment.newInstance());
                break;
            case R.id.btn_change_password:
                switchFragment(ChangePasswordFragment.newInstance());
                break;
            default:
                break;
        }
    }
}
