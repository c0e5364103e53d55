/*
 * Shows a bottom-anchored action menu for the single track passed in the intent, with entries to
 * add, remove, move or rename a favorite, open, share, browse the track's category and delete.
 * init reads the intent extras and sets each entry's visibility. It relies on EXTRA_TRACK being
 * present, because mTrack is dereferenced with no null check. Each tap goes through onClick, which
 * either starts another activity or opens a confirmation dialog. The dialogs start database work
 * through MySql and usually finish the menu without waiting for the outcome. Moving to another
 * playlist is the only entry started for a result, and only a RESULT_OK return makes the menu
 * broadcast an update and close.
 */
package app.corner.hdvideoplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.corner.hdvideoplayer.app.MyApp;
import app.corner.hdvideoplayer.db.MySql;
import app.corner.hdvideoplayer.model.Constant;
import app.corner.hdvideoplayer.model.Track;
import app.corner.hdvideoplayer.utils.MyImageUtil;
import app.corner.hdvideoplayer.utils.MyUtils;

import java.io.File;

public class XavierMenuActivitymain extends Activity implements View.OnClickListener{
	/**
	 * Entry views looked up in init; moveFavorite gets its click listener only in the branches
	 * that make it visible.
	 */
	private TextView menuAddToFavorite, menuRemoveToFavorite,
			menuEditFavorite, menuOpenVideo, menuShareLink, menuCategory,
			menuDelete,moveFavorite;
	/**
	 * Message prefix for the remove-favorite dialog, loaded once in init; removeFavorite appends
	 * the track name and " ?".
	 */
	private String deleteBody;
	
	private MyImageUtil mMyImageUtil;

