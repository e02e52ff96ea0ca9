/*
 * Holds one filter option's label, id, selection state, type and color resource, with equality and
 * hashing based on id alone.
 */
package com.garlero.riseliving.ui.resident.events.filterDate

import com.garlero.riseliving.R

data class FilterDateItem(var name: String, var id: String, var isSelected: Boolean, val filterType:String = "DEFAULT", var backgroundColor: Int = R.color.material_drawer_divider) {
    /**
     * Equal only when the class matches and this id is non-empty and equal; an item with an empty
     * id is unequal to everything, even itself.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null || other.javaClass != this.javaClass) {
            return false
        } else {
            if (id.isEmpty()) {
                return false
            } else {
                val item = other as FilterDateItem
                return id == item.id
            }
        }
    }

    /**
     * Hash is 21 plus id.hashCode(), so items with the same id share a hash whatever their name,
     * selection or color.
     */
    override fun hashCode(): Int {
        var hash = 21
        hash += id.hashCode()
        return hash
    }
}
