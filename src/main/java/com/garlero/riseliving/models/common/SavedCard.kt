/*
 * Realm model of a saved payment card: the last four digits, the card's Stripe id, its type, and
 * whether it is the default source or deleted.
 */
package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

open class SavedCard : RealmObject() {

    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("last_four")
    @Expose
    var lastFour: String? = null

    @SerializedName("stripe_card_id")
    @Expose
    var stripeCardId: String? = null

    @SerializedName("type")
    @Expose
    var type: String? = null

    /**
     * Both flags are Boolean?, so an absent key leaves null, which is distinct from false.
     */
    @SerializedName("is_default_source")
    @Expose
    var isDefaultSource: Boolean? = null

    @SerializedName("is_deleted")
    @Expose
    var isDeleted: Boolean? = null

}
