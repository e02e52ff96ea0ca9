/*
 * Reads only the result code after a comment is added.
 */
package com.garlero.riseliving.models.staff.activity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddActivityCommentResponse {

    @SerializedName("code")
    @Expose
    var code: Int? = null
}
