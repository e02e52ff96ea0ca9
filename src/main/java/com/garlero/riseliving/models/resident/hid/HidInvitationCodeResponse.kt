/*
 * Reply to an invitation code request; each field stays null when the server omits its key.
 */
package com.garlero.riseliving.models.resident.hid

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * err carries the failure text; the app also sets it when the request itself fails.
 */
class HidInvitationCodeResponse {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    /**
     * invitationCode is null whenever the reply lacks it, so a reply with err may leave it null.
     */
    @SerializedName("invitation_code")
    @Expose
    var invitationCode: String? = null

    @SerializedName("err")
    @Expose
    var err: String? = null
}
