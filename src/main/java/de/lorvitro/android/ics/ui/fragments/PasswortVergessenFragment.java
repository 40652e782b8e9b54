/*
 * Lets a user ask for a new password by entering an email address. Once the view exists, the text
 * link and, on TV, a focusable button share one listener that sends the request, and Enter in the
 * email field triggers it too. sendPassword checks the address, shows a wait dialog and makes the
 * request; the callback then calls success or failure. Both show a result dialog when an activity
 * hosts the fragment, then close the progress dialog. An invalid address instead shows a dialog
 * and puts focus back on the field.
 */
package de.lorvitro.android.ics.ui.fragments;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.lorvitro.android.ics.R;
import de.lorvitro.android.ics.network.retrofit.RetrofitManager;
import de.lorvitro.android.ics.ui.activities.BaseActivity;
import de.lorvitro.android.ics.utils.Utils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PasswortVergessenFragment extends BaseFragment {

    /**
     * Filled in by the generated view binder, so these fields must not be private.
     */
    @BindView(R.id.forgot_password) TextView mTextViewPasswortVergessen;
    @BindView(R.id.email) EditText mEditTextEmail;
    @BindView(R.id.buttonForgotPasswordTV) LinearLayout buttonForgotPasswordTV;
    @BindView(R.id.buttonForGotPasswordTVText) TextView buttonForGotPasswordTVText;

    public static PasswortVergessenFragment newInstance() {
        Bundle args = new Bundle();

        PasswortVergessenFragment fragment = new PasswortVergessenFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_passwort_vergessen, container, false);

        // Must run before onViewCreated touches the bound fields.
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendPassword();
            }
        };
        mTextViewPasswortVergessen.setOnClickListener(onClickListener);
        buttonForgotPasswordTV.setOnClickListener(onClickListener);

        // On TV the text link is hidden and the focusable button takes its place; both already
        // share the listener.
        if (Utils.isTv()) {
            mTextViewPasswortVergessen.setVisibility(View.GONE);
            buttonForgotPasswordTV.setVisibility(View.VISIBLE);
            Utils.setupColorChangeOnFocusChangeForButton(buttonForgotPasswordTV, null, buttonForGotPasswordTVText, false);
        }

        mEditTextEmail.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so one Enter press does not fire twice. More than
                // three characters are required: for example "a@b", three characters, is ignored
                // and the key passes on. The full check happens in sendPassword.
                if (event.getAction() == KeyEvent.ACTION_DOWN && Utils.isKeyPressedEnter(keyCode)) {
                    if (mEditTextEmail.getText().length() > 3) {
                        // performClick still runs the listener when this view is hidden on TV.
                        mTextViewPasswortVergessen.performClick();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void sendPassword() {
        // Validation happens before any request, so no progress dialog opens for a rejected
        // address.
        if (Utils.validateUsername(mEditTextEmail.getText())) {
            showProgressDialogPleaseWait(getString(R.string.dialog_wait_neues_password));

            // onResponse runs for any HTTP response, error status codes included; only a 2xx
            // status reports success. Transport failures reach onFailure.
            RetrofitManager.getInstance().requestNewPassword(mEditTextEmail.getText().toString(), new Callback<ResponseBody>() {
                @Override public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        success();
                    } else {
                        failure();
                    }
                }

                @Override public void onFailure(Call<ResponseBody> call, Throwable t) {
                    failure();
                }
            });

        } else {
            ((BaseActivity)getActivity()).showDialog(getActivity().getString(R.string.dialog_invalid_email));
            mEditTextEmail.requestFocus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showTitleText(R.string.fragment_title_neues_passwort);
    }

    /**
     * The answer may arrive after the user has left the screen, when no activity hosts the
     * fragment any more; the dialog is then left out.
     */
    public void success() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity)getActivity()).showDialog(getActivity().getString(R.string.dialog_passwort_versandt));
        }
        // The progress dialog is closed whether or not a result dialog was shown.
        hideProgressDialog();
        // Closes the keyboard that was left open by typing the address.
        Utils.hideSoftKeyboard(mTextViewPasswortVergessen);
    }

    /**
     * Runs for a non-2xx answer and for transport failures alike; it shows the same failure dialog
     * for both.
     */
    public void failure() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity)getActivity()).showDialog(getActivity().getString(R.string.dialog_password_versandt_failed));
        }
        hideProgressDialog();
        // Returns focus to the field so the user can correct the address and try again.
        mEditTextEmail.requestFocus();
    }
}
