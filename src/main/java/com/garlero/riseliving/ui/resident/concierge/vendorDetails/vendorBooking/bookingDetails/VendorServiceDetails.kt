/*
 * Shows one concierge vendor service reservation to a resident: status, base and fee-inclusive
 * cost, vendor, booker and time range, with pay, email and call actions. onCreate loads the
 * reservation and the service, then either renders the stored reservation or, when opened from a
 * push, downloads the vendor service's reservations and picks the one whose id came in the intent.
 * Both paths also start a fee calculation whose response overwrites the two cost labels whenever
 * it arrives. setDetails fills every label first and only then lets setViewVisibility hide the
 * rows whose text stayed empty. Paying opens a step-3 screen, and a successful result from it
 * closes this screen with RESULT_OK.
 */
package com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle

import com.google.gson.Gson
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.capitalizeFirstCharacter
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.concierge.CalculateCostWithAmountFeesRequest
import com.garlero.riseliving.models.resident.concierge.CalculateCostWithAmountFeesResponse
import com.garlero.riseliving.models.resident.concierge.VendorService
import com.garlero.riseliving.models.resident.concierge.VendorServiceReservation
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivityToolbarWithBackground
import com.garlero.riseliving.ui.util.CommunicateUtil
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import com.garlero.riseliving.utils.DateUtils
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.views.SnackbarUtil

import io.realm.RealmList

import java.util.TimeZone

import kotlinx.android.synthetic.main.activity_vendor_service_details.*

import org.jetbrains.anko.startActivityForResult

import retrofit2.Call

import timber.log.Timber

class VendorServiceDetails : BaseActivityToolbarWithBackground() {

    /**
     * ATTRIBUTES
     */
    var vendorService: VendorService? = null

    /**
     * Replaced by setDetails whenever a non-null reservation arrives; the pay, email and call
     * handlers and the fee request all read the current value.
     */
    private var vendorServiceReservation: VendorServiceReservation? = null
    /**
     * Stays false until a service name is available, so the analytics screen view is sent at most
     * once per instance.
     */
    var isScreenNameSet = false


    /**
     * HOOKS
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vendor_service_details)

        // The id comes from the intent; if no matching record is stored this is null, and the push
        // path later replaces it with the server copy.
        vendorServiceReservation = dbHelper.getObjectById(intent.getStringExtra("vendor_service_reservation_id"), VendorServiceReservation())

        // A JSON-serialized service in the intent takes precedence over the locally stored one
        // looked up by id.
        vendorService = if (intent.hasExtra("VENDOR_SERVICE")) {
            Gson().fromJson(intent.getStringExtra("VENDOR_SERVICE"), VendorService::class.java)
        } else {
            dbHelper.getObjectById(intent.getStringExtra("vendor_service_id"), VendorService())
        }

        // Runs before the details are filled because it hides btnPay, which setDetails may show
        // again for a positive cost.
        initUi()

        // On the push path setDetailsFromServer already manages the progress indicator, so the fee
        // call is told not to toggle it; its request still carries the reservation id loaded
        // above, not the server copy.
        if (intent.getBooleanExtra("is_details_from_push", false)) {
            setDetailsFromServer()
            calculateCostWithAmountFees(false)
        } else {
            setDetails(vendorServiceReservation)
            calculateCostWithAmountFees(true)
        }
        BaseServerDataHelper.getHomeCheckAndSave(applicationContext, dataManager = dataManager)

        // Request code 1003 is the only one onActivityResult reacts to.
        btnPay.setOnClickListener {
            startActivityForResult<VendorServiceBookingDetailsStep3>(
                1003,
                "service_id" to vendorService?.id,
                "vendor_service_reservation_id" to vendorServiceReservation?.id,
                "is_reservations_for_all_services" to intent.getBooleanExtra("is_reservations_for_all_services", false)
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume; the flag inside stops repeats once the name has been sent.
        setFirebaseScreenName()
    }

    /**
     * FUNCTIONS
     */
    private fun setFirebaseScreenName() {
        if (!isScreenNameSet) {
            // A null service or name leaves the flag false, so a later call can still send the
            // view.
            vendorService?.name?.let {
                sendFirebaseAnalyticsScreenView(
                    getTruncatedAnalyticsName(it, analyticsNames.residentVendorServiceDetails, analyticsNames.serviceOrderSuffix)
                )
                isScreenNameSet = true
            }
        }
    }

