// Stands in for Twilio Video's remote participant (see Video.java): another connection to the same
// room. Its listener is told of each video track that connection publishes.
package com.twilio.video;

public class RemoteParticipant {

    public interface Listener {
        void onVideoTrackSubscribed(RemoteParticipant remoteParticipant,
                                    RemoteVideoTrackPublication remoteVideoTrackPublication,
                                    RemoteVideoTrack remoteVideoTrack);
    }

    private final Room connection;

    RemoteParticipant(Room connection) {
        this.connection = connection;
    }

    public void setListener(Listener listener) {
        for (LocalVideoTrack track : connection.options.videoTracks) {
            if (track == null) continue;
            RemoteVideoTrack remoteTrack = new RemoteVideoTrack(track);
            Video.post(() -> listener.onVideoTrackSubscribed(this, new RemoteVideoTrackPublication(), remoteTrack));
        }
    }
}
