/*
 * Shows one concierge vendor service and starts its booking. The service comes from the local
 * database by the "service_id" extra, or from the server when it is not stored there.
 * setServiceDetails then picks one of three layouts. A daily-priced service leads to the daily
 * booking screen. A service whose minimum time, maximum time and slot increment are equal uses
 * fixed slots and books here: a picked slot goes through onTimeSlotClicked, the confirm dialog,
 * then addReservations. Any other service leads to the hourly booking screen. Daily and hourly
 * bookings pass through checkForDisclaimer first, and any RESULT_OK returned for request 1003
 * closes this screen with RESULT_OK too.
 */
package com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails

import android.app.AlertDialog as PlatformAlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.isVisible
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.concierge.BusinessHour
import com.garlero.riseliving.models.resident.concierge.BusinessSpecificDate
import com.garlero.riseliving.models.resident.concierge.CreateReservationForConciergeServiceRequest
import com.garlero.riseliving.models.resident.concierge.VendorService
import com.garlero.riseliving.models.resident.concierge.VendorServiceReservation
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.scrollview.ObservableScrollViewCallbacks
import com.garlero.riseliving.ui.common.scrollview.ScrollState
import com.garlero.riseliving.ui.common.scrollview.ScrollUtils
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.bookedServices.BookedServicesActivity
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.dailyType.BookingVendorServiceDailyActivity
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.hourlyType.BookingVendorServiceHourlyActivity
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.timeslotsType.DaysWithTimePickerAdapter
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.AnimUtil
import com.garlero.riseliving.utils.DateUtils
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import io.realm.RealmList
import kotlinx.android.synthetic.main.activity_vendor_services_for_booking_details_step_1.*
import kotlinx.android.synthetic.main.dialog_confirmation_reservations.view.*
import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivityForResult
import retrofit2.Call
import timber.log.Timber
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Also receives scroll callbacks from nestedScroll, which fade the toolbar in and switch its title
 * and icon colours as the header image scrolls away.
 */
class VendorServiceBookingDetailsStep1 : BaseActivity(), ObservableScrollViewCallbacks {

    /**
     * Null until found in the database or returned by getServiceDetails; every later render reads
     * it through safe calls, so fields that are missing simply leave their rows unchanged.
     */
    var vendorService: VendorService? = null
    /**
     * Taken from the "VENDOR_ID" extra and used only in the getServiceDetails request; it stays an
     * empty string when the extra is absent.
     */
    private var vendorId: String = ""
    /**
     * Scroll distance over which the toolbar background goes from fully transparent to fully
     * opaque in onScrollChanged.
     */
    private val parallaxImageHeight = 270

    /**
     * Filled once with nestedScroll's hit rectangle in initUi, then reused by setToolBarTitle to
     * test whether the header view is still on screen.
     */
    private val scrollBounds = Rect()
    /**
     * When true, a failed service fetch with a working connection shows a toast and closes the
     * screen instead of showing the error model.
     */
    private var isDeepLinkRedirected = false
    /**
     * Guards setFirebaseScreenName so the analytics screen view is sent at most once per activity
     * instance.
     */
    var isScreenNameSet = false

