/*
 * Base ArrayAdapter of Track items that prepares what subclasses need: the app's shared image
 * loader, a layout inflater and the context cast to BaseActivity_dba. Both constructors pass 0 as
 * the row resource, so a subclass must supply its own row views in getView.
 */
package app.corner.hdvideoplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import app.corner.hdvideoplayer.BaseActivity_dba;
import app.corner.hdvideoplayer.app.MyApp;
import app.corner.hdvideoplayer.model.Track;
import app.corner.hdvideoplayer.utils.MyImageUtil;

import java.util.ArrayList;

public class MyBaseAdapter extends ArrayAdapter<Track> {
    protected static final String TAG = "MyBaseAdapter";
    protected BaseActivity_dba ctx;
    protected MyApp app = MyApp.getInstance();
    protected MyImageUtil mImageUtil;
    protected LayoutInflater mInflater;

    public MyBaseAdapter(Context context) {
        super(context, 0);
        mImageUtil = app.getMyImageUtil();
        // The cast throws ClassCastException for any context that is not a BaseActivity_dba, such
        // as an application context.
        ctx = (BaseActivity_dba) context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * ArrayAdapter keeps the given list as its backing store, so adding or removing through the
     * adapter changes the caller's list.
     */
    public MyBaseAdapter(Context context, ArrayList<Track> objects) {
        super(context, 0, objects);
        mImageUtil = app.getMyImageUtil();
        ctx = (BaseActivity_dba) context;
        mInflater = LayoutInflater.from(context);
    }


}
