/*
 * Defines the callbacks for download state changes; each one receives the Movie being downloaded
 * along with the FileDownloader task. Subclasses must implement pending, progress, paused,
 * completed, warn and error. started, connected, blockComplete and retry do nothing unless
 * overridden.
 */
package de.lorvitro.android.ics.download;

import com.liulishuo.filedownloader.BaseDownloadTask;

import de.lorvitro.android.ics.data.model.Movie;

/**
 * Listener to notify on download states.
 * Abstract methods are compulsory.
 */
public abstract class MovieDownloadListener {

    public abstract void pending(BaseDownloadTask task, int soFarBytes, int totalBytes, Movie movie);

    public void started(BaseDownloadTask task, Movie movie) {
    }

    /**
     * isContinue and etag let an override tell a resumed download from a fresh one.
     */
    public void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes, Movie movie) {

    }

    public abstract void progress(BaseDownloadTask task, int soFarBytes, int totalBytes, Movie movie);

    public abstract void paused(BaseDownloadTask task, int soFarBytes, int totalBytes, Movie movie);

    public void blockComplete(BaseDownloadTask task, Movie movie) {
    }

    public abstract void completed(BaseDownloadTask task, Movie movie);

    public abstract void warn(BaseDownloadTask task, Movie movie);

    public abstract void error(BaseDownloadTask task, Throwable e, Movie movie);

    /**
     * retryingTimes gives the attempt count, and soFarBytes the bytes already loaded when the
     * retry began.
     */
    public void retry(final BaseDownloadTask task, final Throwable ex,
                      final int retryingTimes, final int soFarBytes, final Movie movie) {
    }
}
