/*
 * Single no-argument notification that a movie controller refresh has finished.
 */
package de.lorvitro.android.ics.utils.callbacks;

public interface MovieControllerRefreshCallback {

    public void onMovieControllerRefreshFinished();
}
