/*
 * Gson target for the discover links call: the data array becomes discoverLinkList, and
 * errorMessage has no server key.
 */
package com.garlero.riseliving.models.resident.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.resident.discover.DiscoverLinkResult

class DiscoverLinksResponse {
    @SerializedName("data")
    @Expose
    var discoverLinkList: ArrayList<DiscoverLinkResult>? = null

    var errorMessage: String? = null
}
