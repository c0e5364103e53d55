/*
 * Base fragment that lists every video in the device's external media store in a grid and plays
 * the tapped row. onCreateView finds the grid and calls initList, which binds a VideoAdapter and
 * restarts the loader. Subclasses narrow or order the list by overriding getCursorLoader, and
 * MediaByCategory and VideosBySort reuse this initList as it is.
 */
package app.corner.hdvideoplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import app.corner.hdvideoplayer.R;
import app.corner.hdvideoplayer.adapter.VideoAdapter;

public class VideoMedia extends BaseMedia {

    /**
     * Shared static id; each initList restarts the loader under it, which replaces the earlier
     * list's loader.
     */
    protected static int LOADER_ID = "VideoMedia".hashCode();

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), container, false);
        grid = view.findViewById(R.id.grid);
        initList();
        return view;
    }

    protected void initList() {
        // The adapter starts with no cursor and maps only the title column to the row's title
        // view.
        adapter = new VideoAdapter(getActivity(), R.layout.xv_row_video_dba, null,
                new String[]{"title"},
                new int[]{R.id.title});
        grid.setAdapter(adapter);
        // restartLoader, unlike initLoader, never hands a replaced fragment's cursor to a list with
        // a different query.
        getActivity().getLoaderManager().restartLoader(getLoaderId(), null, this);
        grid.setOnItemClickListener(new VideoClickListener());
    }

    /**
     * Being private and reading the static field directly, this returns VideoMedia's id even for
     * subclasses that declare their own LOADER_ID.
     */
    private int getLoaderId() {
        return LOADER_ID;
    }

    @Override
    protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
        // No projection, selection or sort order is given, so this loads all columns of all videos
        // in the provider's default order.
        return new CursorLoader(
                getActivity(),
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null,
                null,
                null,
                null);
    }

    class VideoClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            playVideos(getActivity(), (Cursor) parent.getItemAtPosition(position), position, true);
        }
    }
}
