/*
 * Plays one URI on a platform MediaPlayer drawn into a child SurfaceView. openVideo runs only once
 * both a URI (setVideoPath) and a live surface (surfaceCreated) exist, so whichever arrives second
 * opens the video. Each open frees the previous player and builds a new one whose callbacks update
 * currentState, the buffer percentage and the video size, and pass each event on to the registered
 * listener. The player is then prepared asynchronously. startWhenPrepared carries a start request
 * across that wait and across the loss of the surface. The MediaPlayerControl queries return 0 or
 * false until the player is prepared, so a MediaController can be attached at any time.
 */
package com.callavel.hzyjkd.widget.baiduVideo;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.MediaController;

import com.baidu.cloud.media.player.IMediaPlayer;
import com.callavel.hzyjkd.utils.Logger;

import java.io.IOException;

/**
 * Video view that plays a URL through Android's own MediaPlayer on a SurfaceView, with the
 * listener types of the Baidu cloud player. The listeners get a null IMediaPlayer: the platform
 * player is not one. The picture keeps its aspect ratio, centred.
 */
public class BDCloudVideoView extends FrameLayout implements MediaController.MediaPlayerControl {

    private static final String TAG = "BDCloudVideoView";

    /**
     * setCurrentState moves through these states: IDLE on release, PREPARING once prepareAsync
     * returns, PREPARED in onPrepared, PLAYING on start, PAUSED on pause, and COMPLETED or ERROR
     * from the player's callbacks.
     */
    public enum PlayerState {
        STATE_ERROR,
        STATE_IDLE,
        STATE_PREPARING,
        STATE_PREPARED,
        STATE_PLAYING,
        STATE_PAUSED,
        STATE_PLAYBACK_COMPLETED
    }

    /**
     * Called once for each real change of state, after currentState already holds the new value.
     */
    public interface OnPlayerStateListener {
        void onPlayerStateChanged(PlayerState newState);
    }

    private SurfaceView surfaceView;
    /**
     * Non-null only between surfaceCreated and surfaceDestroyed; openVideo does nothing while it
     * is null.
     */
    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer;
    private Uri uri;
    /**
     * Starts as IDLE; isInPlaybackState reads it to decide whether calls may reach the player.
     */
    private PlayerState currentState = PlayerState.STATE_IDLE;
    /**
     * start() was asked for before the player was prepared, or playback was running when the
     * surface went away.
     */
    private boolean startWhenPrepared;
    /**
     * The last percentage the player reported; it is reset to 0 when the player is released.
     */
    private int bufferPercentage;
    /**
     * Both stay 0 until the first size callback, and onMeasure does not adjust the surface while
     * either is 0. Release does not clear them.
     */
    private int videoWidth;
    private int videoHeight;
    private boolean logEnabled = true;

    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnInfoListener onInfoListener;
    private IMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
    private OnPlayerStateListener onPlayerStateListener;

