/*
 * Checks the all-videos page opened from drawer position 0, using four videos in one folder. It
 * checks the row texts, every sort order the spinner offers, and that the chosen order is restored
 * when the page opens again.
 */
package app.corner.hdvideoplayer;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;

public class AllVideoTest extends AppTestBase {

    @Test
    public void rowsSortOrdersAndTheKeptChoice() throws Exception {
        // The arguments are folder, title, duration in ms, date added in seconds and size in
        // bytes. 125000 ms is the 02:05 expected below, and 86400 s is one day after the epoch,
        // the date the row is expected to show.
        addVideo("Movies", "Beta", 125000, 86400, 10);
        addVideo("Movies", "Alpha", 65000, 3 * 86400, 20);
        addVideo("Movies", "Gamma", 5000, 2 * 86400, 30);
        addVideo("Movies", "Delta", 30000, 4 * 86400, 40);
        XavierMainActivity activity = openPage(0);
        AbsListView grid = activity.findViewById(R.id.grid);
        titles(grid, 4);
        // Index 1 holds Beta in the starting order, title A to Z.
        View beta = grid.getAdapter().getView(1, null, grid);
        assertEquals("Duratation: 02:05", ((TextView) beta.findViewById(R.id.time)).getText().toString());
        assertEquals("Date: 1970-01-02", ((TextView) beta.findViewById(R.id.titlePublishedAt)).getText().toString());

        // Title A-Z, Z-A, newest, oldest, shortest, longest, smallest, largest.
        String[] orders = {"ABDG", "GDBA", "DAGB", "BGAD", "GDAB", "BADG", "BAGD", "DGAB"};
        Spinner spinner = activity.findViewById(R.id.spinner);
        assertEquals(8, spinner.getCount());
        // Each expected string follows from the data above. For example, newest first is Delta (4
        // days), Alpha (3), Gamma (2), Beta (1), which spells DAGB, and smallest first by sizes
        // 10, 20, 30, 40 spells BAGD.
        for (int i = 0; i < orders.length; i++) {
            spinner.setSelection(i);
            // Lets the main looper apply the selection before the rows are read; titles then waits
            // until all four rows exist.
            idle();
            StringBuilder initials = new StringBuilder();
            for (String title : titles((AbsListView) activity.findViewById(R.id.grid), 4)) {
                initials.append(title.charAt(0));
            }
            assertEquals("sort " + i, orders[i], initials.toString());
        }

        // Position 5 is longest first. A new activity must restore it, so the choice has to be
        // stored outside the activity.
        spinner.setSelection(5);
        idle();
        Spinner again = openPage(0).findViewById(R.id.spinner);
        assertEquals(5, again.getSelectedItemPosition());
    }
}
