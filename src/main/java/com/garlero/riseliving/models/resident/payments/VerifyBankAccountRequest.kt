/*
 * Gson body with the two micro-deposit amounts; for example, deposits of 0.32 and 0.45 are sent as
 * 32 and 45.
 */
package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The two micro-deposit amounts, in cents.
 */
class VerifyBankAccountRequest {
    @SerializedName("amount1")
    @Expose
    var amount1: Int? = null

    @SerializedName("amount2")
    @Expose
    var amount2: Int? = null
}
