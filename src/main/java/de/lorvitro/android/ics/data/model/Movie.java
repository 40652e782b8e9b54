/*
 * Movie model parsed by Gson, stored in the content provider and used to build streaming and
 * permalink URLs. getUrl picks a host prefix by platform and use, then swaps the ".mp4" ending for
 * a bitrate suffix chosen by the requested quality and by whether the movie itself is HD. Other
 * helpers check country blocking against Country's current country, category membership, header
 * text and a rating scaled from the IMDb value. storeOrUpdate writes the author before the movie
 * row.
 */
package de.lorvitro.android.ics.data.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import de.lorvitro.android.ics.network.Hosts;
import de.lorvitro.android.ics.data.NContract;
import de.lorvitro.android.ics.utils.Logging;
import de.lorvitro.android.ics.utils.Utils;

import java.io.Serializable;
import java.util.Date;

public class Movie extends NDatabaseItem implements Serializable{

    public static final String MOVIE_URL_PREFIX_DOWNLOAD = Hosts.url("http://download.stream.example/");
    public static final String MOVIE_URL_PREFIX_CHROMECAST = Hosts.url("http://chromecast.stream.example/");
    public static final String MOVIE_URL_PREFIX_DEFAULT = Hosts.url("http://default.stream.example/");
    public static final String MOVIE_URL_PREFIX_DEFAULT_BRONCO = Hosts.url("https://media.partner.example/");

    public int id = -1;
    public String slug, date;
    public String categorySlug = "";
    @SerializedName("thumbnail")
    public String listCoverURL;
    public String detailCoverURL;
    public String featuredAllCoverURL;
    public String featuredAllSmallCoverURL;
    public String featuredSliderURL;
    public String featuredSevenCoverURL;
    public String featuredSevenSmallCoverURL;
    public String title;
    public String content;
    @SerializedName("sort_id")
    public int sortId;
    public String modified;
    public Author author;
    public String streamURL;
    public String regisseur;
    public String stars;
    public int fsk;
    public int year;
    public String imdbRating;
    public Integer categories[];
    public int offlineAvailable;
    public String[] blockedCountries;
    public String notification;
    @SerializedName("custom_fields")
    public JsonObject customFields;
    public boolean isWon;
    public String wikipediaUrl;
    private Date wonDate;
    public String tvMovieCover;
    public String tvMovieGenre;
    public String iptv;
    public String artikelbildUrl;
    public String adaptiveQuality;

    public String getUrl(Quality quality, String unused, boolean isChromecast, boolean isDownload) {

        String url = "";

        // The Utils.isBronco branch returns at once, so its URL keeps the plain ".mp4" ending and
        // ignores quality, Chromecast and download flags.
        if(Utils.isBronco()) {
            return MOVIE_URL_PREFIX_DEFAULT_BRONCO + streamURL + ".mp4";
        } else {
            // Download takes precedence over Chromecast when both flags are set.
            if (isDownload) {
                url = MOVIE_URL_PREFIX_DOWNLOAD + streamURL + ".mp4";
            } else if (isChromecast) {
                url = MOVIE_URL_PREFIX_CHROMECAST + streamURL + ".mp4";
            } else {
                url = MOVIE_URL_PREFIX_DEFAULT + streamURL + ".mp4";
            }
        }

        // With streamURL "abc" on the default prefix, HD quality on an HD movie gives
        // "abc_1700000.mp4" and on a non-HD movie "abc_2000000.mp4"; SD gives "abc_1000000.mp4"
        // either way, and LOW gives "abc_600000.mp4".
        switch (quality) {
            case HD:
                url = convertString(url, isChromecast ? CHROMECAST_HD_HIGH : HD_HIGH, SD_HIGH);
                break;
            case SD:
                url = convertString(url, SD_MID, SD_MID);
                break;
            case LOW:
                url = convertString(url, HD_LOW, SD_LOW);
                break;
        }
        Log.d(TAG, "URL: " + url);
        return url;
    }

    private String convertString(String url, String hdSuffix, String sdSuffix) {
        // isHD reads adaptiveQuality, so that field must be set before any quality is applied.
        if (isHD()) {
            url = url.replace(".mp4", hdSuffix);
        } else {
            url = url.replace(".mp4", sdSuffix);
        }
        return url;
    }

