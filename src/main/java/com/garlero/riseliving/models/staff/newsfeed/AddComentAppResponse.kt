/*
 * Reply to adding a news comment: the status code plus, under data, the returned images parsed as
 * common Image models.
 */
package com.garlero.riseliving.models.staff.newsfeed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.Image

class AddComentAppResponse {

    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("data")
    @Expose
    var data: Data? = null

    class Data {
        @SerializedName("images")
        @Expose
        var images: List<Image>? = null
    }
}
