/*
 * Opens page 1 of XavierMainActivity with videos in two folders. It checks that the folder spinner
 * lists All first and then each folder once, and that choosing an entry limits the grid to that
 * folder.
 */
package app.corner.hdvideoplayer.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.AbsListView;
import android.widget.Spinner;

import app.corner.hdvideoplayer.AppTestBase;
import app.corner.hdvideoplayer.R;
import app.corner.hdvideoplayer.XavierMainActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

public class MainCategoriesTest extends AppTestBase {

    @Test
    public void folderSpinnerChoosesTheVideosShown() throws Exception {
        addVideo("Movies", "Alpha", 1000, 86400, 10);
        addVideo("Movies", "Beta", 1000, 86400, 10);
        addVideo("Clips", "Gamma", 1000, 86400, 10);
        XavierMainActivity activity = openPage(1);
        Spinner spinner = activity.findViewById(R.id.spinner);
        // The spinner may not have an adapter when the page opens, so the test waits until it does
        // before reading the entries.
        waitFor(() -> spinner.getAdapter() != null);
        assertEquals(3, spinner.getCount());
        assertEquals("All", spinner.getItemAtPosition(0));
        // The order of the two folders is not fixed, so both folder entries are compared as a set.
        assertEquals(new HashSet<>(Arrays.asList("Movies", "Clips")),
                new HashSet<>(Arrays.asList(spinner.getItemAtPosition(1), spinner.getItemAtPosition(2))));

        // Finds whether Clips is at index 1 or 2, because the folder order is not asserted.
        int clips = "Clips".equals(spinner.getItemAtPosition(1)) ? 1 : 2;
        spinner.setSelection(clips);
        idle();
        assertEquals(Arrays.asList("Gamma"), titles((AbsListView) activity.findViewById(R.id.grid), 1));

        spinner.setSelection(0);
        idle();
        // Back on All, all three videos are listed again; their order is not checked.
        assertEquals(new HashSet<>(Arrays.asList("Alpha", "Beta", "Gamma")),
                new HashSet<>(titles((AbsListView) activity.findViewById(R.id.grid), 3)));
    }
}
