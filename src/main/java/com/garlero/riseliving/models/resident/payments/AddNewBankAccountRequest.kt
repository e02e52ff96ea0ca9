/*
 * Gson body for linking a bank account. Public snake_case fields hold the account holder and
 * numbers; private fields hold the token and bank data and are reachable only through their setX
 * functions. Each setX only stores its value, so call order does not matter and a repeated call
 * keeps the last value.
 */
package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Callers set some fields as properties and others through Java-style setters, so the setters of
 * the shared ones are renamed on the JVM and setX functions are provided beside them. gatewayType
 * 1 sends only the Stripe token in gatewayToken; 2 sends the account details.
 */
class AddNewBankAccountRequest {
    @SerializedName("bank_account_type")
    @Expose
    var bank_account_type: String? = null
        /**
         * Renamed because the default JVM setter, setBank_account_type, would clash with the
         * explicit function of that name below; the other assign setters exist for the same
         * reason.
         */
        @JvmName("assignBankAccountType") set

    @SerializedName("account_holder_first_name")
    @Expose
    var account_holder_first_name: String? = null
        @JvmName("assignAccountHolderFirstName") set

    @SerializedName("account_holder_last_name")
    @Expose
    var account_holder_last_name: String? = null
        @JvmName("assignAccountHolderLastName") set

    @SerializedName("account_holder_email")
    @Expose
    var account_holder_email: String? = null
        @JvmName("assignAccountHolderEmail") set

    /**
     * No explicit setX function exists for this or account_number, so their setters keep the
     * default JVM names.
     */
    @SerializedName("routing_number")
    @Expose
    var routing_number: String? = null

    @SerializedName("account_number")
    @Expose
    var account_number: String? = null

    @SerializedName("gateway_type")
    @Expose
    var gatewayType: Int? = null
        @JvmName("assignGatewayType") set

    /**
     * Never null: it starts as an empty GatewayToken, so with Gson's default null skipping it goes
     * out as an empty object until id is set.
     */
    @SerializedName("gateway_token")
    @Expose
    var gatewayToken: GatewayToken = GatewayToken()

    /**
     * Private properties get no JVM accessors, so setPublicToken and the other private setters
     * need no renaming.
     */
    @SerializedName("public_token")
    @Expose
    private var publicToken: String? = null

    @SerializedName("account_id")
    @Expose
    private var accountId: String? = null

    @SerializedName("bank_name")
    @Expose
    private var bankName: String? = null

    @SerializedName("processor_token")
    @Expose
    private var processorToken: String? = null

    fun setBank_account_type(value: String?) {
        bank_account_type = value
    }

    fun setAccount_holder_first_name(value: String?) {
        account_holder_first_name = value
    }

    fun setAccount_holder_last_name(value: String?) {
        account_holder_last_name = value
    }

    fun setAccount_holder_email(value: String?) {
        account_holder_email = value
    }

    fun setGatewayType(value: Int?) {
        gatewayType = value
    }

    fun setPublicToken(value: String?) {
        publicToken = value
    }

    fun setAccountId(value: String?) {
        accountId = value
    }

    fun setBankName(value: String?) {
        bankName = value
    }

    fun setProcessorToken(value: String?) {
        processorToken = value
    }

    class GatewayToken {
        @SerializedName("id")
        @Expose
        var id: String? = null
    }
}
