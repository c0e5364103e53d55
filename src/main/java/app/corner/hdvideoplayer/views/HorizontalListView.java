package app.corner.hdvideoplayer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The player's playlist strip: a horizontal adapter view that reports item clicks and long clicks
 * to its AdapterView listeners.
 */
public class HorizontalListView extends Gallery {

    /**
     * Built on Gallery. Its three constructors serve creation in code, from XML, and from XML with
     * a style attribute.
     */
    public HorizontalListView(Context context) {
        super(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
