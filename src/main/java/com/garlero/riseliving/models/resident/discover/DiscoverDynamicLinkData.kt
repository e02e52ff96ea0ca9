/*
 * Parsed link record that, once setDynamicLinks is called, exposes one resolved target URL and an
 * optional HTTP method. Both come either from the plain link URL or from the nested dynamic link.
 */
package com.garlero.riseliving.models.resident.discover

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class DiscoverDynamicLinkData {
    @SerializedName("_id")
    @Expose
    var id: String? = null
    @SerializedName("link_type")
    @Expose
    var linkType: Int? = null

    @SerializedName("link_url")
    @Expose
    var linkUrl: String? = null

    // Dynamic Link data
    var dynamicUrl: String? = null
    /**
     * Set only for POST, PUT or DELETE and otherwise left unchanged, so it is null on a fresh
     * object.
     */
    var dynamicLinkMethod: String? = null

    @SerializedName("dynamic_link")
    @Expose
    var dynamicLink: DynamicLink? = null

    fun setDynamicLinks() {
        if (dynamicLink?.method.isNullOrEmpty()) { // If its a link
            dynamicUrl = linkUrl
        } else { // If Dynamic Link
            dynamicUrl = dynamicLink?.url
            // check dynamic link method
            when (dynamicLink?.method) {
                "POST", "PUT", "DELETE" -> dynamicLinkMethod = dynamicLink?.method
            }
        }
    }
}
