/*
 * Exposes a local SQLite database through Android's ContentProvider API, mapping content URIs
 * under NContract's authority to the tables category, sub_category, movie, author, watchlist,
 * downloads and voucher. A static UriMatcher turns each URI into an integer code: a bare path
 * stands for the whole table, and a path with one more segment stands for rows keyed by that
 * segment. Each operation switches on that code and throws IllegalArgumentException for codes it
 * does not handle. onCreate has to run first, because it creates the NDatabase helper that every
 * operation opens.
 */
package de.lorvitro.android.ics.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import de.lorvitro.android.ics.utils.Logging;

public class NContentProvider extends ContentProvider {

	private static final String TAG = "NContentProvider";

	/**
	 * Built once when the class loads. buildUriMatcher reads only constants, so it needs no
	 * provider instance.
	 */
	private static final UriMatcher sUriMatcher = buildUriMatcher();

	/**
	 * Created in onCreate and shared by all operations, each of which asks it for a readable or
	 * writable database.
	 */
	private NDatabase mNDatabase;

	/**
	 * Each table has a pair of codes: an even one for the bare table path and the next odd one for
	 * that path plus one segment.
	 */
	private static final int CATEGORY = 100;
	private static final int CATEGORY_ID = 101;
	private static final int SUB_CATEGORY = 102;
	private static final int SUB_CATEGORY_ID = 103;
	private static final int MOVIE = 104;
	private static final int MOVIE_ID = 105;
	private static final int AUTHOR = 106;
	private static final int AUTHOR_ID = 107;
	private static final int WATCHLIST = 108;
	private static final int WATCHLIST_ID = 109;
	private static final int DOWNLOADS = 110;
	private static final int DOWNLOADS_ID = 111;
	private static final int VOUCHER = 112;
	private static final int VOUCHER_ID = 113;


	private static UriMatcher buildUriMatcher() {
		final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		final String authority = NContract.CONTENT_AUTHORITY;

		matcher.addURI(authority, NContract.PATH_CATEGORY, CATEGORY);
		matcher.addURI(authority, NContract.PATH_CATEGORY + "/*", CATEGORY_ID);

		matcher.addURI(authority, NContract.PATH_SUB_CATEGORY, SUB_CATEGORY);
		matcher.addURI(authority, NContract.PATH_SUB_CATEGORY + "/*", SUB_CATEGORY_ID);

		matcher.addURI(authority, NContract.PATH_MOVIE, MOVIE);
		matcher.addURI(authority, NContract.PATH_MOVIE + "/*", MOVIE_ID);

		matcher.addURI(authority, NContract.PATH_AUTHOR, AUTHOR);
		matcher.addURI(authority, NContract.PATH_AUTHOR + "/*", AUTHOR_ID);

		matcher.addURI(authority, NContract.PATH_WATCHLIST, WATCHLIST);
		matcher.addURI(authority, NContract.PATH_WATCHLIST + "/*", WATCHLIST_ID);

		matcher.addURI(authority, NContract.PATH_DOWNLOAD, DOWNLOADS);
		matcher.addURI(authority, NContract.PATH_DOWNLOAD + "/*", DOWNLOADS_ID);

		matcher.addURI(authority, NContract.PATH_VOUCHER, VOUCHER);
		matcher.addURI(authority, NContract.PATH_VOUCHER + "/*", VOUCHER_ID);

		return matcher;
	}

	@Override
	public boolean onCreate() {
		// Only builds the helper; the database itself is opened by getReadableDatabase or
		// getWritableDatabase inside each operation. Returning true reports that the provider
		// loaded.
		mNDatabase = new NDatabase(getContext());
		return true;
	}


