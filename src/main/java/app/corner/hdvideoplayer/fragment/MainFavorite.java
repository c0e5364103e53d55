/*
 * Shows the user's favorite videos, either all of them or one named playlist picked from a
 * spinner, in a list or grid chosen by BaseActivity_dba.sLayout. The spinner is filled from the
 * playlist table after a fixed all-videos entry. Selecting an entry queries the favorite table
 * with a matching filter and order, swaps in a new FavoriteAdapter, and saves the index in
 * preferences so the next build restores it. Rename and delete write through MySql on background
 * threads and then send ACTION_UPDATE_MAIN_FAVORITE, which this fragment's own receiver turns into
 * a delayed spinner rebuild; reorder saves positions and replaces the page with a fresh instance.
 */
package app.corner.hdvideoplayer.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import app.corner.hdvideoplayer.BaseActivity_dba;
import app.corner.hdvideoplayer.R;
import app.corner.hdvideoplayer.adapter.DragListAdapter;
import app.corner.hdvideoplayer.adapter.FavoriteAdapter;
import app.corner.hdvideoplayer.adapter.SpinnerAdapter;
import app.corner.hdvideoplayer.db.MyProvider;
import app.corner.hdvideoplayer.db.MySql;
import app.corner.hdvideoplayer.dragsortlist.DragSortListView;
import app.corner.hdvideoplayer.utils.MyUtils;

import java.util.ArrayList;
import java.util.List;

public class MainFavorite extends BaseFragment {

	/**
	 * Preference key for the last selected spinner index: written on every selection, read when
	 * the spinner is built, and reset to 0 after a successful delete.
	 */
	private static final String SPINNER_POSITION_FAVORITE    = "SPINNER_POSITION_FAVORITE";
	/**
	 * Not read here: this page queries the provider itself instead of through a loader.
	 */
	protected static int LOADER_ID = "FavoriteAll".hashCode();
	private Spinner  mPlaylistSpinner;
	private ImageButton mDragButton;
	private ArrayAdapter<String> mPlaylistAdapter;
	private ImageView   mFavoriteDrag;
	private ImageView   mFavoriteRename;
	private ImageView   mFavoriteDelete;
	private AbsListView grid;
	/**
	 * Name of the selected playlist, or "---media---" for index 0; rename, delete and reorder all
	 * act on it, and it stays null until the first selection.
	 */
	private String mCurrentPlaylistName;
	/**
	 * Current list adapter, replaced on each spinner selection; showDragDialog reuses its cursor.
	 */
	private FavoriteAdapter adapter;

	/**
	 * Matches the broadcast that rename and delete send once their database write finishes.
	 */
	private IntentFilter mBroadcastFilterUpdate     = new IntentFilter("ACTION_UPDATE_MAIN_FAVORITE");
	/**
	 * Created with the fragment, so it posts to the looper of the thread that constructed it; the
	 * refresh runnables run there.
	 */
	private Handler mHandler                               = new Handler();
	private BroadcastReceiver mOnResponseRequestUpdate     = new PlaylistUpdateReceiver();

