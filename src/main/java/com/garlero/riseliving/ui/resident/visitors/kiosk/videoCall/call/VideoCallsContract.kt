/*
 * Defines the contract for the video call screen. IView is what the call logic drives to show the
 * local and remote video tracks, report connecting and disconnecting, and ask whether the call was
 * accepted. ParticipantListener reports newly subscribed remote video tracks.
 */
package com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall.call

import com.twilio.video.LocalVideoTrack
import com.twilio.video.RemoteParticipant
import com.twilio.video.RemoteVideoTrack
import com.twilio.video.RemoteVideoTrackPublication
import com.twilio.video.Room

interface VideoCallsContract {
    interface IView {
        fun attachResidentToVideoView(localVideoTrack: LocalVideoTrack)
        fun attachDeliveryToVideoView(remoteVideoTrack: RemoteVideoTrack)
        fun onConnected(room: Room)
        fun onDisconnected(title: String? = null)
        fun isCallAccepted(): Boolean
    }

    interface ParticipantListener {
        fun onVideoTrackSubscribed(
            remoteParticipant: RemoteParticipant,
            remoteVideoTrackPublication: RemoteVideoTrackPublication,
            remoteVideoTrack: RemoteVideoTrack,
        )
    }
}