	/**
	 * Accepts all fourteen codes. For an id code it adds a WHERE term comparing a key column with
	 * the URI's last segment, escaped as an SQL string literal. SQLiteQueryBuilder then ANDs the
	 * caller's selection with that term.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		final SQLiteDatabase database = mNDatabase.getReadableDatabase();
		final int match = sUriMatcher.match(uri);

		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

		switch(match) {
			case CATEGORY:
				queryBuilder.setTables("category");
				break;
			case CATEGORY_ID:
				queryBuilder.setTables("category");
				queryBuilder.appendWhere( NContract.Category.ID + "=");
				queryBuilder.appendWhereEscapeString(NContract.Category.getCategoryId(uri));
				break;
			case SUB_CATEGORY:
				queryBuilder.setTables("sub_category");
				break;
			case SUB_CATEGORY_ID:
				queryBuilder.setTables("sub_category");
				// Here the segment is compared with PARENT, not ID, so .../subcategory/7 returns
				// every sub-category whose parent is 7.
				queryBuilder.appendWhere( NContract.SubCategory.PARENT + "=");
				queryBuilder.appendWhereEscapeString(NContract.SubCategory.getSubCategoryId(uri));
				break;
			case MOVIE:
				queryBuilder.setTables("movie");
				break;
			case MOVIE_ID:
				queryBuilder.setTables("movie");
				queryBuilder.appendWhere( NContract.Movie.ID + "=");
				queryBuilder.appendWhereEscapeString(NContract.Movie.getMovieId(uri));
				break;
			case AUTHOR:
				queryBuilder.setTables("author");
				break;
			case AUTHOR_ID:
				queryBuilder.setTables("author");
				queryBuilder.appendWhere( NContract.Author.ID + "=");
				queryBuilder.appendWhereEscapeString(NContract.Author.getAuthorId(uri));
				break;
			case WATCHLIST:
				queryBuilder.setTables("watchlist");
				break;
			case WATCHLIST_ID:
				queryBuilder.setTables("watchlist");
				// Watchlist, downloads and voucher rows are looked up by their movie id column,
				// not by their own id column.
				queryBuilder.appendWhere( NContract.Watchlist.MOVIE_ID + "=");
				queryBuilder.appendWhereEscapeString(NContract.Watchlist.getWatchlistId(uri));
				break;

			case DOWNLOADS:
				queryBuilder.setTables("downloads");
				break;
			case DOWNLOADS_ID:
				queryBuilder.setTables("downloads");
				queryBuilder.appendWhere( NContract.DownloadData.MOVIE_ID + "=");
				queryBuilder.appendWhereEscapeString(NContract.DownloadData.getId(uri));
				break;

			case VOUCHER:
				queryBuilder.setTables("voucher");
				break;
			case VOUCHER_ID:
				queryBuilder.setTables("voucher");
				queryBuilder.appendWhere( NContract.VoucherData.MOVIE_ID + "=");
				queryBuilder.appendWhereEscapeString(NContract.VoucherData.getId(uri));
				break;
			default:
				throw new IllegalArgumentException("Unknown Uri: " + uri);
		}


		// groupBy and having are always null, and no notification URI is set on the returned
		// cursor.
		return queryBuilder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
	}

	/**
	 * Answers only for the two category codes. Every other URI, including ones that query accepts,
	 * throws IllegalArgumentException.
	 */
	@Override
	public String getType(Uri uri) {
		final int match = sUriMatcher.match(uri);

		switch(match) {
			case CATEGORY:
				return NContract.Category.CONTENT_TYPE;

			case CATEGORY_ID:
				return NContract.Category.CONTENT_ITEM_TYPE;
		}

		throw new IllegalArgumentException("Unknown Uri: " + uri);
	}

