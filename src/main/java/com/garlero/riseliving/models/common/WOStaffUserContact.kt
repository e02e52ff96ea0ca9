/*
 * Holds a slimmer staff contact with an id, names, flags and associated properties. Gson maps it
 * from JSON and Realm stores it keyed by id. It also carries selection and view-type state, and
 * derives a display name and initials the same way as the other contact models.
 */
package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.user.AssociatedProperty
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.io.Serializable

open class WOStaffUserContact : RealmObject(), Serializable {

    @SerializedName("_id")
    @PrimaryKey
    @Expose
    var id: String? = null

    @SerializedName("firstname")
    @Expose
    var firstname: String? = null

    @SerializedName("lastname")
    @Expose
    var lastname: String? = null

    @SerializedName("is_deleted")
    @Expose
    var isDeleted: Boolean? = false

    @SerializedName("status")
    @Expose
    var status: Boolean? = false

    @SerializedName("associated_properties")
    @Expose
    var associatedProperties: RealmList<AssociatedProperty>? = null

    /**
     * This field and viewType carry no Gson annotations, so they keep their defaults unless set in
     * code.
     */
    var isSelected: Boolean = false

    var viewType: Int = 0

    val userDisplayName: String
        get() {
            // Appends " lastname" only when lastname is non-empty, so Ana alone gives "Ana".
            return "${firstname}${if (lastname.isNullOrEmpty()) "" else " $lastname"}"
        }

    val symbolName: String
        get() {
            return "${firstname?.take(1)}${if (lastname.isNullOrEmpty()) "" else "${lastname?.take(1)}"}"
        }
}
