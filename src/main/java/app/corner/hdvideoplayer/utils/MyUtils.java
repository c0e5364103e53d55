/*
 * Stateless static helpers used across the app: shared-preference reads and writes, formatting of
 * byte sizes, durations and dates, keyboard control, a network check and video launching.
 * Per-activity preferences go to the activity's own store from getPreferences, while the Global
 * methods use the default shared preferences reachable from any Context. Playback goes either to
 * VideoPlayerActivity_dba or, through openVideo, to an external viewer found by an ACTION_VIEW
 * intent, as BaseActivity_dba.isBuiltInVideoViewer decides. Last-view records are written on a new
 * thread through LastViewTask.
 */
package app.corner.hdvideoplayer.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.corner.hdvideoplayer.BaseActivity_dba;
import app.corner.hdvideoplayer.R;
import app.corner.hdvideoplayer.model.Track;
import app.corner.hdvideoplayer.player_video.VideoPlayerActivity_dba;

import java.io.File;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MyUtils {

	public static void restartApplication(Activity activity) {
		Context context = activity.getBaseContext();
		PackageManager packageManager = context.getPackageManager();
		Intent intent = packageManager.getLaunchIntentForPackage(context
				.getPackageName());
		// Relaunches the package's launch activity; CLEAR_TOP removes activities above it when it
		// is already in the task.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		activity.startActivity(intent);
	}

	public static boolean isConnectingToInternet(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				// Returns true as soon as any network reports CONNECTED, and false when the
				// service or its list is null.
				for (NetworkInfo element : info) {
					if (element.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public static void putPrefString(Activity activity, String key, String value) {
		// commit writes synchronously, and its success result is discarded here and in the other
		// put methods.
		activity.getPreferences(Activity.MODE_PRIVATE).edit()
				.putString(key, value).commit();
	}

	public static void putPrefInt(Activity activity, String key, int value) {
		activity.getPreferences(Activity.MODE_PRIVATE).edit()
				.putInt(key, value).commit();
	}

	public static String getPrefString(Activity activity, String key,
			String defaultValue) {
		return activity.getPreferences(Activity.MODE_PRIVATE).getString(key,
				defaultValue);
	}

	public static int getPrefInt(Activity activity, String key, int defaultValue) {
		return activity.getPreferences(Activity.MODE_PRIVATE).getInt(key,
				defaultValue);
	}

	public static void putGlobalPrefString(Context activity, String key,
			String value) {
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putString(key, value).commit();
	}

	public static String getGlobalPrefString(Context activity, String key,
			String defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(activity)
				.getString(key, defaultValue);
	}

	public static void putGlobalPrefInt(Context activity, String key, int value) {
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putInt(key, value).commit();
	}

	public static int getGlobalPrefInt(Context activity, String key,
			int defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(activity).getInt(
				key, defaultValue);
	}

	public static void putGlobalPrefBoolean(Context activity, String key,
			boolean value) {
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putBoolean(key, value).commit();
	}

	public static boolean getGlobalPrefBoolean(Context activity, String key,
			boolean defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(activity)
				.getBoolean(key, defaultValue);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void setShadows(int color, TextView textView) {
		// Text shadow layers are drawn on a software layer; the shadow has radius 1 and offset (1,
		// 1) in the given color.
		textView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		textView.setShadowLayer(1, 1, 1, color);
	}

	public static String getFileSizeString(long size) {
		final int unit = 1024;
		if (size < unit) {
			return size + " B";
		}
		// exp picks the largest power of 1024 not above size. For 1536 the log ratio is about
		// 1.06, so exp is 1, the prefix is "K", and 1536/1024 prints "1.5 KB"; anything under 1024
		// stays in bytes.
		int exp = (int) (Math.log(size) / Math.log(unit));
		String pre = ("KMGTPE").charAt(exp - 1) + "";
		// Formatted with the default locale, so the decimal separator can be a comma.
		return String.format("%.1f %sB", size / Math.pow(unit, exp), pre);
	}


	public static String secondsToString(long seconds) {
		StringBuilder total = new StringBuilder();
		int m, h, s;
		// Trace for 3725: h = 1, m = (3725 - 3600) / 60 = 2, s = 3725 % 60 = 5, giving "1:02:05";
		// 65 gives "01:05" with no hour part.
		m = (int) seconds;
		h = m / 60 / 60;
		m -= h * 60 * 60;
		m /= 60;
		m %= 60;
		s = (int) seconds;
		s %= 60;

		// Hours appear only when non-zero and are not zero-padded; minutes and seconds always have
		// two digits.
		if (h > 0) {
			total.append(String.valueOf(h));
			total.append(":");
		}
		total.append(m < 10 ? "0" + m : m + "");
		total.append(":");

		total.append(s < 10 ? "0" + s : s + "");

		return total.toString();
	}
	/**
	 * seconds*1000  = milli second 
	 * 
	 * @param seconds
	 * @return
	 */
	public static String convertDateToString(long seconds) {

		// Input is seconds since the epoch; formatting in UTC keeps the printed yyyy-MM-dd day
		// independent of the device's time zone.
		Date date = new Date(seconds * 1000);
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		return formatter.format(date);
	}

	public static boolean isCanLaunchIntent(Context context, Intent intent) {
		// True when at least one activity resolves the intent, which lets callers avoid
		// ActivityNotFoundException from startActivity.
		return context.getPackageManager().queryIntentActivities(intent, 0)
				.size() > 0;
	}

	public static void hideKeyboard(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	public static void showKeyboard(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);

	}
	public static void openVideo(Context context, String path) {
		// Checks run in order: empty path, missing file, unreadable file. Each shows its own toast
		// and returns before any intent is built.
		if (TextUtils.isEmpty(path)) {
			Toast.makeText(context, R.string.msg_file_not_found,
					Toast.LENGTH_SHORT).show();
			return;
		}
		File file = new File(path);
		if (!file.exists()) {
			Toast.makeText(context, R.string.msg_file_not_found,
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (!file.canRead()) {
			Toast.makeText(context, R.string.msg_cannot_open_file,
					Toast.LENGTH_SHORT).show();
			return;
		}

		Intent myIntent = getVideoIntent(context, file);
		if (isCanLaunchIntent(context, myIntent)) {
			context.startActivity(myIntent);
		} else {
			Toast.makeText(context, R.string.msg_no_app_to_launch_file,
					Toast.LENGTH_SHORT).show();
		}
	}
	

	private static  Intent getVideoIntent(Context ctx, File file) {

		Uri uri = Uri.fromFile(file);
		Intent intent = new Intent();

		intent.setAction(android.content.Intent.ACTION_VIEW);
		// A file URI with the MIME type guessed from the name's extension; for unknown extensions
		// the guess is null and the intent carries no type.
		intent.setDataAndType(uri, URLConnection.guessContentTypeFromName(uri
				.toString()));
		return intent;
	}
	

	public static void addToLastView(Context ctx, Track track) {
		// Each call starts its own thread, so the database write stays off the caller's thread.
		new Thread(new LastViewTask(ctx, track)).start();
	}
	

	public static void playVideo(Activity activity, Track video, boolean cacheIt) {
		if (BaseActivity_dba.isBuiltInVideoViewer) {
			
			ArrayList<Track> tracks = new ArrayList<Track>();
			// Changes the caller's Track, which is then sent as the only item of the list, at
			// position 0, and marked as coming from last view.
			video.setAlbumId("600_300");
			tracks.add(video);
			Intent myIntent = new Intent(activity,
					VideoPlayerActivity_dba.class)
					.putParcelableArrayListExtra(
							"EXTRA_VIDEOS", tracks)
					.putExtra("EXTRA_POSITION", 0)
					.putExtra("EXTRA_FROM_LAST_VIEW", true);
			activity.startActivity(myIntent);
		} else {
			MyUtils.openVideo(activity, video.getPath());
		}
	}

	public static String getBoldString(Context ctx, int resId) {
		// Wraps the resource text in bold tags and returns it as a plain string.
		return "<b>" + ctx.getString(resId) + "</b>";
	}
}
