/*
 * Adapts a no-argument callback into a key listener that fires once per Back press, when the key
 * is released.
 */
package com.garlero.riseliving.ui.base

import android.view.KeyEvent
import android.view.View

class OnBackKeyListener(private val onBackListener: () -> Unit): View.OnKeyListener {
    /**
     * Returns true only for a Back ACTION_UP, consuming it. A Back ACTION_DOWN and every other key
     * return false.
     */
    override fun onKey(view: View?, keyCode: Int, event: KeyEvent?): Boolean {
        return when {
            keyCode == KeyEvent.KEYCODE_BACK -> {

                when(event?.action){
                    KeyEvent.ACTION_UP -> {
                        onBackListener.invoke()
                        true
                    }
                    else -> {
                        false
                    }
                }
            }
            else -> false
        }
    }
}
