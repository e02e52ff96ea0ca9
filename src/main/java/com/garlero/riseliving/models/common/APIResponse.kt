/*
 * Gson model that reads only the "msg" text of an API reply.
 */
package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class APIResponse {

    @SerializedName("msg") @Expose var msg: String = ""

}
