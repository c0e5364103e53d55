package app.corner.hdvideoplayer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.corner.hdvideoplayer.model.Track;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.MediaStoreStub;

/**
 * Shared set-up of the tests: the media provider stand-in, video files put into it, and waiting
 * for the loaders and threads that the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * TemporaryFolder deletes the video files after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    protected Application app;

    @Before
    public void registerMediaProvider() {
        app = RuntimeEnvironment.getApplication();
        // "media" is the MediaStore authority, so the app's MediaStore queries reach
        // MediaStoreStub.
        Robolectric.setupContentProvider(MediaStoreStub.class, "media");
    }

    /** A video file of size bytes in folder, known to the media provider and to the player. */
    protected File addVideo(String folder, String title, long durationMs, long dateAddedSec, int size) throws Exception {
        File dir = new File(tmp.getRoot(), folder);
        dir.mkdirs();
        File file = new File(dir, title + ".mp4");
        // The contents are zero bytes. Only the length matters, for example to the size sorts.
        Files.write(file.toPath(), new byte[size]);
        // setLastModified takes milliseconds, while dateAddedSec is in seconds.
        file.setLastModified(dateAddedSec * 1000);
        // Every test video is registered as 640 by 360.
        MediaStoreStub.scan(app, file, durationMs, 640, 360);
        // Lets the shadow player know this path's duration. The 0 is its preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo((int) durationMs, 0));
        return file;
    }

    /** A track as the lists make it from a media row. */
    protected static Track track(String id, String title) {
        Track track = new Track();
        track.setId(id);
        track.setTitle(title);
        track.setPath("/videos/" + title + ".mp4");
        track.setType("media");
        track.setVideo(true);
        return track;
    }

    /** How many rows of uri match the selection. */
    protected int count(Uri uri, String selection, String... args) {
        // An empty args array is passed as null. The cursor is closed by try-with-resources.
        try (Cursor cursor = app.getContentResolver().query(uri, null, selection, args.length == 0 ? null : args, null)) {
            return cursor.getCount();
        }
    }

    protected static void idle() {
        // Runs only the tasks already due, without moving the looper clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, moving its clock on, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // Up to 500 rounds of 100 ms of looper time, about 50 s of looper clock and at least 5 s
        // of real time, before failing.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // Loaders and the feed thread run off the looper, so real sleeping gives them time
                // to finish.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** The main screen, opened on the drawer entry at position. */
    protected XavierMainActivity openPage(int position) {
        // setup drives the activity through create, start and resume.
        XavierMainActivity activity = Robolectric.buildActivity(XavierMainActivity.class).setup().get();
        idle();
        // The drawer fragment's view is the ListView itself, so its id finds the list.
        ListView drawer = (ListView) activity.findViewById(R.id.fragment_drawer);
        // getChildAt works only for rows currently laid out. The position doubles as the item id.
        drawer.performItemClick(drawer.getChildAt(position), position, position);
        idle();
        return activity;
    }

    /** The titles that the list's rows show, once the list has count rows. */
    protected static List<String> titles(AbsListView list, int count) {
        // Waits until an adapter is set and holds exactly count rows. Rows are then built fresh
        // with getView rather than read from the screen.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View row = list.getAdapter().getView(i, null, list);
            titles.add(((TextView) row.findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    protected static void click(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    protected Intent nextStarted() {
        // Pops the next started intent, or null if none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
