/*
 * Gson model of one discover category, where "data" holds the category itself and its links, and
 * "msg" holds the server message.
 */
package com.garlero.riseliving.ui.resident.discover.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.resident.discover.DiscoverLinkResult

import java.util.ArrayList

open class DiscoverCategoryDetailResponse {

    @SerializedName("data")
    @Expose
    var discoverCategoryDetailData: DiscoverCategoryDetailData? = null

    @SerializedName("msg")
    @Expose
    var message: String? = null

    /**
     * Has no JSON mapping. DiscoverRepository sets it on a response it creates itself to report a
     * failed request.
     */
    var errorMessage: String? = null

    inner class DiscoverCategoryDetailData {
        @SerializedName("category")
        @Expose
        var categoryDetail: DiscoverLinkResult? = null

        @SerializedName("results")
        @Expose
        var discoverLinkList: ArrayList<DiscoverLinkResult>? = null
    }
}
