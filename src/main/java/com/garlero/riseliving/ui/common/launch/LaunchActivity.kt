package com.garlero.riseliving.ui.common.launch

import android.os.Bundle

import com.garlero.riseliving.ui.base.BaseActivity

/**
 * Filled in by the sign-in/home work.
 */
class LaunchActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isAppActive = true
    }

    companion object {
        /**
         * True once the app has been started through this screen in this process; the beacon
         * service passes its scans on only then.
         */
        var isAppActive = false
    }
}
