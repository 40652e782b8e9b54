/*
 * Holds two ids and the movie they belong to.
 */
package de.lorvitro.android.ics.data.model;

public class WatchList {

    public int _id;
    public int id;

    public Movie movie;
}
