/*
 * Cursor adapter for a drag-sortable track list that keeps its own ordered list of row ids
 * alongside the cursor. The constructor copies every _id in cursor order, and each drop moves the
 * matching id. As a result, getDragModel returns the order the user has arranged. Rows show the
 * track name and a thumbnail loaded from the stream path.
 */
package app.corner.hdvideoplayer.adapter;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.corner.hdvideoplayer.R;
import app.corner.hdvideoplayer.app.MyApp;
import app.corner.hdvideoplayer.dragsortlist.SimpleDragSortCursorAdapter;
import app.corner.hdvideoplayer.utils.MyImageUtil;

import java.util.LinkedList;

public class DragListAdapter extends SimpleDragSortCursorAdapter {
    private static final String TAG = DragListAdapter.class.getSimpleName();
    /**
     * One id per cursor row; index i holds the _id of the row now shown at position i.
     */
    final LinkedList<String> dragModels = new LinkedList<>();
    private Context ctx;
    protected LayoutInflater mInflater;
    private int mLayoutId;
    private MyImageUtil mMyImageUtil;

    public DragListAdapter(Context context, int layout, Cursor c, String[] columnNames, int[] columnIDs, int flags) {
        super(context, layout, c, columnNames, columnIDs, flags);
        this.ctx = context;
        this.mInflater = LayoutInflater.from(context);
        mLayoutId = layout;
        mMyImageUtil = MyApp.getInstance().getMyImageUtil();
        // moveToFirst returns false on an empty cursor, which leaves the id list empty. After the
        // loop the cursor sits past its last row.
        if (c.moveToFirst()) {
            do {
                String id = c.getString(c.getColumnIndex("_id"));
                dragModels.add(id);
            } while (c.moveToNext());
        }
    }

    public LinkedList<String> getDragModel() {
        return dragModels;
    }

    @Override
    public void drop(int from, int to) {
        super.drop(from, to);
        Log.i("drop old", dragModels.toString());
        // remove shifts the later ids down before add inserts at to. For example, ids [a,b,c,d]
        // with drop(0,2) give remove → [b,c,d], then add → [b,c,a,d], matching the row moved from
        // index 0 to index 2.
        dragModels.add(to, dragModels.remove(from));
        Log.i("drop new", dragModels.toString());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is passed in, and its child views are
        // cached in the tag for reuse.
        if (convertView == null) {
            convertView = mInflater.inflate(mLayoutId, parent, false);
            holder = new ViewHolder();
            holder.title = convertView.findViewById(R.id.title);
            holder.image = convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Cursor cursor = (Cursor) getItem(position);

        // Concatenating with an empty string turns a null track name into the text "null" instead
        // of passing null.
        String title = "" + cursor.getString(cursor.getColumnIndex("track_name"));
        String data = cursor.getString(cursor.getColumnIndex("stream"));

        holder.title.setText(title);
        mMyImageUtil.loadImageLocalVideo("" + data, holder.image);
        return convertView;
    }


    private static class ViewHolder {
        private TextView title;
        private ImageView image;
    }
}
