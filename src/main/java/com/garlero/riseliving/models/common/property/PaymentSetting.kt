/*
 * Wraps a payment-settings reply: a numeric code plus a nested data object telling whether payment
 * setup is offered and giving a float fee for instant bank verification.
 */
package com.garlero.riseliving.models.common.property

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PaymentSetting : Serializable {

    @Expose
    @SerializedName("code")
    var code: Int? = null

    @Expose
    @SerializedName("data")
    var paymentSettingData: PaymentSettingData? = null

    inner class PaymentSettingData {

        @Expose
        @SerializedName("isPaymentSettingAvailable")
        var isPaymentSettingAvailable: Boolean? = null

        @Expose
        @SerializedName("instantBankVerificationFee")
        var instantBankVerificationFee: Float? = null
    }

}
