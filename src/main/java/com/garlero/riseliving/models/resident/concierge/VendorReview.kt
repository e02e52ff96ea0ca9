/*
 * Realm-stored review of a vendor, found in Vendor.reviews. It has no primary key, so storing the
 * same review twice makes two rows.
 */
package com.garlero.riseliving.models.resident.concierge

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

open class VendorReview : RealmObject() {
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("users_id")
    @Expose
    var usersId: String? = null

    /**
     * rating is a boxed Int; this class enforces no range on it.
     */
    @SerializedName("rating")
    @Expose
    var rating: Int? = null

    @SerializedName("rating_title")
    @Expose
    var ratingTitle: String? = null

    @SerializedName("rating_text")
    @Expose
    var ratingText: String? = null
}
