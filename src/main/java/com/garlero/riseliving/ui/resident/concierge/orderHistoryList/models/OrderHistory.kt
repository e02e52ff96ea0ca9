/*
 * A plain holder with no behavior; OrderHistoryAdapter reads name, logoUrl and chargeAmount for
 * each row.
 */
package com.garlero.riseliving.ui.resident.concierge.orderHistoryList.models

/**
 * One row of the order list: the order, its vendor and the amounts of its first transaction.
 */
class OrderHistory {
    var id: String? = null
    var name: String? = null
    var logoUrl: String? = null
    var amountWithoutFees: Double? = null
    var chargeAmount: Double? = null
    var processingFees: Double? = null
}
