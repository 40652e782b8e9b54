/*
 * Fetches a remote file's size over HTTP and tells a callback whether that many bytes fit into the
 * app's storage directory. start reads the content-length header on a new thread, then posts the
 * outcome to the activity's UI thread. There, tryCallback compares the size with the free space
 * and calls onResponse or onFailure. The callback is read only when the result is delivered, so
 * calling removeCallback first drops any pending result without notice.
 */
package de.lorvitro.android.ics.download;

import de.lorvitro.android.ics.ui.activities.BaseActivity;
import de.lorvitro.android.ics.utils.Utils;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileSizeChecker {

    private static final String TAG = "FileSizeChecker";
    private BaseActivity mActivity;

    private Callback mCallback;

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void removeCallback() {
        mCallback = null;
    }

    public FileSizeChecker(BaseActivity activity) {
        mActivity = activity;
    }

    /**
     * A missing or non-numeric header makes parseLong throw, so any connection or parse error ends
     * in onFailure with size -1.
     */
    public void start(final String url) {
        new Thread() {
            public void run() {
                try {
                    URL fileUrl = new URL(url);
                    HttpURLConnection connection = (HttpURLConnection) fileUrl.openConnection();
                    connection.connect();
                    String lenghtOfFile = connection.getHeaderField("content-length");
                    connection.disconnect();
                    long fileSize = Long.parseLong(lenghtOfFile);
                    runOnUiThread(true, fileSize);
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(false, -1);
                }
            }
        }.start();
    }

    /**
     * If posting to the activity throws, the exception is only printed and no callback is made.
     */
    private void runOnUiThread(final boolean isResponse, final long fileSize) {
        try {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tryCallback(isResponse, fileSize);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void tryCallback(boolean isResponse, long fileSize) {
        try {
            // A null callback at delivery time means the result is discarded silently.
            if (mCallback != null) {
                if (isResponse) {
                    mCallback.onResponse(checkForEnoughSpace(fileSize));
                } else {
                    mCallback.onFailure();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean checkForEnoughSpace(long fileSize) {
        File file = new File(Utils.getStoragePath());
        long free = file.getFreeSpace();
        // The comparison is strict: a 500-byte file with exactly 500 bytes free gives false.
        if (fileSize < free) {
            return true;
        } else {
            return false;
        }
    }

    public interface Callback {
        void onResponse(boolean isEnoughSpace);

        void onFailure();
    }
}
