// Stands in for Twilio Video's video view (see Video.java): no picture is drawn here; the view
// shows its own background while the track it shows is enabled, and hides it while it is not.
package com.twilio.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import tvi.webrtc.VideoSink;

public class VideoView extends View implements VideoSink {

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(INVISIBLE);
    }

    @Override
    public void onTrackEnabled(boolean enabled) {
        setVisibility(enabled ? VISIBLE : INVISIBLE);
    }
}
