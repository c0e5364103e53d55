/*
 * Sets up process-wide state when the app starts: it stores itself as the static instance, creates
 * the shared MyImageUtil and copies saved preferences into static fields of BaseActivity_dba that
 * other screens read. It also keeps a concurrent map of favorite ids to their types and saves the
 * video player volume in the default shared preferences. getInstance and getMyImageUtil return
 * null until onCreate has run.
 */
package app.corner.hdvideoplayer.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.multidex.MultiDex;

import app.corner.hdvideoplayer.BaseActivity_dba;
import app.corner.hdvideoplayer.model.Constant;
import app.corner.hdvideoplayer.model.Track;
import app.corner.hdvideoplayer.utils.MyImageUtil;
import app.corner.hdvideoplayer.utils.MyUtils;

import java.util.concurrent.ConcurrentHashMap;

public class MyApp extends Application {

	/**
	 * Maps a track id to its type, and this class keeps it only in memory.
	 */
	private ConcurrentHashMap<String, String> 	mFavoriteMap=  new ConcurrentHashMap<String, String>();
	private MyImageUtil 						mMyImageUtil;
	private static MyApp 						instance;

	@Override
	public void onCreate() {

		super.onCreate();
		initState();

	}
	
	@Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex here, before onCreate, lets classes from secondary dex files load
        // during startup.
        MultiDex.install(this);
    }

	public MyImageUtil getMyImageUtil() {
		return mMyImageUtil;
	}

	private void initState() {

		instance = this;
		mMyImageUtil = new MyImageUtil(this);
		SharedPreferences pref =PreferenceManager.getDefaultSharedPreferences(this);
		BaseActivity_dba.isBuiltInVideoViewer = pref.getBoolean ("main_video_viewer", true);
		BaseActivity_dba.isSwitchNextVideo = pref.getBoolean ("switch_to_next_video", true);
		BaseActivity_dba.isPortraitMode = pref.getBoolean ("portrait_mode_off", false);
		BaseActivity_dba.isSleepMode = pref.getBoolean ("sleep_mode_off", false);
		BaseActivity_dba.sSortOrder = MyUtils.getGlobalPrefInt (this, Constant.PREF_SEARCH_ORDERS, 0);
		// The layout choice is saved as a string, so it is parsed here, and a non-numeric value
		// would throw at startup.
		BaseActivity_dba.sLayout = Integer.valueOf(pref.getString("layout", "0"));


	}

	public static MyApp getInstance() {
		return instance;
	}


public ConcurrentHashMap<String, String> getFavoriteMap() {
		return mFavoriteMap;
	}



public void addToFavoriteMap(Track track) {
		
		// putIfAbsent keeps the first type stored for an id, so adding the same id again does not
		// change it.
		mFavoriteMap.putIfAbsent(track.getId(), track.getType());
	}


public void removeFromFavoriteMap(Track track) {

	mFavoriteMap.remove(track.getId());
	
}


public void removeFromFavoriteMap(String id) {

		// Concatenation turns a null id into the key "null" instead of passing null, which
		// ConcurrentHashMap rejects.
		mFavoriteMap.remove(""+id);
	
}

public boolean isFavorite(Track track) {
		
		return mFavoriteMap.containsKey(track.getId());
	}


public boolean isFavoriteChannel(String id) {
	
	return mFavoriteMap.containsKey(id);
}

public void clearFavoriteMap() {
		
		 mFavoriteMap.clear();
	}


public void addToFavoriteMap(String id,String type) {

	mFavoriteMap.putIfAbsent(id, type);
}

public int getPlayerVolumeVideo() {
	return getPref(this).getInt("player_volum_video", 100);
}

private SharedPreferences getPref(Context context) {
	return PreferenceManager.getDefaultSharedPreferences(context);

}


public void setPlayerVolumeVideo(int volume) {
	// commit writes synchronously and blocks until the value is stored.
	getPref(this).edit().putInt("player_volum_video",volume).commit();

}

}
