/*
 * Checks the folder screen: given a track whose id and name are a folder name, it shows that
 * folder as its title and lists only that folder's video, so the Clips video stays out; its title
 * image closes it.
 */
package app.corner.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;

public class XavierCategoryActivityTest extends AppTestBase {

    @Test
    public void showsTheFolderAndItsVideos() throws Exception {
        addVideo("Holidays", "Beach", 1000, 86400, 10);
        addVideo("Clips", "Cat", 1000, 86400, 10);
        XavierCategoryActivity category = start(XavierCategoryActivity.class,
                new Intent().putExtra("EXTRA_TRACK", track("Holidays", "Holidays")));
        idle();
        assertEquals("Holidays", ((TextView) category.findViewById(R.id.title)).getText().toString());
        assertEquals(Arrays.asList("Beach"), titles((AbsListView) category.findViewById(R.id.grid), 1));
        category.findViewById(R.id.titleImage).performClick();
        assertTrue(category.isFinishing());
    }
}
