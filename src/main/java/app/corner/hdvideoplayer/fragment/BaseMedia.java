/*
 * Ties a Cursor loader to a SimpleCursorAdapter: subclasses supply the loader through
 * getCursorLoader, each delivered non-null cursor is swapped into the adapter, and a reset swaps
 * in null so the adapter drops the old cursor.
 */
package app.corner.hdvideoplayer.fragment;

import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.AbsListView;
import android.widget.SimpleCursorAdapter;

public abstract class BaseMedia extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Static and non-final, so one value is shared by every subclass.
     */
    protected static int LOADER_ID = 3242234;
    /**
     * Hides BaseFragment.TAG with the same value.
     */
    protected final String TAG = getClass().getSimpleName();

    protected SimpleCursorAdapter adapter;

    /**
     * Newest-added videos first.
     */
    protected static final String sort = MediaStore.Video.Media.DATE_ADDED + " DESC";
    protected AbsListView grid;
    protected String id;
    protected Class<?> clz = getClass();
    protected boolean isFirstCall = true;
    protected int currentPosition;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return getCursorLoader(id, args);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> arg0, Cursor data) {
        if (adapter != null && data != null) {
            adapter.swapCursor(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (adapter != null) {
            adapter.swapCursor(null);
        }
    }

    protected abstract Loader<Cursor> getCursorLoader(int id, Bundle args);
}
