/*
 * Service page reply. totalServices is a separate count from the size of serviceList, which Gson
 * fills from the services key.
 */
package com.garlero.riseliving.models.resident.concierge

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ServiceListResponse {
    @SerializedName("total_services")
    @Expose
    var totalServices: Int? = null

    @SerializedName("services")
    @Expose
    var serviceList: ArrayList<VendorService>? = null
}
