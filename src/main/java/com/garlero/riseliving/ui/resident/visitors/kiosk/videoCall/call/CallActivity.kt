/*
 * The screen's state is three flags: isAccepted gates connecting, while isMuted and isCameraOff
 * decide what is published. Answer sets isAccepted and calls connect, and if TwilioHelper still
 * needs permissions, onRequestPermissionsResult calls connect again once all are granted.
 * onConnected then publishes audio and video unless the resident already turned them off. Decline,
 * hang-up and a room disconnect all end at endCall, which disconnects and finishes; onDestroy
 * disconnects again for other exits such as back.
 */
package com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall.call

import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.Toast
import com.google.gson.JsonElement
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall.CallNotificationHandler
import com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall.TwilioHelper
import com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall.utils.VideoCallSoundHelper
import com.garlero.riseliving.visible
import com.twilio.video.LocalVideoTrack
import com.twilio.video.RemoteVideoTrack
import com.twilio.video.Room
import kotlinx.android.synthetic.main.activity_call.*
import retrofit2.Call

/**
 * The video call with a guest at the lobby kiosk, opened from the call notification with the push
 * message's data as extras ("title", "message", "twilio_access_token", "twilloRoom"). Answer joins
 * the call's room through TwilioHelper and decline turns the guest away; in the call the resident
 * mutes, turns the camera off, opens the door for the guest or hangs up.
 */
class CallActivity : BaseActivity(), VideoCallsContract.IView {

    private lateinit var twilioHelper: TwilioHelper
    /**
     * This flag is read by TwilioHelper through isCallAccepted and by the permission result. It
     * stays false until Answer, so a permission grant before answering does not connect.
     */
    private var isAccepted = false
    /**
     * Both toggles survive the connection: a change made while connecting is applied in
     * onConnected.
     */
    private var isMuted = false
    private var isCameraOff = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_call)
        // A missing extra leaves its text view empty.
        tvCallTitle.text = intent.getStringExtra("title")
        tvCallMessage.text = intent.getStringExtra("message")
        llCallControls.gone()
        // The helper is built with this activity as both context and view. It is initialized
        // before any button can call into it, since the lateinit field would throw if used first.
        twilioHelper = TwilioHelper(this, this)
        twilioHelper.initializeTwilioHelper()
        // The ringing sound starts as soon as the screen opens, before the resident answers.
        VideoCallSoundHelper(this).playSound(R.raw.new_visitor)

        btnAnswer.setOnClickListener {
            isAccepted = true
            llAnswer.gone()
            llCallControls.visible()
            tvCallStatus.text = getString(R.string.visitor_call_connecting)
            connect()
        }
        // The decline is sent before endCallNotification because that method clears the stored
        // call that guestEntryRequest reads. In the reverse order the decline would find no
        // request and send nothing.
        btnDecline.setOnClickListener {
            CallNotificationHandler.getInstance(this).declineGuestEntryByResident()
            CallNotificationHandler.getInstance(this).endCallNotification()
            endCall()
        }
        btnMute.setOnClickListener {
            isMuted = !isMuted
            // Muting unpublishes the local audio track. Before the room connects these calls still
            // go to TwilioHelper, and onConnected applies the flag again.
            if (isMuted) twilioHelper.unPublishAudio() else twilioHelper.publishAudio()
            // The label shows what the next tap does: while muted it reads unmute, and the camera
            // button works the same way.
            btnMute.text = getString(if (isMuted) R.string.visitor_call_unmute else R.string.visitor_call_mute)
        }
        btnCamera.setOnClickListener {
            isCameraOff = !isCameraOff
            if (isCameraOff) twilioHelper.unPublishVideo() else twilioHelper.publishVideo()
            btnCamera.text = getString(if (isCameraOff) R.string.visitor_call_camera_on else R.string.visitor_call_camera_off)
        }
        btnOpenDoor.setOnClickListener { openDoor() }
        btnHangUp.setOnClickListener {
            CallNotificationHandler.getInstance(this).endCallNotification()
            endCall()
        }
    }

    private fun connect() {
        // The token and the room come from the push extras. Either may be null if the payload
        // lacked it, and is passed on as it is.
        twilioHelper.connectToRoom(intent.getStringExtra("twilio_access_token"), intent.getStringExtra("twilloRoom"))
    }

    /** TwilioHelper asks for the microphone and the camera first; once both are granted it connects. */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // This reconnects only after Answer and only when every requested permission was granted.
        // The request code is not checked, and an empty result, as a cancelled request gives, does
        // nothing.
        if (isAccepted && grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) connect()
    }

    /** Allows the calling guest in: the server opens the kiosk's door. */
    private fun openDoor() {
        // When the stored call is gone there is no request, and the door is not opened.
        val request = CallNotificationHandler.getInstance(this).guestEntryRequest() ?: return
        showProgress()
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.allowGuestEntry(request), object : OnCallbackListener<JsonElement?> {
            override fun onResponse(response: JsonElement?) {
                hideProgress()
                // The call stays open after the door opens; only the status text changes.
                tvCallStatus.text = getString(R.string.visitor_call_door_opened)
            }

            override fun onFailure(call: Call<JsonElement?>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideProgress()
                displayErrorFromErrorModel(errorModel)
            }
        })
    }

    /** Leaves the call's room, if joined, and closes the screen. */
    fun endCall() {
        // On this path TwilioHelper.disconnect is reached twice, because onDestroy calls it again
        // after finish.
        twilioHelper.disconnect()
        finish()
    }

    override fun attachResidentToVideoView(localVideoTrack: LocalVideoTrack) {
        localVideoTrack.addSink(localVideoView)
    }

    override fun attachDeliveryToVideoView(remoteVideoTrack: RemoteVideoTrack) {
        remoteVideoTrack.addSink(remoteVideoView)
    }

    override fun onConnected(room: Room) {
        tvCallStatus.text = getString(R.string.visitor_call_connected)
        // Publishing waits until the room is joined and follows any toggles made meanwhile. For
        // example, muting while connecting keeps audio unpublished.
        if (!isMuted) twilioHelper.publishAudio()
        if (!isCameraOff) twilioHelper.publishVideo()
    }

    override fun onDisconnected(title: String?) {
        // A null title closes the screen with no message. Otherwise the reason shows as a long
        // toast before the screen closes.
        title?.let { Toast.makeText(this, it, Toast.LENGTH_LONG).show() }
        CallNotificationHandler.getInstance(this).endCallNotification()
        endCall()
    }

    override fun onDestroy() {
        twilioHelper.disconnect()
        super.onDestroy()
    }

    /**
     * This lets TwilioHelper tell an answered call from one that is still ringing.
     */
    override fun isCallAccepted(): Boolean = isAccepted
}
