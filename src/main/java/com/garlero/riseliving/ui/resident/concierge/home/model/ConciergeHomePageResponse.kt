/*
 * Gson model of one concierge home row, listed by ConciergeHomeFragment in the order the server
 * sends. ccId, ccName and vendorsList carry the JSON keys, while the four unannotated fields start
 * with the defaults set here and are changed on the device as the row pages.
 */
package com.garlero.riseliving.ui.resident.concierge.home.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.resident.concierge.Vendor

/**
 * One row of the concierge home: a concierge category with the first page of its vendors. The
 * rest is kept on the device while the row pages through its vendors: vendorPageNumber is the
 * next page to ask for (pages counted from 0, the home holds page 0), loadMoreNeeded stays true
 * until a short page comes. showLoading marks a loading row, isLifeStartOption the classes tile.
 */
class ConciergeHomePageResponse {
    @SerializedName("cc_id")
    @Expose
    var ccId: String? = null

    @SerializedName("cc_name")
    @Expose
    var ccName: String? = null

    @SerializedName("vendors")
    @Expose
    var vendorsList: ArrayList<Vendor>? = null

    var vendorPageNumber: Int = 1

    var loadMoreNeeded: Boolean = true

    var showLoading: Boolean = false

    var isLifeStartOption: Boolean = false
}
