/*
 * Result of getVoucher: the movie's price, id and name, plus a success flag.
 */
package de.lorvitro.android.ics.data.model.retrofit;

public class VoucherResponse {

    public String MoviePrice;
    public String movieId;
    public String movieName;
    public boolean success;


}
