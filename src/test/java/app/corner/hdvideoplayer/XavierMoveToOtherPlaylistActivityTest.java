/*
 * Checks moving a track from playlist A to playlist B. The menu opened from A starts the
 * other-playlist picker for a result, the picker lists both playlists and moves the track to the
 * one picked, and the menu, once it receives that result, broadcasts a favourite update and
 * closes. The result is handed back by hand because Robolectric does not connect the two screens.
 */
package app.corner.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import app.corner.hdvideoplayer.db.MyProvider;
import app.corner.hdvideoplayer.db.MySql;
import app.corner.hdvideoplayer.model.Track;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

public class XavierMoveToOtherPlaylistActivityTest extends AppTestBase {

    @Test
    public void pickingAPlaylistMovesTheTrackAndTheMenuCloses() {
        Track track = track("5", "Beach");
        MySql.createPlaylist(app, "A");
        MySql.createPlaylist(app, "B");
        MySql.addToPlaylist(app, track, "A");
        XavierMenuActivitymain menu = start(XavierMenuActivitymain.class, new Intent().putExtra("EXTRA_TRACK", track)
                .putExtra("EXTRA_IS_FAVORITE", true).putExtra("EXTRA_PLAYLIST_NAME", "A"));
        menu.findViewById(R.id.moveFavorite).performClick();
        ShadowActivity.IntentForResult request = shadowOf(menu).getNextStartedActivityForResult();
        // The menu asks for its result under request code 20; receiveResult later matches on this
        // same intent.
        assertEquals(20, request.requestCode);

        XavierMoveToOtherPlaylistActivity picker = start(XavierMoveToOtherPlaylistActivity.class, request.intent);
        ListView list = picker.findViewById(R.id.grid);
        // Both playlists are listed, including A, where the track is now.
        assertEquals(Arrays.asList("A", "B"), titles(list, 2));
        click(list, 1);
        waitFor(picker::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(1, count(MyProvider.FAVORITE_URI, "playlist_name = ? AND track_id = ?", "B", "5"));
        // A move, not a copy: A keeps no rows.
        assertEquals(0, count(MyProvider.FAVORITE_URI, "playlist_name = ?", "A"));

        shadowOf(menu).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals("ACTION_UPDATE_MAIN_FAVORITE", shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertTrue(menu.isFinishing());
    }
}
