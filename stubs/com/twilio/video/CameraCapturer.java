// Stands in for Twilio Video's camera capturer (see Video.java): the camera a local video track
// takes its picture from, by the device name Camera1Enumerator gives.
package com.twilio.video;

import android.content.Context;

public class CameraCapturer {

    /**
     * No camera is opened here, and both arguments go unused; Twilio's capturer takes frames from
     * the camera named by the id.
     */
    public CameraCapturer(Context context, String cameraId) {
    }
}
