/*
 * Watchlist entry as returned by getWatchlist and sent to updateWatchlistItem.
 */
package de.lorvitro.android.ics.data.model.retrofit;

@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class WatchlistData {
    public String id;
    public double currentTime;
    public int movieId;

    public WatchlistData(int movieId) {
        this.movieId = movieId;
        // A newly created entry starts at playback time zero.
        currentTime = 0.0;
    }



}
