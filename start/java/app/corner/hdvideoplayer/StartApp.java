/*
 * Runs the app end to end in one Robolectric run and prints what it shows. It registers
 * MediaStoreStub as the media provider, adds every file under the videos folder to it and points
 * Apis.Host at a MoreAppsFeedStub fed from a TSV file. It then opens ad_StartingActivity, waits
 * for the more-apps list and prints the names. Clicking Start launches XavierMainActivity from the
 * recorded intent; once the grid holds one row per scanned file, each row's title, time and
 * published text is printed, and both screens are drawn with native graphics into PNG files.
 */
package app.corner.hdvideoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.corner.hdvideoplayer.SplashExit.ad_StartingActivity;
import app.corner.hdvideoplayer.SplashExit.moreapps.Apis;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stubs.MediaStoreStub;
import stubs.MoreAppsFeedStub;

/**
 * The start, not a test: runs the app in Robolectric from its launcher as a user starts it, with
 * the stand-ins from stubs/ (media provider, more-apps feed). The video files of the folder given
 * as -Dvideos (default start/videos) go into the media provider; each screen shown is written to
 * target/start/ as a PNG and the rows of its list are printed. Run it with: mvn -B test -Pstart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registered under the media authority before any file is scanned, so the app's media
        // queries reach this provider.
        Robolectric.setupContentProvider(MediaStoreStub.class, "media");
        // The returned file count is the row count the grid must reach below.
        int videos = scan(app, new File(System.getProperty("videos", "start/videos")));
        MoreAppsFeedStub feed = new MoreAppsFeedStub(new File("start/more-apps.tsv"));
        // Set before the start screen is built, since that screen loads its list from this host.
        Apis.Host = feed.url();

        Activity start = Robolectric.buildActivity(ad_StartingActivity.class).setup().get();
        // Polls until the app list is filled; waitFor gives up after 300 rounds without failing,
        // so an empty feed just prints no names.
        waitFor(() -> !Apis.apps_list.isEmpty());
        RecyclerView apps = start.findViewById(R.id.rvApps);
        System.out.println("== Start screen: more apps");
        // Prints only the children the RecyclerView has laid out, not every item in its adapter.
        for (int i = 0; i < apps.getChildCount(); i++) {
            System.out.println("  " + ((TextView) apps.getChildAt(i).findViewById(R.id.txtName)).getText());
        }
        screenshot(start, "start-screen.png");

        start.findViewById(R.id.btnStart).performClick();
        // Robolectric does not start the next activity from the click, so it is built from the
        // intent recorded on the application.
        Activity main = Robolectric.buildActivity(XavierMainActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        AbsListView grid = main.findViewById(R.id.grid);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == videos);
        System.out.println("== All Video");
        ListAdapter rows = grid.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            // With no view to reuse, getView inflates a fresh row for each index, so rows off
            // screen are printed too.
            View row = rows.getView(i, null, grid);
            System.out.println("  " + text(row, R.id.title) + " | " + text(row, R.id.time) + " | " + text(row, R.id.titlePublishedAt));
        }
        screenshot(main, "all-video.png");
        // Stops the feed once both screens are written.
        feed.stop();
    }

    /**
     * Walks the folder depth-first in sorted name order, scans each file with zero for all three
     * numeric arguments and counts the files; the folder must exist, because listFiles returns
     * null for a missing one and the sort then throws.
     */
    private static int scan(Application app, File folder) {
        int count = 0;
        File[] files = folder.listFiles();
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                count += scan(app, file);
            } else {
                MediaStoreStub.scan(app, file, 0, 0, 0);
                count++;
            }
        }
        return count;
    }

    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round advances the main looper by 100 ms of simulated time and sleeps 10 ms of real
        // time for background threads, for at most 300 rounds, about 30 s of looper time.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        // Runs pending layout work first, so the decor view has its size before the bitmap is
        // created from it.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/start", name);
        // Creates target/start if needed; PNG is lossless, so the quality value of 100 has no
        // effect.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  (screen written to " + file + ")");
    }
}
