/*
 * Keeps the full movie list and an index from category id to the movies in that category, both
 * replaced by refreshController, which then notifies every subscribed callback. The similar-movie,
 * title search, random pick and category lookups scan the full list kept from the last refresh, so
 * they return nothing until a refresh has run. The watchlist and wishlist lookups do not use that
 * list: they query the content resolver once per movie id and keep the rows that could be read.
 */
package de.lorvitro.android.ics.controller;

import android.app.Activity;

import de.lorvitro.android.ics.data.NContract;
import de.lorvitro.android.ics.data.cursor.MovieCursor;
import de.lorvitro.android.ics.data.model.Movie;
import de.lorvitro.android.ics.data.model.retrofit.WatchlistData;
import de.lorvitro.android.ics.data.model.retrofit.WishlistData;
import de.lorvitro.android.ics.utils.Logging;
import de.lorvitro.android.ics.utils.callbacks.MovieControllerRefreshCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * This manages the access to the movies.
 */
public class MovieController {
    /**
     * The list passed to refreshController is held as it is, not copied.
     */
    private List<Movie> mAllMoviesList = new ArrayList<>();
    /**
     * Maps a category id to its movies, with each movie at most once per category.
     */
    private Map<Integer, List<Movie>> mMovieList = new HashMap<>();
    private List<MovieControllerRefreshCallback> mMovieControllerRefreshCallbacks = new ArrayList<>();


    public List<Movie> getAllMoviesList() {
        return mAllMoviesList;
    }

    public Map<Integer, List<Movie>> getMovieList() {
        return mMovieList;
    }


    /**
     * A null argument keeps the current index, so a failed build never leaves the index null.
     */
    public void setMovieList(Map<Integer, List<Movie>> movieList) { // this is set in refreshController()
        if (movieList == null) {
            movieList = mMovieList;
            Logging.standard("Movielist null, using old list!");
        }
        mMovieList = movieList;
    }


    /**
     * Builds a fresh index and swaps it in before notifying, so callbacks read the new map.
     * Example: a movie with categories {3, 5, 3} goes into the lists for 3 and 5 once each,
     * because at the second 3 the id check finds it already there.
     */
    public void refreshController(List<Movie> allMoviesList) {
        mAllMoviesList = allMoviesList;


        final Map<Integer, List<Movie>> newMovieList = new HashMap<>();

        long t_start = System.currentTimeMillis();
        for (Movie m : allMoviesList) {
            for (int i = 0; i < m.categories.length; i++) {
                final int id = m.categories[i];

                List<Movie> movies;

                // Creates a category's list the first time its id is seen.
                if (newMovieList.containsKey(id)) {
                    movies = newMovieList.get(id);
                } else {
                    movies = new ArrayList<>();
                    newMovieList.put(id, movies);
                }

                // Add each movie only once per category
                boolean found = false;
                // Duplicates are found by comparing ids in a linear scan of that category's list.
                for (Movie movie : movies) {
                    if (movie.id == m.id) {
                        found = true;
                    }
                }
                if (!found) movies.add(m);
            }
        }

        long t_needed = System.currentTimeMillis() - t_start;

        Logging.standard("Moviecontroller refreshed in " + t_needed + "ms");
        Logging.standard(allMoviesList.size() + " movies in " + newMovieList.size() + " categories");


        // The index is replaced only after it is complete.
        setMovieList(newMovieList);

        notifyMovieControllerRefreshCallback();
    }

    private void notifyMovieControllerRefreshCallback() {
        for (MovieControllerRefreshCallback movieControllerRefreshCallback : mMovieControllerRefreshCallbacks) {
            movieControllerRefreshCallback.onMovieControllerRefreshFinished();
        }
    }

    /**
     * Adding a callback that is already subscribed does nothing, so each callback is notified once
     * per refresh.
     */
    public void subscripe(MovieControllerRefreshCallback callback) {
        if (!mMovieControllerRefreshCallbacks.contains(callback)) {
            mMovieControllerRefreshCallbacks.add(callback);
        }
    }

