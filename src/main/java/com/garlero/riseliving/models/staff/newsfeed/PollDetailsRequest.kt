/*
 * Request body naming one poll by id for a poll details call.
 */
package com.garlero.riseliving.models.staff.newsfeed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PollDetailsRequest {

    @SerializedName("polls_id")
    @Expose
    var pollsId: String? = null
}
