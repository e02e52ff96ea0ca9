/*
 * Gson model of one suite: its id, read from the "_id" field, and its name.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.model.suites

import com.google.gson.annotations.SerializedName

data class SuitInfo(
    @SerializedName("_id")
    var id: String,
    @SerializedName("name")
    var name: String
)
