/*
 * Describes one bank account a resident can pay from, as sent by the server and stored by Realm.
 * It holds bank details, a masked account number, the verification status, default and deleted
 * flags, and the settings for a bank verification fee.
 */
package com.garlero.riseliving.models.common.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

/**
 * A resident's bank account as payment source. status is e.g. "verified", "unverified" or
 * "approval-pending".
 */
open class BankAccount : RealmObject() {

    @SerializedName("_id")
    @Expose
    var id: String = ""

    @SerializedName("bank_name")
    @Expose
    var bankName: String? = null

    @SerializedName("currency")
    @Expose
    var currency: String? = null

    @SerializedName("routing_number")
    @Expose
    var routingNumber: String? = null

    /**
     * Only the last four digits are held, as the key says; no full account number is part of this
     * model.
     */
    @SerializedName("account_last_four_number")
    @Expose
    var accountLastFourNumber: String? = null

    @SerializedName("status")
    @Expose
    var status: String? = null

    @SerializedName("stripe_bank_id")
    @Expose
    var stripeBankId: String? = null

    @SerializedName("gateway_name")
    @Expose
    var gatewayName: String? = null

    @SerializedName("is_default_source")
    @Expose
    var isDefaultSource: Boolean? = null

    @SerializedName("is_deleted")
    @Expose
    var isDeleted: Boolean? = null

    /**
     * Non-null Double defaulting to 0.0, so a missing fee reads as zero rather than null.
     */
    @SerializedName("plaid_bank_verification_fee_amount")
    @Expose
    var plaidBankVerificationFeeAmount: Double = 0.0

    @SerializedName("apply_custom_plaid_bank_verification_fee")
    @Expose
    var applyCustomPlaidBankVerificationFee: Boolean? = null

    @SerializedName("is_plaid_bank_verification_fee_paid")
    @Expose
    var isPlaidBankVerificationFeePaid: Boolean? = null

    /**
     * Who pays the verification fee, e.g. "resident".
     */
    @SerializedName("processing_fee_bearer_for_plaid_verification")
    @Expose
    var processingFeeBearerForPlaidVerification: String? = null

}