    /**
     * Reads the extras, looks up the stored service, builds the UI, and then either renders the
     * stored service or fetches it from the server.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vendor_services_for_booking_details_step_1)
        intent?.let {
            val vidStr = it.getStringExtra("VENDOR_ID")
            if (vidStr != null) {
                vendorId = vidStr
            }
        }
        // This local value shadows the property; the property is copied from it only when the
        // lookup finds something.
        val vendorService = dbHelper.getObjectById(
            intent.getStringExtra("service_id"),
            VendorService()
        )
        if (vendorService != null) {
            this@VendorServiceBookingDetailsStep1.vendorService = vendorService
        }
        // The flag stays false unless the extra exists and is true.
        if (intent.hasExtra("DEEP_LINK_REDIRECTED") &&
            intent.getBooleanExtra("DEEP_LINK_REDIRECTED", false)
        ) {
            isDeepLinkRedirected = intent.getBooleanExtra("DEEP_LINK_REDIRECTED", false)
        }
        // Must run before either branch below, because setServiceDetails changes paramBookNow and
        // the adapter that initUi creates.
        initUi()
        if (vendorService != null) {
            setServiceDetails()
        } else {
            getServiceDetails()
        }
    }

    /**
     * Wires the toolbar, labels, availability header, reservations link and the time-slot list.
     * Values that depend on the service are filled in later by setServiceDetails.
     */
    override fun initUi() {
        super.initUi()
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        title = ""
        // Alpha 0 gives a transparent toolbar over the header image; onScrollChanged raises it as
        // the user scrolls.
        toolbar.setBackgroundColor(
            ScrollUtils.getColorWithAlpha(
                0f,
                ContextCompat.getColor(this, R.color.themeBackgroundColor)
            )
        )
        tvReservations?.setTextColor(ContextCompat.getColor(this, R.color.white));
        // Keeps a reference to the button's live layout params, so the slot layout can later
        // change the weight from 2 to 1 by editing this same object.
        paramBookNow = btnBookNow.layoutParams as LinearLayout.LayoutParams
        paramBookNow?.weight = 2.0f
        // vendorService may still be null here on the network path; setServiceDetails sets this
        // text again once data arrives.
        tvServiceTitle.text = vendorService?.name
        val drawable = ContextCompat.getDrawable(this, R.drawable.ic_hours_icon)
        drawable?.mutate()
        drawable?.setBounds(
            0,
            0,
            resources.getDimensionPixelSize(R.dimen.dimen_20dp),
            resources.getDimensionPixelSize(R.dimen.dimen_20dp)
        )
        tvTitle.setCompoundDrawables(drawable, null, null, null)
        tvTitle.text = resources.getString(R.string.availability)
        ivArrow.gone()
        // Opens the availability section to a fixed 225dp height right away; the arrow is hidden,
        // so it is never collapsed from here.
        AnimUtil.expand(clContent, 0, resources.getDimensionPixelSize(R.dimen.dimen_225dp))
        // Uses request code 1003; onActivityResult closes this screen when that activity returns
        // RESULT_OK.
        tvReservations.setOnClickListener {
            startActivityForResult<BookedServicesActivity>(
                1003,
                "vendor_id" to vendorService?.conciergeVendorId,
                "vendor_service_id" to intent.getStringExtra("service_id"),
                "is_reservations_for_all_services" to false,
                "vendor_name" to vendorService?.name
            )
        }
        // The adapter is built on timeSlotList, the same list loadTimeSlot checks, so loading
        // slots fills this adapter's data.
        slotAdapter =
            DaysWithTimePickerAdapter(timeSlotList, this@VendorServiceBookingDetailsStep1, this@VendorServiceBookingDetailsStep1,
                dbHelper
            )
        val layoutManager = WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvData.adapter = slotAdapter
        rvData.layoutManager = layoutManager
        // With nested scrolling off, the list scrolls as part of nestedScroll, so its movement
        // also reaches onScrollChanged.
        rvData.isNestedScrollingEnabled = false
        nestedScroll.setScrollViewCallbacks(this)
        nestedScroll.getHitRect(scrollBounds)
        // Keeps the toolbar drawn above the scrolled content and header image.
        toolbar.bringToFront()

        tvMaxTimeLabel.text =
            Utils.getStringLabelWithColon(this@VendorServiceBookingDetailsStep1, R.string.maximum_time_allowed)
        tvMinimunLabel.text =
            Utils.getStringLabelWithColon(this@VendorServiceBookingDetailsStep1, R.string.minimum_time_allowed)
        tvRateView.text = Utils.getStringLabelWithColon(this@VendorServiceBookingDetailsStep1, R.string.hourly_price)
        // These three labels all start with the additional-flat-price text; the slot layout may
        // later replace tvPriceView's label with price_label.
        tvAdditionalFlatPriceLabel.text =
            Utils.getStringLabelWithColon(this@VendorServiceBookingDetailsStep1, R.string.additional_flat_price)
        tvFlatFeeLabel.text =
            Utils.getStringLabelWithColon(this@VendorServiceBookingDetailsStep1, R.string.additional_flat_price)
        tvPriceView.text =
            Utils.getStringLabelWithColon(this@VendorServiceBookingDetailsStep1, R.string.additional_flat_price)
        tvServiceTimezoneLabel.text =
            Utils.getStringLabelWithColon(this@VendorServiceBookingDetailsStep1, R.string.service_timezone)
        tvDurationLabel.text = Utils.getStringLabelWithColon(this@VendorServiceBookingDetailsStep1, R.string.common_duration)
    }

    /**
     * Also tries to send the screen view on every resume; before the service has loaded this does
     * nothing, and the network success path retries it.
     */
    override fun onResume() {
        super.onResume()
        setFirebaseScreenName()
    }

