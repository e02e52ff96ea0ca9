/*
 * Shows one amenity's details, loaded from the local database by the "service_id" extra, and leads
 * the user into a slot-based or hourly booking flow. onCreate loads the item before initUi, which
 * sets up the toolbar, the collapsible hours panel and the Book Now button, and before
 * setAmenityDetails, which fills prices, times, capacity, description, hours and images.
 * setAmenityDetails also stores the disclaimer text and PDF path that the Book Now click checks
 * before calling callOnBookNow. Every booking screen is started with request code 1024, and
 * onActivityResult passes a successful result back to the caller and closes this screen. Scrolling
 * fades the toolbar in and swaps its title and back-icon tint.
 */
package com.garlero.riseliving.ui.resident.reservations.amenityDetails

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.isGone
import com.garlero.riseliving.models.resident.reservations.LayoutResponse
import com.garlero.riseliving.models.resident.common.AvailableReservationsItem
import com.garlero.riseliving.models.staff.reservations.AmenityDetailsRequest
import com.garlero.riseliving.ui.base.BaseActivityToolbarWithBackground
import com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.view.SlotBasedAmenityBookingActivity
import com.garlero.riseliving.ui.common.reservation.newHourlyAmenity.view.HourlyAmenityBookingActivity
import com.garlero.riseliving.ui.common.scrollview.ObservableScrollViewCallbacks
import com.garlero.riseliving.ui.common.scrollview.ScrollUtils
import com.garlero.riseliving.ui.resident.reservations.confirm.viewModel.ReservationConfirmViewModel
import com.garlero.riseliving.ui.resident.reservations.desieredLayout.CustomLayoutAdapter
import com.garlero.riseliving.ui.resident.reservations.detailsReservationsAvailable.BookingTypePickerFragment
import com.garlero.riseliving.ui.resident.reservations.detailsReservationsAvailable.RangePriceAdapter
import com.garlero.riseliving.ui.resident.reservations.newAddonAmenities.models.LayoutImage
import com.garlero.riseliving.ui.staff.reservations.reservationsDetails.ReservationsAPIHelper
import com.garlero.riseliving.ui.staff.reservations.selectUnitResidentReservations.SelectUnitReservationsActivity
import com.garlero.riseliving.ui.staff.reservations.pdfView.PdfViewActivity
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.AnimUtil
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.visible
import com.garlero.riseliving.setMargins

import java.io.Serializable

import javax.inject.Inject

import kotlin.math.min

import kotlinx.android.synthetic.main.activity_slot_and_hourly_amenity_details.*

import org.jetbrains.anko.alert

import timber.log.Timber

class SlotAndHourlyAmenityDetailsActivity : BaseActivityToolbarWithBackground(), ObservableScrollViewCallbacks {

    /**
     * onCreate overwrites this with the instance from App.appComponent, so it holds that instance
     * once onCreate has run.
     */
    @Inject
    lateinit var amenityDetailsRequest: AmenityDetailsRequest
    /**
     * Null until onCreate loads it; most reads use ?. so a missing item leaves views at their
     * layout defaults, while initWorkTime uses !! only after its own null check on days.
     */
    private var availableReservationsItem: AvailableReservationsItem? = null
    private var reservationConfirmViewModel: ReservationConfirmViewModel? = null
    /**
     * Replaced in initUi with one holding "service_id"; every booking activity started from here
     * receives this same bundle.
     */
    private var bundle: Bundle = Bundle()
    /**
     * Scroll distance over which the toolbar goes from transparent to opaque, compared directly
     * with scrollY: scrollY 135 gives ratio 0.5, and 270 or more gives 1.
     */
    private val parallaxImageHeight: Int = 270
    /**
     * First filled with nestedScroll's hit rect in initUi, then passed to
     * viewBg.getLocalVisibleRect on every scroll, which writes viewBg's visible area into it.
     */
    private val scrollBounds: Rect = Rect()
    /**
     * Must match clContent's real state, because the clTitle click picks expand or collapse only
     * from this flag.
     */
    private var hoursCollapsed = true
    /**
     * Empty until setAmenityDetails copies the item's values; an empty text disclaimer and PDF
     * path let Book Now go straight to callOnBookNow.
     */
    var disclaimerPdfPath: String = ""
    var disclaimer: String = ""

