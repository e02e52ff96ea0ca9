/*
 * Until context is set, getContext returns null and getString returns an empty string instead of
 * throwing, so early callers get blank text.
 */
package com.garlero.riseliving

import android.content.Context
import androidx.annotation.StringRes

/**
 * Gives code without a Context of its own the application's resources; the application sets [context] when it starts.
 */
object ResourceProvider {

    @JvmField
    var context: Context? = null

    fun getContext(): Context? = context

    fun getString(@StringRes id: Int): String = context?.getString(id) ?: ""
}
