/*
 * Tests VideoPlayerActivity_dba with three files added under Movies. A tap on the all-videos grid
 * starts the player; the test builds the player from the started intent and fires surfaceCreated
 * by hand so that it plays. The helpers read the private mMediaPlayer by reflection to get its
 * ShadowMediaPlayer, and treat the last child of the surface container as the controller. The
 * tests cover next and wrap-around, the menu intent, repeat and the playlist strip, landscape
 * sizing with release on destroy, and handing the file to another app when the built-in viewer is
 * off.
 */
package app.corner.hdvideoplayer.player_video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import app.corner.hdvideoplayer.AppTestBase;
import app.corner.hdvideoplayer.BaseActivity_dba;
import app.corner.hdvideoplayer.R;
import app.corner.hdvideoplayer.XavierMenuActivity;
import app.corner.hdvideoplayer.model.Track;
import app.corner.hdvideoplayer.views.HorizontalListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

public class VideoPlayerActivityTest extends AppTestBase {

    /**
     * Filled in the setup with Video 1 to Video 3, in the same order as the title-sorted grid
     * rows, so files[i] is row i.
     */
    private File[] files = new File[3];

    @Before
    public void threeVideos() throws Exception {
        for (int i = 0; i < 3; i++) {
            files[i] = addVideo("Movies", "Video " + (i + 1), 60000, 86400, 10);
        }
    }

    /** Taps the row of All Video (sorted by title) at position. */
    private void tapAllVideo(int position) {
        // Page 0 is All Video; reading all three titles first makes sure the row exists before the
        // click.
        AbsListView grid = openPage(0).findViewById(R.id.grid);
        titles(grid, 3);
        click(grid, position);
    }

    /** The player of the tapped video, once the host has created its surface. */
    private VideoPlayerActivity_dba player() {
        // nextStarted returns the intent the tap launched, and start builds the player from it.
        return createSurface(start(VideoPlayerActivity_dba.class, nextStarted()));
    }

