/*
 * Turns watch list entries into the list of their movies, in the same order, and leaves out
 * entries whose movie is null.
 */
package de.lorvitro.android.ics.controller;

import de.lorvitro.android.ics.data.model.Movie;
import de.lorvitro.android.ics.data.model.WatchList;

import java.util.ArrayList;
import java.util.List;

/**
 * Converter from Watchlist to List of Movies
 */
public class WatchListController {

    public static List<Movie> genereateMovieList(final List<WatchList> watchList) {
        final List<Movie> movieList = new ArrayList<>();
        for (WatchList w : watchList) {
            if (w.movie != null) {
                movieList.add(w.movie);
            }
        }
        return movieList;
    }

}
