package app.corner.hdvideoplayer.dragsortlist;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The reorder dialog's list: the drag-sort-listview library's list, whose drops reach its
 * adapter's drop(from, to).
 */
public class DragSortListView extends com.mobeta.android.dslv.DragSortListView {

    /**
     * Only the XML-inflation constructor exists, so this list is meant to be declared in a layout.
     */
    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