    /**
     * Order matters: the item must be loaded before initUi reads its name and before
     * setAmenityDetails, and setToolbar must run before initUi touches the toolbar.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_slot_and_hourly_amenity_details)
        amenityDetailsRequest = App.appComponent.getAmenityDetailsRequest()
        availableReservationsItem = dbHelper.getObjectById(intent.getStringExtra("service_id"), AvailableReservationsItem())
        reservationConfirmViewModel = ViewModelProvider(this).get(ReservationConfirmViewModel::class.java)
        setToolbar()
        initUi()
        setAmenityDetails()
    }

    @SuppressLint("SetTextI18n")
    override fun initUi() {
        tvReservationTitle.text = availableReservationsItem?.name
        title = ""
        // Starts the toolbar fully transparent (alpha 0) over the header images; onScrollChanged
        // raises the alpha as the user scrolls.
        toolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(0f, ContextCompat.getColor(this, R.color.themeBackgroundColor)))
        nestedScroll.setScrollViewCallbacks(this)
        nestedScroll.getHitRect(scrollBounds)
        // Keeps the toolbar drawn above the scroll content it overlays.
        toolbar.bringToFront()
        bundle = Bundle()
        bundle.putString("service_id", intent.getStringExtra("service_id"))
        // A text disclaimer takes precedence over a PDF one; only when both are empty does the tap
        // book directly.
        btnBookNow.setOnClickListener {
            if(disclaimer.isNotEmpty()){
                showDialogAlertDisclaimer(disclaimer, this.getString(R.string.disclaimer))
            }else{
                if (disclaimerPdfPath.isNotEmpty()){
                    showDialogAlertDisclaimer(this.getString(R.string.pdf_amenity_has_disclaimer), this.getString(R.string.disclaimer), disclaimerPdfPath)
                }else{
                    callOnBookNow()
                }
            }
        }
        // Collapses with duration 0 so the hours panel starts closed without a visible animation.
        hoursCollapsed = true
        AnimUtil.collapse(clContent, 0)
        val hoursDrawable: Drawable? = ContextCompat.getDrawable(this, R.drawable.ic_hours_icon)
        hoursDrawable?.mutate()?.setBounds(
            0,
            0,
            resources.getDimensionPixelSize(R.dimen.dimen_20dp),
            resources.getDimensionPixelSize(R.dimen.dimen_20dp)
        )
        tvTitle.setCompoundDrawables(null, null, null, null)
        clContent?.setMargins(0)
        // Each tap flips the arrow 180 degrees and toggles the panel over 250 ms, expanding to
        // 220dp with nestedScroll passed along.
        clTitle.setOnClickListener {
            if (hoursCollapsed) {
                ivArrow.startAnimation(AnimationUtils.loadAnimation(applicationContext, R.anim.rotate180))
                hoursCollapsed = false
                AnimUtil.expandAtBottom(clContent, 250, resources.getDimensionPixelSize(R.dimen.dimen_220dp), nestedScroll)
            } else {
                ivArrow.startAnimation(AnimationUtils.loadAnimation(applicationContext, R.anim.rotate_minus_180))
                hoursCollapsed = true
                AnimUtil.collapse(clContent, 250)
            }
        }
        tvMaxTimeLabel.text = Utils.getStringLabelWithColon(this, R.string.maximum_time_allowed)
        tvMinTimeLabel.text = Utils.getStringLabelWithColon(this, R.string.minimum_time_allowed)
        tvHourlyRateLabel.text = Utils.getStringLabelWithColon(this, R.string.hourly_price)
        tvPriceLabel.text = Utils.getStringLabelWithColon(this, R.string.additional_flat_fee)
        tvSurchargeLabel.text = Utils.getStringLabelWithColon(this, R.string.additional_surcharge_for_nnon_tenant)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Runs on every return to the screen, including after a booking activity, so the payment check
     * on btnBookNow is repeated; the analytics screen name depends on whether the user is a
     * resident.
     */
    override fun onResume() {
        super.onResume()
        checkPaymentInReservation(btnBookNow, availableReservationsItem)
        if(dataManager.isResident()) {
            sendFirebaseAnalyticsScreenView(analyticsNames.residentReservationsAvailableDetails)
        } else {
            sendFirebaseAnalyticsScreenView(analyticsNames.staffReservationsAvailableDetails)
        }
    }

