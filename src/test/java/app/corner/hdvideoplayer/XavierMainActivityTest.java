/*
 * Checks that the main screen starts SetupService, opens on the All Video page, and that each
 * drawer entry swaps the page in the container and the toolbar title, while the sixth entry opens
 * settings. The drawer's animation is advanced by hand through drawn, so each click lands on a
 * fully open drawer and each check runs after it has closed again.
 */
package app.corner.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.corner.hdvideoplayer.app.SettingsActivity;
import app.corner.hdvideoplayer.fragment.MainCategories;
import app.corner.hdvideoplayer.fragment.MainFavorite;
import app.corner.hdvideoplayer.fragment.MainLastView;
import app.corner.hdvideoplayer.fragment.MainSearch;
import app.corner.hdvideoplayer.fragment.MainVideos;
import app.corner.hdvideoplayer.service.SetupService;

import org.junit.Test;
import org.robolectric.Robolectric;

public class XavierMainActivityTest extends AppTestBase {

    @Test
    public void drawerEntriesSwitchThePageAndTheTitle() {
        XavierMainActivity activity = Robolectric.buildActivity(XavierMainActivity.class).setup().get();
        idle();
        assertEquals(SetupService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Toolbar toolbar = activity.findViewById(R.id.toolbar_actionbar);
        DrawerLayout drawer = activity.findViewById(R.id.drawer);
        ListView entries = activity.findViewById(R.id.fragment_drawer);
        assertEquals("All Video", toolbar.getTitle());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainVideos);

        // The three arrays are read in parallel by index; positions visits entries 1 to 4 and ends
        // at 0, so the last switch returns to the starting page.
        String[] titles = {"Folder", "Last Watched", "Favorite", "Search", "All Video"};
        int[] positions = {1, 2, 3, 4, 0};
        Class<?>[] pages = {MainCategories.class, MainLastView.class, MainFavorite.class, MainSearch.class, MainVideos.class};
        for (int i = 0; i < positions.length; i++) {
            drawer.openDrawer(GravityCompat.START);
            // drawn always returns true; it comes first in the condition only so that
            // computeScroll runs on every poll.
            waitFor(() -> drawn(drawer) && drawer.isDrawerOpen(GravityCompat.START));
            click(entries, positions[i]);
            waitFor(() -> drawn(drawer) && !drawer.isDrawerOpen(GravityCompat.START));
            assertEquals(titles[i], toolbar.getTitle());
            assertTrue(pages[i].isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.container)));
        }

        // Position 5 is the settings entry; the drawer is not opened first, since only the started
        // intent is checked.
        click(entries, 5);
        idle();
        assertEquals(SettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** What a frame's drawing does to the drawer: moves its open or close animation on. */
    private static boolean drawn(DrawerLayout drawer) {
        // Steps the drawer's scroller by one frame; repeated polling brings the animation to rest.
        drawer.computeScroll();
        return true;
    }
}