    /**
     * Does nothing visible except an error snackbar on null input; a non-null reservation also
     * becomes the activity's current one, which the push path relies on.
     */
    fun setDetails(vendorServiceReservation: VendorServiceReservation?) {
        Timber.d("setDetails - vendorServiceReservation:  $vendorServiceReservation")
        if (vendorServiceReservation != null) {
            this.vendorServiceReservation = vendorServiceReservation
            // May be replaced just below by the localized paid text.
            tvStatus.text = vendorServiceReservation.status?.capitalize()

            vendorServiceReservation.cost?.let {
                tvCost.text = "$${MathUtil.roundAndShowDouble(it, 2)}"
                // Pay is shown only for a positive cost; a cost of 0.0 or null leaves it hidden
                // from initUi.
                if (it > 0) {
                    btnPay.visible()
                }
            }

            // Checked after the cost so a settled reservation hides Pay even when its cost is
            // positive; a null amountDue does not match 0.0 and changes nothing.
            if (vendorServiceReservation.amountDue == 0.0) {
                tvStatus.text = getString(R.string.paid)
                btnPay.gone()
            }

            // Provisional value; the fee calculation response overwrites this label when it
            // carries amountWithProcessingFees.
            vendorServiceReservation.amountWithProcessingFees.let {
                tvCostWithFees.text = "$${MathUtil.roundAndShowDouble(it, 2)}"
            }

            vendorService?.additionalFlatPrice?.let {
                tvAdditionalFlatPrice.text = "$${MathUtil.roundAndShowDouble(it, 2)}"
            }

            tvVendor.text = vendorServiceReservation.conciergeServiceVendor?.name
            vendorService?.name?.let {
                tvService.text = it
            }
            tvBooked_by.text = vendorServiceReservation.conciergeServiceUser?.getUserDisplayName().toString()
            tvBookedBy.text = resources.getString(R.string.booked_by).capitalizeFirstCharacter()

            // Stored times are parsed as UTC ISO timestamps with milliseconds and shown in the
            // service's named timezone; hourly and flat-fee services include a time of day,
            // per-day services show only the date. Any other or null price type leaves both time
            // labels empty, so their rows are hidden afterwards.
            when (vendorService?.priceType) {
                "FLAT_FEE", "PRICE_PER_HOUR" -> {
                    // TimeUtil supplies the time-of-day part of the output pattern, so it follows
                    // the app's clock setting.
                    vendorServiceReservation.timeFrom?.let {
                        tvTimeFrom.text = TimeUtil.convertFormatToFormatWithTimezone(
                            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "EEE, MMMM d, yyyy 'at' ${TimeUtil.getTimePostfix(applicationContext)}", it,
                            TimeZone.getTimeZone("UTC"), vendorService?.timezone?.name?.let {
                                TimeZone.getTimeZone(it)
                            }
                        )
                    }
                    vendorServiceReservation.timeTo?.let {
                        tvTimeTo.text = TimeUtil.convertFormatToFormatWithTimezone(
                            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "EEE, MMMM d, yyyy 'at' ${TimeUtil.getTimePostfix(applicationContext)}", it,
                            TimeZone.getTimeZone("UTC"), vendorService?.timezone?.name?.let {
                                TimeZone.getTimeZone(it)
                            }
                        )
                    }
                }

                "PRICE_PER_DAY" -> {
                    // Same conversion as above but the pattern stops at the year.
                    vendorServiceReservation.timeFrom?.let {
                        tvTimeFrom.text = TimeUtil.convertFormatToFormatWithTimezone(
                            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "EEE, MMMM d, yyyy", it,
                            TimeZone.getTimeZone("UTC"), vendorService?.timezone?.name?.let {
                                TimeZone.getTimeZone(it)
                            }
                        )
                    }
                    vendorServiceReservation.timeTo?.let {
                        tvTimeTo.text = TimeUtil.convertFormatToFormatWithTimezone(
                            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "EEE, MMMM d, yyyy", it,
                            TimeZone.getTimeZone("UTC"), vendorService?.timezone?.name?.let {
                                TimeZone.getTimeZone(it)
                            }
                        )
                    }
                }
            }
            // setViewVisibility must follow all text assignments, because it hides rows by
            // checking for empty labels.
            hideProgress()
            setViewVisibility()
        } else {
            // A missing reservation, whether absent locally or not found in the server list, ends
            // with the message below and leaving the screen.
            showSnackBarErrorMessage()
        }
    }

