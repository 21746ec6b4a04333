/*
 * Overlay controls for a player reached through MediaPlayerControl. show() attaches this view to
 * the bottom of the anchor, refreshes the buttons, starts a once-a-second progress loop on the
 * main-thread handler and schedules hide() after SHOW_TIMEOUT. Button clicks, seek drags and taps
 * on the background call show() again, which restarts that timeout. The runnables and listeners
 * share the showing and dragging flags, and a drag holds off both progress updates and the hide
 * timer until it ends. Positions convert between milliseconds and a 0..SEEK_MAX bar scale.
 */
package com.mivonia.consumerFrench.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivonia.consumerFrench.R;

import java.util.Locale;

/**
 * Video controls laid over the bottom of an anchor view: play/pause, a seek bar with the current
 * and total times, and a full-screen button. show() brings them up for a few seconds; it does
 * nothing until both the player and the anchor are set.
 */
public class VideoControllerView extends FrameLayout {

    /** The player the controls act on. */
    public interface MediaPlayerControl {
        void start();

        void pause();

        int getDuration();

        /** Negative when unknown (e.g. while paused); the controls then keep the last position. */
        int getCurrentPosition();

        void seekTo(int pos);

        boolean isPlaying();

        int getBufferPercentage();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        boolean isFullScreen();

        void toggleFullScreen();
    }

    /**
     * Milliseconds the controls stay up after the most recent show() call.
     */
    private static final int SHOW_TIMEOUT = 3000;
    /**
     * The seek bar's range, so each step is a thousandth of the duration: a 120 000 ms video moves
     * 120 ms per step.
     */
    private static final int SEEK_MAX = 1000;

    /**
     * Runs hideRunnable and progressRunnable on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ImageButton pauseButton;
    private final Button fullScreenButton;
    private final SeekBar progress;
    private final TextView currentTime;
    private final TextView totalTime;

    private MediaPlayerControl player;
    private ViewGroup anchor;
    /**
     * True while this view is attached to anchor; it keeps show() from adding the view twice and
     * hide() from removing it when absent.
     */
    private boolean showing;
    /**
     * True while the user drags the seek bar; updateProgress() then leaves the bar alone so it
     * does not jump back under the finger.
     */
    private boolean dragging;

    /**
     * show() removes and reposts this with a SHOW_TIMEOUT delay, so the timeout always counts from
     * the latest call.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * Reposts itself every second only while the controls show, no drag is under way and the
     * player plays; a pause or hide() ends the loop until the next show().
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (showing && !dragging && player != null && player.isPlaying()) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public VideoControllerView(Context context) {
        super(context);
        // Inflating with attach true puts the layout's children inside this FrameLayout, so the
        // findViewById calls below find them here.
        LayoutInflater.from(context).inflate(R.layout.media_controller, this, true);
        pauseButton = findViewById(R.id.controller_pause);
        fullScreenButton = findViewById(R.id.controller_fullscreen);
        progress = findViewById(R.id.controller_progress);
        currentTime = findViewById(R.id.controller_time_current);
        totalTime = findViewById(R.id.controller_time_total);
        // Every progress value below is on this 0..SEEK_MAX scale, not in milliseconds.
        progress.setMax(SEEK_MAX);

        // Toggles the play state; the show() that follows updates the icon and restarts the hide
        // timer.
        pauseButton.setOnClickListener(v -> {
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.start();
            }
            show();
        });
        fullScreenButton.setOnClickListener(v -> {
            player.toggleFullScreen();
            show();
        });
        progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Cancels the hide timer so the controls stay up while the finger is down;
                // onStopTrackingTouch restarts it through show().
                dragging = true;
                handler.removeCallbacks(hideRunnable);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                // setProgress calls from updateProgress also land here, with fromUser false, so
                // only user moves seek; a positive duration is needed to scale the value.
                if (fromUser && player != null && player.getDuration() > 0) {
                    // Multiplies in long because the product can exceed int: value 1000 of a 3 600
                    // 000 ms duration is 3 600 000 000 before dividing, which gives 3 600 000 ms.
                    int position = (int) ((long) player.getDuration() * value / SEEK_MAX);
                    player.seekTo(position);
                    // Shows the new time at once, because progressRunnable skips its updates while
                    // dragging is set.
                    currentTime.setText(formatTime(position));
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Clearing dragging before show() lets progressRunnable keep its loop going again.
                dragging = false;
                show();
            }
        });
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        this.player = player;
        updateButtons();
    }

    /**
     * Hides against the old anchor first, because hide() removes the view from whatever anchor is
     * current; the new anchor gets the controls on the next show().
     */
    public void setAnchorView(ViewGroup view) {
        if (showing) {
            hide();
        }
        anchor = view;
    }

    /** Shows the controls for a few seconds. */
    public void show() {
        // With no player or no anchor, nothing is shown and no hide timer is set.
        if (player == null || anchor == null) {
            return;
        }
        if (!showing) {
            // Full width, its own height, placed at the anchor's bottom.
            anchor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            showing = true;
        }
        updateButtons();
        // Removing before posting keeps a single progress loop running, however often show() is
        // called.
        handler.removeCallbacks(progressRunnable);
        handler.post(progressRunnable);
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, SHOW_TIMEOUT);
    }

    /**
     * Also cancels both pending runnables when nothing is shown.
     */
    private void hide() {
        if (showing) {
            anchor.removeView(this);
            showing = false;
        }
        handler.removeCallbacks(progressRunnable);
        handler.removeCallbacks(hideRunnable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap on the controls' background keeps them up.
        show();
        // Consumes every touch, so it does not reach views under the controls, and restarts the
        // timeout through show().
        return true;
    }

    private void updateButtons() {
        if (player == null) {
            return;
        }
        boolean playing = player.isPlaying();
        pauseButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        pauseButton.setContentDescription(getContext().getString(playing ? R.string.controller_pause : R.string.controller_play));
        pauseButton.setEnabled(player.canPause());
        // The bar stays enabled if the player can seek in either direction.
        progress.setEnabled(player.canSeekBackward() || player.canSeekForward());
        fullScreenButton.setText(player.isFullScreen() ? R.string.controller_exit_full_screen : R.string.controller_full_screen);
    }

    private void updateProgress() {
        // While dragging, the bar and current time belong to the user.
        if (player == null || dragging) {
            return;
        }
        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        // An unknown or zero duration leaves the total time and the bar as they were, and avoids
        // dividing by zero.
        if (duration > 0) {
            totalTime.setText(formatTime(duration));
            if (position >= 0) {
                // For example, position 30 000 of duration 120 000 gives 30 000 * 1000 / 120 000 =
                // 250.
                progress.setProgress((int) ((long) position * SEEK_MAX / duration));
            }
        }
        // A negative position keeps the last time shown.
        if (position >= 0) {
            currentTime.setText(formatTime(position));
        }
        // Maps the buffer percentage onto the bar scale: 40 gives 400.
        progress.setSecondaryProgress(player.getBufferPercentage() * SEEK_MAX / 100);
        // Keeps the play icon in step if playback stopped by itself since the last update.
        updateButtons();
    }

    /**
     * Truncates to whole seconds. Under an hour it gives m:ss (75 000 ms gives 1:15); otherwise
     * h:mm:ss (3 725 000 ms gives 1:02:05).
     */
    private static String formatTime(int millis) {
        int seconds = millis / 1000;
        int hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.getDefault(), "%d:%02d", seconds / 60, seconds % 60);
    }
}
