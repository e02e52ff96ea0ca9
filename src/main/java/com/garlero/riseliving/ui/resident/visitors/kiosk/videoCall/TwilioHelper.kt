/*
 * Runs a Twilio Video call for the kiosk screen: it creates local microphone and camera tracks,
 * joins a room, and reports each outcome to a VideoCallsContract.IView. Call
 * initializeTwilioHelper before anything else, because it sets the lateinit audio manager that the
 * speaker methods and onConnected use. connectToRoom checks permissions and picks a camera before
 * calling Video.connect. The SDK then calls this class back as a Room.Listener. onConnected
 * attaches the first remote participant's video, and onDisconnected releases the local tracks and
 * picks an error message. Local tracks join the room disabled, and the publish and unPublish
 * methods switch them on or off.
 */
package com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall.call.VideoCallsContract
import com.twilio.video.CameraCapturer
import com.twilio.video.ConnectOptions
import com.twilio.video.LocalAudioTrack
import com.twilio.video.LocalVideoTrack
import com.twilio.video.RemoteParticipant
import com.twilio.video.RemoteVideoTrack
import com.twilio.video.RemoteVideoTrackPublication
import com.twilio.video.Room
import com.twilio.video.TwilioException
import com.twilio.video.Video
import timber.log.Timber
import tvi.webrtc.Camera1Enumerator

/**
 * The Activity serves as the Context for the SDK and system services, and as the host for
 * permission requests and dialogs.
 */
class TwilioHelper(private val context: Activity, private val view: VideoCallsContract.IView) : Room.Listener{

    /**
     * Assigned only in initializeTwilioHelper, so headsetPhoneOn, headsetPhoneOff and onConnected
     * need that call to have run first.
     */
    private lateinit var audioManager: AudioManager
    /**
     * The tracks are null until connectToRoom creates them and again after onDisconnected releases
     * them, so every use goes through a safe call.
     */
    private var localAudioTrack: LocalAudioTrack? = null
    private var localVideoTrack: LocalVideoTrack? = null
    /**
     * Stays null unless both the token and the room name are non-null when connectToRoom runs.
     */
    private var room: Room? = null

    fun initializeTwilioHelper() {
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager?.isSpeakerphoneOn = true
    }

    /**
     * Returns without connecting, and without any view callback, if a permission is missing, no
     * front camera feature is reported, or the token or room name is null. After a permission
     * request the caller has to call this again once access is granted.
     */
    fun connectToRoom(accessToken: String?, roomName: String?) {
        if (checkPermissionsAudio()) {
            localAudioTrack = LocalAudioTrack.create(context, true)
            if (checkPermissionsVideo()) {
                if (isFrontCameraAvailable()) {
                    val enumerator = Camera1Enumerator()
                    var cameraFront: String? = null

                    // Takes the first device name that the enumerator reports as front-facing.
                    enumerator.deviceNames
                        .find { enumerator.isFrontFacing(it) }
                        ?.let {
                            cameraFront = it
                        }

                    // No front-facing camera found: fall back to the first device
                    if (cameraFront == null) {
                        if (enumerator.deviceNames.isNotEmpty()) {
                            cameraFront = enumerator.deviceNames[0]
                        }
                    }

                    val cameraCapturer = CameraCapturer(context, cameraFront ?: "")
                    localVideoTrack = LocalVideoTrack.create(context, true, cameraCapturer)
                    localVideoTrack?.let {
                        view.attachResidentToVideoView(it)
                    }
                    // The tracks are created enabled and then disabled before joining, so the
                    // resident enters the call muted and without video until publishVideo or
                    // publishAudio runs.
                    localVideoTrack?.enable(false)
                    localAudioTrack?.enable(false)

                    // Builds options only when both accessToken and roomName are non-null;
                    // otherwise connectOptions is null and no connection is attempted.
                    val connectOptions = (accessToken?.let { token ->
                        roomName?.let{ name ->
                            ConnectOptions.Builder(token)
                                .roomName(name)
                                .audioTracks(listOf(localAudioTrack))
                                .videoTracks(listOf(localVideoTrack))
                                .build()
                        }
                    })

                    // Video.connect returns the Room at once, and the result arrives later through
                    // onConnected or onConnectFailure on this listener.
                    room = connectOptions?.let { Video.connect(context, it, this) }
                }
            }
        }
    }

