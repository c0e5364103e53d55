/*
 * Base screen that applies shared display switches as each subclass is created. It locks portrait
 * orientation when isPortraitMode is set, keeps the screen on when isSleepMode is set, lets the
 * window resize for the soft keyboard and hides the framework action bar. Subclasses swap their
 * content with changePage, which replaces whatever sits in the container view.
 */
package app.corner.hdvideoplayer;

import android.app.ActionBar;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class BaseActivity_dba extends FragmentActivity {

    /**
     * These flags are static and volatile so that every screen reads the same value, but they are
     * read only in onCreate, so a change affects screens created afterwards.
     */
    public volatile static boolean isPortraitMode;

    public volatile static boolean isSleepMode;

    public volatile static int sSortOrder;

    public volatile static int sLayout;

    public volatile static boolean isSwitchNextVideo;

    public volatile static boolean isBuiltInVideoViewer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(isPortraitMode) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        if(isSleepMode) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    protected void changePage(Fragment frag) {
        if (frag != null) {
            getSupportFragmentManager().beginTransaction().replace( R.id.container, frag).commit();
        }
    }
}
