/*
 * Shows the details screen for one concierge vendor, using the id passed in the "service_id"
 * extra. The screen first draws whatever Vendor is stored locally, then redraws everything when
 * getDetails returns the server copy. Products and services are two horizontal lists loaded one
 * page at a time. Each list's endless scroll listener appends a shared loading placeholder and
 * calls the matching fetch method, whose callbacks remove the placeholder, append the new page and
 * advance the page counter. setMapInformation runs both when details are applied and when the map
 * becomes ready, so whichever finishes last places the marker. Scroll callbacks fade the toolbar
 * in and swap its title, and every onResume refreshes the cart badge from the local cart record.
 */
package com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking

import android.graphics.Rect
import android.os.Bundle
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.getScreenWidthPixel
import com.garlero.riseliving.interfaces.OnItemClickListener
import com.garlero.riseliving.interfaces.OnLocationLoadListener
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.isVisible
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.concierge.BusinessHour
import com.garlero.riseliving.models.resident.concierge.CartByVendor
import com.garlero.riseliving.models.resident.concierge.Product
import com.garlero.riseliving.models.resident.concierge.ProductListResponse
import com.garlero.riseliving.models.resident.concierge.ServiceListResponse
import com.garlero.riseliving.models.resident.concierge.Vendor
import com.garlero.riseliving.models.resident.concierge.VendorService
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivityToolbarWithBackground
import com.garlero.riseliving.ui.common.horizontalRecyclerView.HorizontalRecyclerAdapter
import com.garlero.riseliving.ui.common.scrollview.ObservableScrollViewCallbacks
import com.garlero.riseliving.ui.common.scrollview.ScrollState
import com.garlero.riseliving.ui.common.scrollview.ScrollUtils
import com.garlero.riseliving.ui.common.webview.WebViewHelper
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.bookedServices.BookedServicesActivity
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.cartDetails.CartActivity
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.productDetails.ProductDetailsActivity
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails.VendorServiceBookingDetailsStep1
import com.garlero.riseliving.ui.util.CommunicateUtil
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.ui.util.geolocations.MapUtils
import com.garlero.riseliving.utils.AnimUtil
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.EndlessRecyclerViewScrollListener
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

import io.realm.RealmList
import io.realm.RealmObject

import java.util.ArrayList
import java.util.Locale
import java.util.TimeZone

import kotlin.math.min

import kotlinx.android.synthetic.main.activity_vendor_services_for_booking.*

import org.jetbrains.anko.startActivity

import retrofit2.Call

import timber.log.Timber

/**
 * Implements OnMapReadyCallback so getMapAsync can deliver the map later, and
 * ObservableScrollViewCallbacks so nestedScroll can drive the toolbar fade.
 */
class VendorServiceForBookingActivity : BaseActivityToolbarWithBackground(), OnMapReadyCallback, ObservableScrollViewCallbacks {

    /**
     * setContactInfo resets this to "" and then refills it on every vendor update. The click
     * handlers test it for emptiness to choose between acting and showing an alert.
     */
    private var phoneNumber: String = ""
    private var emergencyContact: String = ""
    private var email: String = ""
    private var linkVendor: String = ""
    /**
     * Assigned only when advertisementUrlDefault is non-null and never reset, so a later vendor
     * copy without that field keeps the earlier link.
     */
    private var linkDealVendor: String = ""
    /**
     * These are copied from the review whose usersId matches the current user in setVendorDetails.
     * Each is overwritten only by a non-null review field.
     */
    private var ratingTitle: String = ""
    private var ratingText: String = ""
    private var raiting: Int = 0
    /**
     * Null until onMapReady runs. Every map call in this class goes through a safe call, so map
     * work requested earlier is simply skipped.
     */
    private var googleMapGoogleMap: GoogleMap? = null
    /**
     * Sum of the quantities in the stored cart, recomputed in checkProductsInBasket. The cart
     * click opens the cart only when this is above zero.
     */
    private var countProducts = 0
    private var vendor: Vendor? = null
    /**
     * Must match the real state of clContent, because the clTitle click reads it to choose between
     * the collapse and expand animations.
     */
    private var hoursColapsed = true
    /**
     * When true, the fetched vendor is saved to the database and a 404 or 422 failure closes the
     * screen instead of showing the generic error.
     */
    private var isDeepLinkRedirected = false
    /**
     * Ensures the analytics screen view is sent once, and only after a vendor name is known.
     */
    var isScreenNameSet = false
    /**
     * Scroll distance in pixels over which the toolbar goes from transparent to fully opaque in
     * onScrollChanged.
     */
    private val parallaxImageHeight: Int = 270
    /**
     * One shared placeholder per list, flagged showLoading in initUi. The list code detects a
     * pending page by checking whether the last element has showLoading set.
     */
    val loadingProductItem = Product()
    val loadingServiceItem = VendorService()

