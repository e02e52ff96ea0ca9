/*
 * Asks for properties by sending only the app's bundle identifier.
 */
package com.garlero.riseliving.models.staff

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PropertiesRequest {

    @SerializedName("bundle_identifier")
    @Expose
    var bundleIdentifier: String? = null
}
