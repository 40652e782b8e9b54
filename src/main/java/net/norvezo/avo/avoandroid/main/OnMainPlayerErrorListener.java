/*
 * Callback contract for a fallback URL, used by AvoVideoControllerView.onError to reopen the
 * video.
 */
package net.norvezo.avo.avoandroid.main;

/**
 * Asked when the main video fails. Returns the URL to retry with at currentPosition, or null to
 * give up.
 */
public interface OnMainPlayerErrorListener {
    String onMainPlayerError(String previousVideoUrl, int currentPosition);
}
