/*
 * Shows a feedback form, checks its three inputs and posts them as FeedbackData through
 * RetrofitManager. onCreateView inflates the layout and binds the views with ButterKnife, so the
 * fields exist before onViewCreated fills the help text and sender, adds key listeners and
 * attaches one click listener to both send controls. A click runs validateForm and, only if it
 * passes, sendEmail. sendEmail shows a progress dialog, and success or failure hides it after
 * asking for a result dialog. On TV devices the text send control is hidden and the layout-based
 * one is shown.
 */
package de.lorvitro.android.ics.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.lorvitro.android.ics.R;
import de.lorvitro.android.ics.controller.MainController;
import de.lorvitro.android.ics.data.model.retrofit.FeedbackData;
import de.lorvitro.android.ics.network.retrofit.RetrofitManager;
import de.lorvitro.android.ics.ui.activities.BaseActivity;
import de.lorvitro.android.ics.utils.Utils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackFragment extends BaseFragment {

    TextView mTextViewHilfe;
    TextView mTextViewTo;
    EditText mEditTextFrom;
    EditText mEditTextSubject;
    EditText mEditTextContent;
    TextView mTextViewSend;
    /**
     * Send control used on TV; it shares the same click listener as mTextViewSend.
     */
    LinearLayout sendTvButton;

    /**
     * The arguments bundle stays empty, because the fragment reads no arguments.
     */
    public static FeedbackFragment newInstance() {
        Bundle args = new Bundle();
        FeedbackFragment fragment = new FeedbackFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_feedback, container, false);
        // Binding has to happen here, before onViewCreated, because setUpUi and the listener setup
        // dereference the bound fields.
        ButterKnife.bind(this, v);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setUpUi();

        // One listener instance is shared by both send controls, so either control runs the same
        // validate-then-send path.
        View.OnClickListener sendButtonOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateForm()) {
                    sendEmail();
                }
            }
        };

        mTextViewSend.setOnClickListener(sendButtonOnClickListener);
        sendTvButton.setOnClickListener(sendButtonOnClickListener);

        // On TV, focus starts in the message box and the text send control is swapped for the
        // LinearLayout one.
        if (Utils.isTv()) {
            mEditTextContent.requestFocus();
            mTextViewSend.setVisibility(View.GONE);
            sendTvButton.setVisibility(View.VISIBLE);

            TextView sendText = (TextView) view.findViewById(R.id.buttonSendText);
            Utils.setupColorChangeOnFocusChangeForButton(sendTvButton, null, sendText, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the title is set again whenever the fragment comes back to the
        // foreground.
        showTitleText(R.string.fragment_title_feedback);
    }

    private void setUpUi() {
        mTextViewHilfe.setText(getInformation());

        // Prefills the sender with the current user's email, or an empty string when no user is
        // set, so setText never receives null.
        mEditTextFrom.setText(MainController.getInstance().mUser != null ? MainController.getInstance().mUser.email : "");

        mEditTextFrom.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Every field hands its key events to the same Utils helper; the returned boolean
                // tells Android whether the key was consumed.
                return Utils.checkIfEditTextCursorIsInColumnZeroAndOpenMenuOnLeftClick(keyCode, event, mEditTextFrom);
            }
        });

        mEditTextSubject.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return Utils.checkIfEditTextCursorIsInColumnZeroAndOpenMenuOnLeftClick(keyCode, event, mEditTextSubject);
            }
        });

        mEditTextContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return Utils.checkIfEditTextCursorIsInColumnZeroAndOpenMenuOnLeftClick(keyCode, event, mEditTextContent);
            }
        });
    }

    private String getInformation() {
        // Fills the three placeholders of konto_hilfe_text with a fixed string, the device type
        // and the SDK name. The same text is shown in the help view and appended to each sent
        // message.
        return String.format(getString(R.string.konto_hilfe_text), "2.8.0", Utils.getDeviceType(), Utils.getSDKName());
    }

    /**
     * Checks the sender, then the subject, then the message, and stops at the first failure so
     * each click shows only one dialog. For example, an empty subject and an empty message report
     * only the subject.
     */
    private boolean validateForm() {

        if (!Utils.validateEmail(mEditTextFrom.getText())) {
            sendDialog(R.string.dialog_message_email_failed);
            return false;
        }

        if (TextUtils.isEmpty(mEditTextSubject.getText())) {
            sendDialog(R.string.dialog_message_subject_failed);
            return false;
        }

        if (TextUtils.isEmpty(mEditTextContent.getText())) {
            sendDialog(R.string.dialog_message_content_failed);
            return false;
        }

        return true;
    }

    /**
     * Shows nothing when the host activity is not a BaseActivity, so validation errors and send
     * results then go unreported.
     */
    private void sendDialog(int stringId) {
        if (getActivity() instanceof BaseActivity)
            ((BaseActivity) getActivity()).showDialog(getActivity().getString(stringId));
    }

    private void sendEmail() {
        // Shown before the asynchronous call; each callback path hides it again.
        showProgressDialogPleaseWait(getString(R.string.dialog_wait_send_mail));

        FeedbackData feedbackData = new FeedbackData();
        feedbackData.sender = mEditTextFrom.getText().toString();
        feedbackData.subject = mEditTextSubject.getText().toString();
        // The body is the user's text, a blank line, then the device information; for example "Hi"
        // becomes "Hi\n\n" followed by the help text.
        feedbackData.message = mEditTextContent.getText().toString() + "\n\n" + getInformation();

        RetrofitManager.getInstance().sendFeedback(feedbackData, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Retrofit calls onResponse for any HTTP response, so a non-2xx status also ends
                // here; only a 2xx status counts as sent.
                if (response.isSuccessful()) {
                    success();
                } else {
                    failure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Reached when no HTTP response arrives, for example on a network error; it is
                // handled the same way as a non-2xx status.
                failure();
            }
        });
    }

    /**
     * Requests the result dialog first, then removes the progress dialog.
     */
    private void success() {
        sendDialog(R.string.dialog_message_send);
        hideProgressDialog();
    }

    private void failure() {
        sendDialog(R.string.dialog_message_failure);
        hideProgressDialog();
    }
}