    /**
     * Sends nothing while the service name is null; the flag is set only after a screen view has
     * been sent.
     */
    private fun setFirebaseScreenName() {
        if (!isScreenNameSet) {
            vendorService?.name?.let {
                val screenName = getTruncatedAnalyticsName(
                    it,
                    analyticsNames.residentVendorServiceBookStep1,
                    analyticsNames.detailssuffix
                )
                sendFirebaseAnalyticsScreenView(screenName)
                isScreenNameSet = true
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onDownMotionEvent() {}

    override fun onUpOrCancelMotionEvent(scrollState: ScrollState?) {}

    /**
     * Alpha is scrollY divided by 270, capped at 1. For example, scrollY 135 gives 0.5, and any
     * scrollY of 270 or more gives a fully opaque toolbar.
     */
    override fun onScrollChanged(scrollY: Int, firstScroll: Boolean, dragging: Boolean) {
        val baseColor = ContextCompat.getColor(this, R.color.themeBackgroundColor)
        val alpha = Math.min(1f, scrollY.toFloat() / parallaxImageHeight.toFloat())
        toolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor))
        // Checked on every scroll event so the title and icon colours follow the header's
        // visibility.
        setToolBarTitle()

    }

    /**
     * Hides the content and shows the loader while the service is fetched with the bearer token,
     * vendorId and the "service_id" extra.
     */
    private fun getServiceDetails() {
        pbContentLoading.visible()
        pbContentLoading.bringToFront()
        layout.gone()
        val call = App.serverResidentAPI.getServiceDetail(
            "Bearer ${dataManager.authToken}",
            vendorId,
            intent.getStringExtra("service_id")
        )
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<VendorService> {
            override fun onResponse(response: VendorService?) {
                pbContentLoading.gone()
                if (response != null) {
                    // Stored locally so that a later onCreate for the same id finds it without a
                    // network call.
                    dbHelper.saveObjectToDB(response)
                    vendorService = response
                    setServiceDetails()
                    // Called here as well because onResume may have run before the service name
                    // was known.
                    setFirebaseScreenName()
                }
            }

            override fun onFailure(
                call: Call<VendorService>?, errorModel: ErrorModel?, isRetryOption: Boolean
            ) {
                pbContentLoading.gone()
                // The content layout stays hidden in both branches; only the deep-link case with a
                // working connection closes the screen.
                if (checkConnection() && isDeepLinkRedirected) {
                    Toast.makeText(
                        this@VendorServiceBookingDetailsStep1,
                        resources.getString(R.string.content_not_found),
                        Toast.LENGTH_SHORT
                    ).show()
                    finish()
                } else {
                    displayErrorFromErrorModel(errorModel)
                }
            }
        })
    }