    /**
     * Only request 1024 with RESULT_OK is handled; a cancelled booking leaves this screen open.
     * The closed flag defaults to false when the extra is missing, and a null data intent forwards
     * a null extra.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1024 && resultCode == RESULT_OK) {
            val intent = Intent()
            intent.putExtra("RESERVATION_BOOKING_SCREEN_CLOSED", data?.getBooleanExtra("RESERVATION_BOOKING_SCREEN_CLOSED", false) as Serializable?)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Example: with scrollY 540 the ratio is min(1, 2) = 1, so the toolbar is fully opaque; the
     * title and icon tint are refreshed on every scroll event.
     */
    override fun onScrollChanged(scrollY: Int, firstScroll: Boolean, dragging: Boolean) {
        val headerColor: Int = ContextCompat.getColor(this, R.color.themeBackgroundColor)
        val ratio: Float = min(1.0f, scrollY / parallaxImageHeight.toFloat())
        toolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(ratio, headerColor))
        setToolBarTitle()
    }

    /**
     * While any part of viewBg is on screen the toolbar shows no title and a white back icon; once
     * it scrolls off, the amenity name and textColorPrimary tint appear. Android Q and later use
     * BlendModeColorFilter, older versions PorterDuff.
     */
    @SuppressLint("NewApi")
    private fun setToolBarTitle() {
        val scrollVisible = viewBg.getLocalVisibleRect(scrollBounds)
        if (scrollVisible) {
            toolbar.title = ""
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                toolbar.navigationIcon?.colorFilter = BlendModeColorFilter(ContextCompat.getColor(this, R.color.white), BlendMode.SRC_IN)
            } else {
                toolbar.navigationIcon?.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP)
            }
        } else {
            toolbar.title = availableReservationsItem?.name
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                toolbar.navigationIcon?.colorFilter = BlendModeColorFilter(
                    ContextCompat.getColor(this, R.color.textColorPrimary),
                    BlendMode.SRC_IN
                )
            } else {
                toolbar.navigationIcon?.setColorFilter(ContextCompat.getColor(this, R.color.textColorPrimary), PorterDuff.Mode.SRC_ATOP)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setAmenityDetails() {
        availableReservationsItem?.let { item ->
            initWorkTime()

            // A positive rate is rounded to two places and shown as "$" + value + "/h"; zero or
            // negative shows "not applicable", and the row is made visible in both cases.
            item.costPerHour?.let { costPerHour ->
                tvHourlyRate.text = if (costPerHour > 0) {
                    "$" + MathUtil.roundAndShowDouble(costPerHour, 2) + "/h"
                } else {
                    getString(R.string.not_applicable)
                }
                llHourlyRate.visible()
            }

            // The flat fee row shows only for a positive amount; zero or negative hides it.
            item.additionalFlatPrice?.let {
                if (it > 0) {
                    tvPrice.text = "$" + MathUtil.roundAndShowDouble(it, 2)
                    llPrice.visible()
                } else {
                    llPrice.gone()
                }
            }

            // descriptionDivider's final visibility is decided by the detail-title block below,
            // which runs after this one.
            if (item.description.isNullOrEmpty()) {
                tvDescription.gone()
                descriptionDivider?.gone()
            } else {
                tvDescription?.displayExpandableText(item.description)
                tvDescription.visible()
            }

            // Slot-based amenities have no maximum duration row; other types show the minutes
            // formatted as hours and minutes.
            item.maxTimeAllowed?.let { maxTime ->
                if (item.bookingType != "slotwise") {
                    tvMaxTime.text = TimeUtil.getHoursAndMinutesFromMinutes(maxTime)
                } else {
                    llMaximumTime.gone()
                }
            }

            item.minTimeAllowed?.let { minTime ->
                if (item.bookingType != "slotwise") {
                    llMinimumTime.visible()
                    tvMinTime.text = TimeUtil.getHoursAndMinutesFromMinutes(minTime)
                } else {
                    llMinimumTime.gone()
                }
            }

            // Capacity is shown only for slot-based amenities with a non-zero value, for example
            // maxCapacity 12 shows "12".
            item.maxCapacity?.let { maxCapacity ->
                if (item.bookingType == "slotwise" && maxCapacity != 0) {
                    llMaxCapacity.visible()
                    tvMaxCapacity.text = maxCapacity.toString()
                } else {
                    llMaxCapacity.gone()
                }
            }

            // Slot-based amenities with neither capacity nor price have no details to show
            if (item.bookingType != "slotwise" || !(llMaxCapacity.isGone() && llPrice.isGone())) {
                // Relies on the visibility already set on llMaxCapacity and llPrice, so this must
                // stay after those blocks; non-slotwise items always show the title.
                tvDetailTitle.visible()
                descriptionDivider.visible()
            } else {
                tvDetailTitle.gone()
                descriptionDivider.gone()
            }


            // A non-empty range price list replaces the min, max, hourly and flat fee rows; it
            // runs after them so its hiding wins. An empty or null list leaves those rows as set
            // above.
            if(item.isRangeBasedPrice == true){
                item.rangePrice?.let {
                    if (it.isNotEmpty()) {
                        llMinimumTime.gone()
                        llMaximumTime.gone()
                        llHourlyRate.gone()
                        llPrice.gone()
                        rvRangePrice.visible()
                        rvRangePrice.layoutManager =
                            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
                        rvRangePrice.adapter = RangePriceAdapter(it, this)
                    }
                }
            }

            // Rounded to two places; no "$" prefix is added here.
            item.surchargePriceNonResident?.let { surcharge ->
                tvSurcharge.text = MathUtil.roundAndShowDouble(surcharge, 2)
            }

            // Pager contents: the amenity's main image first, then the first image of each
            // non-deleted layout that has images.
            val layouts = ArrayList<LayoutImage>()

            item.amenityImg?.let { amenityImage ->
                val layoutImage = LayoutImage()
                layoutImage.url = amenityImage

                // The main image is captioned with the amenity name only when some layout has an
                // image with a non-null URL.
                if (item.layouts?.any { layout -> layout.images?.any { it.url != null } == true } == true) {
                    layoutImage.name = item.name
                }

                layouts.add(layoutImage)
            }

            // A layout counts as active only when isDeleted is exactly false, so null is treated
            // as inactive. Example: three layouts, one deleted and one without images, give two
            // list rows but only one extra pager image.
            if (!item.layouts.isNullOrEmpty()) {
                val activeLayouts = ArrayList<LayoutResponse>()

                item.layouts?.forEach { layout ->
                    if (layout.isDeleted == false) {
                        val layoutImage = LayoutImage()

                        layout.images?.let { images ->
                            if (images.isNotEmpty()) {
                                layoutImage.url = images[0]?.url
                                layoutImage.id = images[0]?.id
                                layoutImage.status = images[0]?.status
                                layoutImage.name = layout.name
                                layouts.add(layoutImage)
                            }
                        }

                        activeLayouts.add(layout)
                    }
                }

                if (activeLayouts.isNotEmpty()) {
                    clCustomLayoutBlock.visible()
                } else {
                    clCustomLayoutBlock.gone()
                }

                rvCustomLayout.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
                rvCustomLayout.adapter = CustomLayoutAdapter(activeLayouts, this)

                // Positions map directly onto activeLayouts, which matches the adapter's list. A
                // tap opens the layout's first image full-size; layouts without images do nothing,
                // and a first image with no URL passes an empty list.
                RvItemClickSupport.addTo(rvCustomLayout).setOnItemClickListener { _, position, _ ->
                    activeLayouts[position].images?.takeIf { it.isNotEmpty() }?.let {
                        val imagesUrls = ArrayList<String>()
                        it[0]?.url?.let { imageUrl -> imagesUrls.add(imageUrl) }

                        ViewUtil.showBigPhotoListFragment(imagesUrls, 0, supportFragmentManager)
                    }
                }
            }

            // The pager height is 270dp, matching the header area behind the toolbar.
            ViewUtil.showLayoutImagesInViewPager(
                this,
                vpImages,
                indicator,
                layouts,
                resources.getDimensionPixelSize(R.dimen.dimen_270dp),
                supportFragmentManager
            )

            if (layouts.isEmpty()) {
                ivNoImagePlaceholder.visible()
            } else {
                ivNoImagePlaceholder.gone()
            }

            // Null values keep the empty defaults, so Book Now skips that disclaimer type.
            item.disclaimerPdfPath?.let {
                disclaimerPdfPath = it
            }

            item.disclaimer?.let {
                disclaimer = it
            }
        }
    }

    /**
     * With a PDF path the positive button opens the PDF and the negative button continues booking;
     * without one, only a continue button is shown. Opening the PDF also requires alertText to
     * equal the PDF disclaimer string, otherwise the positive button books.
     */
    private fun showDialogAlertDisclaimer(alertText: String, title: String, disclaimerPdfPath: String? = null){
        alert(alertText, title) {
            positiveButton(if (disclaimerPdfPath != null) R.string.read_disclaimer else R.string.common_continue) { dialog ->
                dialog.dismiss()
                if (alertText == getString(R.string.pdf_amenity_has_disclaimer) && disclaimerPdfPath != null){
                    val bundle1 = Bundle()
                    bundle1.putString("pdf_url", disclaimerPdfPath)
                    BaseUtil.startActivityWhithoutHistory(this@SlotAndHourlyAmenityDetailsActivity.applicationContext, PdfViewActivity::class.java, bundle1)
                }else{
                    callOnBookNow()
                }
            }
            if (disclaimerPdfPath != null) {
                negativeButton(R.string.continue_with_booking) { dialog ->
                    dialog.dismiss()
                    callOnBookNow()
                }
            }
        }.show()
    }

    /**
     * Only for residents with the "pay" feature stored and payment enabled on this amenity; it
     * resets the shared fetched flag in ReservationsAPIHelper and observes the ledger balance,
     * which is only logged here.
     */
    private fun getLedgerBalance() {
        if (dataManager.isResident() && dbHelper.getFeatureBySlugFromDB("pay") != null) {
            if (availableReservationsItem?.isReservationPaymentOn == true) {
                ReservationsAPIHelper.isLedgerBalanceFetched = false
                reservationConfirmViewModel?.observeOnLedgerBalance()?.observe(this, Observer { ledgerBalanceResponse ->
                    Timber.d("observeOnLedgerBalance, ledgerBalanceResponse: ${ledgerBalanceResponse?.data?.ledgerBalance}")
                })
            }
        }
    }

    /**
     * userType "3" goes to SelectUnitReservationsActivity with the same bundle and request code;
     * other users request the ledger balance and then choose a booking type.
     */
    internal fun callOnBookNow() {
        if (dataManager.userType == "3") {
            BaseUtil.startActivityForResult(this, SelectUnitReservationsActivity::class.java, bundle, 1024)
        } else {
            getLedgerBalance()
            showBookingTypePicker()
        }
    }

    /**
     * Slot-based amenities open the slot booking screen directly; others show a picker where
     * single sets IS_FULL_DAY_HOURLY false and multi sets it true. All launches use 1024 so
     * onActivityResult handles the result.
     */
    private fun showBookingTypePicker() {
        if (availableReservationsItem?.bookingType == "slotwise") {
            var slotIntent: Intent? = Intent(this, SlotBasedAmenityBookingActivity::class.java)
            slotIntent?.putExtras(bundle)
            startActivityForResult(slotIntent, 1024)
        } else {
            val bookingTypePickerFragment = BookingTypePickerFragment()
            bookingTypePickerFragment.setListener(object : BookingTypePickerFragment.Listener {
                override fun onClickSingle() {
                    var singleIntent: Intent? = Intent(this@SlotAndHourlyAmenityDetailsActivity, HourlyAmenityBookingActivity::class.java)
                    singleIntent?.putExtras(bundle)
                    singleIntent?.putExtra("IS_FULL_DAY_HOURLY", false)
                    startActivityForResult(singleIntent, 1024)
                }

                override fun onClickMulti() {
                    var multiIntent: Intent? = Intent(this@SlotAndHourlyAmenityDetailsActivity, HourlyAmenityBookingActivity::class.java)
                    multiIntent?.putExtras(bundle)
                    multiIntent?.putExtra("IS_FULL_DAY_HOURLY", true)
                    startActivityForResult(multiIntent, 1024)
                }
            })
            bookingTypePickerFragment.show(supportFragmentManager, "booking_type_picker")
        }
    }

    /**
     * Each child of clWorkingTime is treated as a day row whose second child is the value
     * TextView, and it is matched to days by index, so days needs at least as many entries as
     * there are rows. A holiday shows an uppercase "closed"; a day with both times shows "from -
     * to" lowercased in the app locale; otherwise the text is left unchanged.
     */
    private fun initWorkTime() {
        if (availableReservationsItem?.days != null) {
            clTitle.visible()
            for (i in 0 until clWorkingTime.childCount) {
                val dayLayout: ViewGroup? = clWorkingTime.getChildAt(i) as? ViewGroup
                val valueTextView: TextView? = dayLayout?.getChildAt(1) as? TextView
                if (availableReservationsItem?.days!![i]?.isHoliday == true) {
                    valueTextView?.text = this.getString(R.string.closed).toUpperCase()
                } else {
                    if (availableReservationsItem?.days!![i]?.timefrom != null && availableReservationsItem?.days!![i]?.timeto != null) {
                        @SuppressLint("SetTextI18n") val hours =
                            TimeUtil.getTimeFromServerTime(availableReservationsItem?.days!![i]?.timefrom.toString(), applicationContext) + " - " +
                            TimeUtil.getTimeFromServerTime(availableReservationsItem?.days!![i]?.timeto.toString(), applicationContext)
                        valueTextView?.text = hours.toLowerCase(LocaleHelper.getAppLocale())
                    }
                }
            }
        }
    }
}
