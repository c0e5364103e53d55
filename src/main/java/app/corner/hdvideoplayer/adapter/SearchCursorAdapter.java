/*
 * Cursor adapter for search results over MediaStore video columns, showing each video's title and
 * a thumbnail loaded from its file path. List rows and drop-down rows both use the same layout and
 * are filled by the private getView helper.
 */
package app.corner.hdvideoplayer.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import app.corner.hdvideoplayer.R;
import app.corner.hdvideoplayer.app.MyApp;
import app.corner.hdvideoplayer.utils.MyImageUtil;

public class SearchCursorAdapter extends SimpleCursorAdapter {
    /**
     * This is static, so every instance uses this one row layout.
     */
    private static int sLayout = R.layout.xv_row_search_video;
    protected LayoutInflater mInflater;
    protected Context ctx;
    private final MyImageUtil mMyImageUtil = MyApp.getInstance().getMyImageUtil();

    public SearchCursorAdapter(Context context, Cursor c, String[] from, int[] to) {
        super(context, sLayout, c, from, to, 0);
        this.ctx = context;
        mInflater = LayoutInflater.from(this.ctx);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return mInflater.inflate(sLayout, null);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The base bind applies the from and to mapping first; the helper then sets the title and
        // thumbnail, overwriting any mapping to those views.
        super.bindView(view, context, cursor);
        getView(view, cursor);
    }

    private View getView(View view, Cursor cursor) {
        TextView title = view.findViewById(R.id.title);

        ImageView thumbnail = view.findViewById(R.id.thumbnail);
        // The cursor must carry the MediaStore title and data columns; getColumnIndex returns -1
        // for a missing column.
        String titleText = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.TITLE));
        String data = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
        title.setText(titleText);
        // Clearing the bitmap stops a recycled row from keeping the previous video's picture.
        thumbnail.setImageBitmap(null);
        mMyImageUtil.loadImageLocalVideo(data, thumbnail);

        return view;
    }


    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down rows are always newly inflated, ignoring convertView, and are filled from the
        // cursor that getItem moves to the given position.
        return this.getView(mInflater.inflate(sLayout, parent, false), (Cursor) getItem
                (position));
    }


}
