/*
 * Mutable data class holding one bank account's identifiers and status, a selection flag, and
 * verification-fee settings whose constructor defaults let callers omit them.
 */
package com.garlero.riseliving.ui.resident.rent.bankAccounts

/**
 * Equality and hashing cover every property, including isSelected, so changing any var changes how
 * instances compare.
 */
data class BankAccounts (
    var bankName: String,
    var currency: String,
    var routingNumber: String,
    var accountNumber: String,
    var status: String,
    var id: String,
    var stripeBankId: String,
    var isSelected: Boolean = false,
    var plaidBankVerificationFeeAmount: Double = 0.0,
    var applyCustomPlaidBankVerificationFee: Boolean = false,
    var isPlaidBankVerificationFeePaid: Boolean = false,
    var processingFeeBearerForPlaidVerification: String = "",
)
