/*
 * Realm model of a resident with id, names and a profile image, plus two derived labels built from
 * the names for display.
 */
package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

/**
 * The JVM setter of profileImg is renamed so that setProfileImg() can also be declared for
 * callers that use it.
 */
open class ResidentId : RealmObject() {

    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("firstname")
    @Expose
    var firstname: String? = null

    @SerializedName("lastname")
    @Expose
    var lastname: String? = null

    @SerializedName("profile_img")
    @Expose
    @set:JvmName("profileImgValue")
    var profileImg: String? = null

    /**
     * Has the same effect as assigning profileImg; it is the JVM setProfileImg that the renamed
     * property setter leaves free.
     */
    fun setProfileImg(profileImg: String?) {
        this.profileImg = profileImg
    }

    val userDisplayName: String
        get() {
            // For example, "Ann" and "Lee" give "Ann Lee"; a null or empty lastname gives just
            // "Ann", with no trailing space.
            return "${firstname}${if (lastname.isNullOrEmpty()) "" else " $lastname"}"
        }

    val symbolName: String
        get() {
            // Initials with no space between them: "Ann" and "Lee" give "AL", and an empty
            // lastname leaves "A".
            return "${firstname?.take(1)}${if (lastname.isNullOrEmpty()) "" else "${lastname?.take(1)}"}"
        }

}
