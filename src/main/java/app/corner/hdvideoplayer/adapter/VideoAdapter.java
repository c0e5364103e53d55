/*
 * Shows rows of a MediaStore video cursor as list or grid items, each with title, duration, date
 * added and a thumbnail loaded from the file path. The constructor picks the row layout once from
 * BaseActivity_dba.sLayout, newView inflates that layout and bindView fills it. bindView tags each
 * row's menu button with its cursor position. onClick moves the cursor back to that position,
 * rebuilds a Track from the row and opens XavierMenuActivitymain with it. The cursor must carry
 * the _ID, TITLE, DATA, DURATION, DATE_ADDED, BUCKET_ID and BUCKET_DISPLAY_NAME columns, or the
 * column reads fail.
 */
package app.corner.hdvideoplayer.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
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
import app.corner.hdvideoplayer.model.Track;
import app.corner.hdvideoplayer.utils.MyImageUtil;
import app.corner.hdvideoplayer.utils.MyUtils;

public class VideoAdapter extends SimpleCursorAdapter implements View.OnClickListener {
	
	protected LayoutInflater mInflater;
	/**
	 * Shared loader taken from MyApp, so MyApp.onCreate must have run before this adapter is
	 * built.
	 */
	private MyImageUtil mMyImageUtil;
    /**
     * Layout inflated for every new row: either the caller's layout or the grid layout when grid
     * mode is on.
     */
    private int row;
    private FragmentActivity ctx;
    private boolean isGrid;

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.menuButton) {

            Track mTrack = new Track();

            // Cursor position stored on the button by bindView. It is rewritten on every bind, so
            // a recycled row points at the video it now shows.
            Integer p = (Integer) v.getTag();

            //Getting the track from the clicked view in the ListView
            Cursor cursor = getCursor();
            // Moving the shared cursor here does not disturb display, since the adapter positions
            // it again before each bindView.
            cursor.moveToPosition(p);


            String id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));
            String title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
            String data = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));//path
            long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
            long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));
            String bucket_id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
            String channelTitle = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));

            mTrack.setId(id);
            mTrack.setChannelTitle(channelTitle);
            mTrack.setChannelId(bucket_id);
            // DURATION is in milliseconds, and integer division gives whole seconds, so 125900 ms
            // becomes 125 before formatting.
            mTrack.setDuration(MyUtils.secondsToString(duration / 1000));
            mTrack.setPath(data);
            mTrack.setType("media");
            mTrack.setPublishedAt(MyUtils.convertDateToString(dateAdded));
            mTrack.setTitle(title);


            // The track is sent as a Parcelable extra and is always marked as not a favorite.
            Intent i = new Intent(ctx, XavierMenuActivitymain.class).putExtra("EXTRA_TRACK", mTrack).putExtra("EXTRA_IS_FAVORITE", false);
            ctx.startActivity(i);
        }
    }
	
	public VideoAdapter(FragmentActivity c, int layout, Cursor cursor , String[] from, int[] to) {
		super(c, layout, cursor, from, to , 0);
        this.row = layout;
	    // Any nonzero layout setting selects the grid row and overrides the layout passed in. A
	    // later settings change only reaches a newly built adapter.
	    isGrid = BaseActivity_dba.sLayout != 0;
        if(isGrid)
            this.row = R.layout.xv_row_video_grid;
        ctx = c;
		mInflater = LayoutInflater.from(c);
		mMyImageUtil = MyApp.getInstance().getMyImageUtil();
	}
	
	@Override
	public View newView (Context context, Cursor cursor, ViewGroup parent) {
		return mInflater.inflate(row, null);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Fills the views mapped by the from and to arrays before the fields below are set by
		// hand.
		super.bindView(view, context, cursor);
        ImageView menuButton = view.findViewById(R.id.menuButton);


        TextView title = view.findViewById(R.id.title);
		TextView publishedAt = view.findViewById(R.id.titlePublishedAt);
		TextView time = view.findViewById(R.id.time);
        String name = cursor.getString(cursor
                .getColumnIndex(MediaStore.Video.Media.TITLE));
        String data = cursor.getString(cursor
                .getColumnIndex(MediaStore.Video.Media.DATA));
		Long duration =cursor.getLong(cursor
                .getColumnIndex(MediaStore.Video.Media.DURATION));
		long dateAdded = cursor
                .getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));


		title.setText(name);
        menuButton.setTag(cursor.getPosition());
        menuButton.setOnClickListener(this);
		time.setText("Duratation: " + MyUtils.secondsToString(duration/1000));
		// The date view may be absent from the inflated row layout, so it is only filled when
		// found.
		if(publishedAt !=null){
			publishedAt.setText("Date: "+ MyUtils.convertDateToString(dateAdded));
		}
		mMyImageUtil.loadImageLocalVideo(data,view.findViewById(R.id.thumbnail));
	}
	
}
