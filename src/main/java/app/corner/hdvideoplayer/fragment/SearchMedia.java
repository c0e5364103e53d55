/*
 * Lists device videos whose title contains a query given through newInstance, loads them under its
 * own loader id and plays a tapped row. It repeats VideoMedia's view setup but overrides initList,
 * so the search does not share the id used by the other video lists.
 */
package app.corner.hdvideoplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import app.corner.hdvideoplayer.R;
import app.corner.hdvideoplayer.adapter.VideoAdapter;
import app.corner.hdvideoplayer.model.Constant;

public class SearchMedia extends VideoMedia {

    /**
     * Hides VideoMedia.LOADER_ID. VideoMedia's private getLoaderId still reads the parent field,
     * which is why initList here passes this one directly.
     */
    protected static int LOADER_ID = "SearchMedia".hashCode();

    private String mQuery;
    private int mOrder;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), container, false);
        grid = view.findViewById(R.id.grid);
        initList();
        return view;
    }

    public static SearchMedia newInstance(String query) {
        Bundle bundle = new Bundle();
        bundle.putString(Constant.EXTRA_QUERY, query);
        SearchMedia fragment = new SearchMedia();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments mQuery stays null and the loader falls back to listing every video.
        if (args != null) {
            mQuery = args.getString(Constant.EXTRA_QUERY);
        }
    }

    @Override
    protected void initList() {
        adapter = new VideoAdapter(getActivity(), R.layout.xv_row_video_dba, null,
                new String[]{"title"},
                new int[]{R.id.title});
        grid.setAdapter(adapter);
        // Restarting destroys any loader already held under this id, so a new SearchMedia with a
        // different query reloads instead of reusing the previous result.
        getActivity().getLoaderManager().restartLoader(LOADER_ID, null, this);
        grid.setOnItemClickListener(new SearchResultClickListener());
    }

    /**
     * Builds the loader for videos whose title contains the query
     */
    @Override
    protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
        String selection = null;
        String[] selectionArgs = null;

        // A null or empty query means no selection, so all videos match. Otherwise the query cat
        // becomes title like %cat%, which SQLite matches case-insensitively for ASCII, so My Cat
        // is found. Any % or _ the user types also acts as a wildcard.
        if (!TextUtils.isEmpty(mQuery)) {
            selectionArgs = new String[]{"%" + mQuery + "%"};
            selection = MediaStore.Video.Media.TITLE + " like ?";
        }
        Log.i("getCursorLoader", "" + mQuery);
        Log.i("getCursorLoader", selection + "");
        return new CursorLoader(
                getActivity(),
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,   // Table to query
                null,                           // All columns
                selection,
                selectionArgs,
                null                            // Default sort order
        );
    }

    class SearchResultClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            playVideos(getActivity(), (Cursor) parent.getItemAtPosition(position), position, true);
        }
    }
}
