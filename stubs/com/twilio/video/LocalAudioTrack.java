// Stands in for Twilio Video's local audio track (see Video.java): the microphone, sent to the
// room while enabled.
package com.twilio.video;

import android.content.Context;

public class LocalAudioTrack {

    private boolean enabled;

    private LocalAudioTrack(boolean enabled) {
        this.enabled = enabled;
    }

    public static LocalAudioTrack create(Context context, boolean enabled) {
        return new LocalAudioTrack(enabled);
    }

    public void enable(boolean enabled) {
        this.enabled = enabled;
    }

    /** Lets the microphone go: nothing is sent any more. */
    public void release() {
        enabled = false;
    }
}
