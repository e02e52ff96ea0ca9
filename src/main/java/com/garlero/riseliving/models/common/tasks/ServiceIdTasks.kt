/*
 * A Realm-persistable record of a service task that Gson fills from JSON. Each property is bound
 * to its JSON key by @SerializedName and marked with @Expose. When a key is missing, Gson leaves
 * the field at its default: "" for the non-null strings and null for the nullable values.
 */
package com.garlero.riseliving.models.common.tasks

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.Image

import io.realm.RealmList
import io.realm.RealmObject

/**
 * Realm needs model classes to be open, and it needs a no-argument constructor, which the property
 * defaults supply.
 */
open class ServiceIdTasks : RealmObject() {

    @SerializedName("amount_due")
    @Expose
    var amountDue: Float? = null

    @SerializedName("cat_slug")
    @Expose
    var catSlug: String = ""

    @SerializedName("created")
    @Expose
    var created: String = ""

    @SerializedName("entry_note")
    @Expose
    var entryNote: String? = null

    @SerializedName("estimate_needed")
    @Expose
    var estimateNeeded: Boolean? = null

    @SerializedName("have_pet")
    @Expose
    var havePet: Boolean? = null

    @SerializedName("_id")
    @Expose
    var id: String = ""

    /**
     * Realm can only persist collections of Image as a RealmList, so a plain List cannot be used
     * here.
     */
    @SerializedName("images")
    @Expose
    var images: RealmList<Image>? = null

    @SerializedName("is_addedby_kios")
    @Expose
    var isAddedbyKios: Boolean? = null

    @SerializedName("is_closed")
    @Expose
    var isClosed: Boolean? = null

    @SerializedName("is_confirm_by_resident")
    @Expose
    var isConfirmByResident: Boolean? = null

    @SerializedName("is_deleted")
    @Expose
    var isDeleted: Boolean? = null

    @SerializedName("is_signed")
    @Expose
    var isSigned: Boolean? = null

    @SerializedName("last_updated")
    @Expose
    var lastUpdated: String = ""

    @SerializedName("message")
    @Expose
    var message: String = ""

    @SerializedName("permission_to_enter")
    @Expose
    var permissionToEnter: Boolean? = null

    @SerializedName("problem")
    @Expose
    var problem: String = ""

    @SerializedName("property_id")
    @Expose
    var propertyId: String = ""

    @SerializedName("service_number")
    @Expose
    var serviceNumber: String = ""

    @SerializedName("services_category_id")
    @Expose
    var servicesCategoryId: String = ""

    /**
     * Gson matches these capitalised keys by exact case, so "started_by" in the JSON would not
     * fill this field.
     */
    @SerializedName("Started_By")
    @Expose
    var startedBy: String = ""

    @SerializedName("Started_Date")
    @Expose
    var startedDate: String = ""

    /**
     * This Boolean is separate from the integer workOrderStatus below.
     */
    @SerializedName("status")
    @Expose
    var status: Boolean? = null

    @SerializedName("subject")
    @Expose
    var subject: String = ""

    @SerializedName("units_id")
    @Expose
    var unitsId: String = ""

    @SerializedName("users_id")
    @Expose
    var usersId: String = ""

    /**
     * The "__v" key is stored under the name v.
     */
    @SerializedName("__v")
    @Expose
    var v: Int? = null

    @SerializedName("valid_pass")
    @Expose
    var validPass: Boolean? = null

    @SerializedName("work_order_status")
    @Expose
    var workOrderStatus: Int? = null
}
