/*
 * Runs the favorite page of XavierMainActivity with two playlists, Mix with one track and Road
 * with two, and works its rename and delete dialogs. The setup keeps the activity and the playlist
 * spinner in fields. open clicks a button and returns the newest AlertDialog; renameTo and delete
 * fill in that dialog, confirm it and let the result arrive. The last test checks that a pending
 * refresh broadcast leaves nothing scheduled on the main looper once the drawer has switched page.
 */
package app.corner.hdvideoplayer.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import app.corner.hdvideoplayer.AppTestBase;
import app.corner.hdvideoplayer.R;
import app.corner.hdvideoplayer.XavierMainActivity;
import app.corner.hdvideoplayer.db.MyProvider;
import app.corner.hdvideoplayer.db.MySql;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

public class MainFavoriteTest extends AppTestBase {

    private XavierMainActivity activity;
    private Spinner spinner;

    @Before
    public void twoPlaylists() {
        MySql.createPlaylist(app, "Mix");
        MySql.createPlaylist(app, "Road");
        MySql.addToPlaylist(app, track("1", "One"), "Mix");
        MySql.addToPlaylist(app, track("2", "Two"), "Road");
        MySql.addToPlaylist(app, track("3", "Three"), "Road");
        activity = openPage(3);
        spinner = activity.findViewById(R.id.spinnerPlaylist);
    }

    /**
     * Returns the latest dialog shown, so the click must show its dialog right away.
     */
    private AlertDialog open(int button) {
        activity.findViewById(button).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void renameTo(String name) {
        AlertDialog dialog = open(R.id.favoriteRename);
        ((EditText) dialog.findViewById(R.id.titleEdit)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void delete(boolean withVideos) {
        AlertDialog dialog = open(R.id.favoriteDelete);
        ((CheckBox) dialog.findViewById(R.id.checkboxIsRemoveItems)).setChecked(withVideos);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deletion completes later; once a single playlist row is left, the selected playlist is
        // gone.
        waitFor(() -> count(MyProvider.PLAYLIST_URI, null) == 1);
    }

    @Test
    public void playlistsTheirRowsAndRenaming() {
        // Entry 0 is All videos, followed by the playlists; while it is selected all three tracks
        // are listed.
        assertEquals(3, spinner.getCount());
        assertEquals(Arrays.asList("All videos", "Mix", "Road"),
                Arrays.asList(spinner.getItemAtPosition(0), spinner.getItemAtPosition(1), spinner.getItemAtPosition(2)));
        assertEquals(3, titles((AbsListView) activity.findViewById(R.id.grid), 3).size());
        spinner.setSelection(2);
        idle();
        assertEquals(Arrays.asList("Two", "Three"), titles((AbsListView) activity.findViewById(R.id.grid), 2));

        // Renaming to the current name gives the nothing-to-update message, and a name of only
        // spaces is refused as empty.
        renameTo("Road");
        assertEquals(activity.getString(R.string.msg_nothing_update), ShadowToast.getTextOfLatestToast());
        renameTo("  ");
        assertEquals(activity.getString(R.string.msg_cannot_edit_empty_filed), ShadowToast.getTextOfLatestToast());
        renameTo("Trip");
        // Both Road's favorite rows and the spinner's entry must change to Trip; the spinner is
        // looked up again rather than read from the field.
        waitFor(() -> count(MyProvider.FAVORITE_URI, "playlist_name = ?", "Trip") == 2
                && "Trip".equals(((Spinner) activity.findViewById(R.id.spinnerPlaylist)).getItemAtPosition(2)));
        assertEquals(0, count(MyProvider.PLAYLIST_URI, "playlist_name = ?", "Road"));
    }

    @Test
    public void deletingWithTheBoxCheckedTakesTheVideosToo() {
        spinner.setSelection(2);
        idle();
        // With the box checked, Road's two favorite rows are deleted and only Mix's track remains.
        delete(true);
        assertEquals(0, count(MyProvider.FAVORITE_URI, "playlist_name = ?", "Road"));
        assertEquals(1, count(MyProvider.FAVORITE_URI, null));
    }

    @Test
    public void deletingWithTheBoxUncheckedLeavesTheVideos() {
        spinner.setSelection(2);
        idle();
        // With the box unchecked, only Road's playlist row goes and all three favorite rows stay.
        delete(false);
        assertEquals(0, count(MyProvider.PLAYLIST_URI, "playlist_name = ?", "Road"));
        assertEquals(3, count(MyProvider.FAVORITE_URI, null));
    }

    @Test
    public void aRefreshPendingWhenThePageGoesIsCancelled() {
        // The broadcast queues a refresh, and clicking drawer entry 0 leaves the favorite page
        // before that refresh runs.
        activity.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
        idle();
        click((ListView) activity.findViewById(R.id.fragment_drawer), 0);
        // After five seconds of looper time, Duration.ZERO from getNextScheduledTaskTime means no
        // task is scheduled, so the pending refresh was dropped and did not stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
