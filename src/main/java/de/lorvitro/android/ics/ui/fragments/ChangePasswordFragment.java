/*
 * Lets a signed-in user change their password. Pressing Enter on the new-password field hides the
 * keyboard and clicks the change button, which routes through onClick to validatePassword.
 * validatePassword checks both fields locally. It then logs in with the current user's email and
 * the old password, and only after that succeeds sends the new password as an update for the
 * user's id. Every path ends in success or failure. Both show a dialog when the host is a
 * BaseActivity, and both hide the progress dialog.
 */
package de.lorvitro.android.ics.ui.fragments;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import de.lorvitro.android.ics.R;
import de.lorvitro.android.ics.controller.MainController;
import de.lorvitro.android.ics.data.model.User;
import de.lorvitro.android.ics.data.model.retrofit.LoginResponse;
import de.lorvitro.android.ics.data.model.retrofit.UpdateUserRequest;
import de.lorvitro.android.ics.network.retrofit.RetrofitManager;
import de.lorvitro.android.ics.ui.activities.BaseActivity;
import de.lorvitro.android.ics.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordFragment extends BaseFragment {

    /**
     * Left package-visible so the binder in the same package can assign and clear these fields
     * directly.
     */
    EditText mEditTextOld;
    EditText mEditTextNew;
    TextView mTextViewChangePassword;

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of fragment.
     */
    public static ChangePasswordFragment newInstance() {
        Bundle args = new Bundle();
        ChangePasswordFragment fragment = new ChangePasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        // Binding here fills the three view fields before onViewCreated uses them.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mEditTextNew.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {

                // When Utils.isKeyPressedEnter accepts the action id, performClick goes through
                // the same click listener as a tap, so the keyboard path and the button path run
                // identical code.
                if (Utils.isKeyPressedEnter(actionId)) {
                    Utils.hideSoftKeyboard(mEditTextNew);
                    mTextViewChangePassword.performClick();
                }

                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs afterwards.
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume so the title comes back when the user returns to this fragment from
        // another one.
        showTitleText(R.string.fragment_title_change_password);
    }

    /**
     * All three bound views call this. Only the change button acts, so taps on the two edit fields
     * fall through with no effect.
     */
    public void onClick(final View view) {
        int id = view.getId();
        if (id == R.id.change_password) {
            // validate password
            validatePassword();
        }
    }

    private void validatePassword() {

        // Both fields must pass Utils.validatePassword. If either fails, no request is sent and
        // the failure dialog appears at once.
        if (Utils.validatePassword(mEditTextOld.getText()) && Utils.validatePassword(mEditTextNew.getText())) {
            showProgressDialogPleaseWait(getString(R.string.dialog_wait_change_password));

            // do request
            final UpdateUserRequest request = new UpdateUserRequest();
            // toString takes a snapshot now, before the login round trip, so edits to the field
            // after this point do not change what is sent.
            request.password = mEditTextNew.getText().toString();

            // The old password must log the user in first; only then is the new one sent. The
            // callbacks arrive asynchronously; a non-successful response and a transport error
            // both end in failure().
            RetrofitManager.getInstance().performLogin(MainController.getInstance().mUser.email, mEditTextOld.getText().toString(), new Callback<LoginResponse>() {
                @Override
                public void onResponse(final Call<LoginResponse> call, final Response<LoginResponse> response) {
                    if (!response.isSuccessful()) {
                        failure();
                        return;
                    }
                    // The update starts only inside a successful login callback, so a rejected old
                    // password never reaches this request.
                    RetrofitManager.getInstance().updateUser(MainController.getInstance().mUser.id, request, new Callback<User>() {
                        @Override
                        public void onResponse(final Call<User> call, final Response<User> response) {
                            if (response.isSuccessful()) {
                                success();
                            } else {
                                failure();
                            }
                        }

                        @Override
                        public void onFailure(final Call<User> call, final Throwable t) {
                            failure();
                        }
                    });
                }

                @Override
                public void onFailure(final Call<LoginResponse> call, final Throwable t) {
                    failure();
                }
            });

        } else {
            // not validated
            failure();
        }

        // Runs on both branches right after the first request is queued, not when it completes.
        Utils.hideSoftKeyboard(mTextViewChangePassword);
    }

    /**
     * Shows the confirmation only when the host activity is a BaseActivity, and hides the progress
     * dialog either way.
     */
    private void success() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showDialog(getString(R.string.dialog_password_changed));
        }

        hideProgressDialog();
    }

    /**
     * Common end for invalid input, rejected login, rejected update and transport errors. All of
     * them show the same message, so the dialog does not say which step failed.
     */
    private void failure() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showDialog(getString(R.string.dialog_password_change_failed));
        }

        hideProgressDialog();
    }
}
