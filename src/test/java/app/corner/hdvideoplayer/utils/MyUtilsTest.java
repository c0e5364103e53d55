/*
 * Pins the text formats of MyUtils: seconds as clock time, with an hour field only when there are
 * hours (3725 s is 1:02:05, 65 s is 01:05); epoch seconds as a year-month-day date; and byte
 * counts with 1024 per unit (1536 is 1.5 KB).
 */
package app.corner.hdvideoplayer.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyUtilsTest {

    @Test
    public void timeDateAndSizeFormats() {
        assertEquals("1:02:05", MyUtils.secondsToString(3725));
        assertEquals("01:05", MyUtils.secondsToString(65));
        assertEquals("00:00", MyUtils.secondsToString(0));
        assertEquals("1970-01-02", MyUtils.convertDateToString(86400));
        assertEquals("500 B", MyUtils.getFileSizeString(500));
        assertEquals("1.5 KB", MyUtils.getFileSizeString(1536));
        assertEquals("2.0 MB", MyUtils.getFileSizeString(2 * 1024 * 1024));
    }
}
