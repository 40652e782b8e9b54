/*
 * Defines the provider's contract: its authority and base URI, one path segment per table, each
 * table's column names with a projection array, and per-table classes that build and parse row
 * URIs. NContentProvider registers these paths in its UriMatcher and uses the column constants in
 * its WHERE clauses; insert returns URIs built by the build methods. A row URI has the form
 * base/path/segment, and the get methods read that segment back as path index 1. PermaLinkSlugs
 * pairs named constants with slug strings.
 */
package de.lorvitro.android.ics.data;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public class NContract {

	public static final String CONTENT_AUTHORITY = "de.lorvitro.android.ics.provider";

	public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

	public static final String PATH_CATEGORY = "category";
	/**
	 * The URI segment "subcategory" differs from the table name sub_category used by
	 * NContentProvider, so URIs must be built from this constant.
	 */
	public static final String PATH_SUB_CATEGORY = "subcategory";
	public static final String PATH_MOVIE = "movie";
	public static final String PATH_AUTHOR = "author";
	public static final String PATH_WATCHLIST = "watchlist";
	public static final String PATH_DOWNLOAD = "download";
	public static final String PATH_VOUCHER= "voucher";

	/**
	 * BASE_ID has the same name as BaseColumns._ID, while ID is a separate "id" column; the
	 * provider's category id URIs compare against ID.
	 */
	public interface CategoryColumns {
		public static final String BASE_ID = "_id";

		public static final String ID = "id";
		public static final String PARENT = "parent";


		public static final String COUNT = "count";
		public static final String POST_COUNT = "post_count";
		public static final String DESCRIPTION = "description";
		public static final String TITLE = "title";
		public static final String PAGES = "pages";
		public static final String PAGE = "page";
		public static final String SLUG = "slug";
		public static final String SORT_ID = "sort_id";


		/**
		 * Lists every column of this interface in a fixed order, so a cursor queried with this
		 * projection has matching column indexes; for example, TITLE is at index 6.
		 */
		public static final String[] projection = {
			BASE_ID,
			ID,
			PARENT,
			COUNT,
			POST_COUNT,
			DESCRIPTION,
			TITLE,
			PAGES,
			PAGE,
			SLUG,
			SORT_ID
		};

	}

	public interface SubCategoryColumns {
		public static final String BASE_ID = "_id";

		public static final String ID = "id";
		public static final String PARENT = "parent";


		public static final String TITLE = "title";
		public static final String SLUG = "slug";


		public static final String[] projection = {
			BASE_ID,
			ID,
			PARENT,
			TITLE,
			SLUG
		};


	}

	public interface MovieColumns {
		public static final String BASE_ID = "_id";

		public static final String ID = "id";
		public static final String SLUG = "slug";
		public static final String DATE = "date";
		public static final String THUMBNAIL = "thumbnail";
		public static final String TITLE = "title";
		public static final String CONTENT = "content";
		public static final String SORT_ID = "sort_id";
		public static final String MODIFIED = "modified";
		public static final String AUTHOR_ID = "author_id";
		public static final String CUSTOM_FIELDS = "custom_fields";
		public static final String CATEGORIES = "categories";
		public static final String REGISSEUR = "regisseur";
		public static final String YEAR = "year";
		public static final String STARS = "stars";
		public static final String OFFLINE_AVAILABLE = "offline_available";
		public static final String FSK = "fsk";
		public static final String TV_MOVIE_COVER = "tv_movie_cover";
		public static final String TV_MOVIE_GENRE = "tv_movie_genre";


		public static final String[] projection = {
			BASE_ID,
			ID,
			SLUG,
			DATE,
			THUMBNAIL,
			TITLE,
			CONTENT,
			SORT_ID,
			MODIFIED,
			AUTHOR_ID,
			CUSTOM_FIELDS,
			CATEGORIES,
			REGISSEUR,
			YEAR,
			STARS,
			OFFLINE_AVAILABLE,
			FSK,
			TV_MOVIE_COVER,
			TV_MOVIE_GENRE

		};
	}

	public interface AuthorColumns {
		public static final String BASE_ID = "_id";

		public static final String ID = "id";
		public static final String NAME = "name";
		public static final String NICKNAME = "nickname";
		public static final String LAST_NAME = "last_name";
		public static final String DESCRIPTION = "description";
		public static final String FIRST_NAME = "first_name";
		public static final String SLUG = "slug";
		public static final String URL = "url";


		public static final String[] projection = {
			BASE_ID,
			ID,
			NAME,
			NICKNAME,
			LAST_NAME,
			DESCRIPTION,
			FIRST_NAME,
			SLUG,
			URL
		};

	}

	/**
	 * The provider's query, update and delete compare a watchlist URI's segment with MOVIE_ID, not
	 * with ID or BASE_ID.
	 */
	public interface WatchlistColumns {
		public static final String BASE_ID = "_id";

		public static final String ID = "id";
		public static final String MOVIE_ID = "movie_id";
		public static final String SYNCED_ACCOUNT = "synced_account";


		public static final String[] projection = {
				BASE_ID,
				ID,
				MOVIE_ID,
				SYNCED_ACCOUNT
		};

	}

	/**
	 * Here MOVIE_ID names the column film_id, unlike movie_id in WatchlistColumns, so constants of
	 * the same name are not interchangeable between these tables.
	 */
	public interface VoucherDataColumns {
			public static final String BASE_ID = "_id";

			public static final String MOVIE_ID = "film_id";
			public static final String AVAILABLE_TILL = "available_till";
			public static final String MOVIE_NAME = "film_name";
			public static final String MOVIE_PRICE = "film_price";


			public static final String[] projection = {
				BASE_ID,
				MOVIE_ID,
				AVAILABLE_TILL,
				MOVIE_NAME,
				MOVIE_PRICE
            };


	}

	public interface DownloadDataColumns {
		public static final String BASE_ID = "_id";

		public static final String MOVIE_ID = "film_id";
		public static final String DOWNLOAD_PATH = "download_path";
		public static final String AVAILABLE_TILL = "available_till";


		public static final String[] projection = {
				BASE_ID,
				MOVIE_ID,
				DOWNLOAD_PATH,
				AVAILABLE_TILL
		};
	}


	/**
	 * Combines the category columns with BaseColumns, so Category._ID and Category.BASE_ID name
	 * the same column.
	 */
	public static class Category implements CategoryColumns, BaseColumns {
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendEncodedPath(PATH_CATEGORY).build();

		/**
		 * E.g. "vnd.android.cursor.dir/vnd.de.lorvitro.android.ics.provider.category" for the
		 * collection and the matching "vnd.android.cursor.item/..." for one row.
		 */
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd." + CONTENT_AUTHORITY + ".category";
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd." + CONTENT_AUTHORITY + ".category";

		/**
		 * Appends id without percent-encoding it. For example, "5" gives the category CONTENT_URI
		 * followed by /5, which the provider matches as CATEGORY_ID.
		 */
		public static Uri buildCategoryUri(String id) {
			return CONTENT_URI.buildUpon().appendEncodedPath(id).build();
		}

		public static String getCategoryId(Uri uri) {
			return uri.getPathSegments().get(1);
		}


	}

	public static class SubCategory implements SubCategoryColumns, BaseColumns {
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendEncodedPath(PATH_SUB_CATEGORY).build();

		public static Uri buildSubCategoryUri(String id) {
			return CONTENT_URI.buildUpon().appendEncodedPath(id).build();
		}

		public static String getSubCategoryId(Uri uri) {
			return uri.getPathSegments().get(1);
		}


	}

	public static class Movie implements MovieColumns, BaseColumns {
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendEncodedPath(PATH_MOVIE).build();

		public static Uri buildMovieUri(String id) {
			return CONTENT_URI.buildUpon().appendEncodedPath(id).build();
		}

		public static String getMovieId(Uri uri) {
			return uri.getPathSegments().get(1);
		}


	}

	public static class Author implements AuthorColumns, BaseColumns {
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendEncodedPath(PATH_AUTHOR).build();

		public static Uri buildAuthorUri(String id) {
			return CONTENT_URI.buildUpon().appendEncodedPath(id).build();
		}

		public static String getAuthorId(Uri uri) {
			return uri.getPathSegments().get(1);
		}


	}

	public static class Watchlist implements WatchlistColumns, BaseColumns {
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendEncodedPath(PATH_WATCHLIST).build();

		public static Uri buildWatchlistUri(String id) {
			return CONTENT_URI.buildUpon().appendEncodedPath(id).build();
		}

		public static String getWatchlistId(Uri uri) {
			return uri.getPathSegments().get(1);
		}


	}

	/**
	 * Being abstract, it cannot be instantiated. Its buildUri and getId follow the same segment
	 * scheme as the classes above, under the path "download".
	 */
	public static abstract class DownloadData implements DownloadDataColumns, BaseColumns {
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendEncodedPath(PATH_DOWNLOAD).build();

		public static Uri buildUri(String id) {
			return CONTENT_URI.buildUpon().appendEncodedPath(id).build();
		}

		public static String getId(Uri uri) {
			return uri.getPathSegments().get(1);
		}

	}

	public static abstract class VoucherData implements VoucherDataColumns, BaseColumns {
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendEncodedPath(PATH_VOUCHER).build();

		public static Uri buildUri(String id) {
			return CONTENT_URI.buildUpon().appendEncodedPath(id).build();
		}

		public static String getId(Uri uri) {
			return uri.getPathSegments().get(1);
		}

	}

	/**
	 * Each constant carries a slug string in the public field name, which is separate from the
	 * enum's name() method. SEARCH, NOTIFICATION, DOWNLOADS, VOUCHER and WATCHLIST all carry
	 * "search", so the slug alone does not identify one constant.
	 */
	public static enum PermaLinkSlugs {
		SEARCH("search"),
		LIKE("like"),
		NOTIFICATION("search"),
		DOWNLOADS("search"),
		VOUCHER("search"),
		FEATURED("featured"),
		WATCHLIST("search");

		public String name;

		private PermaLinkSlugs(String name) {
			this.name = name;
		}
	}
}
