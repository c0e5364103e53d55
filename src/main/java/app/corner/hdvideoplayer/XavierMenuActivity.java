/*
 * Presents a menu of actions for one video passed as EXTRA_TRACK: add or remove it as a favourite,
 * move it to another playlist, open its category, share, rename or delete it. init reads the
 * extras and binds one listener class per row, and most actions start another screen or a
 * confirmation dialog and then finish this one. Favourite removal and rename run on new threads
 * through MySql, while media deletion runs in the dialog callback on the main thread. The transfer
 * screen reports back through onActivityResult, which broadcasts a favourite-list refresh.
 */
package app.corner.hdvideoplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.corner.hdvideoplayer.app.MyApp;
import app.corner.hdvideoplayer.db.MySql;
import app.corner.hdvideoplayer.model.Constant;
import app.corner.hdvideoplayer.model.Track;
import app.corner.hdvideoplayer.utils.MyImageUtil;
import app.corner.hdvideoplayer.utils.MyUtils;

public class XavierMenuActivity extends Activity {

    private MyImageUtil mMyImageUtil;
    private Track mTrack;
    private String mPlaylistName, deleteBody;
    private Boolean mIsFavorite, mIsFromPlayer, mIsFromLastView;
    LinearLayout share,transfer,gallery,rename,delete,favourite;
    ImageView imgfavourite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xv_activity_menu_dba);
        init();
    }

    /**
     * Extras other than EXTRA_TRACK default to false or null when absent. mPlaylistName is handed
     * unchanged to MySql for favourite removal and rename.
     */
    private void init() {
        mMyImageUtil = MyApp.getInstance().getMyImageUtil();
        final Intent intent = getIntent();
        deleteBody = getString(R.string.dialog_delete_from_favorite_body);
        // EXTRA_TRACK is required, because mTrack is dereferenced below and in every listener
        // without a null check.
        mTrack = intent.getParcelableExtra("EXTRA_TRACK");
        mIsFavorite = intent.getBooleanExtra("EXTRA_IS_FAVORITE", false);
        mIsFromPlayer = intent.getBooleanExtra("EXTRA_IS_FROM_PLAYER", false);
        mIsFromLastView = intent.getBooleanExtra("EXTRA_FROM_LAST_VIEW", false);
        mPlaylistName = intent.getStringExtra("EXTRA_PLAYLIST_NAME");
        favourite = findViewById(R.id.linfavourite);
        transfer = findViewById(R.id.lintransfer);
        gallery = findViewById(R.id.lingallery);
        share = findViewById(R.id.linshare);
        rename = findViewById(R.id.linrename);
        delete = findViewById(R.id.lindelete);
        imgfavourite = findViewById(R.id.imgfavourite);
        mTrack.getPath();

        if (mIsFavorite || MyApp.getInstance().isFavorite(mTrack)) {
            imgfavourite.setImageResource(R.drawable.menu_favorite);
        } else {
            imgfavourite.setImageResource(R.drawable.menu_favorite);
        }
        favourite.setOnClickListener(new FavouriteClickListener());
        transfer.setOnClickListener(new TransferClickListener());
        gallery.setOnClickListener(new GalleryClickListener());
        share.setOnClickListener(new ShareClickListener());
        rename.setOnClickListener(new RenameClickListener());
        delete.setOnClickListener(new DeleteClickListener());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The transfer screen below is started with this request code; on success the main
        // favourite list is told to refresh.
        if (requestCode == Constant.REQUEST_MOVE_TO_PLAYLIST && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent("ACTION_UPDATE_MAIN_FAVORITE");
            sendBroadcast(intent);
            finish();
        }
    }

    /**
     * On OK the MySql removal starts on a new thread and the menu finishes at once, without
     * waiting for the removal to complete or reporting a result.
     */
    private void removeFavorite(final Track track) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_delete_from_favorite_title);
        // The message is the localized body followed by the track name and " ?".
        builder.setMessage(deleteBody + track.getName() + " ?");
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new Thread(new RemoveFavoriteTask()).start();
                finish();
            }

            class RemoveFavoriteTask implements Runnable {

                @Override
                public void run() {
                    MySql.removeFavorite(getApplicationContext(), track, mPlaylistName);
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new CancelDialogListener());
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void editFavorite(final Track track) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        final View promptView = layoutInflater.inflate(R.layout.xv_dialog_edit_video, null);
        final EditText inputTitle = promptView.findViewById(R.id.titleEdit);
        // The field is prefilled with the current title and the caret at its end; a null title
        // leaves the field empty, because the exception from length() is caught and ignored.
        try {
            String title = track.getTitle();
            inputTitle.setText(title);
            inputTitle.setSelection(title.length());
        } catch (Exception e) {
            // nothing to do...
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.rename);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String newTitle = inputTitle.getText().toString().trim();
                // Blank or whitespace-only input is rejected with a toast. The dialog still
                // closes, since AlertDialog buttons dismiss on click, but the menu stays open.
                if (TextUtils.isEmpty(newTitle)) {
                    Toast.makeText(XavierMenuActivity.this, R.string.empty_field, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The outer thread only starts a second thread that performs the rename, so the
                // database work stays off the main thread while finish() runs without waiting.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        new Thread(new RenameFavoriteTask()).start();
                    }

                    class RenameFavoriteTask implements Runnable {

                        @Override
                        public void run() {
                            MySql.renameFavorite(getApplicationContext(), track, mPlaylistName, newTitle);
                        }
                    }
                }).start();
                finish();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setView(promptView);
        builder.show();
    }

    class CancelDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * If neither the extra flag nor MyApp reports a favourite, this opens
     * XavierMoveToPlaylistActivity to add one and closes the menu. Otherwise it asks to remove the
     * track from mPlaylistName.
     */
    class FavouriteClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (!(mIsFavorite || MyApp.getInstance().isFavorite(mTrack))) {
                startActivity(new Intent(XavierMenuActivity.this, XavierMoveToPlaylistActivity.class).putExtra("EXTRA_TRACK", mTrack)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            } else {
                removeFavorite(mTrack);
            }
        }
    }

    /**
     * This is started for a result so that onActivityResult can broadcast the refresh and close
     * the menu. The menu stays open until the transfer screen returns.
     */
    class TransferClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            startActivityForResult(new Intent(XavierMenuActivity.this, XavierMoveToOtherPlaylistActivity.class)
                    .putExtra("EXTRA_TRACK", mTrack), Constant.REQUEST_MOVE_TO_PLAYLIST);
        }
    }

    /**
     * Builds a new Track whose id and title are both the current track's channel title, typed
     * "media". XavierCategoryActivity then passes that channel title as the id to MediaByCategory.
     */
    class GalleryClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Activity activity = XavierMenuActivity.this;
            Track track = new Track();
            track.setId(mTrack.getChannelTitle());
            track.setTitle(mTrack.getChannelTitle());
            track.setType("media");
            startActivity(new Intent(activity, XavierCategoryActivity.class)
                    .putExtra("EXTRA_TRACK", track));
            finish();
        }
    }

    class ShareClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + mTrack.getPath()));

            if (MyUtils.isCanLaunchIntent(XavierMenuActivity.this, shareIntent)) {
                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share)));
            } else {
                Toast.makeText(XavierMenuActivity.this, R.string.cannot_share, Toast.LENGTH_SHORT).show();
            }

            finish();
        }
    }

    class RenameClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            editFavorite(mTrack);
        }
    }

    class DeleteClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            deleteMedia(mTrack.getName(), mTrack.getPath(), mTrack.getId());
        }
    }

    /**
     * Asks for confirmation, showing both name and path. On OK, MySql.removeMedia runs on the main
     * thread: true closes the menu, while false or any exception shows cannot_delete_file and
     * keeps the menu open.
     */
    protected void deleteMedia(String name, final String path, final String id){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The trailing space is there because the same string is reused as the message prefix
        // before the name.
        String title = getString(R.string.dialog_delete_from_media_title) + " ";
        builder.setTitle(title);
        builder.setMessage(title + name + " ?\n" + path);
        final Context ctx = this;
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (MySql.removeMedia(ctx, id, path)) {
                        finish();
                    } else {
                        Toast.makeText(ctx, R.string.cannot_delete_file, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    Toast.makeText(ctx, R.string.cannot_delete_file, Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

}