	/**
	 * Only bare table paths are accepted; a URI with an id segment reaches the exception. values
	 * must not be null, because it is logged with toString first. insertOrThrow raises
	 * SQLException on failure instead of returning -1, so the returned URI always carries the new
	 * row id. For example, a movie insert with row id 12 returns .../movie/12.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Logging.database("insert(uri=" + uri + ", values=" + values.toString());

		final SQLiteDatabase database = mNDatabase.getWritableDatabase();
		final int match = sUriMatcher.match(uri);

		long id;

		switch(match) {
			case CATEGORY:
				id = database.insertOrThrow("category", null, values);
				return NContract.Category.buildCategoryUri(String.valueOf(id));

			case SUB_CATEGORY:
				id = database.insertOrThrow("sub_category", null, values);
				return NContract.SubCategory.buildSubCategoryUri(String.valueOf(id));

			case MOVIE:
				id = database.insertOrThrow("movie", null, values);
				return NContract.Movie.buildMovieUri(String.valueOf(id));

			case AUTHOR:
				id = database.insertOrThrow("author", null, values);
				return NContract.Author.buildAuthorUri(String.valueOf(id));
			case WATCHLIST:
				id = database.insertOrThrow("watchlist", null, values);
				return NContract.Watchlist.buildWatchlistUri(String.valueOf(id));
			case DOWNLOADS:
				id = database.insertOrThrow("downloads", null, values);
				return NContract.DownloadData.buildUri(String.valueOf(id));
			case VOUCHER:
				id = database.insertOrThrow("voucher", null, values);
				return NContract.VoucherData.buildUri(String.valueOf(id));
		}


		throw new IllegalArgumentException("Unknown Uri: " + uri);
	}

	/**
	 * Deletes only through the watchlist, downloads and voucher id URIs. The path segment becomes
	 * the first ? argument through prependArg, and any caller selection is wrapped in parentheses
	 * and ANDed. For example, .../watchlist/42 with selection "synced_account=?" and args {"x"}
	 * runs movie_id=? AND (synced_account=?) with {"42","x"}.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		Logging.database("delete(uri=" + uri);

		final SQLiteDatabase database = mNDatabase.getWritableDatabase();
		final int match = sUriMatcher.match(uri);

		String id;
		int rowsAffected;

		switch(match) {

			case WATCHLIST_ID:
				id = NContract.Watchlist.getWatchlistId(uri);

				rowsAffected = database.delete("watchlist", NContract.Watchlist.MOVIE_ID + "=?"
							+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), prependArg(id, selectionArgs));
				return rowsAffected;

			case DOWNLOADS_ID:
				id = NContract.DownloadData.getId(uri);

				rowsAffected = database.delete("downloads", NContract.DownloadData.MOVIE_ID + "=?"
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), prependArg(id, selectionArgs));
				return rowsAffected;

			case VOUCHER_ID:
				id = NContract.VoucherData.getId(uri);
				rowsAffected = database.delete("voucher", NContract.VoucherData.MOVIE_ID + "=?"
						+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), prependArg(id, selectionArgs));
				return rowsAffected;

		}
		throw new IllegalArgumentException("Unknown Uri: " + uri);
	}

	/**
	 * For id codes, this builds the same key=? AND (selection) clause as delete and returns
	 * directly. For bare table codes, it breaks out of the switch and applies the caller's
	 * selection unchanged. Unlike query, SUB_CATEGORY_ID is compared against ID rather than
	 * PARENT. values must not be null, because it is logged first.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		Logging.database("update(uri=" + uri + ", values=" + values.toString());

		final SQLiteDatabase database = mNDatabase.getWritableDatabase();
		final int match = sUriMatcher.match(uri);

		String tableName;
		String id;
		String newSelection;

		switch(match) {

			case CATEGORY:
				tableName = "category";
				break;
			case CATEGORY_ID:
				id = NContract.Category.getCategoryId(uri);

				newSelection = NContract.Category.ID +"=?"
						+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
				tableName = "category";
				
				return database.update(tableName, values, newSelection, prependArg(id, selectionArgs));

			case SUB_CATEGORY:
				tableName = "sub_category";
				break;
			case SUB_CATEGORY_ID:
				id = NContract.SubCategory.getSubCategoryId(uri);

				newSelection = NContract.SubCategory.ID +"=?"
						+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
				tableName = "sub_category";

				return database.update(tableName, values, newSelection, prependArg(id, selectionArgs));

			case MOVIE:
				tableName = "movie";
				break;
			case MOVIE_ID:
				id = NContract.Movie.getMovieId(uri);

				newSelection = NContract.Movie.ID +"=?"
						+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
				tableName = "movie";

				return database.update(tableName, values, newSelection, prependArg(id, selectionArgs));

			case AUTHOR:
				tableName = "author";
				break;
			case AUTHOR_ID:
				id = NContract.Author.getAuthorId(uri);

				newSelection = NContract.Author.ID +"=?"
						+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
				tableName = "author";

				return database.update(tableName, values, newSelection, prependArg(id, selectionArgs));

			case WATCHLIST:
				tableName = "watchlist";
				break;
			case WATCHLIST_ID:
				id = NContract.Watchlist.getWatchlistId(uri);

				newSelection = NContract.Watchlist.MOVIE_ID +"=?"
						+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
				tableName = "watchlist";

				return database.update(tableName, values, newSelection, prependArg(id, selectionArgs));
			case DOWNLOADS:
				tableName = "downloads";
				break;
			case DOWNLOADS_ID:
				id = NContract.DownloadData.getId(uri);

				newSelection = NContract.DownloadData.MOVIE_ID +"=?"
						+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
				tableName = "downloads";

				return database.update(tableName, values, newSelection, prependArg(id, selectionArgs));

			case VOUCHER:
				tableName = "voucher";
				break;
			case VOUCHER_ID:
				id = NContract.VoucherData.getId(uri);

				newSelection = NContract.VoucherData.MOVIE_ID +"=?"
						+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
				tableName = "voucher";

				return database.update(tableName, values, newSelection, prependArg(id, selectionArgs));

			default:
				throw new IllegalArgumentException("Unknown Uri: " + uri);
		}

		// Reached only by the bare table codes. A null selection makes SQLiteDatabase.update
		// change every row of the table.
		return database.update(tableName, values, selection, selectionArgs);

	}

	/**
	 * Only category, sub_category and movie accept batches. All rows are written in one
	 * transaction with CONFLICT_REPLACE, so a row that collides on a unique or primary key
	 * replaces the stored one.
	 */
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		Logging.database("bulkInsert(uri=" + uri + ", values=" + values.toString());