    /**
     * Fills the screen from vendorService. Branches on price type and time settings into daily,
     * fixed-slot or hourly layouts, then sets the description, images, timezone and the weekly
     * hours.
     */
    private fun setServiceDetails() {
        toolbar.title = vendorService?.name
        layout.visible()
        // Hidden by default; only the fixed-slot branch shows it, and only when both an hourly
        // cost and a flat price exist.
        llFlatFee.gone()
        vendorService?.additionalFlatPrice?.let {
            val price = it.toDouble()
            val priceString = "$" + MathUtil.roundAndShowDouble(price, 2)
            tvAdditionalFlatPrice.text = priceString
            llAdditionalFlatPrice.visible()

            // For a flat-fee service the hourly row is removed, and the flat-price row gets a 20dp
            // top margin so it keeps its spacing without the row above it.
            if (vendorService?.priceType == "FLAT_FEE") {
                llHourlyRate.gone()
                val params = llAdditionalFlatPrice.layoutParams as ConstraintLayout.LayoutParams
                params.topMargin = resources.getDimensionPixelSize(R.dimen.dimen_20dp)
            }
        }

        // Daily pricing: the rate row shows the cost per day with a lowercased day word, and the
        // min/max time rows do not apply.
        if (vendorService?.priceType == "PRICE_PER_DAY") {
            tvRateView.text = Utils.getStringLabelWithColon(
                this@VendorServiceBookingDetailsStep1,
                R.string.daily_price
            ).toString()

            vendorService?.costPerDay?.let {
                val price = it.toDouble()
                // The text is "$", then the cost rounded to 2 decimals, then "/", then the
                // localized day word in lowercase.
                val priceString =
                    "$" + MathUtil.roundAndShowDouble(price, 2) + "/" + resources.getString(
                        R.string.common_day
                    ).lowercase(LocaleHelper.getAppLocale())
                tvRate.text = priceString
            }
            llMaximumTime.gone()
            llMinimum.gone()
            // Tapping goes through the disclaimer check and then starts the daily booking activity
            // by class name.
            btnBookNow.setOnClickListener {
                checkForDisclaimer(BookingVendorServiceDailyActivity::class.java.name)
            }
        } else if (vendorService?.minTimeAllowed != null &&
            vendorService?.maxTimeAllowed != null &&
            vendorService?.timeSlotIncrement != null &&
            vendorService?.minTimeAllowed == vendorService?.maxTimeAllowed &&
            vendorService?.maxTimeAllowed == vendorService?.timeSlotIncrement
        ) {
            //Set Book a time slot
            clBookingAmount.visible()
            // Reached only when min, max and increment are all set and equal, for example 60, 60
            // and 60, so every booking is exactly one slot. The button's weight drops from 2 to 1
            // to make room for the amount view, and the range rows give way to a price, a duration
            // and the slot picker.
            paramBookNow?.weight = 1.0f
            llHourlyRate.gone()
            llAdditionalFlatPrice.gone()
            llMaximumTime.gone()
            llMinimum.gone()
            llTimezone.gone()
            llPriceView.visible()
            llDuration.visible()
            tvSelectSlot.visible()
            // With no usable hourly cost, tvPrice shows only the flat price and keeps the
            // flat-price label from initUi. If the flat price is missing as well, tvPrice is left
            // unset.
            if (vendorService?.costPerHour == null || vendorService?.costPerHour!!.isNaN()) {
                //only flat fee
                if (vendorService?.additionalFlatPrice != null && !vendorService?.additionalFlatPrice!!.isNaN()) {
                    tvPrice.text =
                        "$${vendorService?.additionalFlatPrice?.let { MathUtil.roundAndShowDouble(it, 2) }}"
                }
            } else {
                // With an hourly cost present, tvPrice shows that cost under the price label, and
                // a flat price, if any, moves to the separate flat-fee row.
                tvPriceView.text = Utils.getStringLabelWithColon(
                    this@VendorServiceBookingDetailsStep1,
                    R.string.price_label
                )
                tvPrice.text = "$${vendorService?.costPerHour?.let { MathUtil.roundAndShowDouble(it, 2) }}"
                if (vendorService?.additionalFlatPrice != null && !vendorService?.additionalFlatPrice!!.isNaN()) {
                    llFlatFee.visible()
                    tvFlatFee.text =
                        "$${vendorService?.additionalFlatPrice?.let { MathUtil.roundAndShowDouble(it, 2) }}"
                }
            }

            // The duration shown is the slot increment, in whole hours or in minutes depending on
            // displayTimeInHours.
            if (vendorService?.timeSlotIncrement != null) {
                val timeSlotIncrement = vendorService?.timeSlotIncrement!!
                if (vendorService != null && vendorService!!.displayTimeInHours) {
                    tvDuration?.text =
                        getTimeInHours(timeSlotIncrement)
                } else {
                    tvDuration?.text =
                        getTimeInMinutes(timeSlotIncrement)
                }
            }
            // Requests reservations only when the slot list is still empty, so a repeat call of
            // setServiceDetails does not fetch again.
            loadTimeSlot()

            btnBookNow.setOnClickListener {
                // No class name is passed, so after any disclaimer the booking ends in
                // showConfirmBookingDialog. The tap is ignored while no slot has been picked and
                // the booking bar is hidden.
                if (llBookingView.isVisible()) checkForDisclaimer()
            }

        } else {

            // Hourly layout, used for every service that is not daily and whose three time values
            // are not all set and equal.
            tvRateView.text =
                Utils.getStringLabelWithColon(this@VendorServiceBookingDetailsStep1, R.string.hourly_price)

            vendorService?.costPerHour?.let {
                val price = it.toDouble()
                val priceString = "$" + MathUtil.roundAndShowDouble(price, 2) + "/hr"
                tvRate.text = priceString
            }
            vendorService?.maxTimeAllowed?.let {
                if (vendorService != null && vendorService!!.displayTimeInHours) {
                    tvMaxTime?.text =
                        getTimeInHours(it)
                } else {
                    tvMaxTime?.text =
                        getTimeInMinutes(it)
                }
            }
            vendorService?.minTimeAllowed?.let {
                if (vendorService != null && vendorService!!.displayTimeInHours) {
                    tvMinimum.text =
                        getTimeInHours(it)
                } else {
                    tvMinimum.text =
                        getTimeInMinutes(it)
                }
            }
            btnBookNow.setOnClickListener {
                // Tapping goes through the disclaimer check and then starts the hourly booking
                // activity by class name.
                checkForDisclaimer(BookingVendorServiceHourlyActivity::class.java.name)
            }

        }

        if (vendorService?.description != null && vendorService?.description!!.isNotEmpty()) {
            tvDescription.visible()
            // Shown only for a non-empty description; otherwise tvDescription keeps its layout
            // visibility.
            tvDescription?.displayExpandableText(vendorService?.description)
        }
        tvServiceTimezone.text = vendorService?.timezone?.name

        // Each media entry adds one Image, even if it has no path; in that case the image's url is
        // left unset.
        val imageList = RealmList<Image>()
        vendorService?.media?.forEach {
            imageList.add(
                Image().apply {
                    it.media?.path?.let { path -> this.url = path }
                    Timber.d("image.url ${this.url}")
                }
            )
        }
        // The placeholder image is shown only when the service has no media at all.
        if (imageList.isEmpty()) {
            ivService.visible()
        } else {
            ivService.gone()
        }
        try {
            ViewUtil.showImagesInViewPager(vpImages, indicator, imageList, applicationContext, supportFragmentManager)
        } catch (e: Exception) {
        }
        tvServiceTitle.text = vendorService?.name
        setToolBarTitle()
        try {
            // tvSelectSlot is made visible only in the fixed-slot branch, so weekly hours and the
            // booking-bar decision in initWorkTime apply only to daily and hourly services. Slot
            // services show the bar when a slot is clicked.
            if (!tvSelectSlot.isVisible()) {
                layoutHours.visible()
                initWorkTime(vendorService?.businessHours, vendorService?.businessSpecificDates)
            }
        } catch (e: Exception) {
        }


    }

