/*
 * Builds the control bar from xv_video_controller and wires each button and seek bar to the
 * MediaPlayerControl passed to setMediaPlayer; before that call, clicks and drags do nothing. The
 * bar starts hidden. show makes it visible and starts ProgressUpdater on the main-thread Handler,
 * which redraws the time and seek bar each second until hide clears mShowing or the view leaves
 * the window. setAnchorView puts this bar into a container in place of any earlier controller
 * there, carrying over whether that one was shown. The seek bar counts in PROGRESS_MAX steps,
 * converted to and from the player's milliseconds.
 */
package app.corner.hdvideoplayer.player_video;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.corner.hdvideoplayer.R;
import app.corner.hdvideoplayer.app.MyApp;
import app.corner.hdvideoplayer.model.Track;
import app.corner.hdvideoplayer.utils.MyUtils;

/**
 * The player's controls over the video of one track: its name, play/pause, a seek bar with the
 * current time and the duration, previous and next video, 10 s back and forward, playlist,
 * repeat, rotate, menu and volume. Each control calls the MediaPlayerControl it is given.
 */
public class VideoControllerView extends FrameLayout {

    /**
     * The player screen implements this. Each control here maps to one of these calls, and the
     * controller keeps no playback state of its own beyond mShowing.
     */
    public interface MediaPlayerControl {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        boolean isPlaying();

        int getBufferPercentage();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        boolean isFullScreen();

        void toggleFullScreen();

        /**
         * Volume from 0 to 100.
         */
        void setVolume(int volume);

        void nextTrack();

        void prevTrack();

        void prevStep();

        void nextStep();

        void showPlaylist();

        void setRepeat(ImageView repeat);

        void zoom();

        void unzoom();

        void showMenu(Track track);

        void rotateScreen(ImageView rotate);

        void toggleScreen(ImageView fullScreen);
    }

    /**
     * The seek bar's steps over the whole video.
     */
    private static final int PROGRESS_MAX = 1000;

    private final Track mTrack;
    /**
     * Bound to the looper of the thread that builds the view, which for a view is the main thread,
     * so progress updates run there.
     */
    private final Handler mHandler = new Handler();
    /**
     * A single Runnable instance, so removeCallbacks can cancel a pending update before a new one
     * is posted.
     */
    private final Runnable mShowProgress = new ProgressUpdater();
    private MediaPlayerControl mPlayer;
    /**
     * Decides whether ProgressUpdater reposts itself.
     */
    private boolean mShowing;
    private final SeekBar mProgress;
    private final SeekBar mVolume;
    private final TextView mCurrentTime;
    private final TextView mEndTime;
    private final ImageButton mPauseButton;
    private final ImageView mRepeat;
    private final ImageView mRotate;

    public VideoControllerView(Context context, Track track) {
        super(context);
        mTrack = track;
        LayoutInflater.from(context).inflate(R.layout.xv_video_controller, this, true);

        ((TextView) findViewById(R.id.controllerTitle)).setText(track.getName());
        mCurrentTime = findViewById(R.id.timeCurrent);
        mEndTime = findViewById(R.id.time);
        mPauseButton = findViewById(R.id.pause);
        mRepeat = findViewById(R.id.repeat);
        mRotate = findViewById(R.id.rotate);

        mProgress = findViewById(R.id.seekBar);
        mProgress.setMax(PROGRESS_MAX);
        mProgress.setOnSeekBarChangeListener(new ProgressChangeListener());

        mVolume = findViewById(R.id.volume);
        // The bar starts at the volume saved in MyApp, and setMediaPlayer later applies that value
        // to the player.
        mVolume.setProgress(MyApp.getInstance().getPlayerVolumeVideo());
        mVolume.setOnSeekBarChangeListener(new VolumeChangeListener());

        ControlClickListener listener = new ControlClickListener();
        // The seek and volume bars have their own listeners and are not in this list.
        int[] controls = {R.id.pause, R.id.prev, R.id.next, R.id.rew, R.id.ffwd, R.id.playlist, R.id.menu, R.id.repeat, R.id.rotate};
        for (int id : controls) {
            findViewById(id).setOnClickListener(listener);
        }
        // Hidden until show is called, with mShowing still false.
        setVisibility(GONE);
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
        // The player gets the saved volume as soon as it is attached, before the user touches the
        // bar.
        mPlayer.setVolume(mVolume.getProgress());
        updatePausePlay();
    }

