/*
 * Contract through which the application hands the player code its AvoPlayer instance.
 */
package net.norvezo.avo.avoandroid.main;

/**
 * Implemented by the application, which hands out the shared AvoPlayer.
 */
public interface AvoContext {
    AvoPlayer getAvoPlayer();
}
