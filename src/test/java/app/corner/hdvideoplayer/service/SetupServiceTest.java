/*
 * Calls SetupService's onHandleIntent on a freshly created instance and checks two effects. The
 * favorite map in MyApp is rebuilt from the favorite table, and the last-view table is emptied
 * once its row count passes sLastViewMaxItems.
 */
package app.corner.hdvideoplayer.service;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Intent;

import app.corner.hdvideoplayer.AppTestBase;
import app.corner.hdvideoplayer.app.MyApp;
import app.corner.hdvideoplayer.db.MyProvider;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

public class SetupServiceTest extends AppTestBase {

    private void runService() {
        // onHandleIntent runs on the calling thread, so its work is finished before the
        // assertions.
        Robolectric.buildIntentService(SetupService.class).create().get().onHandleIntent(new Intent());
    }

    /**
     * pairs alternates column and value; with an odd count, reading the value for the last column
     * throws ArrayIndexOutOfBoundsException.
     */
    private void insert(android.net.Uri uri, String... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put(pairs[i], pairs[i + 1]);
        }
        app.getContentResolver().insert(uri, values);
    }

    @Test
    public void reloadsTheFavouriteMapFromTheTable() throws Exception {
        addVideo("Movies", "Beach", 1000, 86400, 10);
        // An entry with no table row behind it; the rebuild drops it, so the map holds only the
        // two inserted rows.
        MyApp.getInstance().addToFavoriteMap("9", "gone");
        insert(MyProvider.FAVORITE_URI, "track_id", "1", "type", "media");
        insert(MyProvider.FAVORITE_URI, "track_id", "2", "type", "channel");
        runService();
        Map<String, String> expected = new HashMap<>();
        expected.put("1", "media");
        expected.put("2", "channel");
        assertEquals(expected, new HashMap<>(MyApp.getInstance().getFavoriteMap()));
    }

    @Test
    public void emptiesLastViewPastItsLimit() {
        for (int i = 0; i < SetupService.sLastViewMaxItems; i++) {
            insert(MyProvider.LAST_VIEW_URI, "track_id", String.valueOf(i));
        }
        runService();
        // At exactly the limit nothing is removed, and the expected 100 means sLastViewMaxItems is
        // 100.
        assertEquals(100, count(MyProvider.LAST_VIEW_URI, null));
        insert(MyProvider.LAST_VIEW_URI, "track_id", "100");
        runService();
        // One more row makes 101 and passes the limit, and the whole table is emptied rather than
        // trimmed back.
        assertEquals(0, count(MyProvider.LAST_VIEW_URI, null));
    }
}