    /**
     * Puts the controls at the bottom of the given container, in place of the controls of the
     * track played before, and keeps them shown if those were.
     */
    public void setAnchorView(ViewGroup anchor) {
        boolean wasShowing = false;
        // Walks backward so that removeViewAt(i) does not shift children that have not been
        // checked yet.
        for (int i = anchor.getChildCount() - 1; i >= 0; i--) {
            View child = anchor.getChildAt(i);
            if (child instanceof VideoControllerView) {
                // OR-ed over all old controllers, so the new bar is shown if any of them was.
                wasShowing |= ((VideoControllerView) child).isShowing();
                ((VideoControllerView) child).hide();
                anchor.removeViewAt(i);
            }
        }
        // The bottom alignment rule only takes effect when anchor is a RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        anchor.addView(this, params);
        if (wasShowing) {
            show();
        }
    }

    public void show() {
        mShowing = true;
        setVisibility(VISIBLE);
        updatePausePlay();
        // Removing first means calling show twice does not start two update loops.
        mHandler.removeCallbacks(mShowProgress);
        // post runs the first update on the next turn of the looper rather than after a second, so
        // the times are right as soon as the bar appears.
        mHandler.post(mShowProgress);
    }

    public void hide() {
        mShowing = false;
        setVisibility(GONE);
        // Drops an update already queued; ProgressUpdater would also stop reposting, since
        // mShowing is now false.
        mHandler.removeCallbacks(mShowProgress);
    }

    public boolean isShowing() {
        return mShowing;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Keeps the once-a-second loop from running after the view is gone.
        mHandler.removeCallbacks(mShowProgress);
        super.onDetachedFromWindow();
    }

    private void updatePausePlay() {
        // With no player yet, the icon stays as the layout sets it.
        if (mPlayer != null) {
            mPauseButton.setImageResource(mPlayer.isPlaying()
                    ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
    }

    private void updateProgress() {
        if (mPlayer == null) {
            return;
        }
        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        // A zero or unknown duration leaves the bar where it is and avoids dividing by zero; the
        // times are still written.
        if (duration > 0) {
            // The cast to long before multiplying prevents int overflow. At 2,500,000 ms of a
            // 3,000,000 ms video, 1000 × 2,500,000 is 2.5 billion, past int's limit; in long math
            // the result is 833.
            mProgress.setProgress((int) ((long) PROGRESS_MAX * position / duration));
        }
        // Milliseconds become whole seconds by truncation, so 65,999 ms is passed as 65.
        mCurrentTime.setText(MyUtils.secondsToString(position / 1000));
        mEndTime.setText(MyUtils.secondsToString(duration / 1000));
    }

    /**
     * Refreshes the times and the seek bar every second while the controls are shown.
     */
    class ProgressUpdater implements Runnable {

        @Override
        public void run() {
            updateProgress();
            if (mShowing) {
                // Stops rescheduling once mShowing is false, so a hidden bar does no periodic
                // work.
                mHandler.postDelayed(this, 1000);
            }
        }
    }

    class ControlClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Clicks that arrive before setMediaPlayer are ignored.
            if (mPlayer == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.pause:
                    if (mPlayer.isPlaying()) {
                        mPlayer.pause();
                    } else {
                        mPlayer.start();
                    }
                    // The icon follows the new state at once instead of waiting for the next show.
                    updatePausePlay();
                    break;
                case R.id.prev:
                    mPlayer.prevTrack();
                    break;
                case R.id.next:
                    mPlayer.nextTrack();
                    break;
                case R.id.rew:
                    mPlayer.prevStep();
                    // Redrawn at once, so the jump shows without waiting up to a second for the
                    // next scheduled update.
                    updateProgress();
                    break;
                case R.id.ffwd:
                    mPlayer.nextStep();
                    updateProgress();
                    break;
                case R.id.playlist:
                    mPlayer.showPlaylist();
                    break;
                case R.id.menu:
                    mPlayer.showMenu(mTrack);
                    break;
                case R.id.repeat:
                    // The button's view is handed to the player; this class never changes that
                    // icon itself.
                    mPlayer.setRepeat(mRepeat);
                    break;
                case R.id.rotate:
                    mPlayer.rotateScreen(mRotate);
                    break;
                default:
                    break;
            }
        }
    }

    class ProgressChangeListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // fromUser skips the changes made by setProgress in updateProgress. Otherwise each
            // redraw would seek the player to roughly where it already is.
            if (fromUser && mPlayer != null) {
                // Converts steps back to milliseconds: step 250 of a 200,000 ms video seeks to
                // 50,000 ms. Long math avoids overflowing int.
                mPlayer.seekTo((int) ((long) mPlayer.getDuration() * progress / PROGRESS_MAX));
                updateProgress();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    class VolumeChangeListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags change the volume. The value is also saved so the next controller
            // starts at the same level.
            if (fromUser && mPlayer != null) {
                mPlayer.setVolume(progress);
                MyApp.getInstance().setPlayerVolumeVideo(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
