/*
 * Copies the home screen response held by the MainController singleton into the content provider
 * in the background. One call starts a subcategory task, a category task, one movie task per
 * category film list and one more for the Glückskino voucher films. All of them run on the shared
 * thread pool, side by side and in no fixed order. mIsRunning blocks repeat starts until the
 * subcategory task's callback clears it, even if other tasks are still running then.
 */
package de.lorvitro.android.ics.async;

import android.content.Context;
import android.os.AsyncTask;

import de.lorvitro.android.ics.async.tasks.CategoryAsyncTask;
import de.lorvitro.android.ics.async.tasks.MoviesAsyncTask;
import de.lorvitro.android.ics.async.tasks.SubCategoryAsyncTask;
import de.lorvitro.android.ics.controller.MainController;
import de.lorvitro.android.ics.data.model.Category;
import de.lorvitro.android.ics.data.model.HomeScreenResponse;
import de.lorvitro.android.ics.data.model.Movie;
import de.lorvitro.android.ics.data.model.VoucherData;

import java.util.ArrayList;
import java.util.List;

public class LorvitroAsyncManager {
    private boolean mIsRunning = false;
    private Context mContext;

    public LorvitroAsyncManager(Context context) {
        mContext = context;
    }

    /**
     * Given only to the subcategory task, which calls done() on its worker thread after inserting.
     */
    private AsyncCallBack mAsyncCallBackIsRunning = new AsyncCallBack() {
        @Override
        public void done() {
            mIsRunning = false;
        }
    };

    public void startHomeScreenBackgroundLoading() {
        HomeScreenResponse homeScreenResponse = MainController.getInstance().mHomeScreenResponse;

        // Without a loaded response nothing is started and the flag stays false.
        if (!mIsRunning && homeScreenResponse != null) {
            mIsRunning = true;
            new SubCategoryAsyncTask(mContext, mAsyncCallBackIsRunning).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, homeScreenResponse.getSubCategories());
            new CategoryAsyncTask(mContext).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, homeScreenResponse.getCategories());

            for (Category category : homeScreenResponse.getCategoryFilmses()) {
                startMovieAsyncTask(category.movies, null);
            }
            // The Glückskino films are stored too, so that their voucher tiles open the film page.
            List<Movie> gluecksKinoMovies = new ArrayList<>();
            for (VoucherData voucherData : homeScreenResponse.getGluecksKinoVoucherData()) {
                gluecksKinoMovies.add(voucherData.movie);
            }
            startMovieAsyncTask(gluecksKinoMovies, null);
        }
    }

    /**
     * A null callback is allowed; the task then signals nothing when it ends.
     */
    public void startMovieAsyncTask(List<Movie> movies, AsyncCallBack asyncCallBack) {
        new MoviesAsyncTask(mContext, asyncCallBack).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, movies);
    }

    public interface AsyncCallBack {
        public void done();
    }
}
