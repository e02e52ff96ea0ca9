// Stands in for Twilio Video's room (see Video.java): one connection to a room held in memory. Its
// remote participants are the other connections to the same room; a disconnect leaves the room
// and tells them.
package com.twilio.video;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Room {

    /**
     * This stub has only two states; Twilio's room also has CONNECTING and RECONNECTING.
     */
    public enum State { CONNECTED, DISCONNECTED }

    /**
     * This stub calls only onConnected, onConnectFailure, onDisconnected and the participant
     * callbacks; Twilio also reports reconnects after a network loss and the start and stop of a
     * recording.
     */
    public interface Listener {
        void onConnected(Room room);

        void onConnectFailure(Room room, TwilioException twilioException);

        void onReconnecting(Room room, TwilioException twilioException);

        void onReconnected(Room room);

        void onDisconnected(Room room, @Nullable TwilioException twilioException);

        void onParticipantConnected(Room room, RemoteParticipant remoteParticipant);

        void onParticipantDisconnected(Room room, RemoteParticipant remoteParticipant);

        void onRecordingStarted(Room room);

        void onRecordingStopped(Room room);
    }

    final ConnectOptions options;
    final Listener listener;
    State state = State.CONNECTED;
    private final Map<Room, RemoteParticipant> participants = new HashMap<>();

    Room(ConnectOptions options, Listener listener) {
        this.options = options;
        this.listener = listener;
    }

    public String getName() {
        return options.roomName;
    }

    /** The other connections to this room, as this connection sees them. */
    public List<RemoteParticipant> getRemoteParticipants() {
        List<RemoteParticipant> result = new ArrayList<>();
        List<Room> connections = Video.ROOMS.get(getName());
        if (state == State.CONNECTED && connections != null) {
            for (Room other : connections) {
                if (other != this) result.add(participantFor(other));
            }
        }
        return result;
    }

    RemoteParticipant participantFor(Room other) {
        RemoteParticipant participant = participants.get(other);
        if (participant == null) {
            participant = new RemoteParticipant(other);
            participants.put(other, participant);
        }
        return participant;
    }

    public void disconnect() {
        if (state == State.DISCONNECTED) return;
        state = State.DISCONNECTED;
        List<Room> connections = Video.ROOMS.get(getName());
        List<Room> others = new ArrayList<>();
        if (connections != null) {
            connections.remove(this);
            others.addAll(connections);
            if (connections.isEmpty()) Video.ROOMS.remove(getName());
        }
        Video.post(() -> {
            listener.onDisconnected(this, null);
            for (Room other : others) {
                other.listener.onParticipantDisconnected(other, other.participantFor(this));
            }
        });
    }
}
