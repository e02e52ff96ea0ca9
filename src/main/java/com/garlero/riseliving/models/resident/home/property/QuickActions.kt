/*
 * Realm-stored, Gson-mapped record of one home screen quick action button, whose fields mirror
 * keys of the server's JSON.
 */
package com.garlero.riseliving.models.resident.home.property

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/**
 * A home screen shortcut; slug picks the screen, or link is opened for a custom button.
 */
open class QuickActions : RealmObject() {
    @SerializedName("slug")
    @Expose
    var slug: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("link")
    @Expose
    var link: String? = null

    /**
     * Nullable, so a reply without this key leaves it null rather than false.
     */
    @SerializedName("is_custom_quick_action_button")
    @Expose
    var isCustomQuickActionButton: Boolean? = null
}
