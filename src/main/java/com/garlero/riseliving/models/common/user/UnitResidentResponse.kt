/*
 * Receives a unit's resident list and a reply code as a plain object that Realm does not store.
 */
package com.garlero.riseliving.models.common.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.UserContact

class UnitResidentResponse {

    /**
     * The reply code from the body; it is null when the body has none.
     */
    @SerializedName("code")
    @Expose
    var code: Int? = null

    /** The residents of the unit. */
    @SerializedName("results")
    @Expose
    var results: ArrayList<UserContact>? = null

    /**
     * Set locally when the request fails; not part of the server response.
     */
    var errorMessage: String? = null

}
