/*
 * Gson payload that pairs a signature image with a list of package ids and a nested Data block
 * holding door, signed flag and property.
 */
package com.garlero.riseliving.models.staff

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

open class AddSignatureRequest {
    @SerializedName("image")
    @Expose
    var signatureImage: String? = null

    /**
     * Always serialized, so an untouched Data is written as {"door_id":""} and an empty packageId
     * list as [].
     */
    @SerializedName("data")
    @Expose
    var addSignatureData = Data()

    @SerializedName("package_id")
    @Expose
    var packageId = ArrayList<String>()

    inner class Data {
        @SerializedName("door_id")
        @Expose
        var doorId: String? = ""

        @SerializedName("is_signed")
        @Expose
        var isSigned: Int? = null

        @SerializedName("property_id")
        @Expose
        var propertyId: String? = null
    }
}