    private static VideoPlayerActivity_dba createSurface(VideoPlayerActivity_dba player) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) player.findViewById(R.id.videoSurface)).getFakeSurfaceHolder();
        // Robolectric's fake holder does not create a surface by itself, so each registered
        // callback is told that one was created; the player needs this before it plays.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        idle();
        return player;
    }

    private static ShadowMediaPlayer media(VideoPlayerActivity_dba player) {
        return shadowOf((MediaPlayer) ReflectionHelpers.getField(player, "mMediaPlayer"));
    }

    private static VideoControllerView controller(VideoPlayerActivity_dba player) {
        ViewGroup container = player.findViewById(R.id.videoSurfaceContainer);
        // The controller is attached as the container's last child, so it is read from that
        // position.
        return (VideoControllerView) container.getChildAt(container.getChildCount() - 1);
    }

    private void assertPlaying(VideoPlayerActivity_dba player, File file) {
        idle();
        // The media player must hold exactly this file and be started, and the controller title
        // must be the file name without .mp4.
        assertEquals(DataSource.toDataSource(file.getAbsolutePath()), media(player).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, media(player).getState());
        assertEquals(file.getName().replace(".mp4", ""),
                ((TextView) controller(player).findViewById(R.id.controllerTitle)).getText().toString());
    }

    @Test
    public void playsThePickedVideoThenTheNextOnes() {
        tapAllVideo(1);
        VideoPlayerActivity_dba player = player();
        assertPlaying(player, files[1]);
        // A touch event, even a null one, shows the controller.
        player.onTouchEvent(null);
        assertTrue(controller(player).isShowing());

        // Next moves from Video 2 to Video 3 and leaves the controller showing.
        controller(player).findViewById(R.id.next).performClick();
        assertPlaying(player, files[2]);
        assertTrue(controller(player).isShowing());

        // The menu button starts XavierMenuActivity with the current track and a flag marking that
        // it came from the player.
        controller(player).findViewById(R.id.menu).performClick();
        Intent menu = nextStarted();
        assertEquals(XavierMenuActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals("Video 3", ((Track) menu.getParcelableExtra("EXTRA_TRACK")).getName());
        assertTrue(menu.getBooleanExtra("EXTRA_IS_FROM_PLAYER", false));

        // After Video 3 completes, playback wraps to Video 1; once Video 1 completes, all three
        // have played from the one picked, and the activity finishes.
        media(player).invokeCompletionListener();
        assertPlaying(player, files[0]);
        media(player).invokeCompletionListener();
        assertTrue(player.isFinishing());
    }

    @Test
    public void repeatStripAndMissingFile() {
        // With switching to the next video off, completion restarts the same file and the activity
        // stays open.
        BaseActivity_dba.isSwitchNextVideo = false;
        tapAllVideo(0);
        VideoPlayerActivity_dba player = player();
        media(player).invokeCompletionListener();
        assertEquals(DataSource.toDataSource(files[0].getAbsolutePath()), media(player).getDataSource());
        assertFalse(player.isFinishing());

        ImageView repeat = controller(player).findViewById(R.id.repeat);
        repeat.performClick();
        // Each click toggles repeat: the drawable resource and the looping flag both change, and a
        // second click restores them.
        assertEquals(R.drawable.menu_repeate_hover, shadowOf(repeat.getDrawable()).getCreatedFromResId());
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(player, "mMediaPlayer")).isLooping());
        repeat.performClick();
        assertEquals(R.drawable.menu_nopeate, shadowOf(repeat.getDrawable()).getCreatedFromResId());
        assertFalse(((MediaPlayer) ReflectionHelpers.getField(player, "mMediaPlayer")).isLooping());

        HorizontalListView strip = player.findViewById(R.id.hlv);
        controller(player).findViewById(R.id.playlist).performClick();
        assertEquals(View.VISIBLE, strip.getVisibility());
        // Video 3 is deleted before it is tapped in the strip, so the player hides the strip,
        // shows file_not_found and finishes.
        assertTrue(files[2].delete());
        click(strip, 2);
        assertEquals(View.GONE, strip.getVisibility());
        assertEquals(player.getString(R.string.file_not_found), ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeFitsTheVideoAReturnReloadsItAndClosingReleasesIt() {
        tapAllVideo(0);
        // Built through its own controller so the test can destroy it at the end.
        ActivityController<VideoPlayerActivity_dba> screen =
                Robolectric.buildActivity(VideoPlayerActivity_dba.class, nextStarted()).setup();
        VideoPlayerActivity_dba player = createSurface(screen.get());
        // Gives the shadow a 1920x1080 video; ASSERT makes a call in an invalid state throw, so
        // the reload below has to move through valid states.
        ReflectionHelpers.setField(media(player), "videoWidth", 1920);
        ReflectionHelpers.setField(media(player), "videoHeight", 1080);
        media(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);

        // A second surfaceCreated, as when the screen is shown again, loads the same file again.
        createSurface(player);
        assertPlaying(player, files[0]);
        ViewGroup.LayoutParams surface = player.findViewById(R.id.videoSurface).getLayoutParams();
        // In landscape the surface keeps its width and its height follows the video's ratio: a
        // width of 1280 gives 1280 * 1080 / 1920 = 720.
        assertEquals(surface.width * 1080 / 1920, surface.height);

        ShadowMediaPlayer media = media(player);
        screen.destroy();
        // Destroying the activity must release the player, which moves the shadow to END.
        assertEquals(ShadowMediaPlayer.State.END, media.getState());
    }

    @Test
    public void withoutTheBuiltInViewerAnotherAppPlaysIt() {
        BaseActivity_dba.isBuiltInVideoViewer = false;
        ComponentName viewer = new ComponentName("other.viewer", "other.viewer.Viewer");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("file");
        try {
            // addDataType throws a checked exception on a malformed MIME type, and it is rethrown
            // as an AssertionError so the test fails.
            filter.addDataType("video/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);

        tapAllVideo(1);
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(files[1]), view.getData());
        // The view intent carries the tapped file's URI and the type video/mp4.
        assertEquals("video/mp4", view.getType());
    }
}