    /**
     * Uses integer division for both the plural choice and the number: 90 minutes shows as 1 hour,
     * and 30 minutes as 0 hours.
     */
    private fun getTimeInHours(timeInMinutes: Int) = resources.getQuantityString(
        R.plurals.hours_count, timeInMinutes / 60, timeInMinutes / 60
    )

    private fun getTimeInMinutes(timeInMinutes: Int) =
        resources.getQuantityString(R.plurals.minutes_count, timeInMinutes, timeInMinutes)

    /**
     * While the header view is inside scrollBounds, the title is empty and the icon and
     * reservations text are white over the image. Once the header scrolls out, the service name is
     * shown in the primary text colour.
     */
    private fun setToolBarTitle() {
        if (viewBg.getLocalVisibleRect(scrollBounds)) {
            toolbar.title = ""
            toolbar.navigationIcon?.let {
                Utils.setDrawableColorFilter(this, it, R.color.white)
            }
            tvReservations?.setTextColor(ContextCompat.getColor(this, R.color.white))
        } else {
            toolbar.title = vendorService?.name
            toolbar.navigationIcon?.let {
                Utils.setDrawableColorFilter(this, it, R.color.textColorPrimary)
            }
            tvReservations?.setTextColor(ContextCompat.getColor(this, R.color.textColorPrimary))
        }
    }

    /**
     * A null className means the fixed-slot confirm flow; otherwise it names the activity to
     * start. Without a disclaimer the booking goes on directly. With a disclaimer but no file
     * path, the text disclaimer is shown only if its text is non-empty; if it is empty, neither a
     * dialog nor a booking follows.
     */
    private fun checkForDisclaimer(className: String? = null) {
        if (vendorService?.hasDisclaimer != null && vendorService?.hasDisclaimer == true) {
            if (vendorService?.disclaimerFilePath.isNullOrEmpty()
            ) {
                vendorService?.disclaimer?.let {
                    if (vendorService?.disclaimer != null && vendorService?.disclaimer!!.isNotEmpty()) {
                        showDialogAlertDisclaimer(it, getString(R.string.disclaimer),className = className)
                    }
                }

            } else if (vendorService?.disclaimerFilePath != null) {
                showDialogAlertDisclaimer(
                    getString(R.string.service_has_disclaimer),
                    getString(R.string.disclaimer),
                    vendorService?.disclaimerFilePath,
                    className
                )
            }
        } else {
            callOnBookNow(className)
        }
    }

    /**
     * A PDF path switches the buttons to read-disclaimer and continue-with-booking instead of
     * continue and cancel. The text, the path and className are all passed on to
     * DisclaimerAlertAction.
     */
    private fun showDialogAlertDisclaimer(
        alertText: String,
        title: String,
        disclaimerPdfPath: String? = null,
        className: String?
    ) {
        alert(
            alertText,
            title,
            DisclaimerAlertAction(
                this@VendorServiceBookingDetailsStep1,
                if (disclaimerPdfPath != null) R.string.read_disclaimer else R.string.common_continue,
                alertText,
                disclaimerPdfPath,
                className,
                if (disclaimerPdfPath != null) R.string.continue_with_booking else R.string.common_cancel
            )
        ).show()
    }

    /**
     * Public so that other classes can resume the booking after the disclaimer. A null or empty
     * name opens the slot confirmation; otherwise the named activity is started with the same
     * "service_id" and request code 1003.
     */
    fun callOnBookNow(className: String?) {
        if (className.isNullOrEmpty()) {
            showConfirmBookingDialog()
        } else {
            // The names passed here come from ::class.java.name of the booking activities, so
            // Class.forName resolves them directly.
            val intent = Intent(applicationContext, Class.forName(className))
            intent.putExtra("service_id", getIntent().getStringExtra("service_id"))
            startActivityForResult(intent, 1003)
        }
    }

