/*
 * The player is attached through setMediaPlayerControl, and changeState refreshes the button from
 * its state. changeState also restarts progressUpdater, which refreshes the bar once a second and
 * reposts itself only while the player is playing. The seek bar works in milliseconds, with its
 * maximum set to the duration. While the user drags the thumb, dragging stops the player's
 * position from overwriting it, and releasing the thumb seeks there. Detaching from the window
 * stops the loop.
 */
package com.callavel.hzyjkd.widget.baiduVideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.callavel.hzyjkd.R;

import java.util.Locale;

/**
 * Control bar of a BDCloudVideoView: a play / pause button, the position and duration, and a
 * seek bar that also shows how far the stream is cached.
 */
public class AdvancedMediaController extends RelativeLayout {

    /**
     * Milliseconds between progress refreshes.
     */
    private static final int PROGRESS_INTERVAL = 1000;

    private BDCloudVideoView player;
    private ImageButton playButton;
    private TextView positionText;
    private TextView durationText;
    private SeekBar seekBar;
    /**
     * True while the user holds the seek bar thumb; updateProgress then leaves the thumb and the
     * position text alone.
     */
    private boolean dragging;

    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            // Once playback stops the loop ends by itself; changeState starts it again.
            if (player != null && player.isPlaying()) {
                postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public AdvancedMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A dark bar under the white texts, unless the layout gives the bar a background.
        if (getBackground() == null) {
            setBackgroundResource(R.color.widget_media_bar_bg);
        }
        LayoutInflater.from(context).inflate(R.layout.advanced_media_controller, this, true);
        playButton = findViewById(R.id.media_play_btn);
        positionText = findViewById(R.id.media_position_tv);
        durationText = findViewById(R.id.media_duration_tv);
        seekBar = findViewById(R.id.media_seek_bar);

        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player == null) {
                    return;
                }
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
                // Refreshes the button art and the progress loop from the player's new state.
                changeState();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Only drags by the user update the text here; updateProgress sets the text
                    // itself when it moves the thumb.
                    positionText.setText(time(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                dragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                dragging = false;
                if (player != null) {
                    // The progress is in milliseconds because the maximum is the duration, so it
                    // can go straight to seekTo.
                    player.seekTo(seekBar.getProgress());
                }
                updateProgress();
            }
        });
        // With no player yet, this leaves the button disabled and the bar disabled at 00:00.
        changeState();
    }

    public void setMediaPlayerControl(BDCloudVideoView player) {
        this.player = player;
        changeState();
    }

    /**
     * Follows the player's current state: the button art and whether the controls can be used.
     */
    public void changeState() {
        boolean playing = player != null
                && player.getCurrentPlayerState() == BDCloudVideoView.PlayerState.STATE_PLAYING;
        playButton.setImageResource(playing ? R.mipmap.widget_media_pause : R.mipmap.widget_media_play);
        playButton.setContentDescription(getResources().getString(playing ? R.string.widget_media_pause
                : R.string.widget_media_play));
        playButton.setEnabled(player != null);
        // Removing any pending run first means repeated changeState calls never start a second
        // loop.
        removeCallbacks(progressUpdater);
        updateProgress();
        if (playing) {
            postDelayed(progressUpdater, PROGRESS_INTERVAL);
        }
    }

    /**
     * How much of the stream is cached, in milliseconds.
     */
    public void onTotalCacheUpdate(long cachedMs) {
        // Cast to int to match the seek bar, whose maximum is the duration in milliseconds.
        seekBar.setSecondaryProgress((int) cachedMs);
    }

    private void updateProgress() {
        int duration = player == null ? 0 : player.getDuration();
        int position = player == null ? 0 : player.getCurrentPosition();
        // A duration of 0, as when there is no player, disables seeking.
        seekBar.setEnabled(duration > 0);
        seekBar.setMax(duration);
        if (!dragging) {
            seekBar.setProgress(position);
            positionText.setText(time(position));
        }
        durationText.setText(time(duration));
    }

    private String time(int ms) {
        int seconds = ms / 1000;
        // 125000 ms gives 125 s and "02:05"; minutes are not folded into hours, so 3725000 ms
        // shows "62:05".
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the refresh loop so it does not keep running after the view leaves the window.
        removeCallbacks(progressUpdater);
        super.onDetachedFromWindow();
    }
}
