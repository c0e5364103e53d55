/*
 * Checks the settings screen by calling its preference listeners directly, as a user's pick or tap
 * would. preference builds the screen on first use and keeps it in screen until restartsOnLeaving
 * tears it down and clears it, so the next lookup starts a fresh screen. The tests cover the
 * layout summary and the static flags in BaseActivity_dba, whether leaving restarts the launcher
 * screen, and the share and rate links.
 */
package app.corner.hdvideoplayer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.WindowManager;

import app.corner.hdvideoplayer.AppTestBase;
import app.corner.hdvideoplayer.BaseActivity_dba;
import app.corner.hdvideoplayer.XavierMainActivity;
import app.corner.hdvideoplayer.SplashExit.ad_StartingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SettingsActivityTest extends AppTestBase {

    private ActivityController<SettingsActivity> screen;

    private Preference preference(String key) {
        if (screen == null) {
            screen = Robolectric.buildActivity(SettingsActivity.class).setup();
        }
        // The preferences live in a fragment placed in the activity's content view.
        PreferenceFragment fragment = (PreferenceFragment) screen.get().getFragmentManager().findFragmentById(android.R.id.content);
        return fragment.findPreference(key);
    }

    /** What a user's pick does: the preference asks its change listener. */
    private boolean change(String key, Object value) {
        Preference preference = preference(key);
        return preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
    }

    /** Leaves the screen; true when that restarted the app from its launcher. */
    private boolean restartsOnLeaving() {
        screen.pause().stop().destroy();
        screen = null;
        Intent next = nextStarted();
        // nextStarted may be null when leaving started nothing.
        return next != null && ad_StartingActivity.class.getName().equals(next.getComponent().getClassName());
    }

    @Test
    public void layoutChoiceSetsItsSummaryAndRestartsOnce() {
        Preference layout = preference("layout");
        assertEquals("List", layout.getSummary());
        // Value "2" gives the summary "Grid of 3" and sets sLayout to 2; the listener returns
        // true, so the value is kept.
        assertTrue(change("layout", "2"));
        assertEquals("Grid of 3", layout.getSummary());
        assertEquals(2, BaseActivity_dba.sLayout);
        assertTrue(restartsOnLeaving());
        // A fresh screen left without any change does not restart again.
        preference("layout");
        assertFalse(restartsOnLeaving());
    }

    @Test
    public void checkBoxesSetTheirFlags() {
        // Switching these three off leads to no restart on leaving.
        change("sleep_mode_off", false);
        change("switch_to_next_video", false);
        change("main_video_viewer", false);
        assertFalse(BaseActivity_dba.isSwitchNextVideo);
        assertFalse(BaseActivity_dba.isBuiltInVideoViewer);
        assertFalse(restartsOnLeaving());

        // Sleep mode and portrait mode, once switched on, each restart the app on leaving.
        change("sleep_mode_off", true);
        assertTrue(BaseActivity_dba.isSleepMode);
        assertTrue(restartsOnLeaving());
        change("portrait_mode_off", true);
        assertTrue(BaseActivity_dba.isPortraitMode);
        assertTrue(restartsOnLeaving());

        // With sleep mode on, a newly built main screen keeps the screen on.
        int flags = Robolectric.buildActivity(XavierMainActivity.class).setup().get().getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void shareAndRateStartTheirIntents() {
        Preference share = preference("share_app");
        share.getOnPreferenceClickListener().onPreferenceClick(share);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Share text and rate link both point at the store page for this package.
        assertEquals("https://market.android.com/details?id=app.corner.hdvideoplayer", send.getStringExtra(Intent.EXTRA_TEXT));

        Preference rate = preference("rate_app");
        rate.getOnPreferenceClickListener().onPreferenceClick(rate);
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://market.android.com/details?id=app.corner.hdvideoplayer", view.getDataString());
    }
}
