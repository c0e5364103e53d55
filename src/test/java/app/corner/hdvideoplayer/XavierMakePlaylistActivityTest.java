/*
 * Checks making a playlist through the picker's New window and then adding the track to it.
 * newPlaylist plays both sides of the result round trip: it starts the make screen with the intent
 * the picker asked for, fills in and confirms the name, then hands the make screen's result back
 * to the picker. The tests cover trimming of names, refusal of a duplicate name and of a blank
 * one, and the track landing in the playlist that is picked.
 */
package app.corner.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import app.corner.hdvideoplayer.app.MyApp;
import app.corner.hdvideoplayer.db.MyProvider;
import app.corner.hdvideoplayer.model.Track;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class XavierMakePlaylistActivityTest extends AppTestBase {

    /** Asks the picker's New window for a playlist named name; answers the picker as it would. */
    private void newPlaylist(XavierMoveToPlaylistActivity picker, String name) {
        picker.findViewById(R.id.newButton).performClick();
        ShadowActivity.IntentForResult request = shadowOf(picker).getNextStartedActivityForResult();
        XavierMakePlaylistActivity make = start(XavierMakePlaylistActivity.class, request.intent);
        ((EditText) make.findViewById(R.id.playlistName)).setText(name);
        make.findViewById(R.id.ok).performClick();
        assertTrue(make.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(make).getResultCode());
        // Robolectric does not route a finished screen's result back by itself, so it is passed to
        // the picker here.
        shadowOf(picker).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(make).getResultIntent());
    }

    @Test
    public void aNewPlaylistIsListedAndTakesTheTrack() {
        Track track = track("42", "Beach");
        XavierMoveToPlaylistActivity picker = start(XavierMoveToPlaylistActivity.class,
                new Intent().putExtra("EXTRA_TRACK", track));
        ListView list = picker.findViewById(R.id.grid);

        // Surrounding spaces are trimmed, so "  Road trip " is listed as "Road trip".
        newPlaylist(picker, "  Road trip ");
        assertEquals(Arrays.asList("Road trip"), titles(list, 1));

        // After trimming this is the same name, so the picker shows the creation-failed toast and
        // the playlist table still has one row.
        newPlaylist(picker, "Road trip");
        waitFor(() -> picker.getString(R.string.playlist_created_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, count(MyProvider.PLAYLIST_URI, null));

        // Picking row 0 stores track 42 under Road trip, closes the picker and marks the track in
        // the favourite map.
        click(list, 0);
        waitFor(picker::isFinishing);
        assertEquals(1, count(MyProvider.FAVORITE_URI, "playlist_name = ? AND track_id = ?", "Road trip", "42"));
        assertTrue(MyApp.getInstance().isFavorite(track));
    }

    @Test
    public void anEmptyNameIsRefused() {
        // Started without extras, since a blank name is refused before any result is set.
        XavierMakePlaylistActivity make = start(XavierMakePlaylistActivity.class, new Intent());
        ((EditText) make.findViewById(R.id.playlistName)).setText("   ");
        make.findViewById(R.id.ok).performClick();
        // Three spaces count as empty, so the screen stays open and shows the empty-field toast.
        assertFalse(make.isFinishing());
        assertEquals(make.getString(R.string.empty_field), ShadowToast.getTextOfLatestToast());
        make.findViewById(R.id.cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(make).getResultCode());
    }
}
