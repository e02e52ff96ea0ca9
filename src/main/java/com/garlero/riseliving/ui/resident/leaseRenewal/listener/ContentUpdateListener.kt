/*
 * A callback with one method and no arguments; the implementer decides what to reload.
 */
package com.garlero.riseliving.ui.resident.leaseRenewal.listener

/**
 * Told by the offer details screen that a renewal request was sent, so the offer list reloads.
 */
interface ContentUpdateListener {
    fun onContentUpdate()
}
