// Stand-in for Baidu's cyberplayer BVideoView: a View that decodes nothing but keeps the
// player's state (path, playing, position) and calls the registered listeners. Every path
// lasts DURATION seconds; position advances with SystemClock.uptimeMillis() while playing.
// Positions and durations are in seconds. Call it on the main thread.
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class BVideoView extends View {
    public interface OnPreparedListener { void onPrepared(); }
    public interface OnCompletionListener { void onCompletion(); }
    public interface OnErrorListener { boolean onError(int what, int extra); }
    public interface OnInfoListener { boolean onInfo(int what, int extra); }
    public interface OnPlayingBufferCacheListener { void onPlayingBufferCache(int percent); }
    public interface OnSeekCompleteListener { void onSeekComplete(); }

    public static final int DURATION = 600;
    private static final long DURATION_MS = DURATION * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable complete = this::complete;
    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnErrorListener onError;
    private OnSeekCompleteListener onSeekComplete;
    private String path;
    private boolean started, playing;
    private long positionMs, anchor;

    public BVideoView(Context context) { super(context); }
    public BVideoView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setOnPreparedListener(OnPreparedListener l) { onPrepared = l; }
    public void setOnCompletionListener(OnCompletionListener l) { onCompletion = l; }
    public void setOnErrorListener(OnErrorListener l) { onError = l; }
    public void setOnSeekCompleteListener(OnSeekCompleteListener l) { onSeekComplete = l; }
    // Info (buffering) and buffer-cache events never happen here.
    public void setOnInfoListener(OnInfoListener l) {}
    public void setOnPlayingBufferCacheListener(OnPlayingBufferCacheListener l) {}
    public void setDecodeMode(int mode) {}
    public void setCacheBufferSize(int size) {}
    public void destroyThumbnail() {}

    /** Sets the source and rewinds; playback stops without callbacks. */
    public void setVideoPath(String path) {
        halt();
        started = false;
        positionMs = 0;
        this.path = path;
    }

    /** onPrepared, then plays from the current position; onError(1, 0) if no path is set. */
    public void start() {
        if (path == null || path.isEmpty()) {
            if (onError != null) onError.onError(1, 0);
            return;
        }
        started = true;
        if (onPrepared != null) onPrepared.onPrepared();
        play();
    }

    public void pause() {
        halt();
    }

    /** Plays on after pause(); does nothing before start() or after the end. */
    public void resume() {
        if (started && !playing) play();
    }

    /** Stops; a started playback then ends with onCompletion, called before this returns. */
    public void stopPlayback() {
        halt();
        positionMs = 0;
        if (started) {
            started = false;
            if (onCompletion != null) onCompletion.onCompletion();
        }
    }

    public void seekTo(int seconds) {
        positionMs = Math.max(0, Math.min(DURATION_MS, seconds * 1000L));
        if (playing) play();
        if (onSeekComplete != null) onSeekComplete.onSeekComplete();
    }

    public boolean isPlaying() { return playing; }

    public int getCurrentPosition() { return (int) (position() / 1000); }

    /** DURATION once a path is set, else 0. */
    public int getDuration() { return path == null ? 0 : DURATION; }

    private long position() {
        return playing ? Math.min(DURATION_MS, positionMs + SystemClock.uptimeMillis() - anchor) : positionMs;
    }

    private void play() {
        handler.removeCallbacks(complete);
        anchor = SystemClock.uptimeMillis();
        playing = true;
        handler.postDelayed(complete, DURATION_MS - positionMs);
    }

    private void halt() {
        positionMs = position();
        playing = false;
        handler.removeCallbacks(complete);
    }

    private void complete() {
        halt();
        started = false;
        if (onCompletion != null) onCompletion.onCompletion();
    }
}
