/*
 * Gson model of an error reply: a message, an error code, an action and a store link, plus two
 * fields filled outside Gson. msg is reachable both through its renamed accessors and through the
 * explicit getMsg and setMsg.
 */
package com.garlero.riseliving.models.common.error

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Error body of a failed API call. errorResponse keeps the raw JSON and responseCode the HTTP code;
 * neither comes from the body itself.
 */
class ErrorModel {

    /**
     * Its JVM accessors are renamed so that getMsg() and setMsg() can also be declared for callers
     * that use them.
     */
    @SerializedName("msg")
    @Expose
    @get:JvmName("msgValue")
    @set:JvmName("msgValue")
    var msg: String? = null

    @SerializedName("code")
    @Expose
    var code: String? = null

    @SerializedName("action")
    @Expose
    var action: String? = null

    @SerializedName("play_store_url")
    @Expose
    var playStoreUrl: String? = null

    /**
     * responseCode and errorResponse have no Gson annotations and start null.
     */
    var responseCode: Int? = null

    var errorResponse: String? = null

    /**
     * Returns the same value as the renamed msgValue getter.
     */
    fun getMsg(): String? = msg

    fun setMsg(msg: String?) {
        this.msg = msg
    }

}
