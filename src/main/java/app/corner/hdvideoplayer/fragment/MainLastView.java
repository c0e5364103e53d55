/*
 * Lists recently viewed videos: track ids are read from the app's last-view table, newest first,
 * and MediaStore video rows with those ids are loaded through a CursorLoader into a VideoAdapter.
 * DBFragment owns the loader callbacks; this class supplies the loader and the tap handling.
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
import android.widget.AbsListView;
import android.widget.AdapterView;

import app.corner.hdvideoplayer.R;
import app.corner.hdvideoplayer.adapter.VideoAdapter;
import app.corner.hdvideoplayer.db.MyProvider;

public class MainLastView extends DBFragment {

	/**
	 * Fixed, so each load's restartLoader replaces the loader of the previous load.
	 */
	protected static int LOADER_ID = "MainLastView".hashCode();
	protected AbsListView grid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayout(), container, false);
		grid = view.findViewById(R.id.grid);
		initList();
		return view;
	}

	/**
	 * The adapter starts without a cursor and is filled once the loader delivers.
	 */
	protected void initList() {
		adapter = new VideoAdapter(getActivity(), R.layout.xv_row_video_dba, null,
								   new String[]{"title"}, new int[]{R.id.title});
		grid.setAdapter(adapter);
		getActivity().getLoaderManager().restartLoader(getLoaderId(), null, this);
		grid.setOnItemClickListener(new LastViewItemClickListener());
	}

	protected int getLoaderId() {
		return LOADER_ID;
	}

	@Override
	protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
		StringBuilder    builder = new StringBuilder();
		final Cursor cursor = getActivity().getContentResolver().query(MyProvider.LAST_VIEW_URI, null, null, null, "date_added DESC");
		if (cursor != null && cursor.moveToFirst()) {
			do {
				builder.append(cursor.getString(cursor.getColumnIndex("track_id")));
				if (!cursor.isLast()) builder.append(",");
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}

		return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Video.VideoColumns._ID + " IN (" + builder.toString() + ")", null, null);
	}


	/**
	 * Plays the MediaStore cursor at the tapped row, passing false as the last flag.
	 */
	class LastViewItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Cursor cursor = (Cursor) parent.getItemAtPosition(position);
			playVideos(getActivity(), cursor, position, false);
		}
	}
}
