/*
 * Base for fragments that list database rows: loader creation is handed to getCursorLoader, each
 * non-null finished cursor is swapped into the adapter and kept in currentCursor, and a reset
 * swaps in null. Its inner adapter tags each row's menu button with the row position, so one
 * shared listener can fetch that row's cursor.
 */
package app.corner.hdvideoplayer.fragment;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.SimpleCursorAdapter;

import app.corner.hdvideoplayer.R;

public abstract class DBFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    protected static final int REQUEST_SONG_MENU = 0;
    protected final String TAG = getClass().getSimpleName();
    /**
     * Derived from the runtime class name, so each subclass gets its own id unless it declares
     * another field, as Favorite does.
     */
    protected int LOADER_ID = TAG.hashCode();
    protected SimpleCursorAdapter adapter;
    protected AbsListView grid;
    protected String id;
    protected Class<?> clz = getClass();
    protected boolean isFirstCall = true;
    protected int currentPosition;
    protected Cursor currentCursor;


    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        // The fragment is destroyed and rebuilt on configuration changes rather than kept across
        // them.
        setRetainInstance(false);

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return getCursorLoader(id, args);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> arg0, Cursor data) {
        if (adapter != null && data != null) {
            adapter.swapCursor(data);
            // The same cursor the adapter now holds; onLoaderReset leaves this field as it is.
            currentCursor = data;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (adapter != null) {
            adapter.swapCursor(null);
        }
    }

    protected abstract Loader<Cursor> getCursorLoader(int id, Bundle args);

    protected class CustomCursorAdapter extends SimpleCursorAdapter {

        private int row;
        private Context mContext;
        private View.OnClickListener menuTrackListener;
        protected LayoutInflater mInflater;

        @SuppressWarnings("deprecation")
        public CustomCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
            super(context, layout, c, from, to, 0);
            row = layout;
            mContext = context;
            mInflater = LayoutInflater.from(context);
            menuTrackListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag is the row position set in getView; getItem moves the adapter's
                    // cursor to that row and returns it.
                    int i = (Integer) view.getTag();
                    Cursor cr = (Cursor) getItem(i);
                }
            };
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);

            if (view == null) {
                view = View.inflate(mContext, row, null);
            }

            // Row layouts without R.id.menuButton are left as they are.
            ImageButton menuImageButton = view.findViewById(R.id.menuButton);
            if (menuImageButton != null) {
                menuImageButton.setOnClickListener(menuTrackListener);
                // Retagged on every getView call because recycled views still carry the position
                // of the row they showed before.
                menuImageButton.setTag(position);
            }


            return view;
        }

        @Override
        public void bindView(View view, Context context, Cursor playlist) {
            super.bindView(view, context, playlist);
        }

    }
}
