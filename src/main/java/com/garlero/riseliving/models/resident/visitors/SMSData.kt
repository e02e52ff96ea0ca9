/*
 * Holds the SMS payload found under SMS_data in a guest record, mapped field by field from JSON by
 * Gson and kept by Realm as a separate object that GuestDetailsItem links to. The keys mix
 * camelCase and snake_case spellings, so each @SerializedName string must stay exactly as written
 * for Gson to fill that field.
 */
package com.garlero.riseliving.models.resident.visitors

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import java.io.Serializable

/**
 * The class is open for Realm's proxy subclass, and it declares no primary key, so Realm has no id
 * to look these objects up by.
 */
open class SMSData : RealmObject(), Serializable {

    @SerializedName("residentFirstName")
    @Expose
    var residentFirstName: String? = null

    @SerializedName("residentLastName")
    @Expose
    var residentLastName: String? = null

    @SerializedName("pass_url")
    @Expose
    var passUrl: String? = null

    @SerializedName("residentEmail")
    @Expose
    var residentEmail: String? = null

    @SerializedName("guestFirstName")
    @Expose
    var guestFirstName: String? = null

    @SerializedName("guestLastName")
    @Expose
    var guestLastName: String? = null

    @SerializedName("residentPhone")
    @Expose
    var residentPhone: String? = null

    @SerializedName("residentAddress")
    @Expose
    var residentAddress: String? = null

    @SerializedName("guestEmail")
    @Expose
    var guestEmail: String? = null

    @SerializedName("guestAddress")
    @Expose
    var guestAddress: String? = null

    @SerializedName("QR_image")
    @Expose
    var qRImage: String? = null

    @SerializedName("profile_link")
    @Expose
    var profileLink: String? = null

    @SerializedName("validityString")
    @Expose
    var validityString: String? = null

    @SerializedName("resident_id")
    @Expose
    var residentId: String? = null

    @SerializedName("guestPhone")
    @Expose
    var guestPhone: String? = null

}
