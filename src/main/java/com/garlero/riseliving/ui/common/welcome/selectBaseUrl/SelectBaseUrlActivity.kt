/*
 * Edits the server address and stores it in local preferences after checking that it looks like a
 * web address.
 */
package com.garlero.riseliving.ui.common.welcome.selectBaseUrl

import android.content.Context
import android.os.Bundle
import android.util.Patterns

import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseActivity

import kotlinx.android.synthetic.main.activity_select_base_url.*

/**
 * Sets the server the app talks to: the "base_url" setting that every later call is built on.
 */
class SelectBaseUrlActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_base_url)
        // Starts from the address in use now.
        etBaseUrl.setText(dataManager.getBaseUrl())
        ivBack.setOnClickListener { onBackPressed() }
        btnSave.setOnClickListener {
            var url = etBaseUrl.text.toString().trim()
            // An invalid entry shows an alert, and nothing is saved.
            if (!Patterns.WEB_URL.matcher(url).matches()) {
                showDialogAlert(getString(R.string.select_base_url_invalid), getString(R.string.common_alert))
                return@setOnClickListener
            }
            // Retrofit needs a base URL that ends with a slash.
            if (!url.endsWith("/")) url += "/"
            // apply writes to disk in the background, but reads of the same preferences see the
            // new value at once.
            getSharedPreferences("loginData", Context.MODE_PRIVATE).edit().putString("base_url", url).apply()
            finish()
        }
    }
}
