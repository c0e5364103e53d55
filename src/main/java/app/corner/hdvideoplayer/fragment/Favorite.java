/*
 * Lists the entries of one named playlist from MyProvider.FAVORITE_URI. createInstance stores the
 * playlist id and name in the arguments, and onCreate reads them back. onCreateView inflates the
 * layout from getLayout, then initList attaches a FavoriteAdapter with no cursor and restarts the
 * loader. The loader selects rows whose playlist_name equals the name, and DBFragment's callbacks
 * swap the result into the adapter. Tapping a row rebuilds a Track from it and plays it only if it
 * is a video.
 */
package app.corner.hdvideoplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import app.corner.hdvideoplayer.R;
import app.corner.hdvideoplayer.adapter.FavoriteAdapter;
import app.corner.hdvideoplayer.db.MyProvider;
import app.corner.hdvideoplayer.db.MySql;
import app.corner.hdvideoplayer.model.Track;
import app.corner.hdvideoplayer.utils.MyUtils;

import java.util.ArrayList;

public class Favorite extends DBFragment {

    public static Favorite createInstance(String playlistId, String playlistName) {
        Favorite f = new Favorite();

        Bundle args = new Bundle();
        args.putString("EXTRA_PLAYLIST_ID", playlistId);
        args.putString("EXTRA_PLAYLIST_NAME", playlistName);
        f.setArguments(args);

        return f;
    }

    /**
     * Hides DBFragment's instance field of the same name.
     */
    protected static int LOADER_ID = "Favorite".hashCode();

    private String mPlaylistId;
    private String mPlaylistName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is made without createInstance; both fields then
        // stay null.
        Bundle b = getArguments();
        if (b != null) {
            mPlaylistId = b.getString("EXTRA_PLAYLIST_ID");
            mPlaylistName = b.getString("EXTRA_PLAYLIST_NAME");
        }
    }

    /**
     * Hides DBFragment.grid; onCreateView assigns this field, not the inherited one.
     */
    protected AbsListView grid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), container, false);

        grid = view.findViewById(R.id.grid);
        // Must come after grid is found, since initList sets the adapter and click listener on it.
        initList();

        return view;
    }

    /**
     * Copies every row into a Track and closes the cursor whether it had rows or not, so the
     * caller must not use it afterwards; a null or empty cursor yields an empty list.
     */
    protected ArrayList<Track> initTracks(Cursor c) {
        ArrayList<Track> mTracks = new ArrayList<>();

        if (c != null && c.moveToFirst()) {
            do {
                Track track = new Track();

                String id = c.getString(c.getColumnIndex("track_id"));
                String title = c.getString(c.getColumnIndex("track_name"));
                String data = c.getString(c.getColumnIndex("stream"));
                String thumbLink = c.getString(c.getColumnIndex("artwork"));
                String duration = c.getString(c.getColumnIndex("track_duration"));
                String published = c.getString(c.getColumnIndex("publishedAt"));
                String type = c.getString(c.getColumnIndex("type"));

                track.setId(id);
                track.setTitle(title);
                track.setPath(data);
                track.setType(type);
                track.setThumbnailURL(thumbLink);
                track.setDuration(duration);
                track.setPublishedAt(published);

                mTracks.add(track);

            } while (c.moveToNext());

            if (c != null) {
                c.close();
            }

            return mTracks;
        }

        if (c != null) {
            c.close();
        }

        return mTracks;
    }

    protected void initList() {
        // Starts with a null cursor, and rows arrive through onLoadFinished; only track_name is
        // bound, to R.id.title.
        adapter = new FavoriteAdapter(getActivity(), R.layout.xv_row_video_dba, null, new String[]{"track_name"}, new int[]{R.id.title}, mPlaylistName);
        grid.setAdapter(adapter);
        // A fixed id, so restartLoader replaces the loader of an earlier view or page and
        // destroys it once the new one delivers.
        getActivity().getLoaderManager().restartLoader(getLoaderId(), null, this);

        grid.setOnItemClickListener(new FavoriteItemClickListener());
    }

    class FavoriteItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapter, View arg1, int position, long arg3) {
            Cursor cr = (Cursor) adapter.getItemAtPosition(position);
            // getItemAtPosition returns the adapter's cursor already moved to the tapped row,
            // which MySql.initTrack reads; non-video tracks are ignored.
            Track track = MySql.initTrack(cr);
            if (track.isVideo()) {
                MyUtils.playVideo(getActivity(), track, true);
            }
        }

    }

    protected int getLoaderId() {
        // The static id shared by all Favorite instances.
        return LOADER_ID;
    }

    @Override
    protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
        String sel = "playlist_name = ?";
        // The name is bound as a selection argument instead of being spliced into the SQL; the
        // null projection and sort take every column in the provider's default order.
        String[] argsList = new String[]{mPlaylistName};
        return new CursorLoader(getActivity(), MyProvider.FAVORITE_URI, null, sel, argsList, null);
    }


}
