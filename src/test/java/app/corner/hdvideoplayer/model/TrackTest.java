/*
 * Writes a fully set Track into a Parcel, reads it back through CREATOR and compares every getter
 * at once by joining the values with '|'.
 */
package app.corner.hdvideoplayer.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackTest {

    @Test
    public void comesBackWholeFromAParcel() {
        Track track = new Track();
        track.setId("7");
        track.setTitle("Beach");
        track.setPath("/videos/Beach.mp4");
        track.setType("media");
        track.setChannelId("12");
        track.setChannelTitle("Holidays");
        track.setDuration("01:05");
        track.setPublishedAt("1970-01-02");
        track.setThumbnailURL("thumb.png");
        track.setAlbumId("640_360");
        track.setVideo(true);

        Parcel parcel = Parcel.obtain();
        track.writeToParcel(parcel, 0);
        // Rewinds the parcel to its start; without this createFromParcel would read past the
        // written data.
        parcel.setDataPosition(0);
        Track copy = Track.CREATOR.createFromParcel(parcel);

        // Beach appears twice: no name was set, yet getName must return Beach, so the copy's name
        // comes from one of the fields that were set.
        assertEquals("7|Beach|Beach|/videos/Beach.mp4|media|12|Holidays|01:05|1970-01-02|thumb.png|640_360",
                String.join("|", copy.getId(), copy.getTitle(), copy.getName(), copy.getPath(), copy.getType(),
                        copy.getChannelId(), copy.getChannelTitle(), copy.getDuration(), copy.getPublishedAt(),
                        copy.getThumbnailURL(), copy.getAlbumId()));
        assertTrue(copy.isVideo());
    }
}
