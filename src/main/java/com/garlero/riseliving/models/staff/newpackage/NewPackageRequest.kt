/*
 * Request body for logging a new package, serialized by Gson as a data object plus a packageImages
 * list, each field under its @SerializedName key.
 */
package com.garlero.riseliving.models.staff.newpackage

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class NewPackageRequest {

    @SerializedName("data")
    @Expose
    var data: PackageData = PackageData()

    @SerializedName("packageImages")
    @Expose
    var packageImages: ArrayList<String> = arrayListOf()


    inner class PackageData {
        @SerializedName("notify_id")
        @Expose
        var notifyId: List<String>? = null

        @SerializedName("property_id")
        @Expose
        var propertyId: String? = null

        @SerializedName("units_id")
        @Expose
        var unitsId: String? = null

        // Unlike the null defaults, which Gson omits unless serializeNulls is set, this key is
        // always written, as "Resident" unless a caller overwrites it.
        @SerializedName("resident_name")
        @Expose
        var residentName: String? = "Resident"

        @SerializedName("package_type")
        @Expose
        var packageType: String? = null

        @SerializedName("carrier")
        @Expose
        var carrier: String? = null

        @SerializedName("package_room_id")
        @Expose
        var packageRoomId: String? = null
    }
}
