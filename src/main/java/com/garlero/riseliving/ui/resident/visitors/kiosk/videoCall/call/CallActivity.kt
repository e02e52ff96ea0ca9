package com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall.call

import com.garlero.riseliving.ui.base.BaseActivity

/**
 * Filled in by the visitors work.
 *
 * The video call with a guest at the lobby kiosk.
 */
class CallActivity : BaseActivity() {

    fun endCall() {
        finish()
    }
}
