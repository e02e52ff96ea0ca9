/*
 * Plays one video: onCreate inflates the layout, registers the activity as the BetterVideoPlayer's
 * callback and sets the source from the PATH_TO_VIDEO intent extra. onResume reports a Firebase
 * Analytics screen view, onPause pauses playback, and the callback methods only log each player
 * event through Timber.
 */
package com.garlero.riseliving.ui.resident.helper

import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.halilibo.bettervideoplayer.BetterVideoCallback
import com.halilibo.bettervideoplayer.BetterVideoPlayer
import com.garlero.riseliving.R
import com.garlero.riseliving.network.constants.AnalyticsNames
import com.garlero.riseliving.utils.BaseUtil
import timber.log.Timber

class VideoPlayerActivity : AppCompatActivity(), BetterVideoCallback {
    private var analyticsNames: AnalyticsNames? = null

    /**
     * Assigned in onCreate, so onPause and any other use depend on onCreate having run first.
     */
    lateinit var player: BetterVideoPlayer

    companion object {
        const val PATH_TO_VIDEO = "path_to_video"
        const val URL_TO_VIDEO = "url_to_video"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_myplayer)
        analyticsNames = AnalyticsNames()

        player = findViewById(R.id.player)
        player.setCallback(this)
        Timber.d("intent.getStringExtra(PATH_TO_VIDEO) ${intent.getStringExtra(PATH_TO_VIDEO)}")
        // The extra holds the video location as a string, which Uri.parse turns into the source
        // handed to the player.
        val uri = Uri.parse(intent.getStringExtra(PATH_TO_VIDEO))
        player.setSource(uri)
    }

    override fun onResume() {
        super.onResume()
        // A screen view is sent only when analyticsNames exists and its residentVideoPlayer name
        // is non-null.
        analyticsNames?.let {
            it.residentVideoPlayer?.let { screenName ->
                BaseUtil.sendFirebaseAnalyticsScreenView(this, screenName)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        Timber.d("onPause ")
        // Stops playback each time the activity leaves the foreground; onResume does not restart
        // it.
        player.pause()
    }

    override fun onPrepared(player: BetterVideoPlayer?) {
        Timber.d("onPrepared ")
    }

    override fun onStarted(player: BetterVideoPlayer?) {
        Timber.d("onStarted ")
    }

    override fun onCompletion(player: BetterVideoPlayer?) {
        Timber.d("onCompletion ")
    }

    override fun onBuffering(percent: Int) {
        Timber.d("onBuffering ")
    }

    override fun onPreparing(player: BetterVideoPlayer?) {
        Timber.d("onPreparing ")
    }

    override fun onError(player: BetterVideoPlayer?, e: Exception?) {
        Timber.d("onError ${e?.message}")
    }

    override fun onToggleControls(player: BetterVideoPlayer?, isShowing: Boolean) {
        Timber.d("onToggleControls ")
    }

    override fun onPaused(player: BetterVideoPlayer?) {
        Timber.d("onPaused ")
    }
}
