package com.garlero.riseliving.ui.resident.profile.notificationsSettings

import android.os.Bundle

import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.hello.HelloActivity

import kotlinx.android.synthetic.main.activity_notifications_settings.*

import org.jetbrains.anko.startActivity

/**
 * The notification settings. Opened from the intro ("turnOnAll" / "turnOffAll"), it leads on to
 * the signed-in app; the settings list comes with the profile work.
 */
class NotificationsSettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notifications_settings)
        val fromIntro = intent.hasExtra("turnOnAll") || intent.hasExtra("turnOffAll")
        ivBack.setOnClickListener { onBackPressed() }
        btnDone.setOnClickListener {
            if (fromIntro) {
                startActivity<HelloActivity>()
            }
            finish()
        }
    }
}