    /**
     * The surface fills the frame until a video size is known; Gravity.CENTER then centres the
     * smaller surface that onMeasure measures.
     */
    public BDCloudVideoView(Context context) {
        super(context);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The holder is stored before openVideo, which needs it. If no path is set yet,
                // openVideo returns and setVideoPath opens the video later.
                surfaceHolder = holder;
                openVideo();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // isPlaying is read before release, because release nulls the player and sets
                // IDLE, after which isPlaying is false. With the flag set, the next surfaceCreated
                // builds a new player that starts when prepared, from the beginning, since no
                // position is kept.
                surfaceHolder = null;
                if (isPlaying()) {
                    startWhenPrepared = true;
                }
                release();
            }
        });
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener onPreparedListener) {
        this.onPreparedListener = onPreparedListener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener onInfoListener) {
        this.onInfoListener = onInfoListener;
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener) {
        this.onBufferingUpdateListener = onBufferingUpdateListener;
    }

    public void setOnPlayerStateListener(OnPlayerStateListener onPlayerStateListener) {
        this.onPlayerStateListener = onPlayerStateListener;
    }

    /**
     * Clears any pending start, so start() must be called after this to play. It opens at once if
     * the surface exists, otherwise on surfaceCreated.
     */
    public void setVideoPath(String path) {
        uri = Uri.parse(path);
        startWhenPrepared = false;
        openVideo();
    }

    /**
     * Turns the player's state log on or off.
     */
    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    /**
     * The Baidu player's stream probe limit; the platform player probes by itself, so it is not
     * used.
     */
    public void setMaxProbeTime(int maxProbeTime) {
    }

    /**
     * The Baidu player's network timeout; the platform player keeps its own, so it is not used.
     */
    public void setTimeoutInUs(int timeoutInUs) {
    }

    public PlayerState getCurrentPlayerState() {
        return currentState;
    }

    /**
     * Does nothing when the state is unchanged, so listeners and the log see no repeats.
     */
    private void setCurrentState(PlayerState state) {
        if (currentState != state) {
            currentState = state;
            if (logEnabled) {
                Logger.i(TAG, String.valueOf(state));
            }
            if (onPlayerStateListener != null) {
                onPlayerStateListener.onPlayerStateChanged(state);
            }
        }
    }

    /**
     * release() first, so at most one player exists. All callbacks are set before setDataSource
     * and prepareAsync, so none of the player's events can be missed.
     */
    private void openVideo() {
        if (uri == null || surfaceHolder == null) {
            return;
        }
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The listener sees PREPARED before start() runs. A start requested earlier runs
                // only after the listener returns.
                setCurrentState(PlayerState.STATE_PREPARED);
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(null);
                }
                if (startWhenPrepared) {
                    start();
                }
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                videoWidth = width;
                videoHeight = height;
                // The new size takes effect through onMeasure.
                requestLayout();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Clears the pending start so that a player rebuilt for a new surface does not
                // replay on its own.
                startWhenPrepared = false;
                setCurrentState(PlayerState.STATE_PLAYBACK_COMPLETED);
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(null);
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                startWhenPrepared = false;
                setCurrentState(PlayerState.STATE_ERROR);
                if (onErrorListener != null) {
                    onErrorListener.onError(null, what, extra);
                }
                // Handled here: the platform player would otherwise also report completion.
                return true;
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Returns false when no listener is set, telling the platform player the info was
                // not handled.
                return onInfoListener != null && onInfoListener.onInfo(null, what, extra);
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferPercentage = percent;
                if (onBufferingUpdateListener != null) {
                    onBufferingUpdateListener.onBufferingUpdate(null, percent);
                }
            }
        });
        // The audio stream type is set before prepareAsync, which the platform player requires.
        try {
            mediaPlayer.setDataSource(getContext(), uri);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.prepareAsync();
            // PREPARING is set after prepareAsync returns. onPrepared moves the state on to
            // PREPARED later.
            setCurrentState(PlayerState.STATE_PREPARING);
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            // A failure is reported as MEDIA_ERROR_UNKNOWN with extra 0. The unprepared player
            // stays in the field with state ERROR until the next open or release frees it.
            Logger.e(TAG, e);
            startWhenPrepared = false;
            setCurrentState(PlayerState.STATE_ERROR);
            if (onErrorListener != null) {
                onErrorListener.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    /**
     * Safe to call repeatedly: without a player it changes nothing and fires no state event. It
     * leaves startWhenPrepared to the caller.
     */
    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            bufferPercentage = 0;
            setCurrentState(PlayerState.STATE_IDLE);
        }
    }

    /**
     * True for PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED, the states in which start, seek,
     * duration and position may be asked of the player.
     */
    private boolean isInPlaybackState() {
        return mediaPlayer != null && currentState != PlayerState.STATE_ERROR
                && currentState != PlayerState.STATE_IDLE && currentState != PlayerState.STATE_PREPARING;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the request before release keeps a later re-attach and new surface from
        // starting playback on its own.
        startWhenPrepared = false;
        release();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures the frame and the full-size surface. Only the surface is then measured
        // again, and the frame keeps its own size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (videoWidth > 0 && videoHeight > 0 && width > 0 && height > 0) {
            // Fit the picture inside the view, keeping its aspect ratio.
            if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else {
                width = height * videoWidth / videoHeight;
            }
            surfaceView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    public void start() {
        // Before preparation this only records the request, which onPrepared then carries out.
        if (isInPlaybackState()) {
            mediaPlayer.start();
            setCurrentState(PlayerState.STATE_PLAYING);
        }
        // Set in every case, so a call during PREPARING, or before the surface exists, starts
        // playback at onPrepared.
        startWhenPrepared = true;
    }

    @Override
    public void pause() {
        // Pauses only a running player. Clearing the request also stops a video that is still
        // preparing from starting.
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            setCurrentState(PlayerState.STATE_PAUSED);
        }
        startWhenPrepared = false;
    }

    @Override
    public int getDuration() {
        // The platform player reports -1 when no duration is known, for example for a live stream;
        // that is shown as 0.
        return isInPlaybackState() ? Math.max(mediaPlayer.getDuration(), 0) : 0;
    }

    @Override
    public int getCurrentPosition() {
        return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int pos) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(pos);
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercentage;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        // Seeking is offered only when a positive duration is known, so streams without a duration
        // cannot be seeked.
        return getDuration() > 0;
    }

    @Override
    public boolean canSeekForward() {
        return getDuration() > 0;
    }

    @Override
    public int getAudioSessionId() {
        // 0 when there is no player.
        return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
    }
}
