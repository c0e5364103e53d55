/*
 * Drives the favorite page of XavierMainActivity through its reorder dialog, drags a row and
 * confirms, then checks the rows shown and the stored position column. The first drag runs on the
 * spinner's first entry and should write position_video. After the playlist spinner selects Mix,
 * the same drag should write position_playlist instead.
 */
package app.corner.hdvideoplayer.fragment;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.widget.AbsListView;
import android.widget.Spinner;

import app.corner.hdvideoplayer.AppTestBase;
import app.corner.hdvideoplayer.R;
import app.corner.hdvideoplayer.XavierMainActivity;
import app.corner.hdvideoplayer.db.MyProvider;
import app.corner.hdvideoplayer.db.MySql;
import app.corner.hdvideoplayer.dragsortlist.DragSortListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

public class FavoriteReorderTest extends AppTestBase {

    /** Drags the first row after the third in the reorder dialog and confirms. */
    private void dragFirstToThird(XavierMainActivity activity) {
        activity.findViewById(R.id.favoriteDrag).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((DragSortListView) dialog.findViewById(R.id.grid)).moveItem(0, 2);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the confirm button posted to the main looper before the caller reads the
        // list again.
        idle();
    }

    @Test
    public void droppedRowsKeepTheirNewOrder() {
        MySql.createPlaylist(app, "Mix");
        for (String title : new String[]{"One", "Two", "Three"}) {
            MySql.addToPlaylist(app, track(title, title), "Mix");
        }
        // The grid must show the three tracks in the order they were added before any drag.
        XavierMainActivity activity = openPage(3);
        assertEquals(Arrays.asList("One", "Two", "Three"), titles((AbsListView) activity.findViewById(R.id.grid), 3));
        dragFirstToThird(activity);
        assertEquals(Arrays.asList("Two", "Three", "One"), titles((AbsListView) activity.findViewById(R.id.grid), 3));
        // One now sits at index 2, and that index is stored in position_video while the spinner is
        // on its first entry.
        assertEquals(1, count(MyProvider.FAVORITE_URI, "track_id = ? AND position_video = ?", "One", "2"));

        ((Spinner) activity.findViewById(R.id.spinnerPlaylist)).setSelection(1);
        idle();
        assertEquals(Arrays.asList("One", "Two", "Three"), titles((AbsListView) activity.findViewById(R.id.grid), 3));
        dragFirstToThird(activity);
        assertEquals(Arrays.asList("Two", "Three", "One"), titles((AbsListView) activity.findViewById(R.id.grid), 3));
        // The second drag stores index 2 for One in position_playlist.
        assertEquals(1, count(MyProvider.FAVORITE_URI, "track_id = ? AND position_playlist = ?", "One", "2"));
    }
}
