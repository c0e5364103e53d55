/*
 * Plays videos from the all-videos page and checks that each one appears on the last-watched page,
 * reached through drawer entry 2. The rows of LAST_VIEW_URI are counted to tell when a play has
 * been recorded.
 */
package app.corner.hdvideoplayer.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.AbsListView;
import android.widget.ListView;

import app.corner.hdvideoplayer.AppTestBase;
import app.corner.hdvideoplayer.R;
import app.corner.hdvideoplayer.XavierMainActivity;
import app.corner.hdvideoplayer.db.MyProvider;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

public class MainLastViewTest extends AppTestBase {

    private int lastViewRows() {
        return count(MyProvider.LAST_VIEW_URI, null);
    }

    @Test
    public void aPlayedVideoShowsUpInLastWatched() throws Exception {
        addVideo("Movies", "Alpha", 1000, 86400, 10);
        addVideo("Movies", "Beta", 1000, 86400, 10);
        XavierMainActivity activity = openPage(0);
        AbsListView videos = activity.findViewById(R.id.grid);
        // Loads both rows before the click, so index 1 lands on Beta.
        titles(videos, 2);
        click(videos, 1);
        // The last-view row is written after the tap, so the test polls until there is exactly
        // one.
        waitFor(() -> lastViewRows() == 1);

        ListView drawer = activity.findViewById(R.id.fragment_drawer);
        click(drawer, 2);
        idle();
        assertEquals(Arrays.asList("Beta"), titles((AbsListView) activity.findViewById(R.id.grid), 1));

        click(drawer, 0);
        idle();
        // The page was replaced, so the grid is looked up again.
        videos = activity.findViewById(R.id.grid);
        titles(videos, 2);
        click(videos, 0);
        waitFor(() -> lastViewRows() == 2);
        click(drawer, 2);
        idle();
        // Both played videos are listed; their order is not asserted.
        assertEquals(new HashSet<>(Arrays.asList("Alpha", "Beta")),
                new HashSet<>(titles((AbsListView) activity.findViewById(R.id.grid), 2)));
    }
}