    @SuppressWarnings("unused")
    public void unsubscripe(MovieControllerRefreshCallback callback) {
        if (mMovieControllerRefreshCallbacks.contains(callback)) {
            mMovieControllerRefreshCallbacks.remove(callback);
        }
    }

    /**
     * Collects movies that share at least one of the given category ids, ordered by the given ids
     * and then by the full list. Example: ids {2, 7} give every movie in category 2 first, then
     * the movies in 7 not already added.
     */
    public List<Movie> getMovieLikeList(Integer[] categories) {

        final List<Movie> likeList = new ArrayList<>();

        long t_start = System.currentTimeMillis();


        // An empty full list is only logged, and the result is then empty.
        if (mAllMoviesList.size() == 0) {
            Logging.standard("AllMovieList empty");
        }

        for (int i = 0; i < categories.length; i++) {
            for (Movie m : mAllMoviesList) {
                for (int j = 0; j < m.categories.length; j++) {
                    if (m.categories[j].equals(categories[i])) {
                        // The contains check keeps each movie once even when it matches several of
                        // the given ids.
                        if (!likeList.contains(m)) {
                            likeList.add(m);
                        }
                    }
                }
            }
        }

        long t_end = System.currentTimeMillis();

        long t_needed = t_end - t_start;

        Logging.standard("Movies like loaded in " + t_needed + " ms");
        Logging.standard("Movies like found: " + likeList.size());

        return likeList;
    }


    /**
     * Case-insensitive substring match on the title, in full-list order; an empty name matches
     * every movie.
     */
    public List<Movie> searchForMovieByName(String name) {

        final List<Movie> movies = new ArrayList<>();

        for (Movie m : mAllMoviesList) {
            if (m.title.toLowerCase().contains(name.toLowerCase())) {
                movies.add(m);
            }
        }

        return movies;
    }


    /**
     * Draws howMuch random movies with replacement, so one movie can appear more than once, and
     * returns an empty list when howMuch exceeds the list size. Example: with 3 movies, howMuch 2
     * gives two draws and howMuch 4 gives none.
     */
    public List<Movie> getDummyList(int howMuch) {

        final List<Movie> dummyList = new ArrayList<>();
        Random random = new Random();
        int maxInt = mAllMoviesList.size();

        if ((howMuch <= maxInt)) {

            for (int i = 0; i < howMuch; i++) {

                int rand = random.nextInt(maxInt);

                Movie next = mAllMoviesList.get(rand);

                dummyList.add(next);
            }
        }

        return dummyList;
    }

    /**
     * Filters the full list with each movie's own category test instead of the index.
     */
    public List<Movie> findMoviesByCategorieId(int categorieId) {
        final List<Movie> movies = new ArrayList<>();
        for (Movie movie : mAllMoviesList) {
            if (movie.isCategoryOf(categorieId)) {
                movies.add(movie);
            }
        }
        return movies;
    }

    /**
     * Keeps the order of the watchlist entries and leaves out ids that have no readable row.
     */
    public List<Movie> findMoviesByWatchlistData(Activity activity, List<WatchlistData> watchlistDatas) {
        final List<Movie> movies = new ArrayList<>();
        for (WatchlistData watchlistData : watchlistDatas) {
            addMovie(activity, movies, watchlistData.movieId);
        }
        return movies;
    }

    public List<Movie> findMoviesByWishlistData(Activity activity, List<WishlistData> wishlistDatas) {
        final List<Movie> movies = new ArrayList<>();
        for (WishlistData wishlistData : wishlistDatas) {
            addMovie(activity, movies, wishlistData.movieId);
        }
        return movies;
    }

    /**
     * Queries one movie by id and adds it only when the cursor has a first row; a read error skips
     * that movie, and the cursor is closed in every case.
     */
    private void addMovie(Activity activity, List<Movie> movies, int movieId) {
        final MovieCursor movieCursor = new MovieCursor(activity.getContentResolver().query(NContract.Movie.buildMovieUri(String.valueOf(movieId)), NContract.Movie.projection, null, null, null));
        try {
            if (movieCursor.moveToFirst()) {
                movies.add(movieCursor.getMovie());
            }
        } catch (Exception e) {
            // A movie that can't be read is skipped
        } finally {
            movieCursor.close();
        }
    }
}
