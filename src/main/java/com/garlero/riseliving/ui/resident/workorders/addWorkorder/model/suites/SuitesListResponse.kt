/*
 * Top-level Gson model of the suites reply: SuitListData under "data" plus the server message.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.model.suites

import com.google.gson.annotations.SerializedName

data class SuitesListResponse(
    @SerializedName("data")
    var suitListData: SuitListData,
    @SerializedName("msg")
    var msg: String
)
