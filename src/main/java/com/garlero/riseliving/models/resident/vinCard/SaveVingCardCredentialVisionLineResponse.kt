/*
 * Holds the result of saving a VingCard Visionline credential: a code and an err text.
 */
package com.garlero.riseliving.models.resident.vinCard

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Readable both as properties and through Java-style getters, like VingCardInvitationCodeResponse.
 */
class SaveVingCardCredentialVisionLineResponse {
    @SerializedName("code")
    @Expose
    var code: Int? = null
        @JvmName("codeValue") get

    @SerializedName("err")
    @Expose
    var err: String? = null
        @JvmName("errValue") get

    /**
     * Returns the same value as the code property, whose own getter is renamed codeValue on the
     * JVM so that this function can take the getCode name.
     */
    fun getCode(): Int? = code

    fun getErr(): String? = err
}
