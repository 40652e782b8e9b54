package com.google.sample.castcompanionlibrary.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * AsyncTask that fetches a bitmap from a single URL, optionally scaled to a preferred size.
 */
public abstract class FetchBitmapTask extends AsyncTask<Uri, Void, Bitmap> {

    /**
     * Together with mPreferredHeight, a value of 0 or less disables scaling, because scaling needs
     * both dimensions to be positive.
     */
    private final int mPreferredWidth;
    private final int mPreferredHeight;

    /**
     * Constructor with no preferred width or height (image will be whatever the original size is).
     */
    public FetchBitmapTask() {
        // Zero for both dimensions means the decoded bitmap is returned at its original size.
        this(0, 0);
    }

    /**
     * Constructor with a preferred width and height.
     */
    public FetchBitmapTask(int preferredWidth, int preferredHeight) {
        mPreferredWidth = preferredWidth;
        mPreferredHeight = preferredHeight;
    }

    @Override
    protected Bitmap doInBackground(Uri... uris) {
        Bitmap bm = null;
        // Anything other than exactly one non-null Uri skips the network and yields null.
        if (uris.length == 1 && uris[0] != null) {
            URL url;
            try {
                url = new URL(uris[0].toString());
            } catch (MalformedURLException e) {
                // invalid url, just return null
                return null;
            }

            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);

                // Any non-200 response leaves bm null.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream input = new BufferedInputStream(conn.getInputStream());
                    bm = BitmapFactory.decodeStream(input);

                    // Scaling runs only on a decoded image and when both preferred dimensions are
                    // positive.
                    if (bm != null && mPreferredWidth > 0 && mPreferredHeight > 0) {
                        bm = scaleBitmap(bm);
                    }
                }
            } catch (IOException e) {
                // do nothing
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        // Null after a malformed URL, a non-OK response, a body that is no image, an IOException or
        // a wrong argument count.
        return bm;
    }

    public void start(Uri... uris) {
        // From Honeycomb on, execute() runs tasks one at a time, so the thread pool is named
        // explicitly to let several fetches overlap.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uris);
        } else {
            execute(uris);
        }
    }

    /**
     * Scales a bitmap both up and down from the image's original size
     */
    private Bitmap scaleBitmap(Bitmap originalBitmap) {
        final int originalWidth = originalBitmap.getWidth();
        final int originalHeight = originalBitmap.getHeight();

        final int widthDiff = originalWidth - mPreferredWidth;
        final int heightDiff = originalHeight - mPreferredHeight;

        // If the preferred and image width/height is the same then return the current image
        if (widthDiff == 0 && heightDiff == 0) {
            return originalBitmap;
        }

        // Use the smaller ratio so the scaled image keeps its aspect ratio
        final float scalingFactor = Math.min((float) mPreferredHeight / originalHeight,
                (float) mPreferredWidth / originalWidth);

        // Adding 0.5f before truncating rounds to the nearest pixel. Passing false turns off
        // filtering.
        return Bitmap.createScaledBitmap(originalBitmap,
                (int) (originalWidth * scalingFactor + 0.5f),
                (int) (originalHeight * scalingFactor + 0.5f),
                false);
    }
}
