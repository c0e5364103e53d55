/*
 * Exercises the MySql favorite and playlist helpers against the app's content provider and checks
 * each outcome by counting rows of the favorite or playlist URI that match a selection and its
 * arguments. The same track is put in several playlists, so each test can show that removing,
 * renaming, deleting or reordering affects only the playlist it names. It also pins down what the
 * boolean results report.
 */
package app.corner.hdvideoplayer.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.corner.hdvideoplayer.AppTestBase;
import app.corner.hdvideoplayer.model.Track;

import org.junit.Test;

import java.util.Arrays;
import java.util.LinkedList;

public class MySqlTest extends AppTestBase {

    /**
     * Shared by the first three tests; because addToPlaylist is called with it under different
     * names, one track sits in two playlists at once.
     */
    private final Track one = track("1", "One");

    @Test
    public void removeFavoriteWithAndWithoutAPlaylist() {
        MySql.addToPlaylist(app, one, "A");
        MySql.addToPlaylist(app, one, "B");
        assertTrue(MySql.removeFavorite(app, one, "A"));
        assertEquals(1, count(MyProvider.FAVORITE_URI, "playlist_name = ?", "B"));
        // A second removal from A returns false, so the result reports whether a row was removed.
        assertFalse(MySql.removeFavorite(app, one, "A"));
        MySql.addToPlaylist(app, one, "A");
        // At this point the track is in A again and still in B; a null playlist removes it from
        // both, which leaves no favorite rows.
        assertTrue(MySql.removeFavorite(app, one, null));
        assertEquals(0, count(MyProvider.FAVORITE_URI, null));
    }

    @Test
    public void renamePlaylist() {
        MySql.createPlaylist(app, "Empty");
        // Both renames return false: the first because the new name is empty, the second even
        // though the playlist row is renamed (as the next count shows), since Empty holds no
        // tracks; renaming A returns true once A holds one.
        assertFalse(MySql.renamePlaylist(app, "Empty", ""));
        assertFalse(MySql.renamePlaylist(app, "Empty", "Still empty"));
        assertEquals(1, count(MyProvider.PLAYLIST_URI, "playlist_name = ?", "Still empty"));

        MySql.createPlaylist(app, "A");
        MySql.addToPlaylist(app, one, "A");
        assertTrue(MySql.renamePlaylist(app, "A", "C"));
        assertEquals(1, count(MyProvider.FAVORITE_URI, "playlist_name = ?", "C"));
    }

    @Test
    public void removePlaylistWithAndWithoutItsElements() {
        // An empty name returns false even before any playlist exists.
        assertFalse(MySql.removePlaylist(app, ""));
        MySql.createPlaylist(app, "A");
        MySql.createPlaylist(app, "B");
        MySql.addToPlaylist(app, one, "A");
        MySql.addToPlaylist(app, one, "B");
        // Removing A with its elements deletes the favorite rows for A but leaves the track's row
        // in B.
        assertTrue(MySql.removePlaylist(app, "A"));
        assertEquals(0, count(MyProvider.FAVORITE_URI, "playlist_name = ?", "A"));
        MySql.createPlaylist(app, "C");
        // C holds no tracks, yet removePlaylist still returns true, unlike renamePlaylist on an
        // empty playlist.
        assertTrue(MySql.removePlaylist(app, "C"));
        // Drops B's playlist row but keeps its track, whose favorite row is moved to the empty
        // playlist name, as the last count shows.
        assertTrue(MySql.removePlaylistWithoutElements(app, "B"));
        assertEquals(0, count(MyProvider.PLAYLIST_URI, null));
        assertEquals(0, count(MyProvider.FAVORITE_URI, "playlist_name = ?", "B"));
        assertEquals(1, count(MyProvider.FAVORITE_URI, "playlist_name = ?", ""));
    }

    @Test
    public void setNewPositionWritesThePlaylistsColumn() {
        for (String id : new String[]{"1", "2", "3"}) {
            MySql.addToPlaylist(app, track(id, id), "A");
        }
        // The '---media---' name writes the position_video column, and each id gets its index in
        // the list: id 3 gets 0, id 1 gets 1 and id 2 gets 2.
        MySql.setNewPosition(app, new LinkedList<>(Arrays.asList("3", "1", "2")), "---media---");
        assertEquals(1, count(MyProvider.FAVORITE_URI, "_id = ? AND position_video = ?", "3", "0"));
        assertEquals(1, count(MyProvider.FAVORITE_URI, "_id = ? AND position_video = ?", "2", "2"));
        // A real playlist name writes position_playlist instead: id 1 is at index 2 here and keeps
        // the position_video 1 from the earlier call.
        MySql.setNewPosition(app, new LinkedList<>(Arrays.asList("2", "3", "1")), "A");
        assertEquals(1, count(MyProvider.FAVORITE_URI, "_id = ? AND position_playlist = ? AND position_video = ?", "1", "2", "1"));
    }
}
