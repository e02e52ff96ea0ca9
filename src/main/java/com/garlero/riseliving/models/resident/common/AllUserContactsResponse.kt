/*
 * Gson target for the contact list call. result holds the contacts, and timestamp stays as the
 * server's text without being parsed.
 */
package com.garlero.riseliving.models.resident.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.UserContact

/**
 * A null timestamp means the result is a full list rather than changes since the last call.
 */
class AllUserContactsResponse {
    @SerializedName("result")
    @Expose
    var result: ArrayList<UserContact>? = null

    @SerializedName("timestamp")
    @Expose
    var timestamp: String? = null
}
