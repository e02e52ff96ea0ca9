/*
 * Shows one concierge order: a vendor header, a list of detail rows, the total and a refund
 * history list. The order is read from the local database by the "service_id" extra, and if that
 * gives nothing it is fetched from the server. Once orderHistory is set, initDetails and
 * initTransactionsAdapter build every view from that shared field. The analytics screen view is
 * sent once, from onResume or after the network response, and only after the vendor name is known.
 * Back and up both finish with RESULT_OK.
 */
package com.garlero.riseliving.ui.resident.concierge.orderHistoryList.details

import android.app.Activity
import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.capitalizeFirstCharacter
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.common.Detail
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.concierge.OrderHistoryItem
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.base.adapters.DetailsAdapter
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.productDetails.ProductDetailsActivity
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.VendorServiceForBookingActivity
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails.VendorServiceBookingDetailsStep1
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.ViewUtil
import java.text.SimpleDateFormat
import java.util.TimeZone
import kotlinx.android.synthetic.main.activity_order_history_details.*
import org.jetbrains.anko.startActivity
import retrofit2.Call

class OrderHistoryDetailsActivity : BaseActivity() {

    /**
     * The order being shown. It is null until the database lookup or the server response sets it,
     * and every render method reads it.
     */
    private var orderHistory: OrderHistoryItem? = null
    /**
     * Stops the screen view from being sent again, because onResume runs each time the activity
     * comes back to the front.
     */
    var isScreenNameSet = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_history_details)
        initUi()
    }

    override fun onResume() {
        super.onResume()
        setFirebaseScreenName()
    }

    /**
     * Sends nothing while the vendor name is null. When the order comes from the network, onResume
     * can run before the response arrives, so onResponse calls this again.
     */
    private fun setFirebaseScreenName() {
        if (!isScreenNameSet) {
            orderHistory?.conciergeVendor?.name?.let {
                sendFirebaseAnalyticsScreenView(
                    getTruncatedAnalyticsName(
                        orderHistory?.conciergeVendor?.name,
                        analyticsNames.residentOrderHistoryDetails,
                        analyticsNames.orderScreenSuffix
                    )
                )
                isScreenNameSet = true
            }
        }
    }

    override fun initUi() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // orderHistory is read when the click happens, so a click before loading passes a null
        // vendor id.
        findViewById<ConstraintLayout>(R.id.clVendorDetails).setOnClickListener {
            startActivity<VendorServiceForBookingActivity>("service_id" to orderHistory?.conciergeVendorId)
        }

        // The elvis falls through to getDetails when the lookup returns null, and also when the
        // result is not an OrderHistoryItem, because the inner let then yields null. When the cast
        // succeeds, both views are built straight away.
        dbHelper.getObjectByField(
            "id",
            intent.getStringExtra("service_id"),
            OrderHistoryItem()
        )?.let {
            (it as? OrderHistoryItem)?.let { model ->
                orderHistory = model

                initDetails()
                initTransactionsAdapter()
            }
        } ?: getDetails()
    }

    fun getDetails() {
        // Without a "concierge_service_id" extra nothing is requested and no progress is shown, so
        // the screen stays empty.
        intent.getStringExtra("concierge_service_id")?.let {
            showProgress()
            // The request carries the bearer token, the concierge service id and the service id.
            ApiHelper.enqueueWithRetry(
                App.serverResidentAPI.getOrderDetails(
                    "Bearer " + dataManager.authToken,
                    intent.getStringExtra("concierge_service_id"),
                    intent.getStringExtra("service_id")
                ),
                object : OnCallbackListener<OrderHistoryItem> {
                    // The response replaces orderHistory before rendering, because initDetails and
                    // initTransactionsAdapter both read that field.
                    override fun onResponse(response: OrderHistoryItem) {
                        hideProgress()
                        orderHistory = response
                        initDetails()
                        initTransactionsAdapter()
                        setFirebaseScreenName()
                    }

                    // On failure orderHistory stays null. Only the progress is hidden and the
                    // error is shown.
                    override fun onFailure(call: Call<OrderHistoryItem>, errorModel: ErrorModel, isRetryOption: Boolean) {
                        hideProgress()
                        displayErrorFromErrorModel(errorModel)
                    }
                })
        }
    }

    /**
     * Builds the rows in this order: order number, payment type, then either product lines or the
     * reservation rows, then subtotal and fees. The total text is set separately.
     */
    private fun initDetails() {
        with(orderHistory) {
            tvUserName.text = this?.conciergeVendor?.name
            ViewUtil.loadImage(
                this?.conciergeVendor?.logoUrl, ivAvatar, this@OrderHistoryDetailsActivity, false, progressBarAvatar
            )

            // Uses the first transaction in list order, not the earliest one. Any exception from
            // formatting hides the date view instead of leaving it blank.
            try {
                tvDate.text =
                    TimeUtil.getDateFromLists(this?.transactions?.firstOrNull()?.created, DateFormat.is24HourFormat(this@OrderHistoryDetailsActivity))
            } catch (e: Exception) {
                tvDate.gone()
            }

            // If there are no transactions, only the order number row is added, so payment,
            // product, reservation and amount rows all depend on at least one transaction
            // existing.
            val details = arrayListOf<Detail>()
            this?.id?.let { id ->
                details.add(Detail(getString(R.string.order_number), id))
            }

            // Earliest transaction of the order
            this?.transactions?.sortedBy { SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", LocaleHelper.appLocale).parse(it.created) }?.firstOrNull()?.let { transaction ->
                details.add(Detail(getString(R.string.payment_type), transaction.sourceType, isPaymentType = true))

                // Products take precedence. The reservation rows appear only when the product list
                // is null or empty.
                if (orderHistory?.products?.isNotEmpty() == true) {
                    orderHistory?.products?.forEach { cart ->
                        val price = if (cart?.quantity != null) {
                            // For example, a quantity of 3 gives "3 x $" followed by the price
                            // rounded to 2 places, a quantity of 1 or less gives "$" and the
                            // price, and a null quantity gives an empty description.
                            val product = cart.price?.let { MathUtil.roundAndShowDouble(it, 2) }

                            if (cart.quantity!! > 1) {
                                "${cart.quantity} x $${product}"
                            } else {
                                "$$product"
                            }
                        } else ""

                        details.add(
                            Detail(
                                title = cart?.product?.name,
                                description = price,
                                isLink = true,
                                onClickListener = View.OnClickListener {
                                    // Each product row opens that product's details, passing the
                                    // product id and its vendor id.
                                    startActivity<ProductDetailsActivity>(
                                        "service_id" to cart?.productId,
                                        "VENDOR_ID" to cart?.product?.conciergeVendorId
                                    )
                                }
                            )
                        )
                    }
                } else {
                    // For a reservation order the toolbar title changes to the service details
                    // title.
                    orderHistory?.reservation?.let { reservation ->
                        toolbar.title = resources.getString(R.string.service_details)

                        details.add(
                            Detail(
                                resources.getString(R.string.service_name),
                                reservation.conciergeService?.name,
                                isLink = true,
                                onClickListener = View.OnClickListener {
                                    startActivity<VendorServiceBookingDetailsStep1>(
                                        "service_id" to reservation.conciergeService?.id,
                                        "VENDOR_ID" to reservation.conciergeVendorId
                                    )
                                }
                            )
                        )

                        // Converts the UTC timestamp into the display pattern. It uses the
                        // service's timezone when the service names one, and the time suffix is
                        // taken from the device context.
                        reservation.timeFrom?.let { date ->
                            details.add(
                                Detail(
                                    getString(R.string.common_from).capitalizeFirstCharacter(),
                                    TimeUtil.convertFormatToFormatWithTimezone(
                                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                                        "EEE, MMM d, yyyy 'at' ${TimeUtil.getTimePostfix(applicationContext)}",
                                        date,
                                        TimeZone.getTimeZone("UTC"),
                                        reservation.conciergeService?.timezone?.name?.let { timezone -> TimeZone.getTimeZone(timezone) }
                                    )
                                )
                            )
                        }

                        // Same conversion for the end time. This label is used as it is, while the
                        // start label has its first character capitalized.
                        reservation.timeTo?.let { date ->
                            details.add(
                                Detail(
                                    getString(R.string.common_to),
                                    TimeUtil.convertFormatToFormatWithTimezone(
                                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                                        "EEE, MMM d, yyyy 'at' ${TimeUtil.getTimePostfix(applicationContext)}",
                                        date,
                                        TimeZone.getTimeZone("UTC"),
                                        reservation.conciergeService?.timezone?.name?.let { timezone -> TimeZone.getTimeZone(timezone) }
                                    )
                                )
                            )
                        }
                    }
                }

                // Subtotal and fees come from the earliest transaction only, not from a sum over
                // all transactions.
                transaction.amountWithoutFees?.let {
                    details.add(Detail(getString(R.string.subtotal), "$${MathUtil.roundAndShowDouble(it, 2)}"))
                }

                transaction.processingFees?.let {
                    details.add(Detail(getString(R.string.taxes_and_fees), "$${MathUtil.roundAndShowDouble(it, 2)}"))
                }

                // The total also comes from the earliest transaction. If chargeAmount is null,
                // tvTotal keeps its previous text.
                transaction.chargeAmount?.let { chargeAmount ->
                    tvTotal.text = "$${MathUtil.roundAndShowDouble(chargeAmount, 2)}"
                }
            }

            // The adapter is set even when orderHistory is null, in which case the list is empty.
            rvDetails.layoutManager = LinearLayoutManager(this@OrderHistoryDetailsActivity, LinearLayoutManager.VERTICAL, false)
            rvDetails.adapter = DetailsAdapter(details, this@OrderHistoryDetailsActivity)
        }
    }

    /**
     * Does nothing if transactions is null. Otherwise it keeps only refund transactions.
     */
    private fun initTransactionsAdapter() {
        orderHistory?.transactions?.let { transactions ->
            val refunds = transactions.filter { it.isRefund == true }
            rvTransactions.layoutManager = LinearLayoutManager(this@OrderHistoryDetailsActivity, LinearLayoutManager.VERTICAL, false)

            // Refunds are shown newest first by their created timestamp. The refund section is
            // made visible only when there is at least one refund, but the adapter is set either
            // way.
            refunds.sortedByDescending { SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", LocaleHelper.appLocale).parse(it.created) }.let {
                if (it.isNotEmpty()) clRefundHistory.visible()

                rvTransactions.adapter = TransactionsAdapter(it, this@OrderHistoryDetailsActivity)
            }
        }
    }

    /**
     * The up arrow goes through the same path as back.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onBackPressed() {
        // RESULT_OK is returned every time the screen is left, whether or not the order loaded.
        setResult(Activity.RESULT_OK)
        finish()
    }
}
