/*
 * Home feed reply with a status code and the items under the result key.
 */
package com.garlero.riseliving.models.resident.home.homeFeed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class HomeNewsListResponse {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("result")
    @Expose
    var result: ArrayList<HomeNewsFeedItem>? = null

    /**
     * This field is not mapped by Gson, so app code fills it.
     */
    var errorMessage: String? = null
}
