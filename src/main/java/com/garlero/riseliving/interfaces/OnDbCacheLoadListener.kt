/*
 * A single-method callback that can be passed as a Kotlin lambda because it is a fun interface.
 */
package com.garlero.riseliving.interfaces

/**
 * Receives a detached copy of cached rows; null when the copy is not an ArrayList.
 */
fun interface OnDbCacheLoadListener {
    fun onResponse(response: ArrayList<*>?)
}
