/*
 * A no-argument callback; it carries no data, so the receiver must fetch whatever changed.
 */
package com.garlero.riseliving.interfaces

interface OnContentUpdateListener {
    fun onContentUpdate()
}
