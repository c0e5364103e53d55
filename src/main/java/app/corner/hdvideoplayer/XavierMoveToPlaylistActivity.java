/*
 * Lists every playlist from MyProvider.PLAYLIST_URI through a CursorLoader and adds the track
 * passed in EXTRA_TRACK to the playlist the user taps. The add runs on a background thread, and a
 * toast then reports success or failure before the screen closes. The new-playlist button starts
 * XavierMakePlaylistActivity for a result and creates the returned name on a background thread. It
 * then restarts the loader so the new playlist appears as a row. Results from the worker threads
 * are posted through a Handler so the UI is only touched on the main thread.
 */
package app.corner.hdvideoplayer;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import app.corner.hdvideoplayer.db.MyProvider;
import app.corner.hdvideoplayer.db.MySql;
import app.corner.hdvideoplayer.model.Track;

public class XavierMoveToPlaylistActivity extends Activity implements
        LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

    /**
     * Request code matched in onActivityResult for the playlist-creation screen.
     */
    protected static final int REQUEST_CREATE_PLAYLIST = 3340;
    /**
     * Built on the main thread with the activity, so posted runnables update the UI on that
     * thread.
     */
    private Handler handler = new Handler();
    protected CustomCursorAdapter adapter;

    private Track track;
    private ListView list;
	private ImageView mNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        track = getIntent().getParcelableExtra("EXTRA_TRACK");
        if (track == null)
            finish();
        
        
        setContentView(R.layout.xv_activity_move_to_playlist_dba);

        list = findViewById(R.id.grid);
        
        mNew = findViewById(R.id.newButton);
        mNew.setOnClickListener(new MoveToPlaylistMakeClickListener());

        // OK and Cancel both route through this activity's onClick; the new button has its own
        // listener.
        Button btnOk, btnCancel;
        btnOk = findViewById(R.id.ok);
        btnCancel = findViewById(R.id.cancel);
        btnCancel.setOnClickListener(this);
        btnOk.setOnClickListener(this);

        initList();
    }

    /**
     * Fills R.id.title from playlist_name using SimpleCursorAdapter's column-to-view mapping;
     * bindView only calls super.
     */
    protected class CustomCursorAdapter extends SimpleCursorAdapter {
        public CustomCursorAdapter(Context context, int layout, Cursor c,
                String[] from, int[] to, int flags) {
            super(context, layout, c, from, to, flags);
            LayoutInflater inflater=LayoutInflater.from(context);
            inflater.inflate(layout, null);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            super.bindView(view, context, cursor);

        }
    }

    private void initList() {
        // The adapter starts without a cursor and with flag 0; rows arrive only when
        // onLoadFinished swaps in the loader's cursor.
        adapter = new CustomCursorAdapter(this,
                R.layout.xv_row_add_to_playlist, null, new String[] {
                        "playlist_name"
                }, new int[] {
                        R.id.title
                }, 0);

        list.setAdapter(adapter);
        list.setOnItemClickListener(new MoveToPlaylistItemClickListener());

        // Loader id 12345 is the same id restartLoader uses after a playlist is created.
        getLoaderManager().initLoader(12345, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
        // Loads every playlist row with all columns and no filter or sort order.
        return new CursorLoader(this, MyProvider.PLAYLIST_URI, null, null,
                null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> arg0, Cursor cursor) {
        // A null cursor is ignored, so the current rows stay on screen.
        if (adapter != null && cursor != null) {
            adapter.swapCursor(cursor);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {
        if (adapter != null) {
            // Releases the cursor on reset so the adapter no longer reads one the loader owns.
            adapter.swapCursor(null);
        }
    }
    
    
    class MoveToPlaylistMakeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(XavierMoveToPlaylistActivity.this,
                    XavierMakePlaylistActivity.class);
            startActivityForResult(intent, REQUEST_CREATE_PLAYLIST);
        }
    }

    class MoveToPlaylistItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // The cursor adapter returns its cursor positioned on the tapped row, so playlist_name
            // is read from that row.
            Cursor cursor = (Cursor) parent.getItemAtPosition(position);
            if (cursor != null){
                String name = cursor.getString(cursor
                        .getColumnIndex("playlist_name"));
                addToPlaylist(name);
            	
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(resultCode, requestCode, data);
        // The returned EXTRA_ALBUM_TITLE is only created and listed here; the track is added only
        // when the user then taps that row.
        if (requestCode == REQUEST_CREATE_PLAYLIST
                && resultCode == Activity.RESULT_OK) {
            final String name = data
                    .getStringExtra("EXTRA_ALBUM_TITLE");
            final Context ctx = this;
            new Thread(new Runnable() {
                
                @Override
                public void run() {
                    final boolean result = MySql.createPlaylist(
                            ctx.getApplicationContext(), name);
                    // Back on the main thread: success restarts loader 12345, and failure shows a
                    // long toast.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (result) {
                                getLoaderManager().restartLoader(12345, null,
                                        XavierMoveToPlaylistActivity.this);
                            } else {
                                Toast.makeText(ctx,
                                        R.string.playlist_created_fail,
                                        Toast.LENGTH_LONG).show();
                            }

                        }
                    });

                }
            }).start();

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ok:
            // OK passes an empty playlist name; MySql.addToPlaylist decides what an empty name
            // means.
            addToPlaylist("");
            break;
        case R.id.cancel:
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * Runs MySql.addToPlaylist off the UI thread, then shows a success or failure toast on the
     * main thread and finishes in both cases.
     */
    private void addToPlaylist(final String playlistName) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                final boolean added = MySql.addToPlaylist(
                        getApplicationContext(), track,playlistName);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (added) {
                            Toast.makeText(
                                    XavierMoveToPlaylistActivity.this,
                                    track.getName() + " "
                                            + getResources().getString(R.string.added_in_favorite),
                                    Toast.LENGTH_SHORT).show();

                            // Only success sets a result; the failure branch leaves the default
                            // RESULT_CANCELED.
                            setResult(Activity.RESULT_OK);

                        } else {

                            Toast.makeText(
                                    XavierMoveToPlaylistActivity.this,
                                    track.getName() + " "+
                                            getResources().getString(R.string.cannot_add_into_favorite),
                                    Toast.LENGTH_SHORT).show();

                        }
                        finish();

                    }
                });

            }
        }).start();
    }

    
}
