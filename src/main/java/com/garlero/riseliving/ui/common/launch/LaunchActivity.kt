/*
 * Decides the first screen and always finishes itself, so the launcher is not kept on the back
 * stack. A push payload is used only when the session is active; otherwise it is ignored and the
 * welcome screen opens.
 */
package com.garlero.riseliving.ui.common.launch

import android.os.Bundle

import com.garlero.riseliving.network.notifications.GettingIntentHelper
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.welcome.WelcomeActivity

import org.jetbrains.anko.startActivity
import org.json.JSONObject

/**
 * The launcher: a signed-in session goes straight to the home of its role, otherwise the welcome
 * screen opens. Opened from a push notification ("push_notification_data", the payload as JSON
 * text), a signed-in session goes to the screen of the push's item instead.
 */
class LaunchActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before any routing, so the flag is true even when the push or welcome branch is
        // taken.
        isAppActive = true
        val pushData = intent.getStringExtra("push_notification_data")
        if (dataManager.isActive() && pushData != null) {
            val json = JSONObject(pushData)
            val data = HashMap<String, String>()
            // Every top-level key of the payload becomes a String entry in the map handed to the
            // intent helpers.
            json.keys().forEach { data[it] = json.getString(it) }
            // The resident or staff helper is chosen by the stored role, and each builds the
            // intent for the push's screen.
            startActivity(if (dataManager.isResident()) GettingIntentHelper.getIntentForResident(data, this)
                else GettingIntentHelper.getIntentForStaff(data, this))
        } else if (dataManager.isActive()) {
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
