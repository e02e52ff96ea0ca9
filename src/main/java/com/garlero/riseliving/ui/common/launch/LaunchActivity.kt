package com.garlero.riseliving.ui.common.launch

import android.os.Bundle

import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.welcome.WelcomeActivity

import org.jetbrains.anko.startActivity

/**
 * The launcher: a signed-in session goes straight to the home of its role, otherwise the welcome
 * screen opens.
 */
class LaunchActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isAppActive = true
        if (dataManager.isActive()) {
            openLandingPage()
        } else {
            startActivity<WelcomeActivity>()
        }
        finish()
    }

    companion object {
        /**
         * True once the app has been started through this screen in this process; the beacon
         * service passes its scans on only then.
         */
        var isAppActive = false
    }
}
