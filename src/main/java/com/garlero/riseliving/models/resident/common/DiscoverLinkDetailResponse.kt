/*
 * Gson target for a discover link detail call: the data object maps into discoverDynamicLinkData,
 * and errorMessage has no server key.
 */
package com.garlero.riseliving.models.resident.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.resident.discover.DiscoverDynamicLinkData

class DiscoverLinkDetailResponse {
    @SerializedName("data")
    @Expose
    var discoverDynamicLinkData: DiscoverDynamicLinkData? = null

    var errorMessage: String? = null
}
