/*
 * Adds to BaseActivityWithBackground a toolbar setup and an up arrow that takes the back key's
 * path.
 */
package com.garlero.riseliving.ui.base

import androidx.appcompat.widget.Toolbar

import com.garlero.riseliving.R

/**
 * Base for screens with the standard toolbar (R.id.toolbar) and an up arrow that goes back.
 */
open class BaseActivityToolbarWithBackground : BaseActivityWithBackground() {

    /**
     * Call after setContentView; the title can be set on the toolbar afterwards.
     */
    fun setToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    /**
     * Returning true marks the up press as handled, so no default up navigation to a parent
     * activity runs as well.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
