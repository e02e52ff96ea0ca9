/*
 * Gson target for a property list: a code and a list of Result entries, each with an id, a name
 * and sign-up integration details.
 */
package com.garlero.riseliving.models.staff

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PropertiesResponse {

    @Expose
    @SerializedName("code")
    var code: Int? = null

    @Expose
    @SerializedName("result")
    var result: List<Result>? = null

    /**
     * Every field is nullable, so a key missing from the JSON leaves null and the integration flag
     * can be true, false or unknown; the "_id" key fills id.
     */
    class Result {

        @Expose
        @SerializedName("_id")
        var id: String? = null

        @Expose
        @SerializedName("is_user_integrated_property")
        var isUserIntegratedProperty: Boolean? = null

        @Expose
        @SerializedName("signup_integration_custom_message")
        var signUpIntegrationCustomMessage: String? = null

        @Expose
        @SerializedName("name")
        var name: String? = null
    }
}
