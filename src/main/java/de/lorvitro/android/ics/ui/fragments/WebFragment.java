package de.lorvitro.android.ics.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;

import de.lorvitro.android.ics.R;
import de.lorvitro.android.ics.utils.Utils;

/**
 * Shows a URL in a WebView. The URL and the type are kept in the arguments.
 */
public class WebFragment extends BaseFragment {

    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_TYPE = "extra_type";

    public static final String TYPE_DATA_PRIVACY = "data_privacy";
    public static final String TYPE_DEFAULT = "default";

    WebView mWebView;

    private String url = "";
    private String currentType;

    public String getCurrentType() {
        return currentType;
    }

    public static WebFragment newInstance(String url) {
        return newInstance(url, TYPE_DEFAULT);
    }

    public static WebFragment newInstance(String url, String type) {

        Bundle args = new Bundle();
        args.putString(EXTRA_URL, url);
        args.putString(EXTRA_TYPE, type);

        WebFragment fragment = new WebFragment();
        // currentType is set here and again from the bundle in onCreate, so a fragment the system
        // recreates keeps it.
        fragment.currentType = type;
        fragment.setArguments(args);

        return fragment;
    }

    public WebFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects arguments set by newInstance.
        url = getArguments().getString(EXTRA_URL);
        currentType = getArguments().getString(EXTRA_TYPE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_web, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Utils.initWebView(mWebView, url);
        mWebView.requestFocus();

        // once the page has finished loading, set
        // isDataPrivacyAndWebViewFinishedLoading = true if this is the data privacy page
        isDataPrivacyAndWebViewFinishedLoading = false;
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                isDataPrivacyAndWebViewFinishedLoading = TYPE_DATA_PRIVACY.equals(currentType);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Static, so it is shared by all instances. Each new web page view resets it to false.
     */
    public static boolean isDataPrivacyAndWebViewFinishedLoading = false;
}
