// Stands in for Twilio Video's remote video track publication (see Video.java).
package com.twilio.video;

/**
 * This class is empty here; Twilio's publication also gives the track's sid and name, and whether
 * the track is subscribed.
 */
public class RemoteVideoTrackPublication {
}
