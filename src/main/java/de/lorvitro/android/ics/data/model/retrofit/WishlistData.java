/*
 * Wishlist entry from getWishlist; the constructor sets only movieId and leaves id and createdDate
 * at their defaults.
 */
package de.lorvitro.android.ics.data.model.retrofit;

@SuppressWarnings("unused")
public class WishlistData {
    public String id;
    public long createdDate;
    public int movieId;

    public WishlistData(int movieId) {
        this.movieId = movieId;
    }


}
