/*
 * Hosts the Favorite fragment alone in a plain FragmentActivity, created for the Mix playlist. It
 * checks that the fragment lists only that playlist's tracks, that a tap starts
 * VideoPlayerActivity_dba with just the tapped track, and that replacing it with a fresh instance
 * leaves one loader registered.
 */
package app.corner.hdvideoplayer.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.AbsListView;

import androidx.fragment.app.FragmentActivity;

import app.corner.hdvideoplayer.AppTestBase;
import app.corner.hdvideoplayer.R;
import app.corner.hdvideoplayer.db.MySql;
import app.corner.hdvideoplayer.model.Track;
import app.corner.hdvideoplayer.player_video.VideoPlayerActivity_dba;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;

public class FavoriteTest extends AppTestBase {

    @Test
    public void listsOnePlaylistAndPlaysATap() {
        MySql.addToPlaylist(app, track("1", "One"), "Mix");
        // Road's track is added between Mix's two, so the list has to skip it to show One and
        // Three.
        MySql.addToPlaylist(app, track("2", "Two"), "Road");
        MySql.addToPlaylist(app, track("3", "Three"), "Mix");
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        screen.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, Favorite.createInstance("1", "Mix")).commitNow();
        AbsListView grid = screen.findViewById(R.id.grid);
        assertEquals(Arrays.asList("One", "Three"), titles(grid, 2));

        // Index 1 is Three, and the player intent carries a one-element list under EXTRA_VIDEOS,
        // not the whole playlist.
        click(grid, 1);
        Intent player = nextStarted();
        assertEquals(VideoPlayerActivity_dba.class.getName(), player.getComponent().getClassName());
        ArrayList<Track> videos = player.getParcelableArrayListExtra("EXTRA_VIDEOS");
        assertEquals("Three", videos.get(0).getName());
        assertEquals(1, videos.size());

        // A new instance for the same playlist replaces the first one in the same container.
        screen.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, Favorite.createInstance("1", "Mix")).commitNow();
        assertEquals(Arrays.asList("One", "Three"), titles((AbsListView) screen.findViewById(R.id.grid), 2));
        StringWriter loaders = new StringWriter();
        screen.getLoaderManager().dump("", null, new PrintWriter(loaders), null);
        // The dump prints each loader on a line that begins with two spaces and '#', so a count of
        // 1 means the replaced fragment's loader did not stay beside the new one.
        assertEquals(1, loaders.toString().lines().filter(line -> line.startsWith("  #")).count());
    }
}
