/*
 * Holds the reply to an invitation code request: a code, the invitation_code itself and an err
 * text.
 */
package com.garlero.riseliving.models.resident.vinCard

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Callers read it both as properties and through Java-style getters, so each property getter is
 * renamed on the JVM and a getX function is provided beside it.
 */
class VingCardInvitationCodeResponse {
    @SerializedName("code")
    @Expose
    var code: Int? = null
        @JvmName("codeValue") get

    @SerializedName("invitation_code")
    @Expose
    var invitationCode: String? = null
        @JvmName("invitationCodeValue") get

    @SerializedName("err")
    @Expose
    var err: String? = null
        @JvmName("errValue") get

    fun getCode(): Int? = code

    /**
     * Reads the invitationCode property. Its getter is renamed invitationCodeValue, which frees
     * the name getInvitationCode for this function.
     */
    fun getInvitationCode(): String? = invitationCode

    fun getErr(): String? = err
}
