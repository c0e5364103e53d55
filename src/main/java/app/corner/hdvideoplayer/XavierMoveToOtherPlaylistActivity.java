/*
 * Lists every playlist from MyProvider.PLAYLIST_URI through a CursorLoader and moves the track
 * passed in EXTRA_TRACK into the playlist the user taps. The menu activity starts it for a result,
 * so setResult decides whether that caller refreshes favorites and closes. The new-playlist button
 * starts XavierMakePlaylistActivity for a result, creates the returned name on a background thread
 * and then restarts the loader so the list shows it. All database calls run on new threads, and
 * their outcomes are posted back through a Handler to update the UI on the main thread.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import app.corner.hdvideoplayer.db.MyProvider;
import app.corner.hdvideoplayer.db.MySql;
import app.corner.hdvideoplayer.model.Track;

public class XavierMoveToOtherPlaylistActivity extends Activity implements
        LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener{

    /**
     * Request code matched in onActivityResult for the playlist-creation screen.
     */
    protected static final int REQUEST_CREATE_PLAYLIST = 3340;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it run
     * on the main thread.
     */
    private Handler handler = new Handler();
    protected CustomCursorAdapter adapter;

    private Track track;
    private LinearLayout mPrompt;
    private String mMediaType;
    private ListView list;
    private ImageView mNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before any content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        track = getIntent().getParcelableExtra("EXTRA_TRACK");
        // A missing track ends the activity before any view lookup or loader setup.
        if (track == null) {
            finish();
            return;
        }
        mMediaType = track.getType();
        setContentView(R.layout.xv_activity_move_to_other_playlist_dba);

        list = findViewById(R.id.grid);

        mPrompt = findViewById(R.id.promptSec);
        
        Button btnCancel = findViewById(R.id.cancel);
        btnCancel.setOnClickListener(this);
        
        mNew = findViewById(R.id.newButton);
        mNew.setOnClickListener(new MakePlaylistClickListener());

        initList();
    }

    /**
     * Binds the playlist_name column to R.id.title through the standard SimpleCursorAdapter
     * mapping; bindView adds nothing beyond super.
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
            TextView title = view.findViewById(R.id.title);
            
          
            
        }
    }

    private void initList() {
    	
        // The adapter starts with no cursor and flag 0 (no auto-requery); rows appear only once
        // the loader delivers a cursor.
        adapter = new CustomCursorAdapter(this,
                R.layout.xv_row_add_to_playlist, null, new String[] {
                        "playlist_name"
                       
                }, 
                new int[] {
                        R.id.title
                }, 
                0);

        list.setAdapter(adapter);
        list.setOnItemClickListener(new PlaylistItemClickListener());

        // Loader id 12345 is reused by restartLoader after a playlist is created, so the same
        // loader reloads.
        getLoaderManager().initLoader(12345, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
        // Queries all columns of every playlist row, with no selection and default sort order.
        return new CursorLoader(this, MyProvider.PLAYLIST_URI, null, null,
                null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> arg0, Cursor cursor) {
    	
        // A null cursor is ignored, so the list keeps whatever rows it already showed.
        if (adapter != null && cursor != null) {
            adapter.swapCursor(cursor);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {
        // Dropping the cursor on reset stops the adapter from reading one the loader is about to
        // close.
        if (adapter != null) {
            adapter.swapCursor(null);
        }
    }
    
    
    class MakePlaylistClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(XavierMoveToOtherPlaylistActivity.this,
                    XavierMakePlaylistActivity.class);
            startActivityForResult(intent, REQUEST_CREATE_PLAYLIST);
        }
    }

    class PlaylistItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // For a cursor adapter, the item is the shared cursor already moved to the tapped row.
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
        // Only a RESULT_OK return carries EXTRA_ALBUM_TITLE. Creating the playlist only refreshes
        // the list; the track is not moved until the user taps a row.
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
                    // The Toast and the loader restart must run on the main thread, so the outcome
                    // is posted through the handler.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (result) {
                                getLoaderManager().restartLoader(12345, null,
                                        XavierMoveToOtherPlaylistActivity.this);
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
            addToPlaylist("");
            break;
        // Finishing without setResult returns RESULT_CANCELED, so the menu that started this
        // screen stays open.
        case R.id.cancel:
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * Moves the track to playlistName in the background, then sets the result and finishes on the
     * main thread; failure finishes silently with RESULT_CANCELED.
     */
    private void addToPlaylist(final String playlistName) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                // finish() is called in both branches below, so the screen always closes after one
                // attempt.
                final boolean moved = MySql.moveToPlaylist(
                        getApplicationContext(), track,playlistName);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (moved) {
                            Toast.makeText(
                                    XavierMoveToOtherPlaylistActivity.this,
                                    track.getName() + " "
                                            + getResources().getString(R.string.moved_to_playlist)+" "+playlistName,
                                    Toast.LENGTH_SHORT).show();

                            // RESULT_OK makes the menu broadcast ACTION_UPDATE_MAIN_FAVORITE and
                            // close.
                            setResult(Activity.RESULT_OK);

                        } else {

                            setResult(Activity.RESULT_CANCELED);

                        }
                        finish();

                    }
                });

            }
        }).start();
    }
}
