/*
 * Checks the menu that the player opens for its current track, built from one video file in folder
 * Holidays, with the track's path and channel set to match. Each entry is clicked on a freshly
 * started menu, because most entries finish the menu. Covered are: favourite opening the playlist
 * picker, or asking to remove once the track is in a playlist; transfer to another playlist with a
 * broadcast on its result; gallery opening the folder; share failing with no sharer and offering a
 * chooser with one; rename refusing an empty title, then renaming both the media row and the
 * favourite rows; and delete removing the file and its rows.
 */
package app.corner.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.widget.EditText;

import app.corner.hdvideoplayer.db.MyProvider;
import app.corner.hdvideoplayer.db.MySql;
import app.corner.hdvideoplayer.model.Track;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class XavierMenuActivityTest extends AppTestBase {

    private File file;
    private Track track;

    @Before
    public void aVideo() throws Exception {
        file = addVideo("Holidays", "Beach", 1000, 86400, 10);
        track = track("1", "Beach");
        // Path and folder come from the added file, so the menu's actions reach that same file and
        // its media row.
        track.setPath(file.getAbsolutePath());
        track.setChannelTitle("Holidays");
    }

    /** The menu as the player opens it for its track. */
    private XavierMenuActivity menu() {
        // EXTRA_IS_FAVORITE is passed as false every time; the favourite test's second menu,
        // opened after the track joined playlist A, still asks to remove.
        return start(XavierMenuActivity.class, new Intent().putExtra("EXTRA_TRACK", track)
                .putExtra("EXTRA_IS_FAVORITE", false).putExtra("EXTRA_IS_FROM_PLAYER", true));
    }

    /**
     * Presses the positive button of the newest dialog, then idles so that work it posted runs
     * before the checks.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void favouriteAddsOrRemoves() {
        XavierMenuActivity menu = menu();
        menu.findViewById(R.id.linfavourite).performClick();
        assertEquals(XavierMoveToPlaylistActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(menu.isFinishing());

        // Puts the track in playlist A, so the next favourite click asks for removal instead of
        // opening the picker.
        MySql.addToPlaylist(app, track, "A");
        menu().findViewById(R.id.linfavourite).performClick();
        confirm();
        // Polled rather than asserted once, so the removal may finish after the dialog closes.
        waitFor(() -> count(MyProvider.FAVORITE_URI, null) == 0);
    }

    @Test
    public void transferGalleryAndShare() {
        XavierMenuActivity menu = menu();
        menu.findViewById(R.id.lintransfer).performClick();
        ShadowActivity.IntentForResult transfer = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(XavierMoveToOtherPlaylistActivity.class.getName(), transfer.intent.getComponent().getClassName());
        // Answers the transfer request as a successful move; the menu then broadcasts the
        // favourite update and finishes.
        shadowOf(menu).receiveResult(transfer.intent, Activity.RESULT_OK, null);
        assertEquals("ACTION_UPDATE_MAIN_FAVORITE", shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertTrue(menu.isFinishing());

        menu().findViewById(R.id.lingallery).performClick();
        Intent gallery = nextStarted();
        assertEquals(XavierCategoryActivity.class.getName(), gallery.getComponent().getClassName());
        // The folder screen is given a track whose id is the folder name.
        assertEquals("Holidays", ((Track) gallery.getParcelableExtra("EXTRA_TRACK")).getId());

        menu().findViewById(R.id.linshare).performClick();
        // Nothing resolves the share intent yet, so a toast is shown instead of a chooser.
        assertEquals(app.getString(R.string.cannot_share), ShadowToast.getTextOfLatestToast());
        ResolveInfo sharer = new ResolveInfo();
        sharer.activityInfo = new ActivityInfo();
        sharer.activityInfo.packageName = "other.app";
        sharer.activityInfo.name = "other.app.Share";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("media/*"), sharer);
        menu().findViewById(R.id.linshare).performClick();
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
    }

    @Test
    public void renameAndDelete() {
        MySql.addToPlaylist(app, track, "A");
        XavierMenuActivity menu = menu();
        menu.findViewById(R.id.linrename).performClick();
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.titleEdit)).setText("");
        confirm();
        assertEquals(menu.getString(R.string.empty_field), ShadowToast.getTextOfLatestToast());
        menu.findViewById(R.id.linrename).performClick();
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.titleEdit)).setText("Sea");
        confirm();
        // The new title must reach both the media store's title and the track name in the
        // favourite rows.
        waitFor(() -> count(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "title = ?", "Sea") == 1
                && count(MyProvider.FAVORITE_URI, "track_name = ?", "Sea") == 1);

        menu = menu();
        // Delete on a fresh menu: after confirming, the menu finishes, the file is gone and
        // neither table keeps a row.
        menu.findViewById(R.id.lindelete).performClick();
        confirm();
        assertTrue(menu.isFinishing());
        assertFalse(file.exists());
        assertEquals(0, count(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null));
        assertEquals(0, count(MyProvider.FAVORITE_URI, null));
    }
}
