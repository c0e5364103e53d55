package app.corner.hdvideoplayer.dragsortlist;

import android.content.Context;
import android.database.Cursor;

/**
 * The drag-sort-listview library's cursor adapter, which shows its rows in the dropped order.
 */
public class SimpleDragSortCursorAdapter extends com.mobeta.android.dslv.SimpleDragSortCursorAdapter {

    /**
     * Arguments pass through unchanged. Each from column feeds the to view id at the same index.
     */
    public SimpleDragSortCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }
}
