/*
 * Carries the body of a staff request that creates a news post, serialized by Gson under the keys
 * named in each @SerializedName. Callers fill the mutable properties before handing the instance
 * over.
 */
package com.garlero.riseliving.models.staff

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CreateNewsRequest {
    @SerializedName("property_id")
    @Expose
    var property_id: String = ""

    @SerializedName("title")
    @Expose
    var title: String = ""

    @SerializedName("content")
    @Expose
    var content: String = ""

    @SerializedName("token")
    @Expose
    var token: String = ""

    /**
     * Numeric fields such as category, user_type_id and price are never null, so an unset one is
     * sent as 0 rather than left out.
     */
    @SerializedName("category")
    @Expose
    var category: Int = 0

    @SerializedName("firstname")
    @Expose
    var firstname: String = ""

    /**
     * Null by default, so while Gson skips nulls (its default) the lastname key is omitted until
     * set, as images is.
     */
    @SerializedName("lastname")
    @Expose
    var lastname: String? = null

    @SerializedName("user_type_id")
    @Expose
    var user_type_id: Int = 0

    @SerializedName("users_id")
    @Expose
    var users_id: String = ""

    @SerializedName("notify_id")
    @Expose
    var notifyId: String = ""

    @SerializedName("services_category_id")
    @Expose
    var servicesCategoryId: String = ""

    @SerializedName("price")
    @Expose
    var price: Float = 0f

    @SerializedName("images")
    @Expose
    var images: List<String>? = null
}
