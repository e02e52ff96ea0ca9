/*
 * Gson model for a single email address under the "email" key.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class ToEmailModel {

    @SerializedName("email")
    @Expose
    var email: String? = null
}
