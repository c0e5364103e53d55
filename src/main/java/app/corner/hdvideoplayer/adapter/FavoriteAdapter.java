/*
 * Cursor adapter for a favourites playlist that shows each track's duration, published date and a
 * stream-path thumbnail in a list or grid row. A tap on a row's menu button moves the adapter's
 * cursor to that row and builds a track from it. It then starts the track menu activity with the
 * track marked as a favourite and tagged with the playlist name.
 */
package app.corner.hdvideoplayer.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.corner.hdvideoplayer.BaseActivity_dba;
import app.corner.hdvideoplayer.R;
import app.corner.hdvideoplayer.XavierMenuActivitymain;
import app.corner.hdvideoplayer.app.MyApp;
import app.corner.hdvideoplayer.db.MySql;
import app.corner.hdvideoplayer.utils.MyImageUtil;

public class FavoriteAdapter extends SimpleCursorAdapter implements View.OnClickListener {
    private MyImageUtil mMyImageUtil;
    private int row;
    private boolean isGrid;
    private Context ctx;
    private LayoutInflater mInflater;
    private String mPlaylistName;

    public FavoriteAdapter(FragmentActivity context, int layout, Cursor cursor, String[] from, int[] to, String playlistName) {
        super(context, layout, cursor, from, to, 0);
        row = layout;
        mPlaylistName = playlistName;
        mMyImageUtil = MyApp.getInstance().getMyImageUtil();
        ctx = context;
        mInflater = LayoutInflater.from(context);
        // Any non-zero value of the shared layout flag replaces the layout passed in with the grid
        // row layout for every row.
        isGrid = BaseActivity_dba.sLayout != 0;
        if (isGrid)
            row = R.layout.xv_row_video_grid;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflating with a null parent means layout params declared on the row's root in XML are
        // not applied.
        return mInflater.inflate(row, null);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The base bind fills the views mapped by the from and to arrays before the extra fields
        // below are set.
        super.bindView(view, context, cursor);


        ImageView menuButton = view.findViewById(R.id.menuButton);
        TextView time = view.findViewById(R.id.time);
        TextView titlePublishedAt = view.findViewById(R.id.titlePublishedAt);

        String data = cursor.getString(cursor.getColumnIndex("stream"));

        String type = cursor.getString(cursor.getColumnIndex("type"));
        String artwork = cursor.getString(cursor.getColumnIndex("artwork"));
        String duration = cursor.getString(cursor.getColumnIndex("track_duration"));
        String publishedAt = cursor.getString(cursor.getColumnIndex("publishedAt"));

        // The row position goes in the tag so the single shared click handler can find the row; it
        // is reset on each bind because rows are recycled.
        menuButton.setTag(cursor.getPosition());
        menuButton.setOnClickListener(this);

        time.setVisibility(View.VISIBLE);
        time.setText(duration);

        ImageView thumbnail = view.findViewById(R.id.thumbnail);
        // Clearing the bitmap stops a recycled row from keeping the previous track's picture.
        thumbnail.setImageBitmap(null);

        mMyImageUtil.loadImageLocalVideo(data, thumbnail);
        // The published-date view is optional; row layouts without it simply skip this field.
        if (titlePublishedAt != null)
            titlePublishedAt.setText(publishedAt);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.menuButton) {
            Integer i = (Integer) v.getTag();
            Cursor cursor = getCursor();
            // This moves the adapter's shared cursor to the tapped row, so MySql.initTrack reads
            // that row's columns.
            cursor.moveToPosition(i);
            ctx.startActivity(new Intent(ctx, XavierMenuActivitymain.class)
                    .putExtra("EXTRA_TRACK", MySql.initTrack(cursor))
                    .putExtra("EXTRA_IS_FAVORITE", true)
                    .putExtra("EXTRA_PLAYLIST_NAME", mPlaylistName));
        }
    }
}