	private Track mTrack;
	/**
	 * True when the caller says the track is already a favorite; the favorite entries are then
	 * shown without asking MyApp.
	 */
	private Boolean mIsFavorite;
	private Boolean mIsFromPlayer;
	/**
	 * Playlist the track belongs to, handed to MySql.removeFavorite and MySql.renameFavorite; it
	 * is null if the caller sent no EXTRA_PLAYLIST_NAME.
	 */
	private String mPlaylistName;
	private Boolean mIsFromLastView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Bottom gravity pins the window to the lower edge of the screen, so the menu sits there
		// rather than centred.
		getWindow().setGravity(Gravity.BOTTOM);
		setContentView(R.layout.xv_activity_menu_main_dba);
		// init must run after setContentView because it looks up the entry views in that layout.
		init();
	}

	private void init() {
		mMyImageUtil = MyApp.getInstance().getMyImageUtil();
		Intent intent = getIntent();
		deleteBody = getString(R.string.dialog_delete_from_favorite_body);
		mTrack = intent.getParcelableExtra("EXTRA_TRACK");
		mIsFavorite = intent.getBooleanExtra("EXTRA_IS_FAVORITE", false);
		mIsFromPlayer = intent.getBooleanExtra("EXTRA_IS_FROM_PLAYER", false);
		mIsFromLastView = intent.getBooleanExtra("EXTRA_FROM_LAST_VIEW", false);
		mPlaylistName = intent.getStringExtra("EXTRA_PLAYLIST_NAME");

		menuEditFavorite = findViewById(R.id.menuEditFavorite);
		menuOpenVideo = findViewById(R.id.menuOpenVideo);
		menuShareLink = findViewById(R.id.menuShareLink);
		menuCategory = findViewById(R.id.menuCategory);
		menuDelete = findViewById(R.id.menuDelete);
		
		
		mTrack.getPath();
			menuAddToFavorite = findViewById(R.id.menuAddToFavorite);
			menuRemoveToFavorite = findViewById(R.id.menuRemoveToFavorite);
			moveFavorite = findViewById(R.id.moveFavorite);
			
			menuShareLink.setText(R.string.share);
			

		// Favorite state is taken from the caller's flag first and from MyApp.isFavorite only when
		// the flag is false. Example: opened from an ordinary list for a track that is already a
		// favorite, remove, move and rename are shown and add is hidden.
		if (!mIsFavorite ) {
			
			if(MyApp.getInstance().isFavorite(mTrack)){
				moveFavorite.setVisibility(View.VISIBLE);
				menuAddToFavorite.setVisibility(View.GONE);
				menuRemoveToFavorite.setVisibility(View.VISIBLE);
				menuEditFavorite.setVisibility(View.VISIBLE);
				moveFavorite.setOnClickListener(this);
			}else{
				moveFavorite.setVisibility(View.GONE);
				menuAddToFavorite.setVisibility(View.VISIBLE);
				menuRemoveToFavorite.setVisibility(View.GONE);
				// Rename stays visible in every branch, even for a track that is not a favorite.
				menuEditFavorite.setVisibility(View.VISIBLE);
			}
			
		
			
		} else {
			moveFavorite.setVisibility(View.VISIBLE);
			menuAddToFavorite.setVisibility(View.GONE);
			menuRemoveToFavorite.setVisibility(View.VISIBLE);
			menuEditFavorite.setVisibility(View.VISIBLE);
			moveFavorite.setOnClickListener(this);
		}

		menuCategory.setOnClickListener(this);
		menuDelete.setOnClickListener(this);
		menuAddToFavorite.setOnClickListener(this);
		menuRemoveToFavorite.setOnClickListener(this);
		menuEditFavorite.setOnClickListener(this);
		menuShareLink.setOnClickListener(this);
		menuOpenVideo.setOnClickListener(this);

		// The category entry exists only for tracks with a non-empty channel title, and its label
		// is that title itself.
		String channelTitle = mTrack.getChannelTitle();
		if (TextUtils.isEmpty(channelTitle)) {
			menuCategory.setVisibility(View.GONE);
		} else {
			menuCategory.setVisibility(View.VISIBLE);
			menuCategory.setText(channelTitle);
		}

		if (mIsFromPlayer) {
			// hide some settings
			menuOpenVideo.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		// Dispatches on view id; ids without a case fall through to the default and do nothing.
		switch (view.getId()) {
		case R.id.moveFavorite:
			// The request code is matched in onActivityResult to refresh favorites and close this
			// menu.
			startActivityForResult(new Intent(this, XavierMoveToOtherPlaylistActivity.class).putExtra("EXTRA_TRACK", mTrack), Constant.REQUEST_MOVE_TO_PLAYLIST);
			break;
		// Started without a result and with NEW_TASK|CLEAR_TOP, and the menu finishes at once, so
		// nothing from that screen comes back here.
		case R.id.menuAddToFavorite:
			/*
			 * shows list of lists to add to, with an add New button to create
			 * new playlist.
			 */
			startActivity(new Intent(this, XavierMoveToPlaylistActivity.class)
					.putExtra("EXTRA_TRACK", mTrack)
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
			finish();
			break;
		// Remove and rename only open dialogs; the menu stays open until a dialog's OK path calls
		// finish().
		case R.id.menuRemoveToFavorite:
			removeFavorite(mTrack);
			break;
		case R.id.menuEditFavorite:
			editFavorite(mTrack);
			break;

		case R.id.menuShareLink:

			// On API 26 and later the stored path string is parsed directly as the stream URI;
			// below that it is treated as a filesystem path and wrapped with Uri.fromFile.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				// The shared text is built from getPackageName(), so it changes with the installed
				// package.
				String shareTitle = "Create By :https://play.google.com/store/apps/details?id=" + getPackageName();
				sendIntent.setType("video/*");
				sendIntent.putExtra(Intent.EXTRA_TEXT, shareTitle);
				sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(mTrack.getPath()));
				sendIntent = Intent.createChooser(sendIntent, "Share to");
				startActivity(sendIntent);
			}else {
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				String shareTitle = "Create By :https://play.google.com/store/apps/details?id=" + getPackageName();
				sendIntent.setType("video/*");
				sendIntent.putExtra(Intent.EXTRA_TEXT, shareTitle);
				sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(mTrack.getPath())));
				sendIntent = Intent.createChooser(sendIntent, "Share to");
				startActivity(sendIntent);
			}

			// The menu finishes right after the chooser is launched, whichever branch ran.
			finish();
			break;
		case R.id.menuOpenVideo:
			// mIsFromLastView is passed through unchanged to MyUtils.playVideo.
			MyUtils.playVideo(this, mTrack, mIsFromLastView);
			finish();
			break;

		case R.id.menuCategory:
			String channelTitle = mTrack.getChannelTitle();

			// Builds a stand-alone Track for the category screen whose id and title are both the
			// channel title and whose type is "media".
			Track channelTrack = new Track();
			channelTrack.setId(mTrack.getChannelTitle());
			channelTrack.setTitle(channelTitle);
			channelTrack.setType("media");

			startActivity(new Intent(this, XavierCategoryActivity.class)
					.putExtra("EXTRA_TRACK", channelTrack));
			finish();
			break;
		// Deletion happens only after the deleteMedia confirmation dialog.
		case R.id.menuDelete:
			deleteMedia(mTrack.getName(), mTrack.getPath(), mTrack.getId());
			break;

		default:
			break;
		}
	}

	/**
	 * Only a successful move (REQUEST_MOVE_TO_PLAYLIST, RESULT_OK) broadcasts the favorite update
	 * and closes the menu; a cancel leaves the menu open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode==Constant.REQUEST_MOVE_TO_PLAYLIST && resultCode==RESULT_OK){
			sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
			
			finish();
		}
		
	}
	
	/**
	 * Confirmation dialog whose message is deleteBody + name + " ?"; OK removes the favorite, and
	 * Cancel only dismisses the dialog, leaving the menu open.
	 */
	private void removeFavorite(Track track) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dialog_delete_from_favorite_title);
		builder.setMessage(deleteBody + track.getName() + " ?");
		builder.setPositiveButton(R.string.ok,
				new RemoveFavoriteListener(track));
		builder.setNegativeButton(R.string.cancel,
				new DismissRemoveFavoriteListener());
		builder.create().show();
	}

	/**
	 * Keeps the track to remove. On OK it starts a background thread for MySql.removeFavorite and
	 * finishes the menu immediately, so the removal's result is never checked.
	 */
	private class RemoveFavoriteListener implements
			DialogInterface.OnClickListener {
		private Track track;

		public RemoveFavoriteListener(Track track) {
			this.track = track;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			new Thread(new RemoveFavoriteRunnable()).start();
			finish();
		}

		private class RemoveFavoriteRunnable implements Runnable {

			@Override
			public void run() {
				MySql.removeFavorite(getApplicationContext(), track, mPlaylistName);
			}
		}
	}

	class DismissRemoveFavoriteListener implements
			DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/**
	 * Dismisses the dialog and also closes the menu, unlike the dismiss-only listeners.
	 */
	class DismissAndFinishListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			finish();
		}
	}

	/**
	 * Rename dialog pre-filled with the current title, with the cursor placed after its last
	 * character.
	 */
	private void editFavorite(Track track) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.xv_dialog_edit_video, null);
		final EditText inputTitle = view
				.findViewById(R.id.titleEdit);
		// If getTitle() returns null, title.length() throws and the catch swallows it, so the
		// dialog still opens with an empty field.
		try {
			String title = track.getTitle();
			inputTitle.setText(title);
			inputTitle.setSelection(title.length());
		} catch (Exception e) {
		}

		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(R.string.rename);
		alertDialog.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Input is trimmed, so a title of only spaces counts as empty. The early
						// return shows a toast, but the AlertDialog button still dismisses the
						// dialog, and the menu stays open.
						String newTitle = inputTitle.getText().toString()
								.trim();
						if (TextUtils.isEmpty(newTitle)) {
							Toast.makeText(XavierMenuActivitymain.this,
									R.string.empty_field, Toast.LENGTH_SHORT)
									.show();
							return;
						} else {
							// The outer runnable only starts a second thread running
							// RenameFavoriteRunnable, so the rename runs two threads away from the
							// UI.
							Runnable runnable = new Runnable() {
								public void run() {
									new Thread(new RenameFavoriteRunnable())
											.start();
								}

								class RenameFavoriteRunnable implements
										Runnable {
									@Override
									public void run() {
										MySql.renameFavorite(
												getApplicationContext(), track,
												mPlaylistName, newTitle);
									}
								}
							};
							new Thread(runnable).start();
							// finish() runs without waiting for the rename thread.
							finish();
						}
					}
				});
		alertDialog.setNegativeButton(R.string.cancel,
				new CancelEditFavoriteListener());
		alertDialog.setView(view);
		alertDialog.show();
	}

	class CancelEditFavoriteListener implements
			DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
	}

	/**
	 * Delete a music or video
	 * 
	 * @param name
	 *            : name of file
	 * @param path
	 *            : path name of file
	 * @param id
	 *            : id of file
	 */

	protected void deleteMedia(String name, final String path, final String id) {
		// Captured for the toasts shown inside the listener below.
		final Activity ctx = this;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The title gets a trailing space and is reused as the message prefix. Example: title "T",
		// name "a.mp4", path "/x/a.mp4" gives the message "T a.mp4 ?\n/x/a.mp4".
		String title = getString(R.string.dialog_delete_from_media_title) + " ";
		builder.setTitle(title);
		builder.setMessage(title + name + " ?\n" + path);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					
						// removeMedia runs on the UI thread inside the dialog callback. True
						// closes the menu; false or any exception shows the cannot-delete toast
						// and keeps the menu open.
						if (MySql.removeMedia(ctx, id, path)) {
							finish();
						} else {
							Toast.makeText(ctx, R.string.cannot_delete_file,
									Toast.LENGTH_SHORT).show();
						}
					
				} catch (Exception e) {
					Toast.makeText(ctx, R.string.cannot_delete_file,
							Toast.LENGTH_SHORT).show();
				}
			
			}});
		builder.setNegativeButton(R.string.cancel, new DismissDeleteMediaListener());
		builder.create().show();
	}
	class DismissDeleteMediaListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			dialog.dismiss();
		}
	}

	class DismissOnlyListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			dialog.dismiss();
		}
	}

	
}
