// Stands in for Twilio Video's entry point (com.twilio.video.Video of video-android, a native
// library whose service can't be had here). Rooms are held in memory in this process: a connect
// joins the room of that name (made empty by the first connect), and every other connection to the
// same room is one of its remote participants. Only the members the app calls are here.
package com.twilio.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Video {

    /** The connections of each room by name, in the order they joined. */
    static final Map<String, List<Room>> ROOMS = new HashMap<>();

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Video() {
    }

    /**
     * Joins the room named in the options; the listener hears onConnected on the main thread, or
     * onConnectFailure for an empty access token (code 20101, as the service answers it).
     */
    public static Room connect(Context context, ConnectOptions options, Room.Listener listener) {
        Room room = new Room(options, listener);
        // Any non-empty token is accepted here; Twilio's service also refuses a malformed or
        // expired access token.
        if (options.accessToken == null || options.accessToken.isEmpty()) {
            room.state = Room.State.DISCONNECTED;
            post(() -> listener.onConnectFailure(room, new TwilioException(20101, "Invalid Access Token")));
            return room;
        }
        List<Room> connections = ROOMS.get(room.getName());
        if (connections == null) {
            connections = new ArrayList<>();
            ROOMS.put(room.getName(), connections);
        }
        List<Room> others = new ArrayList<>(connections);
        connections.add(room);
        // The room is CONNECTED before connect returns here; Twilio's room is CONNECTING until the
        // service answers.
        room.state = Room.State.CONNECTED;
        post(() -> {
            listener.onConnected(room);
            for (Room other : others) {
                other.listener.onParticipantConnected(other, other.participantFor(room));
            }
        });
        return room;
    }

    static void post(Runnable runnable) {
        MAIN.post(runnable);
    }
}
