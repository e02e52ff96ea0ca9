/*
 * Passes a remote participant's video-track subscriptions, together with the participant and the
 * publication, unchanged to a VideoCallsContract.ParticipantListener. It holds no state and
 * overrides no other participant event, so audio tracks and unsubscriptions are not passed on.
 */
package com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall

import com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall.call.VideoCallsContract
import com.twilio.video.RemoteParticipant
import com.twilio.video.RemoteVideoTrack
import com.twilio.video.RemoteVideoTrackPublication

/**
 * Listens to the kiosk's participant in the call's room and passes each video track it is
 * subscribed to on to the call.
 */
class ParticipantListenerHelper(private val listener: VideoCallsContract.ParticipantListener) : RemoteParticipant.Listener {

    override fun onVideoTrackSubscribed(
        remoteParticipant: RemoteParticipant,
        remoteVideoTrackPublication: RemoteVideoTrackPublication,
        remoteVideoTrack: RemoteVideoTrack
    ) {
        listener.onVideoTrackSubscribed(remoteParticipant, remoteVideoTrackPublication, remoteVideoTrack)
    }
}
