/*
 * Gson-parsed home page reply whose quick actions sit in a RealmList, so the whole object can be
 * written to Realm as it is.
 */
package com.garlero.riseliving.models.resident.home.property

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.Ignore

/**
 * Cached as the single stored quick action row; errorMessage is set by the app and not stored.
 */
open class HomePageResponse : RealmObject() {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("quick_actions")
    @Expose
    var quickActions: RealmList<QuickActions>? = null

    /**
     * Realm skips this field and Gson under excludeFieldsWithoutExposeAnnotation skips it too, so
     * an instance read back from Realm has it null.
     */
    @Ignore
    var errorMessage: String? = null
}
