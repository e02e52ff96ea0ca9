// Stands in for Twilio Video's local video track (see Video.java): the camera's picture, shown in
// each sink added and sent to the room while enabled.
package com.twilio.video;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import tvi.webrtc.VideoSink;

public class LocalVideoTrack {

    private final List<VideoSink> sinks = new ArrayList<>();
    private boolean enabled;

    private LocalVideoTrack(boolean enabled) {
        this.enabled = enabled;
    }

    public static LocalVideoTrack create(Context context, boolean enabled, CameraCapturer capturer) {
        return new LocalVideoTrack(enabled);
    }

    public void enable(boolean enabled) {
        this.enabled = enabled;
        for (VideoSink sink : sinks) sink.onTrackEnabled(enabled);
    }

    public void addSink(VideoSink sink) {
        sinks.add(sink);
        // Sinks here are told only whether the track is enabled; through the real VideoSink
        // interface, a sink gets each camera frame in onFrame.
        sink.onTrackEnabled(enabled);
    }

    /** Lets the camera go: nothing is shown or sent any more. */
    public void release() {
        enable(false);
        sinks.clear();
    }
}
