/*
 * Finds cover images in the app's private "covers" directory and shows them in ImageViews through
 * Picasso, using the same file-naming rules as SetupService, which writes the video covers. The
 * failed-image map created here is handed out by getFailedImages and filled by SetupService, so
 * names in it are not loaded.
 */
package app.corner.hdvideoplayer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import app.corner.hdvideoplayer.R;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class MyImageUtil {
	/**
	 * Static and shared with SetupService.retrieveData; each constructor call sets it again to
	 * ARGB_8888 without dithering.
	 */
	public static BitmapFactory.Options sBitmapOptionsCache = new BitmapFactory.Options();

	private ConcurrentHashMap<String, Object> mFailedImages;

	private Bitmap mDefaultBitmap;
	private Context mContext;

	private File mCacheDir;
	
	public MyImageUtil(Context context) {
		sBitmapOptionsCache.inPreferredConfig = Bitmap.Config.ARGB_8888;
		sBitmapOptionsCache.inDither = false;
		mFailedImages = new ConcurrentHashMap<String, Object>();
		mContext = context;
		mDefaultBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.drop_shadow_image, sBitmapOptionsCache);
		mCacheDir = mContext.getDir("covers",Context.MODE_PRIVATE);
	}

	public ConcurrentHashMap<String, Object> getFailedImages() {
		return mFailedImages;
	}

	public void loadImageLocalVideo(String path, ImageView imageview) {
		loadImageLocal(getVideoFilename(path), imageview);
	}
	public void loadImageLocal(String filename, ImageView imageview) {
		// When the name failed before, or the file is missing or unreadable, nothing is loaded and
		// the view keeps its current image.
		if (!mFailedImages.containsKey(filename)) {
			File file = getFileCovers(filename);
			if (file.exists()) {
				if (file.canRead()) {
					Picasso.with(mContext)
							.load("file:///" + file.getAbsolutePath())
							.into(imageview);
				} 
			}
		}
	}

	public static String getAudioFilename(long id) {
		return getAudioFilename(String.valueOf(id));
	}

	public static String getAudioFilename(String id) {
		// For example, an id of 42 gives "audio_42.png".
		return "audio_" + id + ".png";
	}

	public static String getVideoFilename(String path) {
		return "video_" + path.hashCode() + ".png";
	}
	public File getFileCovers(String filename) {
		return new File(mCacheDir, filename);
	}
}
