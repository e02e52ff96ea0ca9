/*
 * Holds one contact that Gson fills from the JSON keys named in @SerializedName and that Realm
 * stores keyed by id. It also carries per-item view state, and builds a display name and initials
 * from the name fields. Equality and hashing rest on id alone.
 */
package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.user.AssociatedProperty
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.io.Serializable

open class UserContact: RealmObject(), Serializable {

    @Expose
    @SerializedName("_id")
    @PrimaryKey
    var id: String? = null

    @Expose
    @SerializedName("firstname")
    var firstname: String? = null

    @Expose
    @SerializedName("lastname")
    var lastname: String? = null

    @Expose
    @SerializedName("email")
    var email: String? = null

    @Expose
    @SerializedName("phone_no")
    var phoneNo: String? = null

    @Expose
    @SerializedName("user_type_id")
    var userTypeId: String? = null

    @Expose
    @SerializedName("resident_role")
    var residentRole: ResidentRoleId? = null

    @Expose
    @SerializedName("units_id")
    var unitsId: String? = null

    @Expose
    @SerializedName("unit")
    var unit: ResidentUnitModel? = null

    @Expose
    @SerializedName("profile_img")
    var profileImg: String? = null

    @Expose
    @SerializedName("staff_roles")
    var staffRole: StaffRolesId? = null

    @Expose
    @SerializedName("is_deleted")
    var isDeleted: Boolean? = false

    @Expose
    @SerializedName("status")
    var status: Boolean? = false

    @Expose
    @SerializedName("property_id")
    var propertyId: String? = null

    @Expose
    @SerializedName("associated_properties")
    var associatedProperties: RealmList<AssociatedProperty>? = null

    @Expose
    @SerializedName("available_for_chat")
    var availableForChat: Boolean? = null

    @Expose
    @SerializedName("available_for_group_chat")
    var availableForGroupChat: Boolean? = null

    /**
     * These three fields have no Gson annotations, so they are not mapped from any JSON key and
     * keep these defaults unless set in code.
     */
    var isSelected: Boolean = false

    var viewType: Int = 0

    var showLoading: Boolean = false

    val userDisplayName: String
        get() {
            // A space and the last name are added only when lastname is non-empty: Ana with Li
            // gives "Ana Li", while Ana with an empty lastname gives "Ana".
            return "${firstname}${if (lastname.isNullOrEmpty()) "" else " $lastname"}"
        }

    val symbolName: String
        get() {
            // Takes the first letter of each name with no space between them, so Ana and Li give
            // "AL", and a null or empty lastname adds nothing.
            return "${firstname?.take(1)}${if (lastname.isNullOrEmpty()) "" else "${lastname?.take(1)}"}"
        }

    override fun hashCode(): Int {
        // Every contact without an id hashes to 3; otherwise the hash is 21 plus the id's hash, so
        // equal ids always hash alike.
        val id = this.id ?: return 3
        return 21 + id.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        // Returns true only when this id is non-null and matches the other contact's id; a null
        // other gives false.
        return !(other == null || this.id == null) && this.id == (other as UserContact?)!!.id
    }
}
