/*
 * Gson target for one news feed page: a code, unread counts, the feed items and a list count. It
 * is Serializable, so Java serialization succeeds only if the NewsfeedItem and UnreadNew objects
 * it holds are serializable too.
 */
package com.garlero.riseliving.models.staff

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.newsfeed.NewsfeedItem
import com.garlero.riseliving.models.common.newsfeed.UnreadNew

import java.io.Serializable

class NewsListResponse: Serializable {

    @Expose
    @SerializedName("code")
    var code: Int = 0

    @Expose
    @SerializedName("count_data")
    var count_data: List<UnreadNew>? = null

    @Expose
    @SerializedName("result")
    var result: ArrayList<NewsfeedItem>? = null

    @Expose
    @SerializedName("list_count")
    var list_count: Int = 0
}
