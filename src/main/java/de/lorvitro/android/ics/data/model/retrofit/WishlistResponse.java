/*
 * Result of the wishlist add and remove calls, holding only a success flag.
 */
package de.lorvitro.android.ics.data.model.retrofit;

@SuppressWarnings("unused")
public class WishlistResponse {

    public boolean success;
}
