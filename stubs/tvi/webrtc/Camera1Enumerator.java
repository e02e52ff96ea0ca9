// Stands in for WebRTC's camera enumerator of Twilio Video (see com/twilio/video/Video.java): the
// device's cameras as android.hardware.Camera lists them, each named "Camera <index>, Facing
// <front|back>".
package tvi.webrtc;

import android.hardware.Camera;

public class Camera1Enumerator {

    public String[] getDeviceNames() {
        String[] names = new String[Camera.getNumberOfCameras()];
        for (int index = 0; index < names.length; index++) {
            // WebRTC's names also end in ", Orientation <degrees>"; these stop at the facing.
            names[index] = "Camera " + index + ", Facing " + (facing(index) == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back");
        }
        return names;
    }

    public boolean isFrontFacing(String deviceName) {
        return deviceName.endsWith(", Facing front");
    }

    private static int facing(int index) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(index, info);
        return info.facing;
    }
}
