/*
 * Drives the start and close screens against a local more-apps feed served from a temporary
 * tab-separated file. Before each test a fresh feed is set as Apis.Host and the cached app list is
 * emptied, and after each test the feed is stopped. The first test follows the feed's two entries
 * through the start screen's list, a store link, the start button and both buttons of the close
 * screen. The second stops the feed first and checks that the list stays empty while start still
 * works.
 */
package app.corner.hdvideoplayer.SplashExit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.corner.hdvideoplayer.AppTestBase;
import app.corner.hdvideoplayer.R;
import app.corner.hdvideoplayer.SplashExit.moreapps.Apis;
import app.corner.hdvideoplayer.XavierMainActivity;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import stubs.MoreAppsFeedStub;

public class StartScreensTest extends AppTestBase {

    private MoreAppsFeedStub feed;

    @Before
    public void serveFeed() throws Exception {
        File entries = tmp.newFile("apps.tsv");
        // Two rows, each a name, a logo URL and a link separated by tabs; the list is expected to
        // show them in this order.
        Files.write(entries.toPath(), "Photo Editor\tfile:///logo1.png\thttps://apps.example/photo\nMusic\tfile:///logo2.png\thttps://apps.example/music\n".getBytes());
        feed = new MoreAppsFeedStub(entries);
        Apis.Host = feed.url();
        // The list is static, so without clearing it an earlier test's entries would still be
        // there.
        Apis.apps_list.clear();
    }

    /**
     * Reads the text of view id in the child at position; only rows already attached to the list
     * can be read, hence the waits before use.
     */
    private static String name(RecyclerView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void startScreenListsTheFeedAndLeadsOn() {
        ad_StartingActivity start = start(ad_StartingActivity.class, new Intent());
        RecyclerView list = start.findViewById(R.id.rvApps);
        // The feed loads asynchronously, so this polls until both rows are attached.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Photo Editor", name(list, 0, R.id.txtName));
        assertEquals("Music", name(list, 1, R.id.txtName));

        list.getChildAt(1).findViewById(R.id.ivApp).performClick();
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://apps.example/music", view.getDataString());

        start.findViewById(R.id.btnStart).performClick();
        assertEquals(XavierMainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // btnStart opens the main screen but leaves the start screen running.
        assertFalse(start.isFinishing());

        start.onBackPressed();
        Intent close = nextStarted();
        assertEquals(ad_CloseActivity.class.getName(), close.getComponent().getClassName());
        // The same close intent is started twice, once per button, so each answer is checked on a
        // fresh screen.
        ad_CloseActivity no = start(ad_CloseActivity.class, close);
        RecyclerView grid = no.findViewById(R.id.rvMoreApps);
        assertEquals("Photo Editor", name(grid, 0, R.id.tvname));
        no.findViewById(R.id.btnNo).performClick();
        assertTrue(no.isFinishing());

        ad_CloseActivity yes = start(ad_CloseActivity.class, close);
        yes.findViewById(R.id.btnYes).performClick();
        assertTrue(yes.isFinishing());
    }

    @Test
    public void withoutAnAnswerTheListStaysEmptyAndStartWorks() throws Exception {
        feed.stop();
        ad_StartingActivity start = start(ad_StartingActivity.class, new Intent());
        // Gives the failed request time to end before idle runs whatever it posted; with the feed
        // stopped, no rows appear.
        Thread.sleep(500);
        idle();
        assertEquals(0, ((RecyclerView) start.findViewById(R.id.rvApps)).getChildCount());
        start.findViewById(R.id.btnStart).performClick();
        assertEquals(XavierMainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @org.junit.After
    public void stopFeed() {
        feed.stop();
    }
}
