package net.norvezo.avo.avoandroid.main;

import android.view.ViewGroup;

/**
 * Implemented by the host player, which receives its AvoPlayer through setPlayer and is notified
 * through onReleaseFromAvoPlayer when released.
 */
public interface IAvoPlayHandler {

    /*
     * return container to bind ADs UI to
     */
    ViewGroup getAdUiContainer();

    /*
     * return if the content ad progress provider should be blocked
     */
    boolean blockContentAdProgressProvider();

    /*
     * if AVO AD is allowed to play
     */
    boolean canInstream();

    /**
     * Method to get current time
     */
    public int getCurrentPosition();
    public int getCurrentDuration();



    void showAdLoadingIndicator();
    void hideAdLoadingIndicator();



    void play();
    void pause();
    void setSource(String src, int sourcePosition);
    void setPlayer(AvoPlayer avoPlayer);
    void seekTo(int videoPos);

    void onReleaseFromAvoPlayer();
    void onError();
}
