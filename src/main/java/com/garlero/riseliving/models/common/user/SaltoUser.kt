/*
 * Keeps these flags and an email as read from JSON and stored by Realm; UsersData uses this type
 * for both its salto_user and salto_svn_user entries.
 */
package com.garlero.riseliving.models.common.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

/**
 * The user's registration state with a Salto mobile key service.
 */
open class SaltoUser : RealmObject() {

    @SerializedName("is_salto_user")
    @Expose
    var isSaltoUser: Boolean = false

    @SerializedName("is_salto_login_required")
    @Expose
    var isSaltoLoginRequired: Boolean = false

    @SerializedName("email")
    @Expose
    var email: String? = null

}
