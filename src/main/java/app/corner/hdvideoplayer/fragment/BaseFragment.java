/*
 * Gives subclasses shared helpers for page navigation, layout choice and video playback. The
 * playback helpers turn cursor rows into Track objects: playVideos reads MediaStore video columns
 * and playVideosDB reads the app's own table columns. When BaseActivity_dba.isBuiltInVideoViewer
 * is set, every row becomes a Track, and the whole list plus the tapped index goes to
 * VideoPlayerActivity_dba. Otherwise only the cursor's current row is read, and its path goes to
 * MyUtils.openVideo. Either route can record the tapped track with MyUtils.addToLastView, and the
 * helpers that call getActivity() need the fragment to be attached.
 */
package app.corner.hdvideoplayer.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import androidx.fragment.app.Fragment;

import app.corner.hdvideoplayer.BaseActivity_dba;
import app.corner.hdvideoplayer.R;
import app.corner.hdvideoplayer.model.Track;
import app.corner.hdvideoplayer.player_video.VideoPlayerActivity_dba;
import app.corner.hdvideoplayer.utils.MyUtils;

import java.util.ArrayList;

/**
 * Base for the app's fragments: page swapping, layout choice by list style, and launching playback
 * from a cursor either in the built-in player or through MyUtils.openVideo.
 */
public class BaseFragment extends Fragment {

    /**
     * Simple name of the runtime subclass, e.g. "Favorite" rather than "BaseFragment".
     */
    protected final String TAG = this.getClass().getSimpleName();

