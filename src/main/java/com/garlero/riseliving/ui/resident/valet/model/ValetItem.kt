/*
 * Holds one valet entry that Gson maps from JSON, where @Expose and @SerializedName tie each
 * annotated property to its snake_case key, plus three unannotated properties with local defaults.
 */
package com.garlero.riseliving.ui.resident.valet.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.DynamicTranslation
import com.garlero.riseliving.models.common.UsersId

import io.realm.RealmList

class ValetItem {
    @Expose
    @SerializedName("_id")
    var id: String? = null

    @Expose
    @SerializedName("user")
    var user: UsersId? = null

    @Expose
    @SerializedName("message")
    var message: String? = null

    @Expose
    @SerializedName("message_key")
    var messageKey: String? = null

    @Expose
    @SerializedName("message_dynamic_chars")
    var messageDynamicChars: ArrayList<String>? = null

    @Expose
    @SerializedName("dynamic_chars_translation_keys")
    var messageDynamicTranslationList: RealmList<DynamicTranslation>? = null

    @Expose
    @SerializedName("created")
    var created: String? = null

    @Expose
    @SerializedName("is_signed")
    var isSigned: Boolean? = null

    @Expose
    @SerializedName("service_number")
    var serviceNumber: String? = null

    var valetStatus: String = ""
    var title: String = ""
    var isHeader: Boolean = false
}