    public String getPermaLinkURL(String prefix) {
        // An empty or null categorySlug is replaced by "search": prefix "p/" and slug "x" give
        // "p/search/x.html".
        return prefix + (TextUtils.isEmpty(this.categorySlug) ? "search" : this.categorySlug) + "/" + this.slug + ".html";
    }

    @Override
    public String toString() {
        return title;
    }

    public Boolean isAvailableInCurrentCountry() {
        // No blocked list means available everywhere.
        if (blockedCountries == null || blockedCountries.length == 0) {
            return true;
        }

        for (String code : blockedCountries) {
            // Blocked entries are compared with the single-letter code: a list containing "G"
            // blocks the movie while the current country is DE, and an unmapped country yields
            // "unknown", which matches only that literal entry.
            if (Country.getCurrentCountry().getLorvitroCountryCode().equals(code)) {
                return false;
            }
        }
        return true;
    }

    public boolean isHD() {
        return this.adaptiveQuality.equals("HD");
    }

    @Override
    public void storeOrUpdate(ContentResolver contentResolver) {
        ContentValues cv = getContentValues();
        // The author row is written first, then the movie row that refers to it through author_id.
        author.storeOrUpdate(contentResolver);
        // Object is new
        if (contentResolver.update(NContract.Movie.buildMovieUri(String.valueOf(this.id)), cv, null, null) == 0) {
            Uri storedUri = contentResolver.insert(NContract.Movie.CONTENT_URI, cv);
            Logging.database(storedUri.toString());
        }
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        // Only these columns are stored; streamURL, adaptiveQuality, imdbRating, blockedCountries
        // and the other cover URLs are not written.
        cv.put("id", id);
        cv.put("slug", "" + slug);
        cv.put("date", "" + date);
        cv.put("thumbnail", "" + listCoverURL);
        cv.put("title", "" + title);
        cv.put("content", "" + content);
        cv.put("sort_id", sortId);
        cv.put("modified", "" + modified);
        // A movie without an author gets author_id 0.
        cv.put("author_id", this.author == null ? 0 : this.author.id);
        cv.put("custom_fields", "" + customFields.toString());
        cv.put("categories", "" + Utils.genereateCategoryString(this.categories));
        cv.put("regisseur", "" + regisseur);
        cv.put("year", year);
        cv.put("stars", "" + stars);
        cv.put("offline_available", offlineAvailable);
        cv.put("fsk", fsk);
        cv.put("tv_movie_cover", "" + tvMovieCover);
        cv.put("tv_movie_genre", "" + tvMovieGenre);
        return cv;
    }

    public enum Quality {
        HD,
        SD,
        LOW
    }

    public static final String TAG = Movie.class.getSimpleName();

    public static final String HD_HIGH = "_1700000.mp4";
    public static final String HD_MID = "_1000000.mp4";
    public static final String HD_LOW = "_600000.mp4";
    public static final String CHROMECAST_HD_HIGH = "_3000000.mp4";
    public static final String SD_HIGH = "_2000000.mp4";
    public static final String SD_MID = "_1000000.mp4";
    public static final String SD_LOW = "_600000.mp4";



    public boolean isCategoryOf(int categoryId) {
        // -1 acts as a wildcard that matches any category.
        if (categoryId == -1) {
          return true;
        }
        // For categories {3, 7}, 7 returns true and 5 returns false.
        for (int cat : this.categories) {
            if (cat == categoryId) {
                return true;
            }
        }
        return false;
    }

    public String getInfoStringForHeader() {
        String infoString = "";

        // Builds "mit <stars> | von <regisseur>", and a null field appears as "null".
        infoString += "mit " + this.stars;
        infoString += " | ";
        infoString += "von " + this.regisseur;

        return infoString;
    }

    public String getInfoStringBottomForHeader() {
        String infoString = "";

        // For fsk 12 and year 2010 this gives "FSK 12 | 2010".
        infoString += "FSK " + this.fsk;
        infoString += " | ";
        infoString += this.year;

        return infoString;
    }



    public float getRating() {
        float resultRating = 0;
        try {
            // A decimal comma is accepted: "7,4" parses as 7.4 and is halved to 3.7, while text
            // that does not parse gives 0.
            resultRating = Float.parseFloat(this.imdbRating.replace(",", "."));
        } catch(NumberFormatException e) {
            return 0;
        }

        return resultRating/2;
    }

}
