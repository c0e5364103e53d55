package app.corner.hdvideoplayer;

import static org.junit.Assert.assertEquals;

import android.widget.AbsListView;

import org.junit.Test;

import java.util.Arrays;

public class AllVideoTest extends AppTestBase {

    @Test
    public void listsTheVideos() throws Exception {
        addVideo("Movies", "Beta", 125000, 86400, 30);
        addVideo("Movies", "Alpha", 65000, 2 * 86400, 10);
        XavierMainActivity activity = openPage(0);
        AbsListView grid = (AbsListView) activity.findViewById(R.id.grid);
        assertEquals(Arrays.asList("Alpha", "Beta"), titles(grid, 2));
    }
}