    /**
     * Replaces whatever sits in R.id.mainLayout without a back-stack entry, so Back does not
     * return to the previous sub page; a null fragment is ignored.
     */
    protected void changeSubPage(Fragment f) {
        if (f != null) {
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.mainLayout, f).commit();
        }
    }

    /**
     * The cursor must already sit on the tapped row, because that row's path is read first and
     * used by the external-player route. In the built-in route the loop walks the cursor to its
     * end, so the caller's position in it is not kept. Rows are collected from the first one
     * onward, so position must match the cursor's row order.
     */
    protected void playVideos(Context context, Cursor c, int position, boolean addToLastView) {
        String path = c.getString(c.getColumnIndex(MediaStore.Video.VideoColumns.DATA));

        if (BaseActivity_dba.isBuiltInVideoViewer) {
            ArrayList<Track> arrayVideos = new ArrayList<>();
            if (c != null && c.moveToFirst()) {
                do {
                    String path_ = c.getString(c.getColumnIndex(MediaStore.Video.VideoColumns.DATA));

                    String id = c.getString(c.getColumnIndex(MediaStore.Video.VideoColumns._ID));
                    String title = c.getString(c.getColumnIndex(MediaStore.Video.Media.TITLE));
                    String channelId = c.getString(c.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
                    String channelTitle = c.getString(c.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                    long duration = c.getLong(c.getColumnIndex(MediaStore.Video.Media.DURATION));
                    long publishedAt = c.getLong(c.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));

                    Track track = new Track();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // Stored in the album id as width_height, e.g. 1920 and 1080 give
                        // "1920_1080"; below JELLY_BEAN the album id stays unset.
                        String videoSize = c.getInt(c.getColumnIndex(MediaStore.Video.Media.WIDTH)) + "_" + c.getInt(c.getColumnIndex(MediaStore.Video.Media.HEIGHT));
                        track.setAlbumId(videoSize);
                    }
                    // MediaStore durations are in milliseconds, so integer division gives whole
                    // seconds, e.g. 95400 ms becomes 95.
                    track.setDuration(MyUtils.secondsToString(duration / 1000));
                    track.setPublishedAt(MyUtils.convertDateToString(publishedAt));

                    track.setId(id);
                    track.setTitle(title);
                    track.setChannelTitle(channelTitle);
                    track.setChannelId(channelId);
                    track.setPath(path_);
                    track.setType("media");

                    arrayVideos.add(track);

                } while (c.moveToNext());

                // The full list goes to the player with the start index, so it can move between
                // the cursor's videos.
                startActivity(new Intent(context, VideoPlayerActivity_dba.class).putParcelableArrayListExtra("EXTRA_VIDEOS", arrayVideos).putExtra("EXTRA_POSITION", position));
                Log.e("@@", "HELLO1");

                // Not inside a try block, so position must be below the row count; the player is
                // started before this lookup.
                Track track = arrayVideos.get(position);

                if (addToLastView)
                    MyUtils.addToLastView(context, track);
            } else {
                // Reached when the cursor has no rows: the player gets the empty list, and the
                // lookup below throws IndexOutOfBoundsException, which the catch swallows, so
                // nothing is recorded.
                startActivity(new Intent(context, VideoPlayerActivity_dba.class).putParcelableArrayListExtra("EXTRA_VIDEOS", arrayVideos).putExtra("EXTRA_POSITION", position));
                Log.e("@@", "HELLO");
                try {
                    Track track = arrayVideos.get(position);
                    if (addToLastView)
                        MyUtils.addToLastView(context, track);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return;
        }

        // External-player route: only the current row is read into a Track, used just for the
        // last-viewed record; playback uses the path read at the top.
        String channelId = c.getString(c.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
        String channelTitle = c.getString(c.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
        String data = c.getString(c.getColumnIndex(MediaStore.Video.VideoColumns.DATA));

        String id = c.getString(c.getColumnIndex(MediaStore.Video.VideoColumns._ID));
        String title = c.getString(c.getColumnIndex(MediaStore.Video.Media.TITLE));
        Long duration = c.getLong(c.getColumnIndex(MediaStore.Video.Media.DURATION));
        Long publishedAt = c.getLong(c.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));

        Track track = new Track();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            String videoSize = c.getInt(c.getColumnIndex(MediaStore.Video.Media.WIDTH)) + "_" + c.getInt(c.getColumnIndex(MediaStore.Video.Media.HEIGHT));
            track.setAlbumId(videoSize);
        }
        track.setDuration(MyUtils.secondsToString(duration / 1000));
        track.setPublishedAt(MyUtils.convertDateToString(publishedAt));

        track.setId(id);
        track.setTitle(title);
        track.setChannelTitle(channelTitle);
        track.setChannelId(channelId);
        track.setPath(data);
        track.setType("media");

        // Failures while recording are caught and printed so they do not stop the video from
        // opening.
        if (addToLastView)
            try {
                MyUtils.addToLastView(context, track);
            } catch (Exception e) {
                e.printStackTrace();
            }

        MyUtils.openVideo(getActivity(), path);
    }


    /**
     * Same two routes as playVideos, but over the app's own columns, whose duration and date are
     * stored as strings and copied unchanged. In the external route the opened path comes from the
     * stream column of the current row.
     */
    protected void playVideosDB(Context context, Cursor cr, int position, boolean addToLastView) {
        if (BaseActivity_dba.isBuiltInVideoViewer) {
            ArrayList<Track> arrayVideos = new ArrayList<>();
            if (cr != null && cr.moveToFirst()) {
                do {
                    String published = cr.getString(cr.getColumnIndex("publishedAt"));
                    String id = cr.getString(cr.getColumnIndex("track_id"));
                    String title = cr.getString(cr.getColumnIndex("track_name"));
                    String path = cr.getString(cr.getColumnIndex("stream"));
                    String type = cr.getString(cr.getColumnIndex("type"));
                    String thumbLink = cr.getString(cr.getColumnIndex("artwork"));
                    String duration = cr.getString(cr.getColumnIndex("track_duration"));
                    String channelId = cr.getString(cr.getColumnIndex("channel_id"));
                    String channelTitle = cr.getString(cr.getColumnIndex("channel_title"));

                    Track track = new Track();

                    // Overwritten a few lines below by the type column, so the stored type is what
                    // the Track keeps.
                    track.setType("media");
                    track.setId(id);
                    track.setVideo(true);
                    track.setDuration(duration);
                    track.setPath(path);
                    track.setType(type);
                    track.setThumbnailURL(thumbLink);
                    track.setTitle(title);
                    track.setChannelId(channelId);
                    track.setChannelTitle(channelTitle);
                    track.setPublishedAt(published);

                    arrayVideos.add(track);

                } while (cr.moveToNext());

                startActivity(new Intent(context, VideoPlayerActivity_dba.class).putParcelableArrayListExtra("EXTRA_VIDEOS", arrayVideos).putExtra("EXTRA_POSITION", position));
                Log.e("@@", "HELLO3");

                // As in playVideos, position must be below the row count here; an empty cursor
                // goes to the else branch, where the lookup is caught.
                Track track = arrayVideos.get(position);

                if (addToLastView)
                    MyUtils.addToLastView(context, track);
            } else {
                startActivity(new Intent(context, VideoPlayerActivity_dba.class).putParcelableArrayListExtra("EXTRA_VIDEOS", arrayVideos).putExtra("EXTRA_POSITION", position));
                Log.e("@@", "HELLO2");
                try {
                    Track track = arrayVideos.get(position);
                    if (addToLastView)
                        MyUtils.addToLastView(context, track);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }

        // Reads only the cursor's current row, so the caller must have moved it to the tapped
        // item.
        String published = cr.getString(cr.getColumnIndex("publishedAt"));
        String id = cr.getString(cr.getColumnIndex("track_id"));
        String title = cr.getString(cr.getColumnIndex("track_name"));
        String path = cr.getString(cr.getColumnIndex("stream"));
        String type = cr.getString(cr.getColumnIndex("type"));
        String thumbLink = cr.getString(cr.getColumnIndex("artwork"));
        String duration = cr.getString(cr.getColumnIndex("track_duration"));
        String channelId = cr.getString(cr.getColumnIndex("channel_id"));
        String channelTitle = cr.getString(cr.getColumnIndex("channel_title"));

        Track track = new Track();

        track.setType("media");
        track.setId(id);
        track.setVideo(true);
        track.setDuration(duration);
        track.setPath(path);
        track.setType(type);
        track.setThumbnailURL(thumbLink);
        track.setTitle(title);
        track.setChannelId(channelId);
        track.setChannelTitle(channelTitle);
        track.setPublishedAt(published);

        if (addToLastView)
            try {
                MyUtils.addToLastView(context, track);
            } catch (Exception e) {
                e.printStackTrace();
            }


        MyUtils.openVideo(getActivity(), path);

    }


    /**
     * Null tracks are ignored; otherwise the track goes straight to MyUtils.playVideo with no
     * cursor lookup.
     */
    protected void playVideo(final Track s) {
        if (s != null) {
            MyUtils.playVideo(getActivity(), s, true);
        }
    }


    /**
     * Maps the app-wide BaseActivity_dba.sLayout to a list or grid layout, e.g. 2 gives
     * xv_fragment_grid_3; 0 and any value outside 0 to 3 give the list layout.
     */
    protected int getLayout() {
        switch (BaseActivity_dba.sLayout) {
            case 0:
                return R.layout.xv_fragment_list;
            case 1:
                return R.layout.xv_fragment_grid_2;
            case 2:
                return R.layout.xv_fragment_grid_3;
            case 3:
                return R.layout.xv_fragment_grid_4;
            default:
                return R.layout.xv_fragment_list;
        }
    }


    /**
     * Replaces the fragment in R.id.container without a back-stack entry; null is ignored.
     */
    protected void changePage(Fragment f) {
        if (f != null) {
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, f).commit();
        }
    }


    /**
     * Adds on top of what is in R.id.main instead of replacing it, and records the transaction on
     * the back stack so Back removes the added page.
     */
    protected void addPage(Fragment f) {
        if (f != null) {
            getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null).add(R.id.main, f).commit();
        }
    }

}