    /**
     * Fills the weekly-hours rows and decides whether the booking bar is shown. Row i of
     * clWorkingTime is paired with businessHoursList[i]; each row holds the day text at child 0
     * and the hours text at child 1.
     */
    private fun initWorkTime(
        businessHoursList: RealmList<BusinessHour>?,
        businessSpecificDateList: RealmList<BusinessSpecificDate>?
    ) {
        var noOfHolidays = 0
        if (businessHoursList != null && businessHoursList.isNotEmpty()) {
            val calendar = Calendar.getInstance()
            val dayOfWeek = calendar[Calendar.DAY_OF_WEEK]
            val currentDay = TimeUtil.getCurrentDayOfWeek(applicationContext, dayOfWeek)

            for (i in 0 until clWorkingTime.childCount) {
                val llDay = clWorkingTime.getChildAt(i) as? ViewGroup
                val tvDay = llDay?.getChildAt(0) as? TextView
                val llTime =
                    clWorkingTime.getChildAt(i) as? ViewGroup
                val tvTime = llTime?.getChildAt(1) as? TextView

                // Today's row is found by comparing the row's day text with TimeUtil's name for
                // today, and is set in bold.
                if (tvDay?.text == currentDay) {
                    tvDay?.typeface = Typeface.createFromAsset(
                        applicationContext.assets,
                        "fonts/sfui_display_bold.otf"
                    )
                    tvTime?.typeface = Typeface.createFromAsset(
                        applicationContext.assets,
                        "fonts/sfui_display_bold.otf"
                    )
                }

                // Each closed weekday counts toward noOfHolidays, which feeds the booking-bar
                // check below.
                if (businessHoursList[i]?.isHoliday == true) {
                    tvTime?.text = getString(R.string.closed).uppercase(Locale.getDefault())
                    noOfHolidays++
                } else {
                    // Both ends are parsed and formatted in UTC, so the stored clock time is shown
                    // without any zone shift, in the app's time pattern and lowercased.
                    businessHoursList[i]?.timefrom?.let { timeFrom ->
                        businessHoursList[i]?.timeto?.let { timeTo ->
                            tvTime?.text = "${
                                TimeUtil.convertFormatToFormatWithTimezone(
                                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                                    TimeUtil.getTimePostfix(applicationContext),
                                    timeFrom,
                                    TimeZone.getTimeZone("UTC"),
                                    TimeZone.getTimeZone("UTC")
                                )
                            } - ${
                                TimeUtil.convertFormatToFormatWithTimezone(
                                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                                    TimeUtil.getTimePostfix(applicationContext),
                                    timeTo,
                                    TimeZone.getTimeZone("UTC"),
                                    TimeZone.getTimeZone("UTC")
                                )
                            }"
                                .lowercase(LocaleHelper.getAppLocale())
                        }
                    }
                }
            }
        } else if (businessHoursList != null) {
            // An empty but non-null list hides the availability section; a null list leaves it as
            // it is.
            clTitle.gone()
            clContent.gone()
        }

        var isWorkingOnSpecificDate = false
        if (businessSpecificDateList != null) {
            // Checks today and the following six days, seven dates in total, for an open specific
            // date.
            for (i in 0..6) {
                val dateOfCurrentItem: Date = DateUtils.addDays(DateUtils.getTodayDate(), i)
                vendorService?.let {
                    if (isDateExistInSpecificDays(
                            it,
                            dateOfCurrentItem
                        )
                    ) {
                        isWorkingOnSpecificDate = true
                    }
                }
            }
        }

