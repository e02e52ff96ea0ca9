/*
 * Reports only the position of the item to delete, so the receiver removes the item itself.
 */
package com.garlero.riseliving.interfaces

interface OnItemDeleteListener {
    fun onDelete(position: Int)
}
