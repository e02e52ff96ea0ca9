package com.garlero.riseliving.models.staff.details

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.CreatedBy
import com.garlero.riseliving.models.common.Image

class ActivityDetailsResponse {

    class GroupComment {
        @SerializedName("commented_by")
        @Expose
        var commentedBy: CreatedBy? = null

        @SerializedName("comment")
        @Expose
        var comment: String? = null

        @SerializedName("created")
        @Expose
        var created: String? = null

        @SerializedName("images")
        @Expose
        var images: ArrayList<Image> = ArrayList()
    }
}
