// Stand-in for BetterVideoPlayer (com.github.halilozercan:BetterVideoPlayer, not served), the members the app
// calls: setSource, setCallback and pause. A framework VideoView plays the source: it starts once prepared, a tap
// pauses or resumes it (reported as the controls showing or hiding), and each step reaches the callback.
package com.halilibo.bettervideoplayer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class BetterVideoPlayer extends FrameLayout {

    private final VideoView videoView;
    private BetterVideoCallback callback;
    private boolean controlsShowing;

    public BetterVideoPlayer(Context context) {
        this(context, null);
    }

    public BetterVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnPreparedListener(mediaPlayer -> {
            mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> {
                if (callback != null) callback.onBuffering(percent);
            });
            if (callback != null) callback.onPrepared(this);
            start();
        });
        videoView.setOnCompletionListener(mediaPlayer -> {
            if (callback != null) callback.onCompletion(this);
        });
        videoView.setOnErrorListener((mediaPlayer, what, extra) -> {
            if (callback != null) callback.onError(this, new Exception("Playback error " + what + " (" + extra + ")"));
            return true;
        });
        // The library's player draws its own control bar on a tap and does not pause; none is
        // drawn here, so the tap itself pauses or resumes.
        setOnClickListener(v -> {
            controlsShowing = !controlsShowing;
            if (callback != null) callback.onToggleControls(this, controlsShowing);
            if (videoView.isPlaying()) pause(); else start();
        });
    }

    public void setCallback(BetterVideoCallback callback) {
        this.callback = callback;
    }

    public void setSource(Uri source) {
        if (callback != null) callback.onPreparing(this);
        videoView.setVideoURI(source);
    }

    public void pause() {
        if (!videoView.isPlaying()) return;
        videoView.pause();
        if (callback != null) callback.onPaused(this);
    }

    private void start() {
        videoView.start();
        if (callback != null) callback.onStarted(this);
    }
}
