/*
 * Hosts the main screen: a toolbar, a navigation drawer and a container whose fragment is swapped
 * as drawer items are chosen. onCreate starts SetupService, shows the all-videos list first,
 * applies the shared keep-screen-on switch from BaseActivity_dba, and then attaches the drawer
 * fragment to the drawer layout and toolbar. Each drawer selection picks a fragment and a toolbar
 * title, saves the page index as a global preference and replaces the container content. The
 * settings item opens a separate activity instead of a fragment.
 */
package app.corner.hdvideoplayer;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.corner.hdvideoplayer.app.SettingsActivity;
import app.corner.hdvideoplayer.fragment.MainCategories;
import app.corner.hdvideoplayer.fragment.MainFavorite;
import app.corner.hdvideoplayer.fragment.MainLastView;
import app.corner.hdvideoplayer.fragment.MainSearch;
import app.corner.hdvideoplayer.fragment.MainVideos;
import app.corner.hdvideoplayer.model.Constant;
import app.corner.hdvideoplayer.service.SetupService;
import app.corner.hdvideoplayer.utils.MyUtils;

public class XavierMainActivity extends AppCompatActivity implements XavierNavigationDrawerCallbacks {
	public volatile static boolean isPortraitMode;
	public volatile static boolean isSleepMode;
	private Toolbar mToolbar;
	private int mCurrentPageId;
	private FrameLayout adContainerView;
	int ad_sr;
	private XavierNavigationDrawerFragment mNavigationDrawerFragment;
	Fragment frag = null;
	private boolean isExitFirst=true;
	private Handler mHandler=new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.xv_activity_main_topdrawer);
		startService(new Intent(this, SetupService.class));
		mToolbar = findViewById(R.id.toolbar_actionbar);
		setSupportActionBar(mToolbar);

		getSupportActionBar().setDisplayShowHomeEnabled(true);
		mCurrentPageId = 0;
		frag = new MainVideos();
		mToolbar.setTitle("All Video");
		changePage(frag);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		if(BaseActivity_dba.isSleepMode) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		ActionBar action = getActionBar();
		if (action != null) {
			action.hide();
		}
		// The drawer is found through the framework fragment manager, not the support manager used
		// by changePage, and setup must run before closeDrawer or any back press uses it.
		mNavigationDrawerFragment = (XavierNavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.fragment_drawer);
		mNavigationDrawerFragment.setup(R.id.fragment_drawer, findViewById(R.id.drawer), mToolbar);

		mNavigationDrawerFragment.closeDrawer();
	}

	@Override
	public void onNavigationDrawerItemSelected(int position) {
		// Position 5 and unknown positions leave frag unchanged, so the fragment from the previous
		// selection is passed to changePage again. Positions 2 and 3 do not set ad_sr, so it keeps
		// its previous value.
		switch (position) {
			case 0:
						mCurrentPageId = position;
						ad_sr = 0;
						frag = new MainVideos();
						mToolbar.setTitle("All Video");
				break;

			case 1:
						ad_sr = 1;
						mCurrentPageId = position;
						frag = new MainCategories();
						mToolbar.setTitle("Folder");

				break;

			case 2:
						mCurrentPageId = position;
						frag = new MainLastView();
						mToolbar.setTitle("Last Watched");

				break;

			case 3:
						mCurrentPageId = position;
						frag = new MainFavorite();
						mToolbar.setTitle("Favorite");

				break;


			case 4:
						ad_sr = 4;
						mCurrentPageId = position;
						frag = new MainSearch();
						mToolbar.setTitle("Search");

				break;

			case 5:
						ad_sr = 5;
						mCurrentPageId=position;
						Intent intent1=new Intent(this,SettingsActivity.class);
						startActivity(intent1);

						break;


			default:
						break;
		}
		// This runs for every position: selecting 5 stores 5, while an unknown position stores the
		// previous page index.
		MyUtils.putGlobalPrefInt(this, Constant.PREF_LAST_OPSEN_PAGE, mCurrentPageId);
		Log.i("onClick ", "menu");
		changePage(frag);
	}

	protected void changePage(Fragment frag) {
		if (frag != null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.container, frag).commit();
		}
	}

	@Override
	public void onBackPressed() {
		// finish() runs after either branch, so a single back press closes the drawer if it is
		// open and still ends the activity.
		if (mNavigationDrawerFragment.isDrawerOpen()) {

				mNavigationDrawerFragment.closeDrawer();
		} else {
			super.onBackPressed();
		}
		ad_sr = 10;
		finish();
	}
}
