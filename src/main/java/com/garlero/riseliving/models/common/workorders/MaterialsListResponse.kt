/*
 * Materials-list reply: a status code and a list of MaterialCategory entries, each null when its
 * key is absent.
 */
package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MaterialsListResponse {

    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("data")
    @Expose
    var data: ArrayList<MaterialCategory>? = null

}
