/*
 * A Realm-persisted staff entry whose identity is its id alone: equals compares only id, and only
 * between objects of the exact same runtime class. hashCode is derived from id, so equal objects
 * hash alike. The no-argument constructor supplies the defaults Realm requires.
 */
package com.garlero.riseliving.ui.staff.searchFilter

import io.realm.RealmObject

open class Staff(
        var name: String,
        var id: String,
        var isSelected: Boolean,
        var isStaff: Boolean = true,
        var isAssignmentGroups: Boolean = false) : RealmObject() {

    constructor() : this("", "", false, true, false)

    open override fun equals(other: Any?): Boolean {
        if (other != null && other.javaClass == this.javaClass) {
            val otherStaff = other as Staff
            return this.id == otherStaff.id
        }
        return false
    }

    open override fun hashCode(): Int {
        return 21 + id.hashCode()
    }
}
