/*
 * Checks the menu opened from a row of the All Video page, with one video file Beach in folder
 * Holidays. menu() opens the page, waits for its single row, clicks that row's menu button and
 * starts the menu from the intent this produced, so the track comes from the page rather than
 * being built by hand. The tests cover entries starting their screens, removal from one playlist
 * or from all of them, refusal of a blank rename followed by a rename of the media and favourite
 * rows, and delete failing while the file is missing and succeeding once it exists again.
 */
package app.corner.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.AbsListView;
import android.widget.EditText;

import app.corner.hdvideoplayer.app.MyApp;
import app.corner.hdvideoplayer.db.MyProvider;
import app.corner.hdvideoplayer.db.MySql;
import app.corner.hdvideoplayer.model.Track;
import app.corner.hdvideoplayer.player_video.VideoPlayerActivity_dba;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class XavierMenuActivitymainTest extends AppTestBase {

    private File file;

    @Before
    public void aVideo() throws Exception {
        file = addVideo("Holidays", "Beach", 1000, 86400, 10);
    }

    /** The menu of the All Video row, opened by its menu button. */
    private XavierMenuActivitymain menu() {
        AbsListView grid = openPage(0).findViewById(R.id.grid);
        // Called so the grid has its one row before a row view is requested; the returned list is
        // ignored.
        titles(grid, 1);
        // Builds a fresh row view from the adapter; only the click on its menu button matters, not
        // an attached view.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.menuButton).performClick();
        // The menu button started the menu, and that intent is replayed here to create it.
        return start(XavierMenuActivitymain.class, nextStarted());
    }

    /**
     * Reads back the track the row put into the menu's intent, so rows added to the tables use the
     * same id.
     */
    private static Track track(XavierMenuActivitymain menu) {
        return menu.getIntent().getParcelableExtra("EXTRA_TRACK");
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Clicks item and returns the intent it started, for entries that open another screen.
     */
    private Intent startedBy(XavierMenuActivitymain menu, int item) {
        menu.findViewById(item).performClick();
        return nextStarted();
    }

    @Test
    public void entriesStartTheirScreens() {
        XavierMenuActivitymain menu = menu();
        Intent picker = startedBy(menu, R.id.menuAddToFavorite);
        assertEquals(XavierMoveToPlaylistActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("Beach", ((Track) picker.getParcelableExtra("EXTRA_TRACK")).getName());
        // Adding to favourites hands the track to the picker and finishes the menu.
        assertTrue(menu.isFinishing());

        // Each later entry gets a new menu, since the first one has finished.
        assertEquals(Intent.ACTION_CHOOSER, startedBy(menu(), R.id.menuShareLink).getAction());
        assertEquals(VideoPlayerActivity_dba.class.getName(), startedBy(menu(), R.id.menuOpenVideo).getComponent().getClassName());
        Intent category = startedBy(menu(), R.id.menuCategory);
        assertEquals(XavierCategoryActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("Holidays", ((Track) category.getParcelableExtra("EXTRA_TRACK")).getId());
    }

    @Test
    public void removeTakesTheFavouriteRows() {
        XavierMenuActivitymain menu = menu();
        Track track = track(menu);
        MySql.addToPlaylist(app, track, "A");
        MySql.addToPlaylist(app, track, "B");
        // Opened as if from playlist A, so removal takes only A's row; B's row stays, yet the
        // favourite map no longer marks the track.
        XavierMenuActivitymain fromPlaylist = start(XavierMenuActivitymain.class, new Intent().putExtra("EXTRA_TRACK", track)
                .putExtra("EXTRA_IS_FAVORITE", true).putExtra("EXTRA_PLAYLIST_NAME", "A"));
        fromPlaylist.findViewById(R.id.menuRemoveToFavorite).performClick();
        confirm();
        waitFor(() -> count(MyProvider.FAVORITE_URI, "playlist_name = ?", "A") == 0);
        assertEquals(1, count(MyProvider.FAVORITE_URI, "playlist_name = ?", "B"));
        assertFalse(MyApp.getInstance().isFavorite(track));

        // Opened from the row instead, with no playlist name, removal clears every favourite row.
        MySql.addToPlaylist(app, track, "A");
        menu = menu();
        menu.findViewById(R.id.menuRemoveToFavorite).performClick();
        confirm();
        waitFor(() -> count(MyProvider.FAVORITE_URI, null) == 0);
    }

    @Test
    public void renameRefusesAnEmptyTitle() {
        XavierMenuActivitymain menu = menu();
        MySql.addToPlaylist(app, track(menu), "A");
        menu.findViewById(R.id.menuEditFavorite).performClick();
        EditText title = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.titleEdit);
        // The dialog opens with the current title filled in.
        assertEquals("Beach", title.getText().toString());
        // A single space counts as empty, so the toast is shown and the menu stays open.
        title.setText(" ");
        confirm();
        assertEquals(menu.getString(R.string.empty_field), ShadowToast.getTextOfLatestToast());
        assertFalse(menu.isFinishing());
        menu.findViewById(R.id.menuEditFavorite).performClick();
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.titleEdit)).setText("Sea");
        confirm();
        // Media row and favourite row are polled one after the other; the menu has finished once
        // both are renamed.
        waitFor(() -> count(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "title = ?", "Sea") == 1);
        waitFor(() -> count(MyProvider.FAVORITE_URI, "track_name = ?", "Sea") == 1);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void deleteRemovesTheFileAndItsRow() throws Exception {
        XavierMenuActivitymain menu = menu();
        // The file is removed first so that delete fails: the cannot-delete toast is shown and the
        // menu stays open.
        assertTrue(file.delete());
        menu.findViewById(R.id.menuDelete).performClick();
        confirm();
        assertEquals(menu.getString(R.string.cannot_delete_file), ShadowToast.getTextOfLatestToast());
        assertFalse(menu.isFinishing());

        // Recreated empty at the same path; deleting now finishes the menu and drops the media
        // row.
        assertTrue(file.createNewFile());
        menu.findViewById(R.id.menuDelete).performClick();
        confirm();
        assertTrue(menu.isFinishing());
        assertFalse(file.exists());
        assertEquals(0, count(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null));
    }
}
