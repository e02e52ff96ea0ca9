/*
 * Reports only the position of the clicked item, so the receiver looks up the item itself.
 */
package com.garlero.riseliving.interfaces

interface OnItemClickListener {
    fun onClick(position: Int)
}
