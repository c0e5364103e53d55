/*
 * Background pass that prepares cached data: it writes a PNG thumbnail for each video that
 * MediaStore lists into the private "covers" directory, reloads the app-wide favorite map from the
 * favorite table, and empties the last-view table once it holds more than sLastViewMaxItems rows.
 * The steps run in that order on the IntentService worker thread, each in its own try block, so a
 * failure in one still lets the later ones run. Videos whose thumbnail could not be made go into
 * the failed-image map owned by MyImageUtil, which both classes consult to skip them.
 */
package app.corner.hdvideoplayer.service;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Log;

import app.corner.hdvideoplayer.app.MyApp;
import app.corner.hdvideoplayer.db.MyProvider;
import app.corner.hdvideoplayer.utils.MyImageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class SetupService extends IntentService {

	/**
	 * Rows of the last-view table past which it is emptied.
	 */
	public static final int sLastViewMaxItems = 100;


	private static final String TAG = "SetupService";
	/**
	 * Static so isRunning() can report a pass from any caller; set on entry to onHandleIntent and
	 * cleared at its end and in onDestroy.
	 */
	private static AtomicBoolean sIsRunning = new AtomicBoolean();

	/**
	 * Placeholder value: ConcurrentHashMap rejects null values, so the failed-image map is used as
	 * a set with this object stored under each key.
	 */
	private Object mObject = new Object();
	private ConcurrentHashMap<String, Object> mFailedImages;
	private MyImageUtil mMyImageUtil;

	private File mCacheDir;

	SetupService ctx;
	/**
	 * Android creates services through this no-argument constructor; the name given to super names
	 * the worker thread.
	 */
	public SetupService() {
		super("SetupService");
	}
	public SetupService(String name) {
		super("SetupService");
	}

	@Override
	public void onDestroy() {
		// Cleared here as well so that a later start can run a pass.
		sIsRunning.set(false);
		super.onDestroy();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.ctx = SetupService.this;
		mMyImageUtil = MyApp.getInstance().getMyImageUtil();
		mFailedImages = mMyImageUtil.getFailedImages();
		// Same directory that MyImageUtil reads covers from, so thumbnails written here are found
		// by its getFileCovers.
		mCacheDir = this.getDir("covers", Context.MODE_PRIVATE);
	};


	@Override
	protected void onHandleIntent(Intent intent) {
		// While a pass is flagged as running, further intents do nothing.
		if (!sIsRunning.get()) {
			sIsRunning.set(true);
			try {
				initThumbsVideo();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				Cursor cursor = this.getContentResolver().query(
						MyProvider.FAVORITE_URI,
						new String[] { "track_id",
								"type" }, null, null, null);
				MyApp app = MyApp.getInstance();
				// Emptied first so the map mirrors the table; if the query returns null or no
				// rows, the map stays empty.
				app.clearFavoriteMap();
				if (cursor != null && cursor.moveToFirst()) {
					do {
						app.addToFavoriteMap(
								cursor.getString(cursor
										.getColumnIndex("track_id")),
								cursor.getString(cursor
										.getColumnIndex("type")));
					} while (cursor.moveToNext());

					
				}
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {

				ContentResolver contentResolver = this.getContentResolver();

				String[] projection = new String[] { "_id" };
				Cursor lastViewCursor = contentResolver.query(MyProvider.LAST_VIEW_URI,
						projection, null, null, null);
				if (lastViewCursor != null) {
					int count = lastViewCursor.getCount();
					// Strictly greater: 100 rows are kept, while 101 rows cause every row to be
					// deleted, since the null selection matches all rows.
					if (count > sLastViewMaxItems) {
						contentResolver.delete(MyProvider.LAST_VIEW_URI, null,
								null);
					}
					lastViewCursor.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			sIsRunning.set(false);
		}
	}


	private void initThumbsVideo() {

		Cursor cursor = ctx.getContentResolver().query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Video.Media.DATA }, null,
				null, null);

		if (cursor != null && cursor.moveToFirst()) {
			do {
				try {
					initThumbVideo(cursor.getString(cursor
							.getColumnIndex(MediaStore.Video.Media.DATA)));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	private void initThumbVideo(String path) {
		// The cache name depends only on the path's hashCode, "video_" plus that int plus ".png",
		// and the int may be negative.
		String filename = MyImageUtil.getVideoFilename(path);
		// Skips videos already known to fail and those with a cover on disk, so repeated passes
		// only decode new videos.
		if (mFailedImages.containsKey(filename)) {
			Log.i("initThumb()", "fail");
			return;
		}
		File f = new File(mCacheDir, filename);
		if (f.exists()) {
			Log.i("initThumb()", "exist");
			return;
		}
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path,
				MediaStore.Video.Thumbnails.MINI_KIND);
		if (bitmap == null) {
			// A null thumbnail is remembered so that neither later passes nor MyImageUtil retry it
			// while the map lives.
			mFailedImages.put(filename, mObject);
		} else {
			Log.i("initThumb()", "cahce data\n" + f.getAbsolutePath());
			cacheData(bitmap, f);
		}
	}

	public static void cacheData(Bitmap bitmapOrg, File file) {

		// Create the byte array to hold the data
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// The whole image is encoded in memory first; PNG is lossless, so the quality value is
		// ignored.
		bitmapOrg.compress(Bitmap.CompressFormat.PNG, 100, bos);
		byte[] bitmapdata = bos.toByteArray();

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(bitmapdata);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Flush and close are tried separately, so close still runs if flush throws.
			if (fos != null) {
				try {
					fos.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Get the file for the given filename
	 * */
	public File getFileInternal(String filename) {
		// Resolves the name in the app's files directory through getFileStreamPath, not in the
		// covers directory used by the thumbnail code.
		return this.getBaseContext().getFileStreamPath(filename);
	}

	/**
	 * Retrieve the data for the given file
	 */
	public static Bitmap retrieveData(File file) {
		// Null when the file is missing or cannot be decoded; decoding uses the shared options set
		// by MyImageUtil's constructor.
		if (file.exists()) {
			return BitmapFactory.decodeFile(file.getAbsolutePath(),
					MyImageUtil.sBitmapOptionsCache);
		}
		return null;
	}


	public static boolean isRunning() {
		return sIsRunning.get();
	}
}
