// Stands in for WebRTC's video sink of Twilio Video (see com/twilio/video/Video.java): where a video
// track's picture goes; here it only hears whether the track is enabled.
package tvi.webrtc;

public interface VideoSink {
    /**
     * WebRTC's VideoSink takes each frame through onFrame(VideoFrame) instead.
     */
    void onTrackEnabled(boolean enabled);
}
