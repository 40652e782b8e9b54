/*
 * Thin wrappers over android.util.Log, with one tag per category; the "" prefix turns a null
 * message into "null". Errors from network responses also show a toast, and database messages are
 * discarded.
 */
package de.lorvitro.android.ics.utils;

import android.util.Log;

import de.lorvitro.android.ics.controller.MainController;

/**
 * Provides logging features
 */

public class Logging {

    public static void retrofitResponse(String msg) {
        Log.d("NKRetroFit", "" + msg);
    }

    public static void retrofitError(String msg) {
        Log.d("NKRetroFitError", "" + msg);
        MainController.makeToast("ResponseError: " + msg, 2);
    }

    public static void standard(String msg) {
        Log.d("NKL", "" + msg);
    }

    public static void database(String msg) {
    }

    public static void error(String msg) {
        Log.e("NKE", "" + msg);
    }

    /**
     * Used to track the threads
     *
     * @param msg
     */
    public static void thread(String msg) {
        Log.d("NKT", "" + msg);
    }
}
