/*
 * Gson payload that carries the sender's identity and token, property, unit, service category and
 * service, the message text, an image list and optional device details. Most string fields default
 * to "", so they are always written. lastname, serviceId and deviceInfo stay null until set, and
 * Gson then omits them.
 */
package com.garlero.riseliving.models.staff

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class AddThreadRequest {

    @SerializedName("users_id")
    @Expose
    var usersId = ""

    @SerializedName("property_id")
    @Expose
    var propertyId = ""

    @SerializedName("firstname")
    @Expose
    var firstname = ""

    @SerializedName("lastname")
    @Expose
    var lastname: String? = null


    @SerializedName("token")
    @Expose
    var token = ""

    @SerializedName("user_type_id")
    @Expose
    var userTypeId = ""

    @SerializedName("units_id")
    @Expose
    var unitsId = ""


    @SerializedName("device_info")
    @Expose
    var deviceInfo: DeviceInfo? = null


    @SerializedName("services_category_id")
    @Expose
    var servicesCategoryId = ""

    @SerializedName("service_id")
    @Expose
    var serviceId: String? = null

    @SerializedName("message")
    @Expose
    var message = ""

    /**
     * Starts empty, so images is sent as [] when no image is added.
     */
    @SerializedName("images")
    @Expose
    var images = ArrayList<String>()



    /**
     * An inner class, so it is created through an outer instance, e.g. request.DeviceInfo(); all
     * its fields default to "".
     */
    inner class DeviceInfo {


        @SerializedName("device_token")
        @Expose
        var deviceToken = ""


        @SerializedName("platform")
        @Expose
        var platform = ""


        @SerializedName("version")
        @Expose
        var version = ""


        @SerializedName("uuid")
        @Expose
        var uuid = ""

        @SerializedName("model")
        @Expose
        var model = ""
    }

}
