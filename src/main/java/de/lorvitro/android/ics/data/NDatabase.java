/*
 * Defines and builds the local SQLite store behind the catalog: categories, sub-categories,
 * movies, authors, watchlist entries, downloads and vouchers. onCreate issues one CREATE TABLE IF
 * NOT EXISTS for each name in Tables. onUpgrade clears data and then calls onCreate again to
 * rebuild the schema at the current version. Movies still linked to a download are kept across an
 * upgrade, along with the downloads themselves, so offline content survives while the rest is
 * stored anew.
 */
package de.lorvitro.android.ics.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NDatabase extends SQLiteOpenHelper {

    private static final String TAG = "NDatabase";

    private static final String DATABASE_NAME = "lorvitro.db";

    // Database version
    private static final int DATABASE_VERSION = 29;

    private final Context mContext;

    /**
     * Table names shared by the create, drop and delete statements, so every statement in this
     * helper uses the same spelling for each table.
     */
    public interface Tables {
        String CATEGORY = "category";
        String SUB_CATEGORY = "sub_category";
        String MOVIE = "movie";
        String AUTHOR = "author";
        String WATCHLIST = "watchlist";
        String DOWNLOADS = "downloads";
        String VOUCHER = "voucher";
    }

    /**
     * The file name and version passed to the superclass decide which database is opened and
     * whether onCreate or onUpgrade runs on first access.
     */
    public NDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String SQL;

        // Rows get a local autoincrement _id, while UNIQUE(id) allows only one row per server id.
        // Inserting a second row with the same id violates the constraint unless the insert names
        // a conflict strategy.
        SQL = "CREATE TABLE IF NOT EXISTS " + NDatabase.Tables.CATEGORY + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "id INTEGER,"
                + "parent INTEGER,"
                + "count INTEGER,"
                + "post_count INTEGER,"
                + "description TEXT NOT NULL,"
                + "title TEXT NOT NULL,"
                + "pages INTEGER,"
                + "page INTEGER,"
                + "slug TEXT NOT NULL,"
                + "sort_id INTEGER,"
                + "UNIQUE(id))";
        db.execSQL(SQL);

        SQL = "CREATE TABLE IF NOT EXISTS " + NDatabase.Tables.SUB_CATEGORY + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "id INTEGER,"
                + "parent INTEGER,"
                + "title TEXT NOT NULL,"
                + "slug TEXT NOT NULL,"
                + "UNIQUE(id))";
        db.execSQL(SQL);

        // Custom fields and category ids are stored as text. MovieCursor and MovieListLoader parse
        // custom_fields as JSON and turn categories into an Integer array. Every TEXT NOT NULL
        // column must be supplied on insert.
        SQL = "CREATE TABLE IF NOT EXISTS " + NDatabase.Tables.MOVIE + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "id INTEGER,"
                + "slug TEXT NOT NULL,"
                + "date TEXT NOT NULL,"
                + "thumbnail TEXT NOT NULL,"
                + "title TEXT NOT NULL,"
                + "content TEXT NOT NULL,"
                + "sort_id INTEGER,"
                + "modified TEXT NOT NULL,"
                + "author_id INTEGER,"
                + "custom_fields TEXT NOT NULL,"
                + "categories TEXT NOT NULL,"
                + "regisseur TEXT NOT NULL,"
                + "year INTEGER,"
                + "stars TEXT NOT NULL,"
                + "offline_available INTEGER,"
                + "fsk INTEGER,"
                + "tv_movie_cover TEXT NOT NULL,"
                + "tv_movie_genre TEXT NOT NULL,"
                + "UNIQUE(id))";
        db.execSQL(SQL);

        SQL = "CREATE TABLE IF NOT EXISTS " + NDatabase.Tables.AUTHOR + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "id INTEGER,"
                + "name TEXT NOT NULL,"
                + "nickname TEXT NOT NULL,"
                + "last_name TEXT NOT NULL,"
                + "description TEXT NOT NULL,"
                + "first_name TEXT NOT NULL,"
                + "slug TEXT NOT NULL,"
                + "url TEXT NOT NULL,"
                + "UNIQUE(id))";
        db.execSQL(SQL);

        // UNIQUE(movie_id) keeps each movie on the watchlist at most once, and the foreign key
        // names movie.id, which is itself unique.
        SQL = "CREATE TABLE IF NOT EXISTS " + NDatabase.Tables.WATCHLIST + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "id INTEGER,"
                + "movie_id INTEGER,"
                + "synced_account TEXT,"
                + "FOREIGN KEY(movie_id) REFERENCES " + NDatabase.Tables.MOVIE
                + "(id),"
                + "UNIQUE(movie_id))";
        db.execSQL(SQL);

        // _id is a plain INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite may reuse the id of
        // a deleted row. UNIQUE(film_id) allows one download per film.
        SQL = "CREATE TABLE IF NOT EXISTS " + NDatabase.Tables.DOWNLOADS + " ("
                + "_id INTEGER PRIMARY KEY,"
                + "film_id INTEGER,"
                + "available_till INTEGER,"
                + "download_path TEXT,"
                + "UNIQUE(film_id))";
        db.execSQL(SQL);

        // There is no unique constraint here, so several voucher rows may share one film_id.
        SQL = "CREATE TABLE IF NOT EXISTS " + NDatabase.Tables.VOUCHER + " ("
                + "_id INTEGER PRIMARY KEY,"
                + "film_id INTEGER,"
                + "available_till INTEGER,"
                + "film_price TEXT,"
                + "film_name TEXT)";
        db.execSQL(SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper calls this when the stored version is lower than DATABASE_VERSION, so
        // the check passes for any older database. Every upgrade therefore takes the same rebuild
        // path rather than stepwise migrations.
        if (oldVersion != DATABASE_VERSION) {
            db.execSQL("DROP TABLE IF EXISTS " + NDatabase.Tables.CATEGORY);
            db.execSQL("DROP TABLE IF EXISTS " + NDatabase.Tables.SUB_CATEGORY);
            db.execSQL("DROP TABLE IF EXISTS " + NDatabase.Tables.AUTHOR);
            db.execSQL("DROP TABLE IF EXISTS " + NDatabase.Tables.WATCHLIST);

            // keep movies that are still referenced by downloads
            db.execSQL("DELETE FROM " + NDatabase.Tables.MOVIE + " WHERE id NOT IN (SELECT m.film_id"
                    + " FROM " + NDatabase.Tables.DOWNLOADS + " m)");

            // Vouchers are dropped only after the movie pruning, and the voucher table comes back
            // empty from onCreate.
            db.execSQL("DROP TABLE IF EXISTS " + NDatabase.Tables.VOUCHER);

            // Recreates the dropped tables empty. The movie and downloads tables still exist, so
            // IF NOT EXISTS leaves them, their rows and their existing column layout as they are.
            onCreate(db);
        }
    }
}
