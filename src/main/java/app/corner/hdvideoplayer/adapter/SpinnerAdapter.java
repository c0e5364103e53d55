/*
 * ArrayAdapter of strings for a spinner, with one layout for the closed view and another for the
 * drop-down. getCustomView fills both by writing the item's string into the view with id text.
 */
package app.corner.hdvideoplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.corner.hdvideoplayer.R;

public class SpinnerAdapter extends ArrayAdapter<String> {

    public enum PageType {
        FAVORITE, FOLDERS, VIDEOS
    }
    private PageType mPageType;
    private Context activity;
    private LayoutInflater inflater;
    /**
     * These layouts are static, so all instances share them.
     */
    private static int sLayoutDropdown = R.layout.xv_simple_spinner_dropdown_item,
            sLayout = R.layout.xv_simple_spinner_item;

    public SpinnerAdapter(Context context, String[] data, PageType pType) {
        // The closed-view layout is passed to the base adapter, but both views are inflated by
        // getCustomView.
        super(context, sLayout, data);
        activity = context;
        mPageType = pType;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(sLayoutDropdown, position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(sLayout, position, convertView, parent);
    }

    public View getCustomView(int layout, int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, whatever convertView holds, so recycled views are
        // never reused.
        convertView = inflater.inflate(layout, parent, false);
        TextView txt = convertView.findViewById(R.id.text);
        // getItem indexes into the array given to the constructor, so position maps directly to
        // that array.
        txt.setText(this.getItem(position));

        return convertView;
    }
}