        // The bar shows if an open specific date falls in the next seven days, or if fewer than 7
        // weekdays are closed and isDisabled is exactly false (null counts as disabled). For
        // example, all 7 days closed and no specific dates hides the bar and cuts the bottom
        // padding to 10dp; 70dp leaves room for the bar.
        if (!(isWorkingOnSpecificDate || (noOfHolidays < 7 && vendorService?.isDisabled == false))) {
            nestedScroll.setPadding(0, 0, 0, resources.getDimensionPixelSize(R.dimen.dimen_10dp))
            llBookingView.gone()
        } else {
            AnimUtil.showUpView(llBookingView, this@VendorServiceBookingDetailsStep1)
            nestedScroll.setPadding(0, 0, 0, resources.getDimensionPixelSize(R.dimen.dimen_70dp))
        }
    }

    /**
     * Returns true if any non-holiday specific-date entry covers the given day, comparing calendar
     * dates only. An entry with an end date covers every day from TimeUtil.getDaysBetweenDates;
     * one without covers its single date. Every entry is checked, with no early exit.
     */
    private fun isDateExistInSpecificDays(
        vendorService: VendorService,
        dateOfCurrentItem: Date,
    ): Boolean {
        var isExist = false
        vendorService.businessSpecificDates?.forEach { bSpecificDate ->
            val fromDate = DateUtils.getDateByFormat(
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                bSpecificDate.date
            )

            if (bSpecificDate.endDate != null) {
                val endDate = DateUtils.getDateByFormat(
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    bSpecificDate.endDate
                )
                val datesBetween = TimeUtil.getDaysBetweenDates(fromDate, endDate)
                if (datesBetween != null) {
                    for (date in datesBetween) {
                        if (DateUtils.isEqualsTwoDatesWithoutTimes(date, dateOfCurrentItem)
                            && bSpecificDate.isHoliday != true
                        ) {
                            isExist = true
                        }
                    }
                }
            } else {
                if (DateUtils.isEqualsTwoDatesWithoutTimes(fromDate, dateOfCurrentItem)
                    && bSpecificDate.isHoliday != true
                ) {
                    isExist = true
                }
            }
        }
        return isExist
    }

    /**
     * Shared with slotAdapter; loadTimeSlot requests data only while this list is empty.
     */
    val timeSlotList = ArrayList<VendorService>()
    var slotAdapter: DaysWithTimePickerAdapter? = null

    /**
     * Asks for this service's reservations from today to five years ahead. The query goes in the
     * path string, and the reply is handed to TimeSlotReservationsCallback together with this
     * activity.
     */
    private fun loadTimeSlot() {
        if (timeSlotList.isEmpty()) {
            pbLoading.visible()
            val vendorService = vendorService
            if (vendorService != null) {
                val todayDate = TimeUtil.getTodayByFormat("yyyy-MM-dd")
                val addYear: Date = DateUtils.addYear(DateUtils.getTodayDate(), 5)
                val addingYearDate: String = DateUtils.getDateToFormat("yyyy-MM-dd", addYear)
                val path =
                    "/api/concierges/${vendorService.conciergeVendorId}/${vendorService.id}/reservations?time_from=$todayDate&time_to=$addingYearDate"
                val call = App.serverResidentAPI.getConciergeReservations(
                    "Bearer ${dataManager.authToken}", path
                )
                ApiHelper.enqueueWithRetry(
                    call, TimeSlotReservationsCallback(vendorService, this)
                )
            }
        }
    }

    /**
     * dateTimeStart, dateTimeEnd, totalCost and bookingDate are set by onTimeSlotClicked and read
     * later by addReservations, so a slot must be clicked before confirming.
     */
    private var dateTimeStart: Date? = null
    private var dateTimeEnd: Date? = null
    private var totalCost: Double = 0.0
    private var bookingDate: String? = null
    private var paramBookNow: LinearLayout.LayoutParams? = null


    /**
     * A non-null bundle carries "booking_date" and "booking_time" for the picked slot; null hides
     * the booking bar. The end time is the start plus minTimeAllowed.
     */
    fun onTimeSlotClicked(bundle: Bundle?) {
        if (bundle != null) {
            if (vendorService?.isDisabled == false) {
                AnimUtil.showUpView(llBookingView, this@VendorServiceBookingDetailsStep1)
                nestedScroll.setPadding(0, 0, 0, resources.getDimensionPixelSize(R.dimen.dimen_70dp))
            }
            bookingDate = bundle.getString("booking_date")
            dateTimeStart = DateUtils.getDateByFormat(
                TimeUtil.getTimePostfix(applicationContext),
                bundle.getString("booking_time")
            )
            // Nothing below runs when minTimeAllowed is null, so the end time, the time range and
            // the cost keep their earlier values.
            vendorService?.minTimeAllowed?.let { minTimeAllowed ->
                try {
                    // If adding the minutes throws, dateTimeEnd keeps its previous value.
                    dateTimeEnd = DateUtils.addMinutes(dateTimeStart, minTimeAllowed)
                } catch (e: Exception) {
                }
                // The start is parsed again separately here to build the displayed range, apart
                // from the stored fields.
                val dateStart =
                    DateUtils.getDateByFormat(
                        TimeUtil.getTimePostfix(applicationContext),
                        bundle.getString("booking_time")
                    )
                val dateEnd: Date? = DateUtils.addMinutes(dateStart, minTimeAllowed)

                val timeRangeStr = DateUtils.getDateToFormat(
                    TimeUtil.getTimePostfix(applicationContext),
                    dateStart
                ) + " - " + DateUtils.getDateToFormat(
                    TimeUtil.getTimePostfix(applicationContext),
                    dateEnd
                )
                tvBookingTimeRange.text = timeRangeStr.lowercase(LocaleHelper.getAppLocale())
                val costPerHour = vendorService?.costPerHour?.toDouble()?.takeIf { !it.isNaN() } ?: 0.0
                val additionalFlatPrice =
                    vendorService?.additionalFlatPrice?.toDouble()?.takeIf { !it.isNaN() } ?: 0.0
                // Missing or NaN prices count as 0. Example: 90 minutes at 40 per hour plus a 10
                // flat fee gives 1.5 × 40 + 10 = 70.
                totalCost = minTimeAllowed / 60.0 * costPerHour + additionalFlatPrice

                tvBookingAmount.text = "$" + MathUtil.roundAndShowDouble(totalCost, 2)
            }
        } else {
            nestedScroll.setPadding(0, 0, 0, resources.getDimensionPixelSize(R.dimen.dimen_10dp))
            llBookingView.gone()
        }
    }

    /**
     * Cancel is handled by CancelBookingClickListener; confirm dismisses the dialog and submits
     * the reservation.
     */
    private fun showConfirmBookingDialog() {
        val dialogBuilder = AlertDialog.Builder(this)
        val dialogView = layoutInflater.inflate(R.layout.dialog_confirmation_reservations, nullParent)
        dialogBuilder.setView(dialogView)
        val alertDialog = dialogBuilder.create()
        dialogView.btnOk.text = getString(R.string.common_confirm)
        dialogView.tvDescription.text = resources.getString(R.string.service_booking_confirmation_message)

        dialogView.btnCancel.setOnClickListener(CancelBookingClickListener(alertDialog))
        dialogView.btnOk.setOnClickListener {
            alertDialog.dismiss()
            addReservations()
        }
        // The transparent window background leaves only the inflated layout's own background
        // visible.
        alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog.show()
    }

    /**
     * Builds the reservation from the stored property, user and unit ids and the picked slot.
     * Start and end are bookingDate plus the formatted time, read in the service's timezone (null
     * when it has none) and converted to a UTC ISO timestamp.
     */
    private fun addReservations() {
        val createConciergeReservationData = CreateReservationForConciergeServiceRequest()
        createConciergeReservationData.setPropertId(dataManager.propertyId)
        createConciergeReservationData.setUsersId(dataManager.userId)
        createConciergeReservationData.setUnitsId(dataManager.unitsId)
        createConciergeReservationData.setCreatedBy(dataManager.userId)
        try {
            val timeFromDate = "yyyy-MM-dd ${TimeUtil.getTimePostfix(applicationContext)}"
            val timeFrom =
                "$bookingDate ${DateUtils.getDateToFormat(TimeUtil.getTimePostfix(applicationContext), dateTimeStart)}"
            // Any failure while converting leaves the start time unset on the request, which is
            // still sent.
            createConciergeReservationData.setTimeFrom(
                TimeUtil.convertFormatToFormatWithTimezone(
                    timeFromDate,
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    timeFrom,
                    if (vendorService != null && vendorService?.timezone != null && vendorService?.timezone?.name != null) TimeZone.getTimeZone(
                        vendorService?.timezone?.name
                    ) else null,
                    TimeZone.getTimeZone("UTC")
                )
            )
        } catch (e: Exception) {
        }
        try {
            val timeToDate = "yyyy-MM-dd ${TimeUtil.getTimePostfix(applicationContext)}"
            val timeTo =
                ("$bookingDate ${DateUtils.getDateToFormat(TimeUtil.getTimePostfix(applicationContext), dateTimeEnd)}")
            createConciergeReservationData.setTimeTo(
                TimeUtil.convertFormatToFormatWithTimezone(
                    timeToDate,
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    timeTo,
                    if (vendorService != null && vendorService?.timezone != null && vendorService?.timezone?.name != null) TimeZone.getTimeZone(
                        vendorService?.timezone?.name
                    ) else null,
                    TimeZone.getTimeZone("UTC")
                )
            )
        } catch (e: Exception) {
        }
        // This is the total computed by the last onTimeSlotClicked.
        createConciergeReservationData.setCost(totalCost)
        showProgress()
        val call = App.serverResidentAPI.createReservationForConciergeService(
            "Bearer ${dataManager.authToken}",
            vendorService?.conciergeVendorId, vendorService?.id,
            createConciergeReservationData
        )
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<VendorServiceReservation> {
            override fun onResponse(response: VendorServiceReservation?) {
                // The response is handed to the database before the null check.
                dbHelper.saveObjectToDB(response)

                // The success dialog appears only when the reservation has an id; the progress
                // indicator is hidden either way.
                if (response != null && response.id != null) {
                    showDialogAlert(
                        "Booking Successful",
                        getString(R.string.common_alert),
                        response.id!!,
                        response.cost
                    )
                }
                hideProgress()
            }

            override fun onFailure(
                call: Call<VendorServiceReservation>?, errorModel: ErrorModel?, isRetryOption: Boolean
            ) {
                displayErrorFromErrorModel(errorModel)
                hideProgress()
            }
        })
    }

    /**
     * Finishes the screen 500 ms later unless it is already finishing.
     */
    fun resetTimeSlot() {
        Handler().postDelayed({
            if (!this@VendorServiceBookingDetailsStep1.isFinishing) {
                finish()
            }
        }, 500)
    }

    /**
     * The dialog cannot be dismissed by tapping outside or pressing back, so the user must use the
     * button set up by SuccessAlertAction. Any error while showing it is only logged.
     */
    fun showDialogAlert(alertText: String, title: String, id: String, cost: Double?) {
        try {
            val dialog = alert(
                alertText,
                title,
                SuccessAlertAction(this@VendorServiceBookingDetailsStep1, cost, id)
            ).show() as PlatformAlertDialog
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
        } catch (e: Exception) {
            Timber.d("error show dialog ${e.message}")
        }
    }

    /**
     * Swaps the slot list for the no-available-dates message.
     */
    fun hideTimeSlots() {
        tvNoAvailableDates.visible()
        rvData.gone()
    }

    /**
     * Request 1003 covers the booked-services screen and both booking activities; a RESULT_OK from
     * any of them is passed up and closes this screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Timber.d(" onActivityResult: $requestCode  $resultCode $data")
        if (resultCode == RESULT_OK) {
            if (requestCode == 1003) {
                setResult(RESULT_OK)
                finish()
            }
        }
    }
}
