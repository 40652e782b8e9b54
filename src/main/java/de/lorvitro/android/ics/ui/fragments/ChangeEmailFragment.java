/*
 * Lets the logged-in user change their email address. Views are bound in onCreateView, pressing
 * enter in the field triggers the change button, and a click validates the address locally before
 * sending an update for the current user's id. The change counts only if the server returns
 * exactly the address now in the field; every path ends in a dialog and hides the progress dialog.
 */
package de.lorvitro.android.ics.ui.fragments;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.lorvitro.android.ics.R;
import de.lorvitro.android.ics.controller.MainController;
import de.lorvitro.android.ics.data.model.User;
import de.lorvitro.android.ics.data.model.retrofit.UpdateUserRequest;
import de.lorvitro.android.ics.network.retrofit.RetrofitManager;
import de.lorvitro.android.ics.ui.activities.BaseActivity;
import de.lorvitro.android.ics.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangeEmailFragment extends BaseFragment {

    public static ChangeEmailFragment newInstance() {
        ChangeEmailFragment f = new ChangeEmailFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    EditText mEditTextEmail;

    TextView mTextViewChangeEmail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_change_email, container, false);
        // Fills mEditTextEmail and mTextViewChangeEmail and routes their clicks to onClick, so it
        // must run before onViewCreated touches those fields.
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mEditTextEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Detect enter key press and trigger the change button
                if (Utils.isKeyPressedEnter(actionId)) {
                    Utils.hideSoftKeyboard(mEditTextEmail);
                    // performClick goes through the bound click listener, so the enter key and a
                    // tap share the same path into validateEmail.
                    mTextViewChangeEmail.performClick();
                }

                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs.
                return false;
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        showTitleText(R.string.fragment_title_change_email);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // Clicks on the email field also arrive here and fall through without effect.
            case R.id.change_email:
                validateEmail();
                break;
        }
    }

    /**
     * Validation of new email address
     */
    private void validateEmail() {

        if (Utils.validateEmail(mEditTextEmail.getText())) {
            showProgressDialogPleaseWait(getString(R.string.dialog_wait_changed_email));

            final UpdateUserRequest updateUserRequest = new UpdateUserRequest();
            updateUserRequest.email = mEditTextEmail.getText().toString();

            // mUser is dereferenced without a check, so this needs a logged-in user.
            RetrofitManager.getInstance().updateUser(MainController.getInstance().mUser.id, updateUserRequest, new Callback<User>() {
                @Override
                public void onResponse(Call<User> call, Response<User> response) {
                    if (response.body() == null) {
                        failure();
                        return;
                    }
                    // Compared with the field as it reads when the answer arrives: getting back
                    // the same string that was sent succeeds, but editing the field in the
                    // meantime turns that reply into a failure.
                    if (response.body().email.equals(mEditTextEmail.getText().toString())) {
                        MainController.getInstance().mUser.email = response.body().email;
                        success();
                    } else {
                        failure();
                    }
                }

                @Override
                public void onFailure(Call<User> call, Throwable t) {
                    failure();
                }
            });

        } else {
            failure();
        }
        // Runs right after the request is queued, not when it completes.
        Utils.hideSoftKeyboard(mTextViewChangeEmail);
    }

    private void success() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showDialog(getString(R.string.dialog_email_changed));
        }
        hideProgressDialog();
    }

    private void failure() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showDialog(getString(R.string.dialog_invalid_email));
        }
        hideProgressDialog();
    }

}
