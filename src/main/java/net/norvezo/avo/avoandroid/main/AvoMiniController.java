/*
 * A MiniController subclass that only adds a slot for the AvoPlayer; construction, layout and
 * every cast behaviour come from MiniController.
 */
package net.norvezo.avo.avoandroid.main;

import android.content.Context;
import android.util.AttributeSet;

import com.google.sample.castcompanionlibrary.widgets.MiniController;

/**
 * The cast mini controller of the main layout (R.id.mini_controller). It knows the shared
 * AvoPlayer whose playback it stands for; showing and updating it is left to the cast manager.
 */
public class AvoMiniController extends MiniController {

    /**
     * Set through setAvoPlayer and stays null until then.
     */
    private AvoPlayer mAvoPlayer;

    public AvoMiniController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAvoPlayer(AvoPlayer avoPlayer) {
        mAvoPlayer = avoPlayer;
    }
}
