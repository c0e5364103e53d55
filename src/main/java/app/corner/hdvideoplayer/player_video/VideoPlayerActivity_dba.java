/*
 * Plays a list of video tracks passed in through the intent on one MediaPlayer drawn into a
 * SurfaceView. The list is rotated so the chosen track comes first. Loading waits for
 * surfaceCreated, which resets the player, binds it to the surface and loads the current track.
 * onPrepared then sizes the surface to the video's aspect ratio, attaches a fresh controller and
 * starts playback. Item clicks, next, previous and completion all run stopPlay before initPlayer,
 * so the player is idle before each new data source. The controller calls back into this activity
 * through its MediaPlayerControl methods.
 */
package app.corner.hdvideoplayer.player_video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import app.corner.hdvideoplayer.BaseActivity_dba;
import app.corner.hdvideoplayer.R;
import app.corner.hdvideoplayer.XavierMenuActivity;
import app.corner.hdvideoplayer.adapter.TracksListVideoAdapter;
import app.corner.hdvideoplayer.model.Track;
import app.corner.hdvideoplayer.views.HorizontalListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoPlayerActivity_dba extends Activity implements
        SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, VideoControllerView.MediaPlayerControl {

    /**
     * Replaced by initPlayer on every track load and null until the first load, which is why
     * onBackPressed and onTouchEvent check it first.
     */
    private VideoControllerView controller;
    private boolean isFullscreenMode = false;
    private SurfaceHolder mVideoHolder;
    private MediaPlayer mMediaPlayer;
    private SurfaceView videoSurface;
    private ArrayList<Track> mVideosList;
    private Track mCurrentTrack;
    /**
     * Index into the rotated list, not the caller's list; onCreate sets it to 0 so it points at
     * the chosen track.
     */
    private int mPosition;
    /**
     * Toggled by setRepeat and reapplied by initPlayer on every load, so looping survives track
     * changes.
     */
    private boolean isRepeat;
    /**
     * mScreenW and mScreenH are measured once in onCreate and reused by all later layout math,
     * even after rotation.
     */
    private int mScreenW;
    private int mScreenH;
    private boolean mFromLastView;
    private HorizontalListView mHorListView;
    private TracksListVideoAdapter mAdapter;
    /**
     * True from onStop until onResume; it stops automatic advancing on completion and stops
     * loading a track when the surface is recreated.
     */
    private boolean isOnStop;

    @Override
    protected void onStop() {
        isOnStop = true;
        super.onStop();
    }

    protected void onResume() {
        isOnStop = false;
        super.onResume();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        initScreenWH();

        // The list extra must be present and non-empty, and the position must be within 0..size,
        // or the subList and get calls below throw.
        mFromLastView = getIntent().getBooleanExtra("EXTRA_FROM_LAST_VIEW",
                false);
        mVideosList = getIntent().getParcelableArrayListExtra("EXTRA_VIDEOS");
        mPosition = getIntent().getIntExtra("EXTRA_POSITION", 0);

        // Rotates the list so the chosen track is first and the rest follow in wrap-around order.
        // For 5 tracks and position 2, after is [2,3,4], before is [0,1] and the new list is
        // [2,3,4,0,1]. Both sublists are copied into a new ArrayList before the field is
        // reassigned.
        if (mVideosList.size() > 1) {
            List<Track> after = mVideosList.subList(mPosition, mVideosList.size());
            List<Track> before = mVideosList.subList(0, mPosition);

            mVideosList = new ArrayList<Track>();
            mVideosList.addAll(after);
            mVideosList.addAll(before);
        }

        mPosition = 0;

        setContentView(R.layout.xv_activity_video_player_dba);

        videoSurface = findViewById(R.id.videoSurface);
        mHorListView = findViewById(R.id.hlv);
        mAdapter = new TracksListVideoAdapter(this, mVideosList);
        mHorListView.setAdapter(mAdapter);
        mHorListView.setOnItemClickListener(new ItemClickListener());
        mHorListView.setOnItemLongClickListener(new ItemLongClickListener());

        // The track is only loaded in surfaceCreated, because the player needs a display surface
        // before playback.
        mVideoHolder = videoSurface.getHolder();
        mVideoHolder.addCallback(this);

        mCurrentTrack = mVideosList.get(mPosition);

        mMediaPlayer = new MediaPlayer();

        // The switch is read once here, so only activities created while it was on advance to the
        // next track on completion.
        if (BaseActivity_dba.isSwitchNextVideo) {
            mMediaPlayer.setOnCompletionListener(new CompletionListener());
        }
    }

    /**
     * Tells the playlist adapter which row is now playing and redraws it.
     */
    private void updateAdapter() {
        mAdapter.setmPosition(mPosition);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * On a 1080x1920 portrait display at creation this gives mScreenW 1920 and mScreenH 1080.
     */
    private void initScreenWH() {
        Display display = getWindowManager().getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);

        // width and height are stored swapped
        mScreenW = size.y;
        mScreenH = size.x;
    }

    /*************************************** LISTENERS *********************************/

    class CompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            // While stopped, completion does not advance; playback stays on the finished track.
            if (!isOnStop) {
                nextTrack();
            }
        }
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The list shows the rotated order, so the clicked position maps directly onto
            // mVideosList. stopPlay puts the player back to idle, which setDataSource requires.
            mPosition = position;
            mCurrentTrack = mVideosList.get(mPosition);
            stopPlay();
            initPlayer(mCurrentTrack);
            mHorListView.setVisibility(View.GONE);
            updateAdapter();
        }

    }

    class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Opens the menu for the pressed track without changing playback. Returning true
            // consumes the long press so the click handler does not also run.
            showMenu(mVideosList.get(position));
            return true;
        }

    }

    @Override
    public void onBackPressed() {
        // Back first dismisses the controller, then the playlist, and only closes the activity
        // when neither is showing.
        if (controller != null && controller.isShowing()) {
            controller.hide();
            mHorListView.setVisibility(View.GONE);
        } else if (mHorListView.getVisibility() == View.VISIBLE) {
            mHorListView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
            finish();
        }
    }

    /************************************* INITIALIZATION *************************************/

    @SuppressLint("NewApi")
    private void initOrientation(Track currentTrack) {
        // Reads the video size from the album id. For example, "1920_1080" requests landscape and
        // "720_1280" requests portrait. Equal or non-positive sizes leave the orientation as it
        // is, an unparseable value falls back to landscape, and an empty id gives portrait.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            String albumID = currentTrack.getAlbumId();

            if (android.text.TextUtils.isEmpty(albumID)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                try {
                    // album id holds "<width>_<height>"
                    String[] result = albumID.split("_");
                    int videoWidth = Integer.valueOf(result[0]);
                    int videoHeight = Integer.valueOf(result[1]);

                    if (videoWidth > 0 && videoHeight > 0) {
                        if (videoWidth > videoHeight) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        } else if (videoHeight > videoWidth) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Expects the player to be idle; each caller runs reset, directly or through stopPlay, first.
     * A new controller is built per track, and onPrepared binds it to the player.
     */
    private void initPlayer(Track currentTrack) {
        controller = new VideoControllerView(this, currentTrack);

        try {
            String path = currentTrack.getPath();
            // A blank path or a file that no longer exists ends the activity after a toast,
            // instead of trying to play.
            if (!android.text.TextUtils.isEmpty(path) && new File(path).exists()) {
                mMediaPlayer.setDataSource(path);
                // reset() clears looping, so the repeat state is applied to every loaded track.
                mMediaPlayer.setLooping(isRepeat);
                // prepare blocks until the file is ready; onPrepared then sizes the surface and
                // starts playback.
                mMediaPlayer.prepare();

                if (mFromLastView) {

                }
            } else {
                Toast.makeText(this, R.string.file_not_found, Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (Exception e) {
            // On a load error the message names mCurrentTrack; every caller sets it to the same
            // track before calling.
            e.printStackTrace();
            Toast.makeText(
                    this,
                    getString(R.string.cannot_play_video) + "\n"
                            + mCurrentTrack.getName(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Any touch shows the controller once one exists. Returning false leaves the event unconsumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (controller != null) {
            controller.show();
        } else if (controller != null && controller.isShowing()) {
            controller.hide();
        }

        return false;
    }

    /*************************************** SURFACE HOLDER *************************************/

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        try {
            // A surface recreated after a return finds the player loaded; reset takes it to idle.
            mMediaPlayer.reset();
            mMediaPlayer.setDisplay(holder);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // While stopped the player is only reset and bound to the new surface; no track is
            // loaded.
            if (!isOnStop) {
                initPlayer(mCurrentTrack);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this,
                    getString(R.string.cannot_play_video) + "\n" + mCurrentTrack.getName(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /***************************************
     * VIDEO CONTROLLER
     **************************************/

    @Override
    public void onPrepared(MediaPlayer mp) {

        // Rebinding is needed here because initPlayer created a new controller for this track.
        controller.setMediaPlayer(this);
        controller.setAnchorView(findViewById(R.id.videoSurfaceContainer));

        int videoWidth = mMediaPlayer.getVideoWidth();
        int videoHeight = mMediaPlayer.getVideoHeight();

        int orientation = getScreenOrientation();

        ViewGroup.LayoutParams videoSurfaceLp = videoSurface.getLayoutParams();
        // Example with mScreenW 1920 and mScreenH 1080: a 1920x800 video has ratio 2.4, above the
        // display's 1.78, so the surface gets width 1920 and height 1920/2.4=800, divided by 1.5
        // to 533. A 1280x720 video has ratio 1.78, not greater, so it gets width 1080 and height
        // 1920.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {

            int displayHeight = mScreenH;
            int displayWidth = mScreenW;
            float videoRatio = (float) videoWidth / (float) videoHeight;
            float displayRatio = (float) displayWidth / (float) displayHeight;

            if (videoRatio > displayRatio) {
                videoSurfaceLp.width = displayWidth;
                videoSurfaceLp.height = (int) ((int) (displayWidth / videoRatio) / 1.5);
            } else {
                videoSurfaceLp.width = displayHeight;
                videoSurfaceLp.height = displayWidth;
            }
        }

        // Here the ratio is height over width, and the fitted side shrinks to keep it. For a
        // 640x480 video the ratio is 0.75; 1920*0.75=1440 is not below 1080, so the width becomes
        // 1080/0.75=1440, giving 1440x1080.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            double videoRatio = (double) videoHeight / (double) videoWidth;
            int displayHeight = mScreenH;
            int displayWidth = mScreenW;

            if (displayHeight > (int) (displayWidth * videoRatio)) {
                displayHeight = (int) ((double) displayWidth * videoRatio);
            } else {
                displayWidth = (int) ((double) displayHeight / videoRatio);
            }

            videoSurfaceLp.width = displayWidth;
            videoSurfaceLp.height = displayHeight;
        }

        mMediaPlayer.start();
    }

    @Override
    public void setVolume(int volume) {
        // Maps the controller's 0–100 scale onto the player's 0.0–1.0 gain, so 50 becomes 0.5 on
        // both channels.
        float newVolume = (float) ((double) volume / 100);
        mMediaPlayer.setVolume(newVolume, newVolume);
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getBufferPercentage() {
        // No buffering progress is reported, so the controller always receives 0.
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        return mMediaPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return mMediaPlayer.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    @Override
    public void pause() {
        mMediaPlayer.pause();
    }

    @Override
    public void seekTo(int i) {
        mMediaPlayer.seekTo(i);
    }

    @Override
    public void start() {
        mMediaPlayer.start();
    }

    @Override
    public boolean isFullScreen() {
        return isFullscreenMode;
    }

    /**
     * stop followed by reset returns the player to idle, so a new data source can be set, or the
     * player released.
     */
    private void stopPlay() {
        mMediaPlayer.stop();
        mMediaPlayer.reset();
    }

    @Override
    public void nextTrack() {
        // Past the last index the activity closes. With 3 tracks at index 2, the index becomes 3
        // and the activity finishes. Because of the rotation, the last track is the one just
        // before the original pick.
        mPosition++;

        if (mPosition < mVideosList.size()) {
            stopPlay();
            mCurrentTrack = mVideosList.get(mPosition);
            initPlayer(mCurrentTrack);
            updateAdapter();
        } else {
            stopPlay();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The player is released only here, after stopping, and is never used again by this
        // activity.
        stopPlay();
        mMediaPlayer.release();
        super.onDestroy();
    }

    @Override
    public void prevTrack() {
        // Stepping back from index 0 gives -1, which closes the activity instead of wrapping
        // around.
        mPosition--;

        if (mPosition >= 0) {
            stopPlay();
            mCurrentTrack = mVideosList.get(mPosition);
            initPlayer(mCurrentTrack);
            updateAdapter();
        } else {
            stopPlay();
            finish();
        }
    }

    @Override
    public void prevStep() {
        // Jumps 10 000 ms back from the current position. At 3 000 ms the requested target is -7
        // 000.
        mMediaPlayer.seekTo(mMediaPlayer.getCurrentPosition() - (10 * 1000));
    }

    @Override
    public void nextStep() {
        // Jumps 10 000 ms forward from the current position.
        mMediaPlayer.seekTo(mMediaPlayer.getCurrentPosition() + (10 * 1000));
    }

    @Override
    public void showPlaylist() {
        // The playlist visibility flips on each call; onBackPressed and item clicks also hide it.
        if (mHorListView.getVisibility() == View.VISIBLE) {
            mHorListView.setVisibility(View.GONE);
        } else {
            mHorListView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void setRepeat(ImageView repeat) {
        // Flips the stored flag, swaps the button icon and applies looping to the current track
        // straight away.
        isRepeat = !isRepeat;

        if (isRepeat) {
            repeat.setImageResource(R.drawable.menu_repeate_hover);
        } else {
            repeat.setImageResource(R.drawable.menu_nopeate);
        }

        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(isRepeat);
        }
    }

    @Override
    public void zoom() {

    }

    @Override
    public void unzoom() {

    }

    @Override
    public void toggleFullScreen() {

    }

    @Override
    public void showMenu(Track track) {
        // Sets the type on the shared Track object from the list before it is sent, so the list
        // entry keeps that change.
        track.setType("media");

        startActivity(new Intent(this, XavierMenuActivity.class)
                .putExtra("EXTRA_TRACK", track)
                .putExtra("EXTRA_IS_FAVORITE", false)
                .putExtra("EXTRA_IS_FROM_PLAYER", true));
        Log.e("@@", "HELLO5");
    }

    @Override
    public void rotateScreen(ImageView rotate) {
        // Only the requested orientation flips here. The surface is resized in
        // onConfigurationChanged when the activity receives the change rather than being
        // recreated.
        if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void toggleScreen(ImageView fullScreen) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Applies the same sizing as onPrepared, but keyed on the new configuration's orientation.
        // It still uses the screen sizes measured in onCreate.
        int videoWidth = mMediaPlayer.getVideoWidth();
        int videoHeight = mMediaPlayer.getVideoHeight();

        getScreenOrientation();

        ViewGroup.LayoutParams videoSurfaceLp = videoSurface.getLayoutParams();
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            int displayHeight = mScreenH;
            int displayWidth = mScreenW;
            float videoRatio = (float) videoWidth / (float) videoHeight;
            float displayRatio = (float) displayWidth / (float) displayHeight;

            if (videoRatio > displayRatio) {
                videoSurfaceLp.width = displayWidth;
                videoSurfaceLp.height = (int) ((int) (displayWidth / videoRatio) / 1.5);
            } else {
                videoSurfaceLp.width = displayHeight;
                videoSurfaceLp.height = displayWidth;
            }
        }

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            double videoRatio = (double) videoHeight / (double) videoWidth;
            int displayHeight = mScreenH;
            int displayWidth = mScreenW;

            if (displayHeight > (int) (displayWidth * videoRatio)) {
                displayHeight = (int) ((double) displayWidth * videoRatio);
            } else {
                displayWidth = (int) ((double) displayHeight / videoRatio);
            }

            videoSurfaceLp.width = displayWidth;
            videoSurfaceLp.height = displayHeight;
        }
    }

    /**
     * Reads the orientation from the current resources configuration, so it reflects the latest
     * rotation.
     */
    private int getScreenOrientation() {
        return getResources().getConfiguration().orientation;
    }

    /**
     * Grows the surface only while both sides are within the stored screen sizes. For example,
     * 1000x500 with extras of 100 becomes 1100x600.
     */
    private void zoom(ViewGroup.LayoutParams videoSurfaceLp, int extraHeight, int extraWidth) {
        if (videoSurfaceLp.width <= mScreenW && videoSurfaceLp.height <= mScreenH) {
            videoSurfaceLp.width += extraWidth;
            videoSurfaceLp.height += extraHeight;
        }
    }

}
