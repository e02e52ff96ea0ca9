/*
 * Shows the greeting and property name, then after a fixed delay on the main looper opens the
 * landing page and finishes itself. The pending runnable is removed when the screen is destroyed.
 */
package com.garlero.riseliving.ui.common.hello

import android.os.Bundle
import android.os.Handler
import android.os.Looper

import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseActivity

import kotlinx.android.synthetic.main.activity_hello.*

/**
 * Greets the signed-in user, then opens the home of the user's role.
 */
class HelloActivity : BaseActivity() {

    private val handler = Handler(Looper.getMainLooper())

    private val openHome = Runnable {
        openLandingPage()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hello)
        tvHello.text = getString(R.string.hello_user, dataManager.getFirstName() ?: "")
        tvProperty.text = dataManager.getPropertyName()
        // With HELLO_DELAY_MS at 1500, the home opens 1.5 seconds after creation unless the screen
        // is destroyed first.
        handler.postDelayed(openHome, HELLO_DELAY_MS)
    }

    override fun onDestroy() {
        // Removing the callback keeps a screen that was left early from opening the landing page
        // afterwards.
        handler.removeCallbacks(openHome)
        super.onDestroy()
    }

    companion object {
        const val HELLO_DELAY_MS = 1500L
    }
}
