package net.norvezo.avo.avoandroid.main;

import com.google.sample.castcompanionlibrary.cast.player.VideoCastControllerActivity;

/**
 * The full-screen cast controller the cast manager opens for remote playback. All of it comes
 * from VideoCastControllerActivity.
 */
public class AvoVideoCastControllerActivity extends VideoCastControllerActivity {
}
