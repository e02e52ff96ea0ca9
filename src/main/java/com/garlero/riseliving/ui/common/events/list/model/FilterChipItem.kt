/*
 * A selectable filter chip whose identity is its id alone, so name and selection flags can change
 * without affecting list lookups.
 */
package com.garlero.riseliving.ui.common.events.list.model

data class FilterChipItem(
    var id: String,
    var name: String = "",
    var isSelected: Boolean = false,
    var isBgRequired: Boolean = true,
) {
    /**
     * Equal only to another FilterChipItem with the same non-empty id. Name, isSelected and
     * isBgRequired are ignored.
     */
    override fun equals(other: Any?): Boolean {
        return other != null
                && other.javaClass == javaClass
                && id.isNotEmpty()
                && id == (other as FilterChipItem).id
    }

    /**
     * Hashes the id alone, so it agrees with equals.
     */
    override fun hashCode(): Int {
        return 21 + id.hashCode()
    }
}
