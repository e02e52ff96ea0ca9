/*
 * Models one thread message from the server, with its text, message key and dynamic parts,
 * signature, sender and images. It is stored in Realm and can be passed around as Serializable.
 */
package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject
import java.io.Serializable

open class ThreadDatum: RealmObject(), Serializable {
    /**
     * This id is not marked as a primary key, so Realm accepts two rows with the same id.
     */
    @SerializedName("_id")
    @Expose
    var id: String = ""

    @SerializedName("created")
    @Expose
    var created: String = ""

    @SerializedName("is_edited")
    @Expose
    var isEdited: Boolean? = null

    @SerializedName("is_background")
    @Expose
    var isBackground: Boolean? = null

    @SerializedName("message")
    @Expose
    var message: String = ""

    @SerializedName("message_key")
    @Expose
    var messageKey: String? = null

    @SerializedName("message_dynamic_chars")
    var messageDynamicKeys: RealmList<String>? = null

    @SerializedName("resident_signature")
    @Expose
    var residentSignature: String = ""

    @SerializedName("users_id")
    @Expose
    var usersId: UsersId? = null

    @SerializedName("images")
    @Expose
    var images: RealmList<Image>? = null
}