	/**
	 * Undoes onCreate's registration and drops pending refresh runnables, so none runs
	 * initSpinnerPlaylist after destruction.
	 */
	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(mOnResponseRequestUpdate);
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Registered here rather than with the view, so an update that arrives while the view is gone
	 * still schedules a refresh.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().registerReceiver(mOnResponseRequestUpdate, mBroadcastFilterUpdate);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// grid must be assigned before initList, which installs its click listener and whose
		// spinner selection later sets its adapter.
		View view = inflater.inflate(getLayoutFavorite(), container, false);
		grid = view.findViewById(R.id.grid);
		initList(view);
		return view;
	}

	/**
	 * Maps sLayout 0 to 3 onto the list, 2-, 3- and 4-column grids; any other value falls back to
	 * the list.
	 */
	private int getLayoutFavorite() {
		switch (BaseActivity_dba.sLayout) {
			case 0:
				return R.layout.xv_fragment_favorite_list;
			case 1:
				return R.layout.xv_fragment_favorite_grid_2;
			case 2:
				return R.layout.xv_fragment_favorite_grid_3;
			case 3:
				return R.layout.xv_fragment_favorite_grid_4;
			default:
				return R.layout.xv_fragment_favorite_list;
		}
	}

	/**
	 * The three action buttons share one listener that dispatches by view id; they are looked up
	 * before the spinner is built because its selection listener toggles their visibility.
	 */
	protected void initList(View v) {
		mPlaylistSpinner = v.findViewById(R.id.spinnerPlaylist);

		ActionButtonClickListener actionButtonClickListener = new ActionButtonClickListener();

		mFavoriteDrag   = v.findViewById(R.id.favoriteDrag);
		mFavoriteRename = v.findViewById(R.id.favoriteRename);
		mFavoriteDelete = v.findViewById(R.id.favoriteDelete);

		mFavoriteDrag.setOnClickListener(actionButtonClickListener);
		mFavoriteRename.setOnClickListener(actionButtonClickListener);
		mFavoriteDelete.setOnClickListener(actionButtonClickListener);

		grid.setOnItemClickListener(new PlaylistVideoItemClickListener());

		initSpinnerPlaylist();
	}

	/**
	 * Entry 0 is the all-videos label, and each playlist row follows in cursor order, so the k-th
	 * playlist sits at spinner index k+1. The saved index is restored only if in range: a saved 3
	 * with two playlists (count 3) falls back to 0. Each refresh rebuilds the adapter and listener
	 * from scratch.
	 */
	private void initSpinnerPlaylist() {
		List<String> playlistName = new ArrayList<String>();
		String[]     cols         = new String[]{"playlist_name"};
		playlistName.add(getString(R.string.all_videos));
		Cursor cursor = getActivity().getContentResolver().query(MyProvider.PLAYLIST_URI, cols, null, null, null);

		// A null or empty cursor leaves only the all-videos entry.
		if (cursor != null && cursor.moveToFirst()) {
			do {
				playlistName.add(cursor.getString(cursor.getColumnIndex("playlist_name")));
			}
			while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}

		mPlaylistAdapter = new SpinnerAdapter(getActivity(), playlistName.toArray(new String[0]), SpinnerAdapter.PageType.FAVORITE);
		mPlaylistAdapter.setDropDownViewResource(R.layout.xv_simple_spinner_dropdown_item);
		mPlaylistSpinner.setAdapter(mPlaylistAdapter);

		mPlaylistSpinner.setOnItemSelectedListener(new PlaylistSpinnerSelectedListener());

		int spinnerPosition = MyUtils.getPrefInt(getActivity(), SPINNER_POSITION_FAVORITE, 0);

		if (spinnerPosition < mPlaylistAdapter.getCount()) {
			mPlaylistSpinner.setSelection(spinnerPosition);
		}
		else {
			mPlaylistSpinner.setSelection(0);
		}
	}


	/**
	 * Turns the chosen spinner entry into a favorite-table query and a fresh adapter.
	 */
	class PlaylistSpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			String[] from        = new String[]{"track_name", "publishedAt"};
			int[]    to          = new int[]{R.id.title, R.id.titlePublishedAt};
			String   orderBy     = null;
			String   where       = null;
			String   playlist    = null;
			String[] whereParams = null;

			String itemAtPosition = (String) parent.getItemAtPosition(pos);

			// A named playlist is filtered with a bound parameter and ordered by
			// position_playlist; for an entry "Mix", the query is playlist_name = ? with {"Mix"}.
			// Rename and delete are shown only here.
			if (pos != 0) {

				playlist = itemAtPosition;
				where = "playlist_name = ?";
				whereParams = new String[]{itemAtPosition};
				orderBy = "position_playlist";
				mCurrentPlaylistName = itemAtPosition;

				mFavoriteRename.setVisibility(View.VISIBLE);
				mFavoriteDelete.setVisibility(View.VISIBLE);

			}
			else if(pos == 0) {
				orderBy = "position_video";
				mCurrentPlaylistName = "---media---";
				// Index 0 passes an empty playlist to the adapter and hides rename and delete,
				// since there is no playlist to act on.
				playlist = "";
				mFavoriteRename.setVisibility(View.GONE);
				mFavoriteDelete.setVisibility(View.GONE);
			}

			// A null where clause on index 0 returns every favorite row, ordered by
			// position_video. The previous adapter's cursor is closed first.
			if (adapter != null) {
				adapter.changeCursor(null);
			}
			// The new cursor is owned by the adapter and is closed by changeCursor(null) on the
			// next selection.
			adapter = new FavoriteAdapter(getActivity(), R.layout.xv_row_video_dba, getActivity().getContentResolver().query(MyProvider.FAVORITE_URI, null, where, whereParams, orderBy), from, to, playlist);
			grid.setAdapter(adapter);
			adapter.notifyDataSetChanged();

			// Stored on every selection, so rebuilding the spinner reselects this entry.
			MyUtils.putPrefInt(getActivity(), SPINNER_POSITION_FAVORITE, pos);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	/**
	 * Pre-fills the current name. On OK the trimmed input is checked for being unchanged before
	 * being checked for emptiness: "  Mix " with current "Mix" gives the nothing-to-update toast.
	 * Only a new, non-empty name is written.
	 */
	private void editPlaylist() {
		final Context ctx = getActivity();
		LayoutInflater li           = LayoutInflater.from(ctx);
		View view                   = li.inflate(R.layout.xv_dialog_edit_video, null);
		final EditText  inputTitle  = view.findViewById(R.id.titleEdit);
		inputTitle.setText(mCurrentPlaylistName);                                          // Set PlaylistName to editable field
		inputTitle.setSelection(mCurrentPlaylistName.length());                            // Set cursor to the end of editable line
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
		alertDialogBuilder.setTitle(R.string.dialog_edit_playlist);
		alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				final String editFieldTitle = inputTitle.getText().toString().trim();

				if (editFieldTitle.equals(mCurrentPlaylistName)) {
					Toast.makeText(ctx, R.string.msg_nothing_update, Toast.LENGTH_LONG).show();
				}
				else if (TextUtils.isEmpty(editFieldTitle)) {
					Toast.makeText(ctx, R.string.msg_cannot_edit_empty_filed, Toast.LENGTH_LONG).show();
				}
				else {

					// The rename runs off the UI thread; the broadcast then reaches
					// PlaylistUpdateReceiver, which rebuilds the spinner a second later with the
					// new name.
					new Thread(new Runnable() {

						@Override
						public void run() {
							MySql.renamePlaylist(ctx, mCurrentPlaylistName, editFieldTitle);
							ctx.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
						}
					}).start();
				}
			}
		});
		alertDialogBuilder.setNegativeButton(R.string.cancel, new EditDialogCancelListener());
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.setView(view);
		alertDialog.show();

		//Changing the color of the dialog buttons
		Button alertDialogPositiveBtn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
		alertDialogPositiveBtn.setTextColor(Color.parseColor("#ffffff"));

		Button alertDialogNegativeBtn = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
		alertDialogNegativeBtn.setTextColor(Color.parseColor("#ffffff"));
	}

	/**
	 * Cancels the rename dialog without writing anything.
	 */
	class EditDialogCancelListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
	}

	/**
	 * Acts only when a playlist name is set; the delete button is hidden at index 0, so this
	 * normally sees a real playlist. The checkbox picks MySql.removePlaylist or
	 * MySql.removePlaylistWithoutElements, each run on its own thread.
	 */
	private void removePlaylist() {

		if (!TextUtils.isEmpty(mCurrentPlaylistName)) {

			final Activity ctx = getActivity();
			LayoutInflater li          = LayoutInflater.from(ctx);
			View view                  = li.inflate(R.layout.xv_dialog_remove_playlist, null);
			final CheckBox checkbox    = view.findViewById(R.id.checkboxIsRemoveItems);

			AlertDialog.Builder b = new AlertDialog.Builder(ctx);
			b.setTitle(getString(R.string.dialog_delete_playlist_body) + " " + mCurrentPlaylistName + " " + "?");
			b.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Logs the checkbox state that decides which removal runs.
					Log.e("checkbox.isChecked()", checkbox.isChecked() + "");

					if (checkbox.isChecked()) {
						new Thread(new RemovePlaylistWithElementsRunnable()).start();
					}
					else {
						new Thread(new RemovePlaylistWithoutElementsRunnable()).start();
					}
				}

				// Removal without the checkbox; the application context is used for the database
				// call.
				class RemovePlaylistWithoutElementsRunnable implements Runnable {

					@Override
					public void run() {
						boolean result = MySql.removePlaylistWithoutElements(ctx.getApplicationContext(), mCurrentPlaylistName);

						// Only a successful removal resets the saved index to 0 and broadcasts, so
						// the rebuilt spinner does not point at an index that has shifted or
						// vanished; a false result leaves both the view and the preference as they
						// were.
						if (result) {
							MyUtils.putPrefInt(ctx, SPINNER_POSITION_FAVORITE, 0);
							ctx.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
						}
					}
				}

				// Removal with the checkbox ticked, otherwise identical to the runnable above.
				class RemovePlaylistWithElementsRunnable implements Runnable {

					@Override
					public void run() {
						boolean result = MySql.removePlaylist(ctx.getApplicationContext(), mCurrentPlaylistName);

						if (result) {
							MyUtils.putPrefInt(ctx, SPINNER_POSITION_FAVORITE, 0);
							ctx.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
						}
					}
				}
			});
			b.setNegativeButton(R.string.cancel, new RemoveDialogDismissListener());

			AlertDialog dialog = b.create();
			dialog.setView(view);
			dialog.show();

			//Changing the color of the dialog buttons
			Button alertDialogPositiveBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
			alertDialogPositiveBtn.setTextColor(Color.parseColor("#ffffff"));

			Button alertDialogNegativeBtn = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
			alertDialogNegativeBtn.setTextColor(Color.parseColor("#ffffff"));
		}
	}

	/**
	 * Closes the delete dialog without removing anything.
	 */
	class RemoveDialogDismissListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/**
	 * Shows the current adapter's cursor in a draggable list inside a dialog; nothing opens before
	 * a selection has created an adapter with a cursor. On OK the dragged order is saved for
	 * mCurrentPlaylistName and the page is replaced by a new MainFavorite, which rebuilds from the
	 * saved spinner index.
	 */
	private void showDragDialog() {
		final Context ctx = getActivity();
		if (adapter != null) {
			Cursor cursor = adapter.getCursor();

			if (cursor != null) {
				LayoutInflater li = LayoutInflater.from(ctx);
				View view         = li.inflate(R.layout.xv_fragment_list_drag, null);

				final DragListAdapter adapterDrag = new DragListAdapter(
						ctx,
						R.layout.xv_row_video_drag,
						cursor,
						new String[]{"track_name"},
						new int[]{R.id.title},
						0
				);

				// A local list inside the dialog; it shadows the fragment's grid field.
				DragSortListView grid = view.findViewById(R.id.grid);
				grid.setAdapter(adapterDrag);

				AlertDialog.Builder b = new AlertDialog.Builder(ctx);
				b.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Positions are written before the page is replaced, so the new instance
						// queries the new order.
						MySql.setNewPosition(ctx, adapterDrag.getDragModel(), mCurrentPlaylistName);
						changePage(new MainFavorite());
						dialog.dismiss();
					}
				});
				b.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				});
				AlertDialog dialog = b.create();
				dialog.setView(view);
				dialog.show();

				//Changing the color of the dialog buttons
				Button alertDialogPositiveBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
				alertDialogPositiveBtn.setTextColor(Color.parseColor("#ffffff"));

				Button alertDialogNegativeBtn = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
				alertDialogNegativeBtn.setTextColor(Color.parseColor("#ffffff"));
			}
		}
	}


	/**
	 * Waits one second after each update broadcast before touching the view.
	 */
	class PlaylistUpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			mHandler.postDelayed(new RefreshRetryRunnable(), 1000);
		}

		// Refreshes the playlist spinner once the fragment is visible, retrying every second
		class RefreshRetryRunnable implements Runnable {

			@Override
			public void run() {
				// Rebuilding the spinner needs a visible fragment with its views in place.
				if (isVisible()) {
					initSpinnerPlaylist();
				}
				else {
					// Keeps reposting the same runnable every second while the fragment is not
					// visible; onDestroy cancels it.
					mHandler.postDelayed(this, 1000);
				}
			}
		}
	}

	/**
	 * Plays from the favorite cursor at the tapped row, passing true as the last flag.
	 */
	class PlaylistVideoItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Cursor cursor = (Cursor) parent.getItemAtPosition(position);
			playVideosDB(getActivity(), cursor, position, true);
		}
	}

	/**
	 * Routes the three action buttons by view id; any other id does nothing.
	 */
	class ActionButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.favoriteDrag:
					showDragDialog();                break;
				case R.id.favoriteRename:
					editPlaylist();                break;
				case R.id.favoriteDelete:
					removePlaylist();                break;
			}
		}
	}
}
