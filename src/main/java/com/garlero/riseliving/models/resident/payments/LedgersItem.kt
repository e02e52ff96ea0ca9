/*
 * One ledger row as the server sends it.
 */
package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * type is "charge" or "payment"; amount comes as text.
 */
class LedgersItem {
    @SerializedName("date")
    @Expose
    var date: String? = null

    @SerializedName("notes")
    @Expose
    var notes: String? = null

    @SerializedName("type")
    @Expose
    var type: String? = null

    /**
     * Kept as text, so any arithmetic must first parse it, and text that is not a number will not
     * parse.
     */
    @SerializedName("amount")
    @Expose
    var amount: String? = null
}
