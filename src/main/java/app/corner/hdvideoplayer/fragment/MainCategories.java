/*
 * Shows a spinner of names from SqlLoader.initVideosAlbums and opens a MediaByCategory page for
 * the chosen one. A loader on the activity's LoaderManager fetches the names as a set. When it
 * delivers, initSpinner puts the localized "all" label first, then each name in the set's
 * iteration order, which HashSet leaves unspecified. Picking an entry replaces the sub page and
 * saves the position, which the next spinner build restores.
 */
package app.corner.hdvideoplayer.fragment;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import app.corner.hdvideoplayer.R;
import app.corner.hdvideoplayer.adapter.SpinnerAdapter;
import app.corner.hdvideoplayer.loader.SqlLoader;
import app.corner.hdvideoplayer.utils.MyUtils;

import java.util.ArrayList;
import java.util.HashSet;

public class MainCategories extends BaseFragment {

    private static final String SPINNER_POSITION_CATEGORIES = "SPINNER_POSITION_CATEGORIES";

    /**
     * Derived from the class name, so it stays the same across instances; the activity's
     * LoaderManager keys loaders by this id.
     */
    private static final int LOADER_INIT_ID = MainCategories.class.getSimpleName().hashCode();

    private HashSet<String> listAlbums = new HashSet<>();

    private ArrayAdapter<String> mAdapter;
    private Spinner mSpinner;

    private LoaderManager.LoaderCallbacks<HashSet<String>> loaderCallback = new AlbumsLoaderCallbacks();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xv_fragment_videos_and_categories1, container, false);

        mSpinner = view.findViewById(R.id.spinner);

        // initLoader reuses an existing loader with this id, so forceLoad makes it fetch the names
        // again each time the view is created.
        getActivity().getLoaderManager().initLoader(LOADER_INIT_ID, savedInstanceState, loaderCallback).forceLoad();

        return view;
    }

    private void initSpinner(HashSet<String> list) {

        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(getString(R.string.all));
        for (String e : list) {
            arrayList.add(e);
        }

        String[] items = arrayList.toArray(new String[0]);

        mAdapter = new SpinnerAdapter(getActivity(), items, SpinnerAdapter.PageType.FOLDERS);
        mAdapter.setDropDownViewResource(R.layout.xv_simple_spinner_dropdown_item);
        mSpinner.setAdapter(mAdapter);
        mSpinner.setOnItemSelectedListener(new CategorySelectedListener());

        // The saved index is kept only if it still fits, e.g. a saved 5 with 3 entries falls back
        // to 0, the "all" entry.
        int pos = MyUtils.getPrefInt(getActivity(), SPINNER_POSITION_CATEGORIES, 0);
        if (pos < mAdapter.getCount()) {
            mSpinner.setSelection(pos);
        } else {
            mSpinner.setSelection(0);
        }
    }

    class CategorySelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // For the first entry this is the localized "all" label, which is passed on as the
            // album like any other name.
            String album = (String) parent.getItemAtPosition(position);

            MainCategories.this.changeSubPage(MediaByCategory.newInstance(album));
            MyUtils.putPrefInt(getActivity(), SPINNER_POSITION_CATEGORIES, position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

    }

    // //////////////////////////////////////////////////////////////
    // LOAD ALBUMS + SPINNER
    // //////////////////////////////////////////////////////////////

    class AlbumsLoaderCallbacks implements LoaderManager.LoaderCallbacks<HashSet<String>> {

        @Override
        public void onLoadFinished(Loader<HashSet<String>> arg0, HashSet<String> list) {
            // A null result leaves the spinner without entries.
            if (list != null) {
                listAlbums = list;
                initSpinner(list);
            }
        }

        @Override
        public Loader<HashSet<String>> onCreateLoader(int arg0, Bundle arg1) {
            return SqlLoader.initVideosAlbums(getActivity().getApplicationContext());
        }

        @Override
        public void onLoaderReset(Loader<HashSet<String>> arg0) {

        }
    }
}
