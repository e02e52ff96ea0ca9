/*
 * Plays a sound resource at a low default volume through the speakerphone, which is switched off
 * again once playback completes.
 */
package com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall.utils

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer

class VideoCallSoundHelper(private val context: Context) {

    fun playSound(resource: Int, leftVolume: Float = 0.15f, rightVolume: Float = 0.15f) {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.isSpeakerphoneOn = true

        val mediaPlayer = MediaPlayer.create(context, resource)
        mediaPlayer.setVolume(leftVolume, rightVolume)
        mediaPlayer.start()

        // The speakerphone is turned off only here, so it stays on until the sound finishes
        // playing.
        mediaPlayer.setOnCompletionListener {
            audioManager.isSpeakerphoneOn = false
        }
    }
}
