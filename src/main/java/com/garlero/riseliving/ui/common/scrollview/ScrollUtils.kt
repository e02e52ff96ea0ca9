/*
 * Colour helper for fading a colour with scroll progress.
 */
package com.garlero.riseliving.ui.common.scrollview

import android.graphics.Color

object ScrollUtils {

    /**
     * baseColor with its alpha replaced: alpha 0 is transparent, 1 opaque; values outside are
     * clamped.
     */
    @JvmStatic
    fun getColorWithAlpha(alpha: Float, baseColor: Int): Int {
        // For example, alpha 0.5 gives 127, because 127.5 is truncated; alpha 1.4 gives 255.
        val a = (alpha.coerceIn(0f, 1f) * 255).toInt()
        return Color.argb(a, Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor))
    }
}
