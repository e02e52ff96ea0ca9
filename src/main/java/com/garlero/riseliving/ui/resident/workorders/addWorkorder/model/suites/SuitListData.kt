/*
 * Gson model of a suite page: a count and the SuitInfo entries under "results".
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.model.suites

import com.google.gson.annotations.SerializedName

data class SuitListData(
    @SerializedName("count")
    var count: Int,
    @SerializedName("results")
    var suitInfo: List<SuitInfo>
)
