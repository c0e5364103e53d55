/*
 * Serves three SQLite tables through a content provider: favorites, recently viewed tracks and
 * playlists. Each public method matches the incoming Uri with sUriMatcher to pick a table. For an
 * item Uri (table/#) it also adds a row filter built from the last path segment. The nested helper
 * creates the tables the first time the database file is opened. Every write notifies observers on
 * the Uri it received, and query registers its cursor for notifications on the Uri it was queried
 * with.
 */
package app.corner.hdvideoplayer.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;

public class MyProvider extends ContentProvider {

    private static final String TAG = "AppProvider";

    /**
     * The table names also serve as the path segments of the public Uris and of the matcher
     * patterns, so renaming one changes both the table and its Uri.
     */
    private static final String TABLE_FAVORITE = "table_favorite";
    private static final String TABLE_LAST_VIEW = "table_last_view";
    private static final String TABLE_PLAYLIST = "table_playlist";

    /**
     * The single-row favorite and last-view branches of delete, and the single-favorite branch of
     * update, filter by this column rather than by _id.
     */
    private static final String TRACK_ID = "track_id";
    private static final String _ID = "_id";

    /**
     * ContentResolver routes calls to this provider by this authority, and MySql.setNewPosition
     * passes it to applyBatch.
     */
    public static final String AUTHORITY = "marvella.media.player.authorities_my_provider";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/");
    public static final Uri FAVORITE_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_FAVORITE);
    public static final Uri LAST_VIEW_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_LAST_VIEW);
    public static final Uri PLAYLIST_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_PLAYLIST);

    // Used for the UriMatcher
    public static final int ALL_FAVORITE = 1;
    /**
     * Odd codes mark whole-table Uris and even codes single-row Uris; getType, delete, insert,
     * query and update all switch on them.
     */
    public static final int SINGLE_FAVORITE = 2;
    public static final int ALL_PLAYLIST = 3;
    public static final int SINGLE_PLAYLIST = 4;
    public static final int ALL_LAST_VIEW = 5;
    public static final int SINGLE_LAST_VIEW = 6;

    /**
     * A Uri that matches no pattern yields NO_MATCH, which falls to the default branch of every
     * switch and throws IllegalArgumentException.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // The "#" wildcard matches only a numeric segment. So table_favorite/42 gives
        // SINGLE_FAVORITE, while table_favorite/abc gives NO_MATCH, and ids later joined into SQL
        // are digits.
        sUriMatcher.addURI(AUTHORITY, TABLE_FAVORITE, ALL_FAVORITE);
        sUriMatcher.addURI(AUTHORITY, TABLE_FAVORITE + "/#", SINGLE_FAVORITE);
        sUriMatcher.addURI(AUTHORITY, TABLE_PLAYLIST, ALL_PLAYLIST);
        sUriMatcher.addURI(AUTHORITY, TABLE_PLAYLIST + "/#", SINGLE_PLAYLIST);
        sUriMatcher.addURI(AUTHORITY, TABLE_LAST_VIEW, ALL_LAST_VIEW );
        sUriMatcher.addURI(AUTHORITY, TABLE_LAST_VIEW + "/#", SINGLE_LAST_VIEW);
    }

    /**
     * Assigned in onCreate before any query or write reaches the provider. The helper opens or
     * creates the database only on the first getReadableDatabase or getWritableDatabase call.
     */
    private AppDB mDatabase;

    /**
     * Owns the database file. It creates the schema on first open and re-runs that schema whenever
     * the stored version is lower than DATABASE_VERSION.
     */
    private static class AppDB extends SQLiteOpenHelper {
        public static final String DATABASE_NAME = "db_watch_video";
        /**
         * Raising this makes the helper call onUpgrade on devices that already have the database.
         */
        public static final int DATABASE_VERSION = 1;

        public AppDB(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Every statement uses IF NOT EXISTS, so onUpgrade can call this again without failing on
         * tables that already exist.
         */
        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            // CREATE TABLE PLAYLIST
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_PLAYLIST + " ( " +
                            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                            "playlist_name VARCHAR UNIQUE" +
                            ");");

            // A favorite row carries the track's metadata together with the playlist it belongs
            // to. A track in two playlists is therefore two rows with the same track_id. Both
            // position columns start at 0.
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_FAVORITE + " ( " +
                            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "position_video INTEGER DEFAULT 0, " +
                            "position_playlist INTEGER DEFAULT 0, " +
                            "other VARCHAR, " +
                            "playlist_name VARCHAR, " +
                            "type VARCHAR, " +
                            "channel_id VARCHAR, " +
                            "channel_title VARCHAR, " +
                            TRACK_ID + " VARCHAR, " +
                            "track_name VARCHAR, " +
                            "track_duration VARCHAR, " +
                            "stream VARCHAR, " +
                            "artwork VARCHAR, " +
                            "publishedAt VARCHAR, " +

                            "date_added DATETIME DEFAULT CURRENT_TIMESTAMP" +
                            ");");

            // Keeps only the track id and the time of viewing, so every insert adds a new row
            // rather than replacing an earlier one.
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_LAST_VIEW + " ( " +
                            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "other VARCHAR, " +
                            TRACK_ID + " VARCHAR, " +

                            "date_added DATETIME DEFAULT CURRENT_TIMESTAMP" +
                            ");");
        }

        /**
         * Re-runs the create statements. Tables that already exist keep their columns and rows,
         * and only missing tables get created.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i(TAG, "on upgrade table");
            onCreate(db);
        }
    }

    /**
     * Collection Uris report a vnd.android.cursor.dir type and single-row Uris a
     * vnd.android.cursor.item type.
     */
    @Override
    public String getType(Uri uri) {
        switch (sUriMatcher.match(uri)) {
            case ALL_FAVORITE:
                return "vnd.android.cursor.dir/vnd.endcodedev.all_favorite";
            case SINGLE_FAVORITE:
                return "vnd.android.cursor.item/vnd.endcodedev.single_favorite";
            case ALL_PLAYLIST:
                return "vnd.android.cursor.dir/vnd.endcodedev.all_playlist";
            case SINGLE_PLAYLIST:
                return "vnd.android.cursor.item/vnd.endcodedev.single_playlist";
            case ALL_LAST_VIEW:
                return "vnd.android.cursor.dir/vnd.endcodedev.all_last_view";
            case SINGLE_LAST_VIEW:
                return "vnd.android.cursor.item/vnd.endcodedev.single_last_view";
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

    /**
     * Collection Uris delete whatever the caller's where selects. Item Uris add an id test with
     * AND. For example, table_favorite/42 with "playlist_name = ?" becomes "playlist_name = ? AND
     * track_id = 42". Single playlist Uris test _id, while single favorite and last-view Uris test
     * track_id.
     */
    @Override
    public int delete(Uri uri, String where, String[] selectionArgs) {
        // Every matching branch overwrites this; the default branch throws before the empty value
        // could reach the database.
        String tbl_name = "";
        switch (sUriMatcher.match(uri)) {
            case ALL_PLAYLIST:
                tbl_name = TABLE_PLAYLIST;
                break;
            case SINGLE_PLAYLIST: {
                tbl_name = TABLE_PLAYLIST;
                String id = uri.getLastPathSegment();
                // An empty or null where becomes the bare id test; otherwise the caller's
                // condition is kept and joined with AND.
                if (TextUtils.isEmpty(where)) {
                    where = _ID + " = " + id;
                } else {
                    where = where + " AND " + _ID + " = " + id;
                }
            }
            break;
            case ALL_FAVORITE:
                tbl_name = TABLE_FAVORITE;
                break;
            case SINGLE_FAVORITE: {
                tbl_name = TABLE_FAVORITE;
                String id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(where)) {
                    where = TRACK_ID + " = " + id;
                } else {
                    where = where + " AND " + TRACK_ID + " = " + id;
                }
            }
            break;
            case ALL_LAST_VIEW:
                tbl_name = TABLE_LAST_VIEW;
                break;
            case SINGLE_LAST_VIEW: {
                tbl_name = TABLE_LAST_VIEW;
                String id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(where)) {
                    where = TRACK_ID + " = " + id;
                } else {
                    where = where + " AND " + TRACK_ID + " = " + id;
                }
            }
            break;
            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }
        // selectionArgs bind the ? placeholders of the caller's part of where; the id test is
        // plain text and needs no argument.
        int count = mDatabase.getWritableDatabase().delete(tbl_name, where, selectionArgs);
        // Observers are notified even when count is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Constructing the helper does not open the database, so this stays cheap. Returning true
     * reports a successful start.
     */
    @Override
    public boolean onCreate() {
        Log.d(TAG, "on create DB");
        this.mDatabase = new AppDB(getContext());
        return true;
    }

    /**
     * Any matching Uri, item or collection, inserts into that table; an id in the Uri is ignored.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long rowId;
        String table = "";

        // Rejected before the database is opened.
        if (values == null) {
            throw new NullPointerException();
        }

        SQLiteDatabase db = this.mDatabase.getWritableDatabase();
        // Both the collection and single-row codes of a table fall through to the same assignment.
        switch (sUriMatcher.match(uri)) {
            case ALL_FAVORITE:
            case SINGLE_FAVORITE:
                table = TABLE_FAVORITE;
                break;
            case ALL_PLAYLIST:
            case SINGLE_PLAYLIST:
                table = TABLE_PLAYLIST;
                break;
            case ALL_LAST_VIEW:
            case SINGLE_LAST_VIEW:
                table = TABLE_LAST_VIEW;
                break;
            default:
                throw new IllegalArgumentException("Invalid Uri: " + uri);
        }
        // SQLiteDatabase.insert returns -1 on failure, for example when a playlist_name already
        // present in table_playlist breaks its UNIQUE constraint.
        rowId = db.insert(table, null, values);

        // AUTOINCREMENT ids start at 1, so any positive value is a real row and -1 takes the null
        // return.
        if (rowId > 0) {
            Uri rowUri = ContentUris.withAppendedId(Uri.withAppendedPath(MyProvider.CONTENT_URI, table), rowId);
            // Observers are notified on the Uri the caller used, not on rowUri.
            getContext().getContentResolver().notifyChange(uri, null);
            Log.i(TAG, "INSERTED");
            return rowUri;
        }
        Log.i(TAG, "NOT INSERTED");
        return null;
    }

    /**
     * SQLiteQueryBuilder joins the id condition added through appendWhere with the caller's
     * selection using AND. projection, selectionArgs and sortOrder pass through unchanged.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String table = "";

        // The single-row playlist and favorite cases add their id filter and then fall through
        // into the collection case, which sets the table name.
        switch (sUriMatcher.match(uri)) {
            case SINGLE_PLAYLIST:
                // Unlike delete and update, the single-favorite case here also filters by _id, not
                // by track_id.
                qb.appendWhere(_ID + " =" + uri.getLastPathSegment());
            case ALL_PLAYLIST:
                table = TABLE_PLAYLIST;
                break;
            case SINGLE_FAVORITE:
                qb.appendWhere(_ID + " =" + uri.getLastPathSegment());
            case ALL_FAVORITE:
                table = TABLE_FAVORITE;
                break;
            case ALL_LAST_VIEW:
                table = TABLE_LAST_VIEW;
                break;
            // Written out without fall-through but with the same effect: an _id filter on the
            // last-view table.
            case SINGLE_LAST_VIEW:
                qb.appendWhere(_ID + " =" + uri.getLastPathSegment());
                table = TABLE_LAST_VIEW;
                break;
            default:
                throw new IllegalArgumentException("Invalid Uri: " + uri);
        }
        Log.i("query", table);

        // The selection and its arguments are logged only when both are present.
        if (selection != null && selectionArgs != null) {
            Log.i("query", selection);
            Log.i("query", Arrays.toString(selectionArgs));
        }
        qb.setTables(table);
        // No GROUP BY or HAVING clause is used.
        Cursor cursor = qb.query(this.mDatabase.getReadableDatabase(),
                projection, selection, selectionArgs, null, null, sortOrder);
        // Ties the cursor to the queried Uri, so a notifyChange on that Uri tells its observers to
        // reload.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * Builds where the same way delete does. The exception is single last-view Uris, which filter
     * by _id here but by track_id in delete.
     */
    @Override
    public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
        String tbl_name;
        switch (sUriMatcher.match(uri)) {
            case ALL_PLAYLIST:
                tbl_name = TABLE_PLAYLIST;
                break;
            case SINGLE_PLAYLIST: {
                tbl_name = TABLE_PLAYLIST;
                String id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(where)) {
                    where = _ID + " = " + id;
                } else {
                    where = where + " AND " + _ID + " = " + id;
                }
            }
            break;
            case ALL_FAVORITE:
                tbl_name = TABLE_FAVORITE;
                break;
            case SINGLE_FAVORITE: {
                tbl_name = TABLE_FAVORITE;
                String id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(where)) {
                    where = TRACK_ID + " = " + id;
                } else {
                    where = where + " AND " + TRACK_ID + " = " + id;
                }
            }
            break;
            case ALL_LAST_VIEW:
                tbl_name = TABLE_LAST_VIEW;
                break;
            case SINGLE_LAST_VIEW: {
                tbl_name = TABLE_LAST_VIEW;
                String id = uri.getLastPathSegment();
                // Example: table_last_view/5 with an empty where updates only the row whose _id is
                // 5.
                if (TextUtils.isEmpty(where)) {
                    where = "_id" + " = " + id;
                } else {
                    where = where + " AND " + "_id" + " = " + id;
                }
            }

            break;
            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }
        // Returns the number of changed rows. Observers are notified even when that number is 0.
        int count = this.mDatabase.getWritableDatabase().update(tbl_name, values, where, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
