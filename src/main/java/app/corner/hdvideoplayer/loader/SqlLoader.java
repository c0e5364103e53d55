/*
 * Queries the media store's external video table for only the bucket display name column and
 * collects the names into a set, so each folder appears once however many videos it holds.
 * Instances come only from initVideosAlbums.
 */
package app.corner.hdvideoplayer.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.HashSet;

/**
 * Loads, off the main thread, the set of folder (bucket display) names of the device's videos.
 */
public class SqlLoader extends AsyncTaskLoader<HashSet<String>> {

    private SqlLoader(Context context) {
        super(context);
    }

    public static SqlLoader initVideosAlbums(Context context) {
        return new SqlLoader(context);
    }

    @Override
    public HashSet<String> loadInBackground() {
        HashSet<String> albums = new HashSet<>();
        Cursor cursor = getContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.BUCKET_DISPLAY_NAME}, null, null, null);
        // A null cursor yields an empty set.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                albums.add(cursor.getString(0));
            }
            cursor.close();
        }
        return albums;
    }
}
