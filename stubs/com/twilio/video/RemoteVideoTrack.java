// Stands in for Twilio Video's remote video track (see Video.java): what another participant's
// camera sends; it reaches a sink while that participant's track is enabled.
package com.twilio.video;

import tvi.webrtc.VideoSink;

public class RemoteVideoTrack {

    private final LocalVideoTrack source;

    RemoteVideoTrack(LocalVideoTrack source) {
        this.source = source;
    }

    public void addSink(VideoSink sink) {
        source.addSink(sink);
    }
}
