/*
 * Request body that Gson turns into JSON for one page of a news feed, narrowed by user type,
 * property, user, service category and category ids, with flags for own likes, own posts and
 * clearing notifications.
 */
package com.garlero.riseliving.models.staff

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NewsListRequest {

    @Expose
    @SerializedName("user_type_id")
    var user_type_id: Int = 0

    @Expose
    @SerializedName("page_number")
    var page_number: Int = 0

    @Expose
    @SerializedName("token")
    var token : String = ""

    @Expose
    @SerializedName("property_id")
    var property_id : String = ""

    @Expose
    @SerializedName("clear_notification")
    var clearNotification = false

    @Expose
    @SerializedName("my_likes")
    var myLikes = false

    @Expose
    @SerializedName("my_posts")
    var my_posts = false

    @Expose
    @SerializedName("users_id")
    var users_id: String = ""

    @Expose
    @SerializedName("services_category_id")
    var services_category_id: String = ""

    /**
     * Unless replaced, category is sent as the one-element array [0], not as an empty array.
     */
    @Expose
    @SerializedName("category")
    var category : Array<Int> = arrayOf(0)
}
