/*
 * Lets the user log in or register with email and password, or sign in through Google or Facebook,
 * on a layout that changes when running on TV. The MODE argument picks register or login mode, and
 * setupUi, run from onViewCreated and again from each onResume, shows the matching texts, checkbox
 * and listeners. Every path ends in a server call through RetrofitManager. Login replies go to
 * checkLoginResponse, which stores the reply, fetches the user and hands it to success.
 * Registration first signs up, then logs in through startLogin(false) so that successRegister
 * completes it. mIsSocialLogin, mIsRegister and mIsLoginNeeded steer these shared callbacks.
 */
package de.lorvitro.android.ics.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.ButterKnife;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;

import de.lorvitro.android.ics.R;
import de.lorvitro.android.ics.controller.MainController;
import de.lorvitro.android.ics.data.model.User;
import de.lorvitro.android.ics.data.model.retrofit.LoginResponse;
import de.lorvitro.android.ics.network.retrofit.RetrofitManager;
import de.lorvitro.android.ics.ui.activities.BaseActivity;
import de.lorvitro.android.ics.ui.activities.MainActivity;
import de.lorvitro.android.ics.utils.Logging;
import de.lorvitro.android.ics.utils.Preferences;
import de.lorvitro.android.ics.utils.Utils;

import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginFragment extends BaseFragment {

    /**
     * These view fields are filled by LoginFragment$$ViewBinder when onCreateView binds the
     * layout. They are package-visible so the binder can assign them, and they are null until
     * then.
     */
    EditText mEditTextEmail;
    TextView mAgbAndDataProtectionLoginTextView;
    TextView mAgbAndDataProtectionRegisterTextView;
    AppCompatCheckBox mAgbAndDataProtectionCheckBox;
    EditText mEditTextPassword;
    TextView mTextViewLogin;
    TextView mFocusReceiver;
    LinearLayout buttonLoginTablet;
    TextView buttonLoginTabletText;
    TextView mTextViewForgotPassword;
    LinearLayout buttonForgotPasswordTV;
    TextView buttonForGotPasswordTVText;
    TextView mTextViewDescription;
    TextView mTextOder;
    ScrollView mScrollView;
    WebView mWebView;
    /**
     * Argument keys read in onCreate. The arguments bundle must be set, as newInstance does,
     * because onCreate reads it without a null check.
     */
    public static final String MODE = "Mode";
    public static final String IS_LOGIN_NEEDED = "IS_LOGIN_NEEDED";
    /**
     * Receives Facebook login results; onActivityResult forwards every activity result to it,
     * whatever the request code.
     */
    private CallbackManager mCallbackManager;
    /**
     * Built in onCreate, connected in onStart and disconnected in onStop.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Set to true by the Google and Facebook sign-in starts and cleared by startLogin.
     * checkLoginResponse reads it to decide whether it must open the progress dialog itself, since
     * email login has already opened it.
     */
    private boolean mIsSocialLogin = false;
    /**
     * Request code that marks the Google sign-in result in onActivityResult.
     */
    private static final int RC_SIGN_IN = 111;

    /**
     * mode = true -> Register
     * mode = false -> Login
     **/
    private boolean mIsRegister = true;
    /**
     * When true, a successful login or registration pops the login and register fragments off the
     * back stack instead of switching to the Mein Lorvitro screen.
     */
    private boolean mIsLoginNeeded = false;

    /**
     * Factory method to create a new instance of this fragment using the provided parameters.
     *
     * @param mode true if is register mode, false if is login mode
     * @return A new instance of fragment LoginFragment.
     */
    public static LoginFragment newInstance(boolean mode, boolean isLoginNeeded) {
        final Bundle args = new Bundle();
        args.putBoolean(MODE, mode);
        args.putBoolean(IS_LOGIN_NEEDED, isLoginNeeded);
        final LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Mandatory Empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public LoginFragment() {
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MODE is read without a default, so a missing value reads as false, which means login
        // mode.
        mIsRegister = getArguments().getBoolean(MODE);
        mIsLoginNeeded = getArguments().getBoolean(IS_LOGIN_NEEDED, false);
        // Configure sign-in to request the user's ID, email address, and basic profile. ID and
        // basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com").requestEmail().build();
        // Builds the Google client only when the field is still null, so an existing client is
        // reused.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
        }
        // A fresh CallbackManager is created on each onCreate, and the Facebook callback is
        // registered with it on the shared LoginManager.
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance()
                .registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(final LoginResult loginResult) {
                        // The Facebook access token is sent for a server login. Its reply goes
                        // through checkLoginResponse with dialog true, so success ends with a
                        // welcome dialog.
                        RetrofitManager.getInstance()
                                .startFacebookLogin(loginResult.getAccessToken().getToken(),
                                        new Callback<LoginResponse>() {
                                            @Override
                                            public void onResponse(Call<LoginResponse> call,
                                                                   Response<LoginResponse> response) {
                                                checkLoginResponse(response, true);
                                            }

                                            @Override
                                            public void onFailure(Call<LoginResponse> call, Throwable t) {
                                                failure();
                                            }
                                        });
                    }

                    @Override
                    public void onCancel() {
                        // A Facebook cancel or error is only logged. No dialog appears and
                        // mIsSocialLogin stays true.
                        Logging.standard("Facebook canceled");
                    }

                    @Override
                    public void onError(final FacebookException error) {
                        Logging.standard("Facebook error: " + error.getMessage());
                    }
                });
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_login, container, false);

        // Binding here fills the view fields that onViewCreated and setupUi use right after.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On TV the tv_oder text is hidden. Elsewhere the scroll view is sized to the device
        // height minus the action bar.
        if (Utils.isTv()) {
            mTextOder.setVisibility(View.GONE);
        } else {
            int actionBarSize = 0;
            final TypedValue tv = new TypedValue();
            if (getActivity().getTheme()
                    .resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                // Converts the theme's dimension to pixels. For example, 56dp at density 2.0 gives
                // 112, so a device height of 1920 leaves 1808 for the scroll view. If the
                // attribute does not resolve, 0 is subtracted and the full height is used.
                actionBarSize =
                        TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            }
            mScrollView.getLayoutParams().height = Utils.getDeviceHeight() - actionBarSize;
        }
        setupUi();
    }

    /**
     * Only register mode checks the checkbox; login mode always passes. In register mode an
     * unchecked box shows a notice dialog and returns false.
     */
    private boolean checkIfAgbIsAccepted() {
        if (!mIsRegister) {
            return true;
        }
        boolean accepted = mAgbAndDataProtectionCheckBox.isChecked();
        if (!accepted) {
            getBaseActivity().showDialog(
                    "Hinweis\n\n" + "Bitte akzeptiere noch unsere AGB und Datenschutzbestimmungen.", "Ok",
                    null);
        }
        return accepted;
    }

    private void setupUi() {
        // Register mode shows the register Agb text and the checkbox, hides forgot-password and
        // labels both login buttons with the register string. Login mode does the reverse.
        if (mIsRegister) {
            mAgbAndDataProtectionLoginTextView.setVisibility(View.GONE);
            mAgbAndDataProtectionRegisterTextView.setVisibility(View.VISIBLE);
            mAgbAndDataProtectionCheckBox.setVisibility(View.VISIBLE);

            if (!Utils.isTv()) {
                mTextViewDescription.setVisibility(View.VISIBLE);
            } else {
                mTextViewDescription.setVisibility(View.GONE);
            }

            mTextViewForgotPassword.setVisibility(View.GONE);
            mTextViewLogin.setText(getString(R.string.registrieren));
            buttonLoginTabletText.setText(getString(R.string.registrieren));
            mAgbAndDataProtectionRegisterTextView
                    .setText(Html.fromHtml(getString(R.string.register_agb_data_protection)));
            // setupWebViewAGBLink replaces the text set just above with its own spannable version
            // of the same string, in which the links are clickable.
            setupWebViewAGBLink(mAgbAndDataProtectionRegisterTextView,
                    getString(R.string.register_agb_data_protection));

            // On TV the D-pad down order is chained: forgot-password button, checkbox, register
            // Agb text, then the focus receiver. Up from the text returns to the checkbox.
            if (Utils.isTv()) {
                buttonForgotPasswordTV.setNextFocusDownId(R.id.agbAndDataProtectionCheckBox);
                mAgbAndDataProtectionCheckBox
                        .setNextFocusDownId(R.id.agbAndDataProtectionRegisterTextView);
                mAgbAndDataProtectionRegisterTextView.setNextFocusDownId(R.id.focus_receiver);
                mAgbAndDataProtectionRegisterTextView.setNextFocusUpId(R.id.agbAndDataProtectionCheckBox);
            }
        } else {
            mAgbAndDataProtectionLoginTextView.setVisibility(View.VISIBLE);
            mAgbAndDataProtectionRegisterTextView.setVisibility(View.GONE);
            mAgbAndDataProtectionCheckBox.setVisibility(View.GONE);
            mTextViewDescription.setVisibility(View.GONE);
            mTextViewForgotPassword.setVisibility(View.VISIBLE);
            mTextViewLogin.setText(getString(R.string.login));
            buttonLoginTabletText.setText(getString(R.string.login));
            mAgbAndDataProtectionLoginTextView
                    .setText(Html.fromHtml(getString(R.string.login_agb_data_protection)));
            setupWebViewAGBLink(mAgbAndDataProtectionLoginTextView,
                    getString(R.string.login_agb_data_protection));
        }
        // setupUi also runs on every onResume, so these listeners are set again each time. Each
        // set call replaces the listener set before.
        initClicklistener();
        initKeyListener();
        mTextViewForgotPassword.setText(Html.fromHtml(getString(R.string.passwort_vergessen)));
    }

    /**
     * Make the Link in the Text clickable
     *
     * @param ssBuilder The SpannableStringBuilder
     * @param span The UrlSpan
     */
    protected void makeAGBLinkClickable(final SpannableStringBuilder ssBuilder,
                                        final URLSpan span) {
        // Copies the URLSpan's range and flags onto a ClickableSpan that opens a WebFragment in
        // the app. It then removes the URLSpan, so a tap no longer triggers the default URL
        // handling.
        int start = ssBuilder.getSpanStart(span);
        int end = ssBuilder.getSpanEnd(span);
        int flags = ssBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(final View view) {
                // span is captured per call, so each clickable opens its own link's URL.
                switchFragment(WebFragment.newInstance(span.getURL()));
            }
        };
        ssBuilder.setSpan(clickable, start, end, flags);
        ssBuilder.removeSpan(span);
    }

    protected void setupWebViewAGBLink(final TextView textView, final String content) {
        // set the link for datenschutz and agb link
        CharSequence sequence = Html.fromHtml(content);
        // Html.fromHtml turns the anchor tags into URLSpans, and the mutable builder is needed to
        // swap those spans out.
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(sequence);
        // With no links in the string the array is empty and the text is set without changes.
        URLSpan[] urls = ssBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (URLSpan span : urls) {
            makeAGBLinkClickable(ssBuilder, span);
        }
        textView.setText(ssBuilder);
        // LinkMovementMethod is what lets taps reach the ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        if (Utils.isTv()) {
            // On TV the focus receiver only logs its focus changes.
            mFocusReceiver.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    Log.d("simple", "receiver focus " + hasFocus);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The title is shown on every resume, matching the mode fixed in onCreate.
        if (mIsRegister) {
            showTitleText(R.string.fragment_title_registration);
        } else {
            showTitleText(R.string.fragment_title_login);
        }
        setupUi();
    }

    private void initClicklistener() {
        // Shared by the text button and the tablet layout button. Register mode validates the
        // fields, then checks the Agb box, then signs up. Login mode validates and logs in with a
        // welcome dialog.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (mIsRegister) {
                    if (validateRegister()) {
                        if (checkIfAgbIsAccepted()) {
                            startRegister();
                        }
                    }
                } else {
                    if (validateLogin()) {
                        startLogin(true);
                    }
                }
            }
        };
        mTextViewLogin.setOnClickListener(clickListener);
        buttonLoginTablet.setOnClickListener(clickListener);

        View.OnClickListener forogtPasswordListener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The forgot-password screen opens only when the host is a MainActivity; other
                // hosts ignore the click.
                if (getActivity() instanceof MainActivity) {
                    (((MainActivity) getActivity())).switchToForgotPasswordFragment();
                }
            }
        };
        mTextViewForgotPassword.setOnClickListener(forogtPasswordListener);
        buttonForgotPasswordTV.setOnClickListener(forogtPasswordListener);

        // On TV the layout buttons replace the text buttons and get focus colouring. The social
        // buttons are wired only off TV.
        if (Utils.isTv()) {
            mTextViewLogin.setVisibility(View.GONE);
            buttonLoginTablet.setVisibility(View.VISIBLE);
            Utils.setupColorChangeOnFocusChangeForButton(buttonLoginTablet, null, buttonLoginTabletText,
                    false);
            mTextViewForgotPassword.setVisibility(View.GONE);
            buttonForgotPasswordTV.setVisibility(View.VISIBLE);
            Utils.setupColorChangeOnFocusChangeForButton(buttonForgotPasswordTV, null,
                    buttonForGotPasswordTVText, false);
        } else {
            // set google+ and facebook
            View googlePlusLayout = ButterKnife.findById(getActivity(), R.id.googleplus);
            // The social views are looked up in the activity rather than in this fragment's view.
            // When one is absent, nothing is set for it.
            if (googlePlusLayout != null) {
                if (!Utils.isHuaweiBuild()) {
                    googlePlusLayout.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View view) {
                            // The Agb check runs before social sign-in. In login mode it always
                            // passes, so sign-in starts at once.
                            if (checkIfAgbIsAccepted()) {
                                signInGoogle();
                            }
                        }
                    });
                    googlePlusLayout.setVisibility(View.VISIBLE);
                } else {
                    googlePlusLayout.setVisibility(View.GONE);
                }
            }
            View facebookLayout = ButterKnife.findById(getActivity(), R.id.facebook);
            if (facebookLayout != null) {
                facebookLayout.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        if (checkIfAgbIsAccepted()) {
                            signInFacebook();
                        }
                    }
                });
            }
        }
    }

    private void initKeyListener() {
        mEditTextEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On TV the previous action on the email field only hides the keyboard and
                // consumes the event.
                if (Utils.isTv() && actionId == EditorInfo.IME_ACTION_PREVIOUS) {
                    Utils.hideSoftKeyboard(mEditTextEmail);
                    return true;
                }
                return false;
            }
        });
        mEditTextPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // On TV, next on the password field hides the keyboard but returns false, so the
                // default next handling still runs. Elsewhere a proceed action submits through the
                // login button.
                if (Utils.isTv()) {
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        Utils.hideSoftKeyboard(mEditTextPassword);
                    }
                } else {
                    if (Utils.isIMEActionProceed(actionId)) {
                        mTextViewLogin.performClick();
                        return true;
                    }
                }

                return false;
            }
        });
        // Key presses on both fields go to Utils, whose return value decides whether the key is
        // consumed.
        mEditTextEmail.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return Utils.checkIfEditTextCursorIsInColumnZeroAndOpenMenuOnLeftClick(keyCode, event,
                        mEditTextEmail);
            }
        });
        mEditTextPassword.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return Utils.checkIfEditTextCursorIsInColumnZeroAndOpenMenuOnLeftClick(keyCode, event,
                        mEditTextPassword);
            }
        });
    }

    /*##### Login  ########################################################################################*/

    private boolean validateLogin() {

        // Both fields go through validateUsername, the password included. The first field that
        // fails gets the dialog and focus, and the second is not checked.
        if (!Utils.validateUsername(mEditTextEmail.getText())) {
            (((BaseActivity) getActivity())).showDialog(
                    getActivity().getString(R.string.dialog_login_not_valid_form));
            Utils.requestFocus(((BaseActivity) getActivity()), mEditTextEmail);
            return false;
        }

        if (!Utils.validateUsername(mEditTextPassword.getText())) {
            (((BaseActivity) getActivity())).showDialog(
                    getActivity().getString(R.string.dialog_login_not_valid_form));
            Utils.requestFocus(((BaseActivity) getActivity()), mEditTextPassword);
            return false;
        }

        return true;
    }

    /**
     * With dialog true, success shows a welcome dialog. With false, as used after sign-up, success
     * hands over to successRegister.
     */
    private void startLogin(final boolean dialog) {
        // Without a BaseActivity host nothing happens, not even the progress dialog.
        if (getActivity() instanceof BaseActivity) {
            // Clearing the flag tells checkLoginResponse that the progress dialog is already open.
            mIsSocialLogin = false;
            showLoginProgress();

            RetrofitManager.getInstance()
                    .performLogin(mEditTextEmail.getText().toString(), mEditTextPassword.getText().toString(),
                            new Callback<LoginResponse>() {
                                @Override
                                public void onResponse(Call<LoginResponse> call,
                                                       Response<LoginResponse> response) {
                                    checkLoginResponse(response, dialog);
                                }

                                @Override
                                public void onFailure(Call<LoginResponse> call, Throwable t) {
                                    failure();
                                }
                            });
        }
    }

    private void showLoginProgress() {
        // getString throws IllegalStateException once the fragment is detached. The error is
        // printed and the caller carries on without a dialog.
        try {
            showProgressDialogPleaseWait(getString(R.string.dialog_wait_login));
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * For an HTTP status outside 2xx, Retrofit's body() is null. The login then fails; nothing is
     * stored and no user request runs.
     */
    private void checkLoginResponse(Response<LoginResponse> response, final boolean dialog) {
        // Social logins open the progress dialog only now, when the server reply arrives.
        if (mIsSocialLogin) {
            showLoginProgress();
        }
        final LoginResponse loginResponse = response.body();
        if (loginResponse == null) {
            failure();
            return;
        }
        // The reply is stored in MainController and in preferences before refreshInterfaces and
        // the user request run, in that order.
        MainController.getInstance().mLoginResponse = loginResponse;
        Preferences.storeLoginResponse(loginResponse);
        RetrofitManager.getInstance().refreshInterfaces();
        RetrofitManager.getInstance().getUserInformation(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                // Tracking runs only for a reply that holds a user, before success() checks it.
                if (response.body() != null) {
                    trackAccountEvent();
                }
                // A null body is passed on as well, and success then treats it as a failure.
                success(response.body(), dialog);
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                failure();
            }
        });
    }

    private void success(final User user, final boolean dialog) {
        // With dialog false the work goes to successRegister, which also logs the user in and
        // switches screens. Otherwise a welcome dialog is shown and the host then switches screens
        // or pops the login fragments.
        Utils.hideSoftKeyboard(getActivity());
        if (user != null) {
            MainController.getInstance().login(user);
            if (dialog) {
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).showDialog(String.format(
                            getActivity().getString(R.string.dialog_welcome),
                            user.getName() + ""));
                }
            } else {
                successRegister(user);
            }
            if (getActivity() instanceof MainActivity) {
                if (!mIsLoginNeeded) {
                    ((MainActivity) getActivity()).switchToMeinLorvitroFragmentWithLoginCheck();
                } else {
                    ((MainActivity) getActivity()).removeLoginRegisterFragmentsFromBackStack();
                }
            }
            hideProgressDialog();
        } else {
            failure();
        }
    }

    /**
     * Shared end of every failed login call. It hides the progress dialog and logs out through
     * MainController. The error dialog is shown only while the fragment is still added.
     */
    private void failure() {
        hideProgressDialog();
        MainController.getInstance().logout((BaseActivity) getActivity(), false);
        if (isAdded()) {
            (((BaseActivity) getActivity())).showDialog(
                    getActivity().getString(R.string.dialog_login_not_valid_form));
        }
    }

    /*##### Google & Facebook ########################################################################################*/

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the Google request code is handled here. Every result, including this one, is then
        // also passed to the Facebook CallbackManager.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInGoogleResult(result);
        }
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void handleSignInGoogleResult(GoogleSignInResult result) {
        // A null or unsuccessful result shows a toast. failure() is not called, so no logout
        // happens.
        if (result != null && result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            Logging.standard("Google toString: " + acct.toString());
            Logging.standard("Google getIdToken present: " + (acct.getIdToken() != null));
            Logging.standard("Google getServerAuthCode present: " + (acct.getServerAuthCode() != null));

            // Without an ID token nothing further happens: no request and no dialog.
            if (acct != null && acct.getIdToken() != null) {
                RetrofitManager.getInstance()
                        .startGoogleLogin(acct.getIdToken(), new Callback<LoginResponse>() {
                            @Override
                            public void onResponse(Call<LoginResponse> call,
                                                   Response<LoginResponse> response) {
                                checkLoginResponse(response, true);
                            }

                            @Override
                            public void onFailure(Call<LoginResponse> call, Throwable t) {
                                failure();
                            }
                        });
            }
        } else {
            Logging.standard("Google failed");
            MainController.getInstance()
                    .makeToast("Google-Abfrage fehlgeschlagen", Toast.LENGTH_LONG);
        }
    }

    private void signInGoogle() {
        // The flag makes checkLoginResponse open the progress dialog once the server reply
        // arrives.
        mIsSocialLogin = true;
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void signInFacebook() {
        mIsSocialLogin = true;
        // The read permissions requested from Facebook for this login.
        List<String> readPermissions = Arrays.asList("public_profile", "user_friends", "email");
        LoginManager.getInstance().logInWithReadPermissions(this, readPermissions);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The client exists only if onCreate built it, hence the null check.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onStop() {
        // Disconnects only a connected client, before the fragment stops.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /*##### Register  ########################################################################################*/

    public void startRegister() {
        // The progress dialog opened here stays up through the login that follows a successful
        // sign-up. performSignUp takes the password before the email.
        showProgressDialogPleaseWait(getString(R.string.dialog_wait_register));

        RetrofitManager.getInstance()
                .performSignUp(mEditTextPassword.getText().toString(), mEditTextEmail.getText().toString(),
                        new Callback<User>() {
                            @Override
                            public void onResponse(Call<User> call, Response<User> response) {
                                // Logs in with the current field contents once the account is
                                // made. false routes success through successRegister.
                                if (response.isSuccessful()) {
                                    startLogin(false);
                                } else {
                                    // A reply outside 2xx, or a network failure, closes the dialog
                                    // and shows the generic register error.
                                    hideProgressDialog();
                                    showUnkownRegisterError();
                                }
                            }

                            @Override
                            public void onFailure(Call<User> call, Throwable t) {
                                hideProgressDialog();
                                showUnkownRegisterError();
                            }
                        });
    }

    private void trackAccountEvent() {
        // The label follows mIsRegister, not the sign-in path. A Google sign-in made in register
        // mode is therefore counted as Register.
        if (mIsRegister) {
            MainController.getInstance().trackEvent("Account Action", "Register", "", 1L, null);
        } else {
            MainController.getInstance().trackEvent("Account Action", "Login", "", 1L, null);
        }
    }

    /**
     * Reached from success when dialog is false, after success has already logged the user in. It
     * shows the logged-in dialog with the username, then switches screens or pops like success.
     */
    public void successRegister(final User user) {
        Utils.hideSoftKeyboard(getActivity());
        if (user != null) {
            MainController.getInstance().login(user);
            if (getActivity() instanceof BaseActivity) {
                (((BaseActivity) getActivity())).showDialog(String.format(
                        getActivity().getString(R.string.dialog_logged_in_successful),
                        user.username));
            }
            if (getActivity() instanceof MainActivity) {
                if (!mIsLoginNeeded) {
                    ((MainActivity) getActivity()).switchToMeinLorvitroFragment();
                } else {
                    ((MainActivity) getActivity()).removeLoginRegisterFragmentsFromBackStack();
                }
            }
            hideProgressDialog();
        } else {
            // A null user ends with the register error rather than failure(), so no logout happens
            // here.
            hideProgressDialog();
            showUnkownRegisterError();
        }
    }

    /**
     * The answer may arrive after the user has left the screen, when no activity hosts the
     * fragment any more; the dialog is then left out.
     */
    private void showUnkownRegisterError() {
        if (getActivity() instanceof BaseActivity) {
            getBaseActivity().showDialog(getString(R.string.dialog_register_unkown_error));
        }
    }

    private boolean validateRegister() {

        // Register mode checks the email and the password format separately. The first field that
        // fails gets its own dialog and focus.
        if (!Utils.validateEmail(mEditTextEmail.getText())) {
            (((BaseActivity) getActivity())).showDialog(
                    getActivity().getString(R.string.dialog_invalid_email));
            Utils.requestFocus(((BaseActivity) getActivity()), mEditTextEmail);
            return false;
        }

        if (!Utils.validatePassword(mEditTextPassword.getText())) {
            (((BaseActivity) getActivity())).showDialog(
                    getActivity().getString(R.string.dialog_invalid_password));
            Utils.requestFocus(((BaseActivity) getActivity()), mEditTextPassword);
            return false;
        }

        return true;
    }
}
