/*
 * Checks MyApp's favourite map: adding a track records the type "media" under its id, a later add
 * of the same id as "channel" does not replace it, and removing the id makes isFavorite false.
 */
package app.corner.hdvideoplayer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.corner.hdvideoplayer.AppTestBase;
import app.corner.hdvideoplayer.model.Track;

import org.junit.Test;

public class MyAppTest extends AppTestBase {

    @Test
    public void favouriteMapKeepsTheFirstTypeOfAnId() {
        MyApp myApp = MyApp.getInstance();
        Track track = track("4", "Four");
        myApp.addToFavoriteMap(track);
        myApp.addToFavoriteMap("4", "channel");
        assertEquals("media", myApp.getFavoriteMap().get("4"));
        assertTrue(myApp.isFavorite(track));
        myApp.removeFromFavoriteMap("4");
        assertFalse(myApp.isFavorite(track));
    }
}
