/*
 * Fills the player's horizontal strip with one recycled row per Track, showing its name and a
 * thumbnail that the app-wide MyImageUtil loads from the video file's path. The row at mPosition
 * gets the strip_playing color and every other row is transparent. setmPosition only stores the
 * index, so the caller must refresh the view for the mark to move.
 */
package app.corner.hdvideoplayer.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.corner.hdvideoplayer.R;
import app.corner.hdvideoplayer.app.MyApp;
import app.corner.hdvideoplayer.model.Track;
import app.corner.hdvideoplayer.utils.MyImageUtil;

import java.util.ArrayList;

/**
 * The player's playlist strip: one cell per track with its thumbnail and title; the cell at
 * mPosition is marked as the one playing.
 */
public class TracksListVideoAdapter extends ArrayAdapter<Track> {

    private final LayoutInflater mInflater;
    private final MyImageUtil mImageUtil;
    private final int mPlayingColor;
    /**
     * Defaults to 0, so the first track is marked until setmPosition is called.
     */
    private int mPosition;

    public TracksListVideoAdapter(Activity activity, ArrayList<Track> tracks) {
        // Resource id 0 is passed because getView inflates its own layout.
        super(activity, 0, tracks);
        mInflater = LayoutInflater.from(activity);
        mImageUtil = MyApp.getInstance().getMyImageUtil();
        mPlayingColor = activity.getResources().getColor(R.color.strip_playing);
    }

    public void setmPosition(int position) {
        mPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = mInflater.inflate(R.layout.xv_row_track_strip, parent, false);
        }
        Track track = getItem(position);
        ((TextView) view.findViewById(R.id.title)).setText(track.getName());
        ImageView thumbnail = view.findViewById(R.id.thumbnail);
        // A recycled row still holds the previous track's image. Clearing it keeps that image from
        // showing before the new one is set.
        thumbnail.setImageBitmap(null);
        mImageUtil.loadImageLocalVideo(track.getPath(), thumbnail);
        // Both branches set the color, so a recycled row that was marked loses its mark.
        view.setBackgroundColor(position == mPosition ? mPlayingColor : Color.TRANSPARENT);
        return view;
    }
}
