/*
 * Result of the watchlist add, update and remove calls, holding only a success flag.
 */
package de.lorvitro.android.ics.data.model.retrofit;

@SuppressWarnings("unused")
public class WatchlistResponse {

    public boolean success;
}
