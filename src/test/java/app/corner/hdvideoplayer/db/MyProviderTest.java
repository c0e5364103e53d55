/*
 * Checks the content provider's routing. Each of the three table URIs inserts, counts, updates and
 * deletes in its own table, and a URI with an appended segment reaches a single row. A duplicate
 * playlist name is not inserted, and an unknown table path throws. The resolver is taken from the
 * app in setup, so every call goes through the registered provider.
 */
package app.corner.hdvideoplayer.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import app.corner.hdvideoplayer.AppTestBase;

import org.junit.Before;
import org.junit.Test;

public class MyProviderTest extends AppTestBase {

    private ContentResolver resolver;

    @Before
    public void resolver() {
        resolver = app.getContentResolver();
    }

    /**
     * Inserts one column and returns the new row's URI, or null when the insert is refused, as
     * with a duplicate playlist name.
     */
    private Uri insert(Uri uri, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        return resolver.insert(uri, values);
    }

    @Test
    public void eachUriReachesItsTable() {
        Uri mix = insert(MyProvider.PLAYLIST_URI, "playlist_name", "Road");
        // The returned URI points at the new row, so counting it finds exactly one.
        assertEquals(1, count(mix, null));
        ContentValues renamed = new ContentValues();
        renamed.put("playlist_name", "Mix");
        assertEquals(1, resolver.update(mix, renamed, null, null));
        assertNotNull(insert(MyProvider.FAVORITE_URI, "track_id", "7"));
        assertNotNull(insert(MyProvider.LAST_VIEW_URI, "track_id", "8"));

        // Playlist row 1 is the one just made; row 2 does not exist and counts zero.
        assertEquals(1, count(Uri.withAppendedPath(MyProvider.PLAYLIST_URI, "1"), null));
        assertEquals(1, count(Uri.withAppendedPath(MyProvider.FAVORITE_URI, "1"), "track_id = ?", "7"));
        assertEquals(1, count(Uri.withAppendedPath(MyProvider.LAST_VIEW_URI, "1"), "track_id = ?", "8"));
        assertEquals(0, count(Uri.withAppendedPath(MyProvider.PLAYLIST_URI, "2"), null));

        ContentValues values = new ContentValues();
        values.put("playlist_name", "Mix");
        // The appended values 7 and 8 are the track ids inserted above, and each call reports one
        // row changed.
        assertEquals(1, resolver.update(Uri.withAppendedPath(MyProvider.FAVORITE_URI, "7"), values, null, null));
        assertEquals(1, resolver.delete(Uri.withAppendedPath(MyProvider.LAST_VIEW_URI, "8"), null, null));
        assertEquals(1, resolver.delete(Uri.withAppendedPath(MyProvider.PLAYLIST_URI, "1"), null, null));
        assertEquals(1, count(MyProvider.FAVORITE_URI, "playlist_name = ?", "Mix"));
        assertEquals(0, count(MyProvider.LAST_VIEW_URI, null));
        assertEquals(0, count(MyProvider.PLAYLIST_URI, null));
        // An appended segment on the favourite URI gets the single-favourite item MIME type.
        assertEquals("vnd.android.cursor.item/vnd.endcodedev.single_favorite",
                resolver.getType(Uri.withAppendedPath(MyProvider.FAVORITE_URI, "7")));
    }

    @Test
    public void aSecondPlaylistOfTheSameNameIsNotInserted() {
        assertNotNull(insert(MyProvider.PLAYLIST_URI, "playlist_name", "Mix"));
        // The second insert of Mix returns null and leaves one row.
        assertNull(insert(MyProvider.PLAYLIST_URI, "playlist_name", "Mix"));
        assertEquals(1, count(MyProvider.PLAYLIST_URI, null));
    }

    @Test(expected = IllegalArgumentException.class)
    public void anUnknownUriIsRefused() {
        // table_other is not one of the provider's paths.
        resolver.query(Uri.withAppendedPath(MyProvider.CONTENT_URI, "table_other"), null, null, null, null);
    }
}