    /**
     * These are the adapters' backing lists. They are changed in place and followed by
     * notifyDataSetChanged.
     */
    val productList = ArrayList<Product>()
    val serviceList = ArrayList<VendorService>()
    var productsAdapter: HorizontalRecyclerAdapter? = null
    var servicesAdapter: HorizontalRecyclerAdapter? = null
    /**
     * Next page to request. Both start at 1 and advance only when a response carries a list.
     */
    var productPageNumber = 1
    var servicePageNumber = 1
    private var productsScrollListener: EndlessRecyclerViewScrollListener? = null
    private var servicesScrollListener: EndlessRecyclerViewScrollListener? = null

    /**
     * Totals reported by the server. onLoadMore stops asking once the loaded count reaches the
     * total.
     */
    var totalProductsResult = 0
    var totalServicesResult = 0
    private var productsIsEmpty = false
    private var servicesIsEmpty = false

    /**
     * Filled with nestedScroll's hit rect at the end of initUi, then used by setToolBarTitle to
     * test whether viewBg is still on screen.
     */
    private val scrollBounds = Rect()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vendor_services_for_booking)
        // The flag changes only when the extra is present and true; otherwise it keeps its default
        // of false.
        if (intent.hasExtra("DEEP_LINK_REDIRECTED") && intent.getBooleanExtra("DEEP_LINK_REDIRECTED", false)) {
            isDeepLinkRedirected = intent.getBooleanExtra("DEEP_LINK_REDIRECTED", false)
        }
        // A locally stored vendor lets initUi draw the name and details before the network
        // answers. If none is stored, vendor stays null until getDetails succeeds.
        dbHelper.getObjectById(intent.getStringExtra("service_id"), Vendor())?.let {
            vendor = it
        }
        // The views, adapters and scroll listeners are built before the three requests start, so
        // their callbacks find them in place.
        initUi()
        getDetails()
        getProductsListFormServer()
        getVendorServices()
    }

    override fun initUi() {

        setToolbar()
        // The toolbar starts with no title and a fully transparent background, and onScrollChanged
        // raises the alpha as the user scrolls.
        toolbar.title = ""
        toolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(0f, ContextCompat.getColor(this, R.color.themeBackgroundColor)))
        tvVendorTitle.text = vendor?.name.orEmpty()

        googleMapGoogleMap?.setOnInfoWindowClickListener { marker -> Toast.makeText(this, "onInfoWindowClick id " + marker?.id, Toast.LENGTH_SHORT).show() }


        // Opens the dialer with the vendor's number, or shows an alert when setContactInfo found
        // no number.
        tvPhoneNumber.setOnClickListener {
            if (phoneNumber.isNotEmpty())
                CommunicateUtil.runCallWithDialer(phoneNumber, this@VendorServiceForBookingActivity)
            else
                showDialogAlert(getString(R.string.not_number_alert), "Allert")
        }

        tvEmail.setOnClickListener {
            if (email.isNotEmpty())
                CommunicateUtil.sendMessage(email, "", "", this@VendorServiceForBookingActivity)
            else
                showDialogAlert(getString(R.string.not_email_alert), "Alert")
        }

        // A failure to open the deal link is caught and only printed, so the tap never ends the
        // screen.
        tvShowDeal.setOnClickListener {
            try {
                WebViewHelper.openWebUrl(this, linkDealVendor)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }


        tvWebsite.setOnClickListener {
            BaseUtil.showWebPage(linkVendor, applicationContext)

        }

        rel_btn_facebook.setOnClickListener {
            vendor?.facebookLink?.let { it1 -> BaseUtil.showWebPage(it1, application) }

        }

        rel_btn_insta.setOnClickListener {
            vendor?.instaLink?.let { it1 -> BaseUtil.showWebPage(it1, application) }
        }
        rel_btn_twitter.setOnClickListener {
            vendor?.twitterLink?.let { it1 -> BaseUtil.showWebPage(it1, application) }
        }

        // Lists reservations across all of this vendor's services, passing the same id this screen
        // was opened with.
        ivReservations.setOnClickListener {
            startActivity<BookedServicesActivity>(
                    Pair("vendor_id", intent.getStringExtra("service_id")),
                    Pair("is_reservations_for_all_services", true)
            )
        }

        tvEmail.setOnClickListener {
            if (email.isNotEmpty())
                CommunicateUtil.sendMessage(email, "", "", this@VendorServiceForBookingActivity)
            else
                showDialogAlert(getString(R.string.not_email_alert), "Alert")
        }


        // countProducts comes from the last onResume, so the cart opens only when the stored cart
        // held at least one item at that point.
        clCart.setOnClickListener {
            if (countProducts > 0) {
                val bundle = Bundle()
                bundle.putString("service_id", intent.getStringExtra("service_id"))
                BaseUtil.startActivity(applicationContext, CartActivity::class.java, bundle)
            } else {
                showDialogAlert("No Product Added", getString(R.string.common_alert))
            }
        }

        // Both start hidden. checkProductsInBasket shows clCart when a cart exists, and
        // initWorkTime shows clTitle when hours are displayed.
        gone(clCart)
        gone(clTitle)
        hoursColapsed = true
        // Collapsing with a zero duration closes the hours panel at once, matching hoursColapsed =
        // true.
        AnimUtil.collapse(clContent, 0)
        val drawar = ContextCompat.getDrawable(this, R.drawable.ic_hours_icon)
        drawar?.mutate()
        // setCompoundDrawables draws the drawable with the bounds it already has, so they are set
        // here to 20dp square.
        drawar?.setBounds(0, 0, resources.getDimensionPixelSize(R.dimen.dimen_20dp), resources.getDimensionPixelSize(R.dimen.dimen_20dp))
        tvTitle.setCompoundDrawables(drawar, null, null, null)

        // Each tap rotates the arrow, flips the flag and animates over 250 ms. Expanding always
        // opens the panel to a fixed 225dp height.
        clTitle.setOnClickListener {
            if (!hoursColapsed) {
                ivArrow.startAnimation(AnimationUtils.loadAnimation(applicationContext, R.anim.rotate_minus_180))
                hoursColapsed = true
                AnimUtil.collapse(clContent, 250)
            } else {
                ivArrow.startAnimation(AnimationUtils.loadAnimation(applicationContext, R.anim.rotate180))
                hoursColapsed = false
                AnimUtil.expand(clContent, 250L, resources.getDimensionPixelSize(R.dimen.dimen_225dp))
            }
        }

        // The map fragment is created in code and placed into the R.id.map container. getMapAsync
        // later calls onMapReady.
        val supportMapFragment = SupportMapFragment()
        supportFragmentManager.beginTransaction().replace(R.id.map, supportMapFragment).commit()
        supportMapFragment.getMapAsync(this)
        gone(tvShowDeal)

        // Draws the locally stored vendor right away; getDetails redraws with the server copy.
        if (vendor != null) {
            setVendorDetails()
        }

        loadingProductItem.showLoading = true
        loadingServiceItem.showLoading = true
        // Each RecyclerView gets its own layout manager, because a LayoutManager can be attached
        // to only one RecyclerView.
        val layoutManager = WrapContentLinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // Card width is half the screen, so a 1080 px wide screen gives 540 px cards.
        val width = getScreenWidthPixel(this) / 2

        rvProducts.layoutManager = layoutManager
        productsAdapter = HorizontalRecyclerAdapter(this, width, productList, object : OnItemClickListener {
            override fun onClick(position: Int) {
                // The guard ignores taps on the loading placeholder and on positions beyond the
                // current list.
                if (position < productList.size && !productList[position].showLoading)
                    startActivity<ProductDetailsActivity>(Pair("service_id", productList[position].id), Pair("VENDOR_ID", productList[position].conciergeVendorId))
            }

        })
        rvProducts.adapter = productsAdapter
        rvProducts.isNestedScrollingEnabled = true

        setProductsScrollListener(layoutManager)


        val layoutManagerServices = WrapContentLinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rvServices.layoutManager = layoutManagerServices
        servicesAdapter = HorizontalRecyclerAdapter(this, width, serviceList, object : OnItemClickListener {
            override fun onClick(position: Int) {
                // Service cards open booking step 1, passing both the service id and the vendor
                // id.
                if (position < serviceList.size && !serviceList[position].showLoading) {
                    val bundle = Bundle()
                    bundle.putString("service_id", serviceList[position].id)
                    bundle.putString("VENDOR_ID", vendor?.id)
                    BaseUtil.startActivity(this@VendorServiceForBookingActivity, VendorServiceBookingDetailsStep1::class.java, bundle)
                }
            }
        })
        rvServices.adapter = servicesAdapter
        setServicesScrollListener(layoutManagerServices)

        nestedScroll.setScrollViewCallbacks(this)
        // Records the bounds that setToolBarTitle later checks viewBg against.
        nestedScroll.getHitRect(scrollBounds)
        // Raised so the toolbar draws above the scrolling content.
        toolbar.bringToFront()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from the cart or product screens updates the badge.
        checkProductsInBasket()
        setFirebaseScreenName()
    }

    /**
     * Called from onResume and from getDetails. Whichever call first sees a vendor name sends the
     * view and sets the flag.
     */
    private fun setFirebaseScreenName() {
        if (!isScreenNameSet) {
            vendor?.name?.let {
                sendFirebaseAnalyticsScreenView(getTruncatedAnalyticsName(
                        vendor?.name,
                        analyticsNames.residentVendorServiceForBooking,
                        analyticsNames.detailssuffix
                ))
                isScreenNameSet = true
            }
        }
    }

    private fun setProductsScrollListener(layoutManager: WrapContentLinearLayoutManager) {
        productsScrollListener = object :
                EndlessRecyclerViewScrollListener(layoutManager as LinearLayoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                // A request is made only if the listener's page is not ahead of productPageNumber,
                // fewer items are loaded than the server total, and the last element is not
                // already the placeholder. That last check prevents a second request while one is
                // pending. For example, with a total of 25 and 10 loaded, a request is made; at 25
                // loaded, none is.
                if (page <= productPageNumber && totalItemsCount < totalProductsResult && productList.isNotEmpty() && !productList[productList.size - 1].showLoading) {
                    // Append the loading placeholder while the next page is requested
                    rvServices?.post {
                        productList.add(loadingProductItem)
                        productsAdapter?.notifyDataSetChanged()
                    }
                    getProductsListFormServer()
                }
            }
        }
        // Passes a visible threshold of 2 items to the endless listener.
        productsScrollListener?.setVisibleThreshold(2)
        rvProducts?.addOnScrollListener(productsScrollListener as EndlessRecyclerViewScrollListener)
    }

    private fun setServicesScrollListener(layoutManager: WrapContentLinearLayoutManager) {
        servicesScrollListener = object :
                EndlessRecyclerViewScrollListener(layoutManager as LinearLayoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                // Same conditions as for products, applied to the services list and its total.
                if (page <= servicePageNumber && totalItemsCount < totalServicesResult && serviceList.isNotEmpty() && !serviceList[serviceList.size - 1].showLoading) {
                    rvServices?.post {
                        serviceList.add(loadingServiceItem)
                        servicesAdapter?.notifyDataSetChanged()
                    }
                    getVendorServices()
                }
            }
        }
        servicesScrollListener?.setVisibleThreshold(2)

        rvServices?.addOnScrollListener(servicesScrollListener as EndlessRecyclerViewScrollListener)
    }


    /**
     * Fetches the full vendor with the bearer token and shows progress until either callback runs.
     * A null body only hides the progress.
     */
    fun getDetails() {
        showProgress()
        val call = App.serverResidentAPI.getVendorDetails("Bearer " + dataManager.authToken, intent.getStringExtra("service_id"))
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<Vendor> {

            override fun onResponse(response: Vendor?) {
                if (response != null) {
                    vendor = response
                    // A vendor reached through a deep link is saved so it can be loaded from the
                    // database later.
                    if (isDeepLinkRedirected) dbHelper.saveObjectToDB(vendor as RealmObject)
                    tvVendorTitle.text = response.name.orEmpty()
                    setVendorDetails()
                    setFirebaseScreenName()
                }
                hideProgress()
            }

            override fun onFailure(call: Call<Vendor>, errorModel: ErrorModel?, isRetryOption: Boolean) {

                hideProgress()
                // Only deep-link visits treat 404 or 422 as missing content and close the screen;
                // every other failure goes to displayErrorFromErrorModel.
                if (isDeepLinkRedirected && (errorModel?.responseCode == 404 || (errorModel?.responseCode == 422))) {
                    Toast.makeText(this@VendorServiceForBookingActivity, resources.getString(R.string.content_not_found), Toast.LENGTH_SHORT).show()
                    finish()
                } else {
                    displayErrorFromErrorModel(errorModel)
                }
            }
        })
    }


    /**
     * Applies the current vendor to every section. It runs once with the stored copy from initUi
     * and again with the server copy.
     */
    private fun setVendorDetails() {
        setContactInfo(vendor)

        vendor?.emergencyContact?.let {
            emergencyContact = it
        }


        // Shows the carousel, or the single ivVendor image when there are no carousel images.
        // Exceptions are swallowed so the rest of the rendering still runs.
        try {
            ViewUtil.showImagesInViewPagerForVendor(vpImages, indicator, vendor?.profileCarouselImages, applicationContext, supportFragmentManager)
            if (vendor?.profileCarouselImages.isNullOrEmpty())
                visible(ivVendor) else gone(ivVendor)
        } catch (ex: Exception) {
        }

        vendor?.let {
            if (!it.reviews.isNullOrEmpty())
                // Saves every review to the database and copies only the current user's own
                // rating, title and text.
                for (review in it.reviews!!) {
                    if (App.dataManager.userIdEqualsCurrentUser(review.usersId)) {
                        review.rating?.let { userRaiting ->
                            raiting = userRaiting
                        }
                        review.ratingTitle?.let { userRaitingTitle ->
                            ratingTitle = userRaitingTitle
                        }
                        review.ratingText?.let { userRaitingText ->
                            ratingText = userRaitingText
                        }
                    }
                    dbHelper.saveObjectToDB(review)
                }
        }

        // Guarded so an exception while filling the hours does not stop the logo, buttons and info
        // header below from being set.
        try {
            initWorkTime(
                vendor?.businessHours,
                vendor?.displayBusinessHours
            )
        } catch (ex: Exception) {
        }

        if (vendor?.logoUrl != null && vendor?.logoUrl?.isNotEmpty() == true) {

            visible(ivVendorLogo)
            // logoUrl is relative, so the app's base URL is prefixed before loading, with no_image
            // as the placeholder.
            ImageLoader.loadImageWithPlaceholder(ivVendorLogo, BaseUtil.getBaseUrl(applicationContext) + (vendor?.logoUrl), R.drawable.no_image)
        } else {
            gone(ivVendorLogo)
        }
        updateBottomButtonsStatus()

        // This depends on setContactInfo and initWorkTime having run above. The Information header
        // shows when any contact item exists or the hours header is visible.
        if (!phoneNumber.isEmpty() || !email.isEmpty() || (linkVendor.isNotEmpty())) {
            visible(tvInformation)
        } else if (isVisible(clTitle)) {
            visible(tvInformation)
        } else {
            gone(tvInformation)
        }
    }


    /**
     * Phone, email and website are reset to "" before reading, so a vendor copy without them
     * clears the old values and hides their views. The vendor parameter shadows the field.
     */
    private fun setContactInfo(vendor: Vendor?) {
        setToolBarTitle()

        vendor?.advertisementUrlDefault?.let {
            linkDealVendor = it
        }


        tvAbout?.displayExpandableText(vendor?.aboutDefault)

        // Only an empty string hides the about text; a null value leaves tvAbout visible.
        if (vendor?.aboutDefault?.isEmpty() == true) {
            gone(tvAbout)

        } else {
            visible(tvAbout)
        }


        if (linkDealVendor.trim().isEmpty()) {
            gone(tvShowDeal)
        } else {
            visible(tvShowDeal)
            // The deal button shows when the link is not blank, using the vendor's own text or
            // falling back to the show_deal string.
            tvShowDeal.text = if (vendor?.showDealText.isNullOrEmpty()) resources.getString(R.string.show_deal) else vendor?.showDealText
        }

        phoneNumber = ""

        vendor?.let {
            it.phoneNumber?.let { vendorPhoneNumber ->
                phoneNumber = vendorPhoneNumber
                tvPhoneNumber.text = phoneNumber
            }
        }
        email = ""
        vendor?.let {
            it.email?.let { vendorEmail ->
                email = vendorEmail
                tvEmail.text = email
            }
        }

        linkVendor = ""
        vendor?.let {
            it.website?.let { website ->
                linkVendor = website
            }
        }

        // Refreshes the address and marker whenever contact info is applied.
        setMapInformation()

        if (email.isEmpty())
            gone(tvEmail) else visible(tvEmail)

        if (phoneNumber.isEmpty())
            gone(tvPhoneNumber) else visible(tvPhoneNumber)

        Timber.d("linkVendor $linkVendor")

        if (linkVendor.isEmpty())
            gone(tvWebsite) else visible(tvWebsite)

    }

    /**
     * The address needs street, city and state; pin is optional, so a null pin leaves a trailing
     * space after the state. The address is geocoded and the map moves to it at zoom 17. If the
     * map isn't ready, the map calls are skipped, and onMapReady runs this again. Each run that
     * reaches the map adds another marker.
     */
    private fun setMapInformation() {

        if (!vendor?.street.isNullOrEmpty() && !vendor?.city.isNullOrEmpty() && !vendor?.state.isNullOrEmpty()) {

            visible(tvAddress)
            visible(map)
            tvAddress.text = "${vendor?.street}, ${vendor?.city}, ${vendor?.state} ${vendor?.pin ?: ""}"
            try {
                MapUtils.getLocationFromAddress(applicationContext, tvAddress.text.toString(), object : OnLocationLoadListener {
                    override fun onLocationLoaded(latLng: LatLng?) {
                        latLng?.let {
                            googleMapGoogleMap?.addMarker(MarkerOptions().position(it))
                            googleMapGoogleMap?.moveCamera(CameraUpdateFactory.newLatLng(it))
                            googleMapGoogleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(it.latitude, it.longitude), 17.0f))

                        }
                    }
                })

            } catch (ex: Exception) {
            }


        } else {
            gone(tvAddress)
            gone(map)
        }
    }

    private fun setToolBarTitle() {
        // getLocalVisibleRect returns true while any part of viewBg is visible, so the toolbar
        // stays untitled with a white back icon until the header scrolls away. After that it shows
        // the vendor name with a primary-colored icon.
        if (viewBg.getLocalVisibleRect(scrollBounds)) {
            toolbar.title = ""
            toolbar.navigationIcon?.run {
                Utils.setDrawableColorFilter(this@VendorServiceForBookingActivity, this, R.color.white)
            }
        } else {
            toolbar.title = vendor?.name
            toolbar.navigationIcon?.run {
                Utils.setDrawableColorFilter(
                        this@VendorServiceForBookingActivity,
                        this,
                        R.color.textColorPrimary
                )
            }
        }
    }

    /**
     * Each social button hides when its link is null or empty, and the bottom holder hides when
     * all three are hidden.
     */
    private fun updateBottomButtonsStatus() {
        if (vendor?.facebookLink == null || vendor?.facebookLink?.isEmpty() == true)
            gone(rel_btn_facebook)
        else
            visible(rel_btn_facebook)

        if (vendor?.twitterLink == null || vendor?.twitterLink?.isEmpty() == true)
            gone(rel_btn_twitter)
        else
            visible(rel_btn_twitter)

        if (vendor?.instaLink == null || vendor?.instaLink?.isEmpty() == true)
            gone(rel_btn_insta)
        else
            visible(rel_btn_insta)

        if (isVisible(rel_btn_facebook) || isVisible(rel_btn_twitter) || isVisible(rel_btn_insta))
            visible(rel_bottom_holder)
        else
            gone(rel_bottom_holder)
    }

    /**
     * Requests productPageNumber for this vendor and property. A successful response updates the
     * total, removes a pending placeholder, appends the page, toggles the section and advances the
     * page.
     */
    fun getProductsListFormServer() {
        val call = App.serverResidentAPI.getProductsList(intent.getStringExtra("service_id"), dataManager.propertyId, productPageNumber)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<ProductListResponse> {
            override fun onResponse(response: ProductListResponse?) {
                response?.totalProducts?.let {
                    totalProductsResult = it
                }
                // The placeholder is removed before appending, otherwise it would stay in the
                // middle of the list.
                if (productList.isNotEmpty() && productList[productList.size - 1].showLoading) {
                    productList.removeAt(productList.size - 1)
                }
                response?.let {
                    it.productList?.let { productsList ->
                        dbHelper.saveArrayToDBAsync(productsList)
                        productList.addAll(productsList)
                        // Section visibility changes only when the response includes a list, so a
                        // response with no list leaves clProducts as it was.
                        if (productList.isNotEmpty())
                            visible(clProducts)
                        else {
                            gone(clProducts)
                            productsIsEmpty = true
                        }

                        productPageNumber++
                    }
                }
                // Called even when no data arrived, so the placeholder removal is shown.
                productsAdapter?.notifyDataSetChanged()
            }

            override fun onFailure(call: Call<ProductListResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                // Acts only when a placeholder is pending. It removes the placeholder and calls
                // clearPage on the scroll listener; the page counter is left unchanged.
                if (productList.isNotEmpty() && productList[productList.size - 1].showLoading) {
                    productList.removeAt(productList.size - 1)
                    productsAdapter?.notifyDataSetChanged()
                    productsScrollListener?.let { productsScrollListener ->
                        productsScrollListener.clearPage()
                    }

                }

            }

        })
    }

    fun getVendorServices() {
        // The property id is sent as a one-element list, or an empty list when propertyId is null.
        val list = ArrayList<String>()
        dataManager.propertyId?.let {
            list.add(it)
        }

        val call = App.serverResidentAPI.getVendorServices("Bearer " + dataManager.authToken, intent.getStringExtra("service_id"), servicePageNumber, list)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<ServiceListResponse> {
            // Follows the same steps as the products callback, using serviceList,
            // totalServicesResult and servicePageNumber.
            override fun onResponse(response: ServiceListResponse?) {
                response?.totalServices?.let {
                    totalServicesResult = it
                }
                if (serviceList.isNotEmpty() && serviceList[serviceList.size - 1].showLoading) {
                    serviceList.removeAt(serviceList.size - 1)
                }
                response?.let {

                    it.serviceList?.let { servicelist ->
                        dbHelper.saveArrayToDBAsync(servicelist)
                        serviceList.addAll(servicelist)
                        if (serviceList.isNotEmpty())
                            visible(clServices)
                        else {
                            servicesIsEmpty = true
                            gone(clServices)
                        }
                        servicePageNumber++
                    }
                }
                servicesAdapter?.notifyDataSetChanged()
            }

            // Does the same placeholder cleanup as the products failure path, then logs the error
            // message.
            override fun onFailure(call: Call<ServiceListResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                if (serviceList.isNotEmpty() && serviceList[serviceList.size - 1].showLoading) {
                    serviceList.removeAt(serviceList.size - 1)
                    servicesAdapter?.notifyDataSetChanged()
                    servicesScrollListener?.let { servicesScrollListener ->
                        servicesScrollListener.clearPage()
                    }
                }
                Timber.d(" getVendorServices onFailure ${errorModel?.msg}")
            }
        })
    }

    /**
     * A null displayBusinessHours leaves everything untouched, false hides the hours, and true
     * shows them. Row i of clWorkingTime is filled from businessHours[i]. A holiday shows the
     * uppercased closed string. When both times exist, each is parsed with the UTC ISO pattern and
     * formatted with getTimePostfix, using UTC on both sides so the clock time isn't shifted. The
     * joined range is then lowercased. Rows that match neither case keep their layout text.
     */
    private fun initWorkTime(businessHours: RealmList<BusinessHour>?, displayBusinessHours: Boolean?) {
        displayBusinessHours?.run {
            if (!this) {
                gone(clTitle)
                gone(clContent)
                gone(layoutHours)
            } else {
                visible(layoutHours)
                visible(clTitle)
                // Each row of clWorkingTime is one day; its second child shows that day's hours
                for (i in 0 until clWorkingTime.childCount) {
                    val viewGroup = clWorkingTime.getChildAt(i) as? ViewGroup
                    val textView = viewGroup?.getChildAt(1) as? TextView
                    if (businessHours?.get(i)?.isHoliday == true) {
                        textView?.text = getString(R.string.closed).uppercase(Locale.getDefault())
                    } else if (businessHours?.get(i)?.timefrom != null && businessHours[i]?.timeto != null) {
                        val dayFrom = TimeUtil.convertFormatToFormatWithTimezone(
                                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", TimeUtil.getTimePostfix(applicationContext), businessHours[i]?.timefrom,
                                TimeZone.getTimeZone("UTC"), TimeZone.getTimeZone("UTC")
                        )
                        val dayTo = TimeUtil.convertFormatToFormatWithTimezone(
                                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", TimeUtil.getTimePostfix(applicationContext), businessHours[i]?.timeto,
                                TimeZone.getTimeZone("UTC"), TimeZone.getTimeZone("UTC")
                        )
                        textView?.text = "$dayFrom - $dayTo".lowercase(Locale.getDefault())
                    }
                }
            }
        }
    }


    private fun checkProductsInBasket() {
        // The cart is stored under the key "userId_vendorId". For example, user u1 and vendor v9
        // look up "u1_v9".
        val cart = dbHelper.getObjectByField(
            "userId_conciergeVendorId",
            "${dataManager.userId}_${intent.getStringExtra("service_id")}",
            CartByVendor()
        )
        if (cart != null) {
            visible(clCart)
            countProducts = 0
            // Quantities are summed, so items with quantities 2 and 3 give a badge of 5. Null
            // quantities are skipped.
            cart.productList.map {
                it.quantity?.let { quantity ->
                    countProducts += quantity
                }
            }
            if (countProducts > 0) {
                ivCart?.setColorFilter(ContextCompat.getColor(this, R.color.textColorSecondary))
            tvCountProducts.setTextColor(ContextCompat.getColor(applicationContext, R.color.textColorSecondary))
                tvCountProducts.text = countProducts.toString()
            } else {
                ivCart?.setColorFilter(ContextCompat.getColor(this, R.color.inactiveTabTextColor))
                tvCountProducts.setTextColor(ContextCompat.getColor(applicationContext, R.color.inactiveTabTextColor))
                tvCountProducts.text = "0"
            }
        }
        if (cart == null)
            gone(clCart)
    }

    /**
     * Stores the map and reruns setMapInformation, so an address that was applied before the map
     * was ready now gets its marker.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        googleMapGoogleMap = googleMap
        setMapInformation()

    }

    override fun onScrollChanged(scrollY: Int, firstScroll: Boolean, dragging: Boolean) {

        val baseColor = ContextCompat.getColor(this, R.color.themeBackgroundColor)
        // Alpha is scrollY divided by 270, capped at 1. A scroll of 135 px gives 0.5, and 270 px
        // or more gives an opaque toolbar.
        val alpha = min(1f, scrollY.toFloat() / parallaxImageHeight)
        toolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor))
        setToolBarTitle()
    }

    /**
     * Required by ObservableScrollViewCallbacks; this screen reacts only to onScrollChanged.
     */
    override fun onDownMotionEvent() {
    }

    override fun onUpOrCancelMotionEvent(scrollState: ScrollState?) {

    }
}
