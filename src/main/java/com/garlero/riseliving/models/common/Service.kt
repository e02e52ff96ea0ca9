/*
 * Describes one service or work-order record as read from JSON by Gson and persisted by Realm.
 * Each field's @SerializedName gives its exact JSON key, and @Expose marks it for Gson setups that
 * skip unannotated fields. The class is open and keeps a no-argument constructor because Realm
 * subclasses model classes with generated proxies. Text fields default to empty strings while
 * flags, counts and amounts are nullable, so a key missing from the JSON leaves a string empty but
 * a flag or number null.
 */
package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmList
import io.realm.RealmObject

open class Service : RealmObject() {
    @SerializedName("_id")
    @Expose
    var id = ""

    @SerializedName("services_category_id")
    @Expose
    var servicesCategoryId: String = ""

    @SerializedName("units_id")
    @Expose
    var unitsId: String = ""

    @SerializedName("property_id")
    @Expose
    var propertyId: String = ""

    @SerializedName("users_id")
    @Expose
    var usersId: String = ""

    @SerializedName("cat_slug")
    @Expose
    var catSlug: String = ""

    @SerializedName("message")
    @Expose
    var message: String = ""

    @SerializedName("location")
    @Expose
    var location: String = ""

    @SerializedName("problem")
    @Expose
    var problem: String = ""

    /**
     * Nullable so that an absent key stays distinguishable from an explicit false; the same holds
     * for every Boolean? flag below.
     */
    @SerializedName("have_pet")
    @Expose
    var havePet: Boolean? = null

    @SerializedName("estimate_needed")
    @Expose
    var estimateNeeded: Boolean? = null

    @SerializedName("permission_to_enter")
    @Expose
    var permissionToEnter: Boolean? = null

    @SerializedName("description")
    @Expose
    var description: String = ""

    @SerializedName("entry_note")
    @Expose
    var entryNote: String = ""

    @SerializedName("work_order_status")
    @Expose
    var workOrderStatus: Int? = null

    @SerializedName("resident_confirmed_disclaimer")
    @Expose
    var residentConfirmedDisclaimer: Boolean? = null

    @SerializedName("last_updated")
    @Expose
    var lastUpdated: String = ""

    @SerializedName("created")
    @Expose
    var created: String = ""

    @SerializedName("is_closed")
    @Expose
    var isClosed: Boolean? = null

    @SerializedName("is_deleted")
    @Expose
    var isDeleted: Boolean? = null

    @SerializedName("status")
    @Expose
    var status: Boolean? = null

    @SerializedName("is_signed")
    @Expose
    var isSigned: Boolean? = null

    @SerializedName("is_confirm_by_resident")
    @Expose
    var isConfirmByResident: Boolean? = null

    @SerializedName("valid_pass")
    @Expose
    var validPass: Boolean? = null

    @SerializedName("is_addedby_kios")
    @Expose
    var isAddedbyKios: Boolean? = null

    /**
     * Left null, not an empty list, when the JSON has no images key, so readers must handle null.
     */
    @SerializedName("images")
    @Expose
    var images: RealmList<Image>? = null

    @SerializedName("__v")
    @Expose
    var v: Int? = null

    @SerializedName("service_number")
    @Expose
    var serviceNumber: String = ""

    /**
     * The capitalised keys here and below must match the JSON exactly, since Gson matches
     * serialized names case-sensitively.
     */
    @SerializedName("Started_By")
    @Expose
    var startedBy: String = ""

    @SerializedName("Started_Date")
    @Expose
    var startedDate: String = ""

    @SerializedName("is_entrata_type")
    @Expose
    var isEntrataType: Boolean? = null

    @SerializedName("is_update_entrata")
    @Expose
    var isUpdateEntrata: Boolean? = null

    @SerializedName("is_send_entrata")
    @Expose
    var isSendEntrata: Boolean? = null

    @SerializedName("Closed_By")
    @Expose
    var closedBy: String = ""

    @SerializedName("service_close_date")
    @Expose
    var serviceCloseDate: String = ""

    @SerializedName("closure_note")
    @Expose
    var closureNote: String = ""

    /**
     * Amounts are Float?, so null means the key was absent rather than a zero amount.
     */
    @SerializedName("amount_paid")
    @Expose
    var amountPaid: Float? = null

    @SerializedName("amount_due")
    @Expose
    var amountDue: Float? = null

    @SerializedName("Re_Opened_By")
    @Expose
    var reOpenedBy: String = ""

    @SerializedName("Re_Opened_Date")
    @Expose
    var reOpenedDate: String = ""
}