		final SQLiteDatabase database = mNDatabase.getWritableDatabase();
		final int match = sUriMatcher.match(uri);

		String tableName;


		int rowsInserted = 0;

		switch(match) {
			case CATEGORY:
				tableName = "category";
				break;

			case SUB_CATEGORY:
				tableName = "sub_category";
				break;

			case MOVIE:
				tableName = "movie";
				break;

			

			default:
				throw new IllegalArgumentException("Unknown Uri: " + uri);
		}

		try {
			long result;
			database.beginTransaction();

			// insertWithOnConflict returns -1 for a row it could not write, so that row is skipped
			// in the count. For example, 3 values with one failing return 2.
			for(ContentValues value : values) {

				// existing rows are replaced
				result = database.insertWithOnConflict(tableName, null, value, SQLiteDatabase.CONFLICT_REPLACE);

				// a positive row id means the row was written
				if(result > 0) rowsInserted++;
			}

			// Without this mark, endTransaction rolls back every insert of the batch.
			database.setTransactionSuccessful();

		} catch(Exception e) {
			// on error every row of this call is rolled back, so none counts as written
			rowsInserted = 0;
		} finally {
			 database.endTransaction();
		}

		// An empty values array commits an empty transaction and returns 0.
		return rowsInserted;
	}

	/**
	 * Returns a new array with the URI id first and the caller's arguments after it, in order, so
	 * the id binds to the leading key=? of the built clause. For example, "42" with {"a","b"}
	 * gives {"42","a","b"}, and "42" with a null or empty array gives {"42"}. The caller's array
	 * is not changed.
	 */
	private static String[] prependArg(String arg, String[] selectionArgs) {
		if(selectionArgs == null || selectionArgs.length == 0) {
			return new String[] { arg };
		}
		String[] args = new String[selectionArgs.length + 1];
		args[0] = arg;
		System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
		return args;
	}





}
