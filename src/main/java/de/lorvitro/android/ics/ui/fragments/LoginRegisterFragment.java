/*
 * Shows a login/register screen with a horizontal looping slider of four slides and two buttons
 * that ask the host activity to switch to the login or register screen. newInstance stores a flag
 * in the fragment arguments. onCreateView inflates the layout and binds mSlider, then
 * onViewCreated reads the flag, fills and sizes the slider, creates a SliderAnimator and wires the
 * buttons. The animator is started in onResume and stopped in onPause, so it runs only while the
 * fragment is resumed. The flag decides which pair of MainActivity switch methods the buttons
 * call.
 */
package de.lorvitro.android.ics.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.ButterKnife;

import com.lsjwzh.widget.recyclerviewpager.LoopRecyclerViewPager;

import de.lorvitro.android.ics.R;
import de.lorvitro.android.ics.controller.adapter.recyclerview.LoginRegisterSliderRecyclerViewAdapter;
import de.lorvitro.android.ics.data.model.Slide;
import de.lorvitro.android.ics.ui.activities.MainActivity;
import de.lorvitro.android.ics.utils.SliderAnimator;
import de.lorvitro.android.ics.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class LoginRegisterFragment extends BaseFragment {

    LoopRecyclerViewPager mSlider;

    private SliderAnimator mSliderAnimator;
    private boolean mIsLoginNeeded = false;

    /**
     * The flag travels in the arguments Bundle under "IS_LOGIN_NEEDED", so it is kept when the
     * system recreates the fragment. onViewCreated reads it back, with false as the default.
     */
    public static LoginRegisterFragment newInstance(boolean isLoginNeeded) {
        Bundle args = new Bundle();
        args.putBoolean("IS_LOGIN_NEEDED", isLoginNeeded);

        LoginRegisterFragment fragment = new LoginRegisterFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_loginregister, container, false);

        // Binding has to happen here, before onViewCreated uses mSlider. The generated binder
        // throws if the layout lacks the slider id.
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The click listeners read this field when a click happens, not when they are created, so
        // it only needs to be set before the first click.
        mIsLoginNeeded = getArguments().getBoolean("IS_LOGIN_NEEDED", false);

        List<Slide> data = new ArrayList<>();
        data.add(new Slide(R.drawable.slide_play, getActivity().getString(R.string.register_slide1)));
        data.add(new Slide(R.drawable.slide_done, getActivity().getString(R.string.register_slide2)));
        data.add(new Slide(R.drawable.slide_thumbup, getActivity().getString(R.string.register_slide3)));
        data.add(new Slide(R.drawable.slide_download, getActivity().getString(R.string.register_slide4)));

        // The slider takes a third of the device height and 80% of the device width, and the cast
        // truncates the width. For a 1920 by 1080 device this gives a height of 1920 / 3 = 640 and
        // a width of 1080 * 0.8 = 864.
        mSlider.getLayoutParams().height = Utils.getDeviceHeight() / 3;
        mSlider.getLayoutParams().width = (int) (Utils.getDeviceWidth() * 0.8);
        mSlider.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mSlider.setAdapter(new LoginRegisterSliderRecyclerViewAdapter(getActivity(), data));

        // The animator is created once per view. onResume and onPause check it for null, so they
        // do nothing before this runs.
        mSliderAnimator = new SliderAnimator(mSlider);

        initClickListener(view);
    }

    @Override
    public void onResume() {
        super.onResume();

        showTitleLogo();
        if (mSliderAnimator != null) {
            mSliderAnimator.startAnimation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mSliderAnimator != null) {
            mSliderAnimator.stopAnimation();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * When mIsLoginNeeded is true, both buttons use the WithoutRedirectToMeinLorvitro variants.
     * Clicks do nothing when the host is not a MainActivity.
     */
    private void initClickListener(View loginRegisterView) {
        View.OnClickListener registerClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // instanceof is also false when getActivity() returns null, so a click that
                // arrives after the fragment has detached does nothing.
                if (getActivity() instanceof MainActivity) {
                    if (mIsLoginNeeded) {
                        ((MainActivity) getActivity()).switchToRegisterFragmentWithoutRedirectToMeinLorvitro();
                    } else {
                        ((MainActivity) getActivity()).switchToRegisterFragment();
                    }
                }
            }
        };
        View.OnClickListener loginClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getActivity() instanceof MainActivity) {
                    if (mIsLoginNeeded) {
                        ((MainActivity) getActivity()).switchToLoginFragmentWithoutRedirectToMeinLorvitro();
                    } else {
                        ((MainActivity) getActivity()).switchToLoginFragment();
                    }
                }
            }
        };

        // On TV the layout uses separate button views whose text views change colour on focus.
        // Both branches give the login button the initial focus.
        if (Utils.isTv()) {
            View registerButton = loginRegisterView.findViewById(R.id.buttonRegister);
            View loginButton = loginRegisterView.findViewById(R.id.buttonLogin);
            registerButton.setOnClickListener(registerClickListener);
            loginButton.setOnClickListener(loginClickListener);
            loginButton.requestFocus();

            Utils.setupColorChangeOnFocusChangeForButton(registerButton, null, (TextView)loginRegisterView.findViewById(R.id.buttonRegisterText), false);
            Utils.setupColorChangeOnFocusChangeForButton(loginButton, null, (TextView)loginRegisterView.findViewById(R.id.buttonLoginText), true);
        } else {
            // The non-TV layout uses the ids register and login instead. The login view is looked
            // up a second time to request focus.
            loginRegisterView.findViewById(R.id.register).setOnClickListener(registerClickListener);
            loginRegisterView.findViewById(R.id.login).setOnClickListener(loginClickListener);
            loginRegisterView.findViewById(R.id.login).requestFocus();
        }
    }
}