    override fun onConnected(room: Room) {
        view.onConnected(room)
        Timber.d("TwilioHelper, onConnected")
        headsetPhoneOn()
        Timber.d("TwilioHelper, room?.remoteParticipants?: " + room.remoteParticipants.size)

        // The Runnable reads the participant count when it runs, 1000 ms later, not now. If the
        // room is still empty by then, for example because the other side already left, the view
        // is told the call is over.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                val participantCount = room.remoteParticipants?.size
                if (participantCount == null || participantCount == 0) {
                    view.onDisconnected("The call is over.")
                }
            }
        }, 1000)

        val participants = room.remoteParticipants
        Timber.d("TwilioHelper, onConnected, participants: " + participants.size)

        // Only the first remote participant present at connect time gets a listener, so only that
        // participant's video is attached to the view.
        if (participants.isNotEmpty()) {
            participants[0].setListener(
                    ParticipantListenerHelper(object : VideoCallsContract.ParticipantListener {
                        override fun onVideoTrackSubscribed(
                                remoteParticipant:
                                RemoteParticipant,
                                remoteVideoTrackPublication:
                                RemoteVideoTrackPublication,
                                remoteVideoTrack: RemoteVideoTrack
                        ) {

                            Timber.d("TwilioHelper, onVideoTrackSubscribed")

                                remoteVideoTrack?.let {
                                    view.attachDeliveryToVideoView(it)
                                }

                        }
                    }))
        }
    }

    /**
     * When any participant leaves, the whole call ends. room.disconnect then leads to
     * onDisconnected, which cleans up and notifies the view.
     */
    override fun onParticipantDisconnected(room: Room,
    remoteParticipant: RemoteParticipant
    ) {
        room.disconnect()
    }

    override fun onParticipantConnected(room: Room,
    remoteParticipant: RemoteParticipant
    ) {
        Timber.d("TwilioHelper, onParticipantConnected")
        Timber.d("TwilioHelper, onParticipantConnected room?.remoteParticipants?: " + room.remoteParticipants.size)

    }

    override fun onReconnecting(room: Room, twilioException: TwilioException) {
        Timber.d("TwilioHelper, onReconnecting")
    }

    override fun onReconnected(room: Room) {
        Timber.d("TwilioHelper, onReconnected")
    }

    /**
     * Every connection failure shows the generic error message, whatever its code.
     */
    override fun onConnectFailure(room: Room, twilioException: TwilioException) {
        twilioException.printStackTrace()
        Timber.d("TwilioHelper, onConnectFailure room: " + room + ", twilioException : " + twilioException)
        Timber.d("TwilioHelper, onConnectFailure, twilioExceptioncode : " + twilioException.code)
            view.onDisconnected(context.getString(R.string.common_unexpected_error))

    }

    override fun onRecordingStarted(room: Room) {
        Timber.d("TwilioHelper, onRecordingStarted")
    }

    override fun onRecordingStopped(room: Room) {
        Timber.d("TwilioHelper, onRecordingStopped")
    }

    /**
     * Clearing the track fields turns later publish and unPublish calls into no-ops. Code 53205
     * maps to the duplicate-participant message, any other exception to the generic error, and a
     * null exception (a normal hang-up) to the no-argument callback.
     */
    override fun onDisconnected(room: Room, twilioException: TwilioException?) {
        Timber.d(("TwilioHelper, onDisconnected, room: " + room + ", twilioException : "
                    + twilioException))

        Timber.d("TwilioHelper, onDisconnected, twilioExceptioncode : " + twilioException?.code)
        localVideoTrack?.release()
        localVideoTrack = null
        localAudioTrack?.release()
        localAudioTrack = null
               if(twilioException != null && twilioException.code == 53205){
                   view.onDisconnected(context.getString(R.string.visitor_duplicate_participant_error_message))
               }else if(twilioException != null){
                   view.onDisconnected(context.getString(R.string.common_unexpected_error))
               }else{
                   view.onDisconnected()
               }

    }

    /**
     * Returns true when the permission is granted or the API level is below 23, where permissions
     * are granted at install time. Otherwise it starts either an explanatory dialog or a direct
     * system request and returns false at once. The user's answer arrives in the Activity's
     * onRequestPermissionsResult with request code 321, not here.
     */
    private fun checkPermissionsAudio(): Boolean {
        var result = true
        if (Build.VERSION.SDK_INT >= 23) {
            if ((ContextCompat.checkSelfPermission(context, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this.context, android.Manifest.permission.RECORD_AUDIO)) {
                    showDialog("Record Audio", android.Manifest.permission.RECORD_AUDIO, 321)
                } else {
                    ActivityCompat.requestPermissions(context, arrayOf(android.Manifest.permission.RECORD_AUDIO), 321)
                }
                result = false
            }
        }

        return result
    }

    /**
     * Uses the same scheme as the audio check, applied to the CAMERA permission.
     */
    private fun checkPermissionsVideo(): Boolean {
        var result = true
        if (Build.VERSION.SDK_INT >= 23) {
            if ((ContextCompat.checkSelfPermission(context, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this.context, android.Manifest.permission.CAMERA)) {
                    showDialog("Camera", android.Manifest.permission.CAMERA, 321)
                } else {
                    ActivityCompat.requestPermissions(context, arrayOf(android.Manifest.permission.CAMERA), 321)
                }
                result = false
            }
        }
        return result
    }

    /**
     * The positive button repeats the system request. The dialog is skipped while the Activity is
     * finishing, because showing a window on a finishing Activity can fail.
     */
    private fun showDialog(msg: String, permission: String, requestCode: Int) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        builder.setCancelable(true)
        builder.setTitle("Permission necessary")
        builder.setMessage("$msg permission is necessary")
        builder.setPositiveButton(android.R.string.yes,
            DialogInterface.OnClickListener { dialog, which ->
                ActivityCompat.requestPermissions(context, arrayOf(permission), requestCode)
            })
        val alert: AlertDialog = builder.create()
        if (!context.isFinishing)
            alert.show()

    }

    /**
     * Checks only the device feature flag; the actual camera device is chosen in connectToRoom.
     */
    private fun isFrontCameraAvailable():Boolean{
        return context.packageManager
            .hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)
    }

    /**
     * Returns false when there is no room yet or when no remote participant remains.
     */
    fun isParticipantStillHere():Boolean{
        return !(room?.remoteParticipants.isNullOrEmpty())
    }

    /**
     * Disconnecting is asynchronous; cleanup and the view callback happen in onDisconnected.
     */
    fun disconnect(){
        room?.disconnect()
    }

    /**
     * Switches the track's enabled state rather than changing what is published in the room; it
     * does nothing when no track exists.
     */
    fun publishVideo() {
        localVideoTrack?.enable(true)
    }

    fun unPublishVideo() {
        localVideoTrack?.enable(false)
    }

    fun publishAudio() {
        localAudioTrack?.enable(true)
    }

    fun unPublishAudio() {
        localAudioTrack?.enable(false)
    }

    /**
     * Sends call audio to the loudspeaker; onConnected also calls this as soon as the room is
     * joined.
     */
    fun headsetPhoneOn() {
        audioManager?.isSpeakerphoneOn = true
    }

    fun headsetPhoneOff() {
        audioManager?.isSpeakerphoneOn = false
    }

}
