/*
 * Static helpers that read and change the provider's favorite, playlist and last-view tables
 * through a ContentResolver. Some also touch the device's MediaStore video entries, and
 * removeMedia deletes a file on disk. A favorite row also records the playlist it sits in, so
 * playlist operations change the playlist table first and then the favorite rows with the same
 * playlist_name. Helpers that add or remove favorites update MyApp's favorite map and send the
 * ACTION_UPDATE_MAIN_FAVORITE broadcast only after the provider reports a change. Most helpers
 * return whether any row changed, and several catch exceptions and return false instead of
 * throwing.
 */
package app.corner.hdvideoplayer.db;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import app.corner.hdvideoplayer.app.MyApp;
import app.corner.hdvideoplayer.model.Track;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

public class MySql {

    /**
     * Returns false for an empty path, for a file that does not exist, or when File.delete fails.
     */
    private static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) return false;
        File file = new File(path);
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**********************************************
     *  PLAYLIST
     */

    public static boolean removeMedia(Context context, String trackID, String filePath) {

        // Deletes the file first and touches MediaStore only when that succeeds, so a missing file
        // leaves every table as it was. Favorite rows are removed only after MediaStore reports a
        // deleted row. trackID is joined into the selection as text, so it must be the video's
        // MediaStore _id.
        Uri mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        boolean removed = false;
        if (deleteFile(filePath)) {
            if (context.getContentResolver().delete(mediaUri, MediaStore.Video.Media._ID + "=" + trackID, null) > 0) {
                removed = true;
            }
            if (removed) {
                removeFavorite(context, trackID);
            }
        }
        return removed;
    }

    /**
     * Renames the playlist on every favorite row with this track_id. A track listed in several
     * playlists therefore ends up under one name on all its rows. Any exception gives false.
     */
    public static boolean moveToPlaylist(Context context, Track track, String tagName) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("playlist_name", tagName);
        try {
            int result = resolver.update(MyProvider.FAVORITE_URI, values,
                    "track_id = ?", new String[]{track.getId()});
            return result > 0;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * playlist_name is UNIQUE in the playlist table, so creating a name that already exists makes
     * the provider return null and this returns false.
     */
    public static boolean createPlaylist(Context context, String tagName) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues(1);
        values.put("playlist_name", tagName);
        try {
            Uri uri = resolver.insert(MyProvider.PLAYLIST_URI, values);
            return uri != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * track_id is not unique in the favorite table, so calling this twice for the same track adds
     * two rows. The map update and broadcast happen only after a successful insert. An exception
     * is printed and leaves the result false.
     */
    public static boolean addToPlaylist(Context context, Track track, String playlists) {

        ContentResolver resolver = context.getContentResolver();
        boolean inserted = false;
        ContentValues values = new ContentValues();
        values.put("playlist_name", playlists);
        values.put("track_id", track.getId());
        values.put("track_name", track.getName());
        values.put("stream", track.getPath());
        values.put("artwork", track.getThumbnailURL());
        values.put("channel_id", track.getChannelId());
        values.put("channel_title", track.getChannelTitle());
        values.put("type", track.getType());
        values.put("publishedAt", track.getPublishedAt());
        values.put("track_duration", track.getDuration());
        try {
            Uri uri = resolver.insert(MyProvider.FAVORITE_URI, values);
            inserted = uri != null;
            if (inserted) {
                MyApp.getInstance().addToFavoriteMap(track);
                Intent intent = new Intent("ACTION_UPDATE_MAIN_FAVORITE").
                        putExtra("update_adapter", true);
                context.sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inserted;
    }

    /**
     * Only the track id is stored and date_added fills itself, so each call records one more
     * viewing row.
     */
    public static boolean addToLastView(Context context, Track track) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("track_id", track.getId());
        try {
            Uri uri = resolver.insert(MyProvider.LAST_VIEW_URI, values);
            return uri != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Returns true only when both deletes remove rows. A playlist that held no favorites is still
     * deleted, but this reports false. Favorite rows are kept when the playlist row was not found.
     */
    public static boolean deletePlaylist(Context context, String tagName) {

        if (TextUtils.isEmpty(tagName)) return false;

        ContentResolver resolver = context.getContentResolver();
        boolean removed = false;
        int result = resolver.delete(MyProvider.PLAYLIST_URI,
                "playlist_name = ?",
                new String[]{tagName});
        if (result > 0) {
            result = resolver.delete(MyProvider.FAVORITE_URI,
                    "playlist_name = ?",
                    new String[]{tagName});

            if (result > 0) {
                removed = true;
            }
        }
        return removed;
    }

    /**
     * The result depends only on the playlist-row delete; the number of favorite rows removed with
     * it is ignored.
     */
    public static boolean removePlaylist(Context context, String tagName) {

        if (TextUtils.isEmpty(tagName)) return false;

        ContentResolver resolver = context.getContentResolver();
        boolean removed = false;
        int result = resolver.delete(MyProvider.PLAYLIST_URI,
                "playlist_name = ? ",
                new String[]{tagName});
        if (result > 0) {
            removed = true;
            resolver.delete(MyProvider.FAVORITE_URI,
                    "playlist_name = ? ",
                    new String[]{tagName});
        }
        return removed;
    }

    /**
     * Blanks the playlist name of the playlist's favorites while its row is still there, then
     * deletes that row; true when the row went, an empty playlist included.
     */
    public static boolean removePlaylistWithoutElements(Context context, String tagName) {

        if (TextUtils.isEmpty(tagName)) {
            return false;
        }

        ContentResolver resolver = context.getContentResolver();
        boolean success = false;
        String where = "playlist_name = ? ";
        String[] selArgs = new String[]{tagName};

        Cursor cursor = resolver.query(MyProvider.PLAYLIST_URI, null,
                where, selArgs, null);
        // playlist_name is UNIQUE, so this loop runs at most once. Its single update blanks the
        // name on every favorite of that playlist, and errors from it are ignored.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                try {
                    ContentValues values = new ContentValues();
                    values.put("playlist_name", "");
                    resolver.update(MyProvider.FAVORITE_URI, values,
                            where, selArgs);
                } catch (Exception ignored) {
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        // The playlist row is deleted even when no favorites referred to it, and the result
        // reflects only this delete.
        success = resolver.delete(MyProvider.PLAYLIST_URI, where, selArgs) > 0;
        return success;
    }

    /**
     * Only the new name is checked for emptiness. Favorites are renamed only after a playlist row
     * was renamed. Renaming "A" to "B" when "A" holds no favorites renames the playlist but
     * returns false.
     */
    public static boolean renamePlaylist(Context context, String oldTagName, String newTagName) {

        if (newTagName == null || newTagName.length() <= 0) {
            return false;
        }
        ContentResolver resolver = context.getContentResolver();
        boolean result = false;

        ContentValues values = new ContentValues(1);
        values.put("playlist_name", newTagName);
        int ups = resolver.update(MyProvider.PLAYLIST_URI,
                values,
                "playlist_name = ?",
                new String[]{oldTagName});
        if (ups > 0) {
            ups = resolver.update(MyProvider.FAVORITE_URI, values,
                    "playlist_name = ?",
                    new String[]{oldTagName});
            result = ups > 0;
        }
        return result;
    }

    /**********************************************
     *  FAVORITE
     */

    public static boolean removeFavorite(Context context, Track track, String playlistName) {
        // With an empty playlistName, every favorite row of the track goes. For example, a track
        // in playlists "A" and "B" loses both rows, while passing "A" removes only that row.
        boolean result = false;
        try {
            Log.i("removeFavorite", track.getId());
            String where = "track_id = ?";
            String[] selArgs = new String[]{track.getId()};

            if (!TextUtils.isEmpty(playlistName)) {
                where += " AND playlist_name = ?";
                selArgs = new String[]{track.getId(), playlistName};
            }

            int count = context.getContentResolver().delete(MyProvider.FAVORITE_URI,
                    where,
                    selArgs);
            if (count > 0) {
                result = true;
            }
            if (result) {
                // The map and broadcast change only when at least one row was deleted.
                MyApp.getInstance().removeFromFavoriteMap(track);
                Intent intent = new Intent("ACTION_UPDATE_MAIN_FAVORITE")
                        .putExtra("update_adapter", true);
                context.sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Removes every favorite row carrying this id, whatever playlist it belongs to, and updates
     * the map by id rather than by Track.
     */
    public static boolean removeFavorite(Context context, String track) {
        boolean result = false;
        try {
            Log.i("removeFavorite", track + "");
            int count = context.getContentResolver().delete(MyProvider.FAVORITE_URI,
                    "track_id = ?", new String[]{track + ""});
            if (count > 0) {
                result = true;
            }
            if (result) {
                MyApp.getInstance().removeFromFavoriteMap(track);
                Intent intent = new Intent("ACTION_UPDATE_MAIN_FAVORITE")
                        .putExtra("update_adapter", true);
                context.sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * An empty newName changes nothing and returns false. Otherwise every favorite row of the
     * track gets the new track_name, and the broadcast goes out only if some row changed.
     */
    public static boolean renameFavorite(Context context, Track track, String oldName, String newName) {
        Log.i("editFavorite", track.getId());
        try {
            if (!TextUtils.isEmpty(newName)) {
                String[] trackId = new String[]{track.getId()};
                ContentValues values = new ContentValues();
                values.put("track_name", newName);
                ContentResolver resolver = context.getContentResolver();
                int count = resolver.update(MyProvider.FAVORITE_URI, values,
                        "track_id = ?",
                        trackId);
                if (count > 0) {
                    Intent intent = new Intent("ACTION_UPDATE_MAIN_FAVORITE")
                            .putExtra("update_adapter", true);
                    context.sendBroadcast(intent);
                }

                // The MediaStore title is updated whenever newName is non-empty, even if no
                // favorite row matched. Its row count does not affect the result.
                ContentValues media = new ContentValues();
                media.put("title", newName);
                resolver.update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, media,
                        "_id = ?",
                        trackId);
                return count > 0;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The cursor must already be positioned on a row and must contain every column read here, as a
     * full favorite-table row does.
     */
    public static Track initTrack(Cursor cursor) {

        Track track = new Track();
        String publishedAt = cursor.getString(cursor.getColumnIndex("publishedAt"));
        String track_id = cursor.getString(cursor.getColumnIndex("track_id"));
        String track_name = cursor.getString(cursor.getColumnIndex("track_name"));
        String stream = cursor.getString(cursor.getColumnIndex("stream"));
        String type = cursor.getString(cursor.getColumnIndex("type"));
        String artwork = cursor.getString(cursor.getColumnIndex("artwork"));
        String track_duration = cursor.getString(cursor.getColumnIndex("track_duration"));
        String channel_id = cursor.getString(cursor.getColumnIndex("channel_id"));
        String channel_title = cursor.getString(cursor.getColumnIndex("channel_title"));

        track.setId(track_id);
        // Always marks the result as a video, whatever the stored type column holds.
        track.setVideo(true);
        track.setDuration(track_duration);
        track.setPath(stream);
        track.setType(type);
        track.setThumbnailURL(artwork);
        track.setTitle(track_name);
        track.setChannelId(channel_id);
        track.setChannelTitle(channel_title);
        track.setPublishedAt(publishedAt);

        return track;
    }

    /**
     * Writes each list index as the stored position of the matching favorite row. For example, [9,
     * 4] under playlist "Rock" gives row _id 9 position_playlist "0" and row _id 4
     * position_playlist "1".
     */
    public static void setNewPosition(Context context, LinkedList<String> trackIds, String playlistName) {
        ContentProviderOperation operation;
        // "---media---" selects position_video and any other non-empty name selects
        // position_playlist. A null or empty name leaves this value as it is.
        String positionField = "position";
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (int i = 0; i < trackIds.size(); i++) {
            String trackId = trackIds.get(i);
            if (!TextUtils.isEmpty(playlistName)) {
                if (playlistName.equals("---media---")) {
                    positionField = "position_video";
                } else {
                    positionField = "position_playlist";
                }
            }
            // The list entries are matched against the favorite table's _id, not its track_id, and
            // are joined into the selection as text.
            operation = ContentProviderOperation.newUpdate(MyProvider.FAVORITE_URI)
                    .withValue(positionField, String.valueOf(i))
                    .withSelection("_id = " + trackId, null).build();
            operations.add(operation);
        }
        try {
            // The provider does not override applyBatch, so the default runs each update through
            // update() in turn, each with its own change notification. Failures are only printed.
            ContentProviderResult[] results = context.getContentResolver()
                    .applyBatch(MyProvider.AUTHORITY, operations);
            for (ContentProviderResult result : results) {
                Log.i("setNewPosition()", "" + result.count);
            }
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
        }
    }

}