    private fun showSnackBarErrorMessage() {
        // The listener closes the screen only after the snackbar is dismissed, so the message is
        // seen first.
        SnackbarUtil.displaySnackbarShortWithListener(
            applicationContext, neestedscroll,
            resources.getString(R.string.you_can_see_your_past_orders_in_profile_section_msg),
            object : SnackbarUtil.OnSnackbarDismissListener {
                override fun onSnackbarDismissed() {
                    onBackPressed()
                }
            }
        )
    }

    /**
     * Used when opened from a push, where the reservation may not be stored yet; it also refreshes
     * the local copy.
     */
    fun setDetailsFromServer() {
        Timber.d("setDetailsFromServer")
        showProgress()
        // Queries this vendor service's reservations from today through five years ahead, both
        // bounds formatted as yyyy-MM-dd; vendor and service ids come from the intent.
        val url = "/api/concierges/${intent.getStringExtra("vendor_id")}/${intent.getStringExtra("vendor_service_id")}/reservations?time_from=${TimeUtil.getTodayByFormat("yyyy-MM-dd")}&time_to=${
            DateUtils.getDateToFormat("yyyy-MM-dd", DateUtils.addYear(DateUtils.getTodayDate(), 5))
        }"
        val call = App.serverResidentAPI.getConciergeReservations("Bearer ${dataManager.authToken}", url)

        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<ArrayList<VendorServiceReservation>> {
            override fun onResponse(response: ArrayList<VendorServiceReservation>?) {
                // The whole list is saved before the search, so other reservations are cached even
                // when none matches.
                dbHelper.saveArrayToDB(response)
                var orderVendorService: VendorServiceReservation? = null

                response?.let {
                    for (resp in it) {
                        // The first reservation whose id equals the intent's id wins; with no
                        // match or a null response setDetails gets null and the screen shows the
                        // error snackbar.
                        if (resp?.id == intent.getStringExtra("vendor_service_reservation_id")) {
                            orderVendorService = resp
                            break
                        }
                    }
                }
                setDetails(orderVendorService)
                setFirebaseScreenName()
                hideProgress()
            }

            // A failed request also shows the snackbar, which then leaves the screen.
            override fun onFailure(call: Call<ArrayList<VendorServiceReservation>>, errorModel: ErrorModel?, isRetryOption: Boolean): Unit {
                Timber.d("getVendorServices ${errorModel?.msg}")
                hideProgress()
                showSnackBarErrorMessage()
            }
        })
    }

    override fun initUi() {
        setToolbar()

        // Each media entry becomes an Image, even one with a null path, so such entries still
        // count toward the list below.
        val currentImages = RealmList<Image>()
        vendorService?.media?.forEach {
            val image = Image()
            it.media?.path?.let { it1 -> image.url = it1 }
            currentImages.add(image)
        }

        // The static placeholder image appears only when the service has no media at all.
        if (currentImages.isEmpty()) {
            ivService.visible()
        } else {
            ivService.gone()
        }

        btnPay.gone()

        // Exceptions from the pager are swallowed so the title, fonts and button handlers below
        // still get set up.
        try {
            ViewUtil.showImagesInViewPager(vpImages, indicator, currentImages, applicationContext, supportFragmentManager)
        } catch (ignored: Exception) {
        }

        collapsingToolbar.title = vendorService?.name
        title = vendorService?.name
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.ExpandedAppBar)
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar)
        collapsingToolbar.setCollapsedTitleTypeface(Typeface.createFromAsset(applicationContext.assets, "fonts/sfui_display_bold.otf"))
        collapsingToolbar.setExpandedTitleTypeface(Typeface.createFromAsset(applicationContext.assets, "fonts/sfui_display_bold.otf"))

        btnSendEmail.setOnClickListener {
            // Read at click time, so the reservation set later by the server path is used; a null
            // email makes the click do nothing.
            val email = vendorServiceReservation?.conciergeServiceVendor?.email
            email?.let {
                CommunicateUtil.sendMessage(it, "Hello", "Question", applicationContext)
            }
        }

        btnCall.setOnClickListener {
            val phoneNumber = vendorServiceReservation?.conciergeServiceVendor?.phoneNumber
            phoneNumber?.let {
                CommunicateUtil.runCallWithDialer(it, this)
            }
        }

        btnSendEmail.text = resources.getString(R.string.common_send_email).capitalizeFirstCharacter()
    }

    /**
     * isLoaderVisible decides whether this call shows and hides the progress indicator itself.
     */
    private fun calculateCostWithAmountFees(isLoaderVisible: Boolean) {
        val body = CalculateCostWithAmountFeesRequest()
        body.reservationId = vendorServiceReservation?.id

        vendorService?.let {
            // Without a vendor id no request is sent and the cost labels keep the values from
            // setDetails.
            if (it.conciergeVendorId != null) {

                if (isLoaderVisible) {
                    showProgress()
                }

                val call = App.serverResidentAPI.calculateCostWithAmountFees(
                    "Bearer ${dataManager.authToken}",
                    vendorService?.conciergeVendorId, body
                )

                ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<CalculateCostWithAmountFeesResponse> {
                    override fun onResponse(response: CalculateCostWithAmountFeesResponse?) {

                        // Each label is overwritten only when its amount is present; e.g.
                        // amountWithoutFees 12.5 shows as the formatted value with a dollar sign.
                        response?.let {
                            it.amountWithoutFees?.let {
                                val cost = "$${MathUtil.roundAndShowDouble(it, 2)}"
                                tvCost.text = cost
                            }
                        }

                        response?.let {
                            it.amountWithProcessingFees?.let {
                                val cost = "$${MathUtil.roundAndShowDouble(it, 2)}"
                                tvCostWithFees.text = cost
                            }
                        }

                        if (isLoaderVisible) {
                            hideProgress()
                        }
                    }

                    // On failure the labels keep whatever setDetails already wrote.
                    override fun onFailure(call: Call<CalculateCostWithAmountFeesResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {

                        if (isLoaderVisible) {
                            hideProgress()
                        }
                    }
                })
            }
        }
    }

    /**
     * Only hides, never shows, so rows hidden here stay hidden if setDetails runs again.
     */
    private fun setViewVisibility() {
        if (tvStatus.text.toString().isEmpty()) {
            llStatus.gone()
        }

        if (tvVendor.text.toString().isEmpty()) {
            llVendor.gone()
        }

        if (tvService.text.toString().isEmpty()) {
            llService.gone()
        }

        if (tvBooked_by.text.toString().isEmpty()) {
            llBookedBy.gone()
        }

        if (tvAdditionalFlatPrice.text.toString().isEmpty()) {
            llAdditionalFlatPrice.gone()
        }

        if (tvTimeFrom.text.toString().isEmpty()) {
            llTimeFrom.gone()
        }

        if (tvTimeTo.text.toString().isEmpty()) {
            llTimeTo.gone()
        }

        if (tvCost.text.toString().isEmpty()) {
            llCost.gone()
        }

        if (tvCostWithFees.text.toString().isEmpty()) {
            llCostWithFees.gone()
        }

        // Email and call buttons depend on the reservation's vendor contact data, not on any label
        // text.
        if (vendorServiceReservation?.conciergeServiceVendor?.email.isNullOrEmpty()) {
            btnSendEmail.gone()
        }

        if (vendorServiceReservation?.conciergeServiceVendor?.phoneNumber.isNullOrEmpty()) {
            btnCall.gone()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Timber.d(" onActivityResult: $requestCode  $resultCode $data")

        // Only a successful result for request 1003 is passed on to the caller before finishing;
        // other results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1003 -> {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }
    }
}
