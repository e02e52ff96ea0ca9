/*
 * Holds one assignment category as a Realm-persisted record: its id, name, a checked flag, a
 * resident-facing flag and an optional list of custom fields. Each private property is read and
 * written only through an explicit getter and setter, or filled all at once by the full
 * constructor.
 */
package com.garlero.riseliving.ui.resident.assignments.addAssignment

import com.garlero.riseliving.models.common.assignments.CustomField
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class CategoryAssignments : RealmObject {
    /**
     * The id is the primary key, so a Realm cannot store two records with the same id; it stays at
     * its default until setId or the full constructor assigns it.
     */
    @PrimaryKey
    private var id: String = ""
    private var name : String = ""
    private var isChecked : Boolean = false
    private var isResidentFacing: Boolean = false
    /**
     * Starts as an empty list, but the setter and the constructor both accept null, so callers of
     * getCustomFields must handle null.
     */
    private var customFields : RealmList<CustomField>? = RealmList()

    fun getId() = id

    fun setId(value:String) {
        this.id = value
    }

    fun getName() = name

    fun setName(value:String) {
        this.name = value
    }

    fun isChecked() = isChecked

    fun setChecked(value:Boolean) {
        this.isChecked = value
    }

    fun isResidentFacing() = isResidentFacing

    fun setResidentFacing(value:Boolean) {
        this.isResidentFacing = value
    }

    fun getCustomFields(): RealmList<CustomField>? {
        return customFields
    }

    fun setCustomFields(customFields: RealmList<CustomField>?) {
        this.customFields = customFields
    }

    /**
     * Realm needs this no-argument constructor to create instances when reading; the second
     * constructor fills every field in one call.
     */
    constructor()
    constructor(name:String, id : String, isChecked: Boolean, isResidentFacing: Boolean, customFields: RealmList<CustomField>?) {
        this.name = name
        this.id= id
        this.isChecked = isChecked
        this.isResidentFacing = isResidentFacing
        this.customFields = customFields
    }
}
