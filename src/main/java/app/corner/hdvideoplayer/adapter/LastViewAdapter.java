/*
 * Cursor adapter for the recently viewed list that shows duration, published date and a
 * stream-path thumbnail in a list or grid row. Each row's menu button is forced visible. A tap on
 * it moves the cursor to that row, builds a track from it and opens the track menu activity with
 * the favourite flag false and the last-view flag true.
 */
package app.corner.hdvideoplayer.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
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

public class LastViewAdapter extends SimpleCursorAdapter implements View.OnClickListener {
    private MyImageUtil mMyImageUtil;
    private int row;
    private boolean isGrid;
    private Context ctx;
    private LayoutInflater mInflater;

    public LastViewAdapter(FragmentActivity context, int layout, Cursor cursor, String[] from, int[] to) {
        super(context, layout, cursor, from, to, 0);
        row = layout;
        mMyImageUtil = MyApp.getInstance().getMyImageUtil();
        ctx = context;
        mInflater = LayoutInflater.from(context);
        // A non-zero shared layout flag swaps the given layout for the grid row layout for every
        // row.
        isGrid = BaseActivity_dba.sLayout != 0;
        if (isGrid)
            row = R.layout.xv_row_video_grid;
    }


    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflating with a null parent ignores root layout params declared in the row XML.
        return mInflater.inflate(row, null);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The base bind applies the from and to column mapping first; the fields below are then
        // set by hand.
        super.bindView(view, context, cursor);

        // Held as an ImageButton, so every row layout used here must declare menuButton as an
        // ImageButton.
        ImageButton menuButton = view.findViewById(R.id.menuButton);
        TextView titlePublishedAt = view.findViewById(R.id.titlePublishedAt);
        TextView time = view.findViewById(R.id.time);

        String publishedAt = cursor.getString(cursor.getColumnIndex("publishedAt"));
        String data = cursor.getString(cursor.getColumnIndex("stream"));
        String type = cursor.getString(cursor.getColumnIndex("type"));
        String artwork = cursor.getString(cursor.getColumnIndex("artwork"));
        String duration = cursor.getString(cursor.getColumnIndex("track_duration"));

        // The cursor position is stored in the tag and rewritten on every bind, because recycled
        // rows change position.
        menuButton.setTag(cursor.getPosition());
        menuButton.setOnClickListener(this);

        // The button is made visible on every bind, whatever the row layout declares.
        menuButton.setVisibility(View.VISIBLE);

        time.setVisibility(View.VISIBLE);
        time.setText(duration);

        ImageView thumbnail = view.findViewById(R.id.thumbnail);
        // Clearing first stops a recycled row from keeping the previous video's thumbnail.
        thumbnail.setImageBitmap(null);

        mMyImageUtil.loadImageLocalVideo(data, thumbnail);

        // Only layouts that contain a published-date view get the date.
        if (titlePublishedAt != null)
            titlePublishedAt.setText(publishedAt);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.menuButton) {
            Integer i = (Integer) v.getTag();
            Cursor cursor = getCursor();
            // Repositions the shared cursor so MySql.initTrack builds the track from the tapped
            // row.
            cursor.moveToPosition(i);
            ctx.startActivity(new Intent(ctx, XavierMenuActivitymain.class)
                    .putExtra("EXTRA_TRACK", MySql.initTrack(cursor))
                    .putExtra("EXTRA_IS_FAVORITE", false)
                    .putExtra("EXTRA_FROM_LAST_VIEW", true));
        }
    }
}
