/*
 * Reads the saved background_image string from the loginData preferences and draws it behind the
 * mainLayout CoordinatorLayout, so call setBackGround only after setting a layout that contains
 * mainLayout.
 */
package com.garlero.riseliving.ui.base

import android.content.Context

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.garlero.riseliving.R
import com.garlero.riseliving.ui.util.ImageLoader

import timber.log.Timber

open class BaseActivityWithBackground : BaseActivity() {

    open fun setBackGround() {
        val prefs = applicationContext.getSharedPreferences("loginData", Context.MODE_PRIVATE)
        Timber.d("background_image %s", prefs.getString("background_image", ""))
        val layout = findViewById<CoordinatorLayout>(R.id.mainLayout)
        // The ?: "" covers getString's nullable return type, so a missing entry passes an empty
        // string to the loader.
        ImageLoader.loadBackgroundInView(layout, prefs.getString("background_image", "") ?: "")
    }
}
