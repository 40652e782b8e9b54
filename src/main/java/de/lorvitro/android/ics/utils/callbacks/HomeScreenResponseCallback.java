/*
 * Two no-argument outcomes, success or failure, reported back for a home screen response.
 */
package de.lorvitro.android.ics.utils.callbacks;

public interface HomeScreenResponseCallback {

    public void success();

    public void failure();
}
