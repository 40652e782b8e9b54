/*
 * Keeps a user profile with a wishlist and a watchlist of per-movie entries in memory, and answers
 * membership, add, remove and playback-position calls by matching movieId. The add methods refuse
 * a movie that is already present, so a list filled only through them holds at most one entry per
 * movie id. Only addToWatchlist also calls the server, through the shared RetrofitManager, and it
 * does so after the local list has changed. When a list is null, the is, add, remove and update
 * methods report false or null instead of acting.
 */
package de.lorvitro.android.ics.data.model;

import de.lorvitro.android.ics.data.model.retrofit.WatchlistData;
import de.lorvitro.android.ics.data.model.retrofit.WatchlistResponse;
import de.lorvitro.android.ics.data.model.retrofit.WishlistData;
import de.lorvitro.android.ics.network.retrofit.RetrofitManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Callback;

public class User {

    public String id;
    public String username = "";
    public String email = "";
    public String name;

    public List<WatchlistData> watchlist = new ArrayList<>();
    public List<WishlistData> wishlist = new ArrayList<>();

    public int userNumber;
    public long lastModifiedDate;
    public boolean isDeleted;
    public String socialAccountId;
    public String socialAccount;
    public String resetToken;
    public String lastModifiedBy;

    public boolean isOnWishlist(int id) {
        if (wishlist != null) {
            for (WishlistData data : wishlist) {
                if (data.movieId == id) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean removeFromWishlist(int id) {
        boolean removed = false;
        if (wishlist != null) {
            // Loops over a copy so that removing from wishlist inside the loop does not disturb
            // the iterator; only the first match is removed.
            ArrayList<WishlistData> dataToRemove = new ArrayList<>(wishlist);
            for (WishlistData data : dataToRemove) {
                if (data.movieId == id) {
                    wishlist.remove(data);
                    removed = true;
                    break;
                }
            }
        }
        return removed;
    }

    /**
     * Returns true only when a new entry was appended; a duplicate id or a null list gives false.
     */
    public boolean addToWishlist(int movieId) {
        boolean added = false;
        if (wishlist != null) {
            boolean isNew = true;
            for (WishlistData d : wishlist) {
                if (d.movieId == movieId) {
                    isNew = false;
                    break;
                }
            }
            if (isNew) {
                wishlist.add(new WishlistData(movieId));
                added = true;
            }
        }
        return added;
    }

    public boolean isOnWatchlist(int id) {
        if (watchlist != null) {
            for (WatchlistData data : watchlist) {
                if (data.movieId == id) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean removeFromWatchlist(int id) {
        boolean removed = false;
        if (watchlist != null) {
            ArrayList<WatchlistData> dataToRemove = new ArrayList<>(watchlist);
            for (WatchlistData data : dataToRemove) {
                if (data.movieId == id) {
                    watchlist.remove(data);
                    removed = true;
                    break;
                }
            }
        }
        return removed;
    }

    /**
     * Returns the new entry, or null when the movie is already listed or the list is null; in both
     * null cases the server is not called and cb is never passed on.
     */
    public WatchlistData addToWatchlist(int movieId, Callback<WatchlistResponse> cb) {
        WatchlistData data = null;
        if (watchlist != null) {
            boolean isNew = true;
            // look for an entry with the given id that is already in the watch list
            for (WatchlistData d : watchlist) {
                if (d.movieId == movieId) {
                    isNew = false;
                    break;
                }
            }
            // if not, insert a new WatchlistData
            if (isNew) {
                data = new WatchlistData(movieId);
                watchlist.add(data);
                // The local entry is added before the request, so isOnWatchlist reports true at
                // once, whatever the server answers.
                RetrofitManager.getInstance().addMovieToWatchlist(movieId, cb);
            }
        }
        return data;
    }

    /**
     * Stores the playback position current on the first entry for movie_id; returns false and
     * changes nothing when the movie is not listed.
     */
    public boolean updateToWatchlist(int movie_id, long current) {
        boolean updated = false;
        if (watchlist != null) {
            for (WatchlistData d : watchlist) {
                if (d.movieId == movie_id) {
                    d.currentTime = current;
                    updated = true;
                    break;
                }
            }
        }
        return updated;
    }

    public WatchlistData findWatchlistDataById(int id) {
        for (WatchlistData data : watchlist) {
            if (data.movieId == id) {
                return data;
            }
        }
        return null;
    }

    public String getName() {
        // username starts as an empty string, so a user with neither set yields an empty string.
        return name == null ? username : name;
    }
}
