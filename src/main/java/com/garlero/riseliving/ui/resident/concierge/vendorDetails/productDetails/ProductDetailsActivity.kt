/*
 * Shows one concierge product and lets the user put it in the cart. onCreate reads the product
 * from the local database by the "service_id" extra, or fetches it from the server and caches it
 * when it is not stored locally. setProductDetails fills the title, description, images and
 * prices, and sets finalPrice, the unit price. The quantity buttons change quantityCount, and
 * updateFinalAmount multiplies the two fields for the total. Adding to the cart goes through
 * CartManager and then refreshes the basket badge through checkProductsInBasket. Scrolling fades
 * in the toolbar background and swaps the toolbar title and icon colours.
 */
package com.garlero.riseliving.ui.resident.concierge.vendorDetails.productDetails

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.concierge.CartByVendor
import com.garlero.riseliving.models.resident.concierge.Product
import com.garlero.riseliving.models.resident.concierge.ProductInCart
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivityToolbarWithBackground
import com.garlero.riseliving.ui.common.carousel.view.indicator.ViewPageIndicator
import com.garlero.riseliving.ui.common.scrollview.ObservableScrollView
import com.garlero.riseliving.ui.common.scrollview.ObservableScrollViewCallbacks
import com.garlero.riseliving.ui.common.scrollview.ScrollState
import com.garlero.riseliving.ui.common.scrollview.ScrollUtils
import com.garlero.riseliving.ui.resident.concierge.cartManagement.CartManager
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.cartDetails.CartActivity
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.views.ExpandCollapseTextView

import io.realm.RealmList

import kotlin.math.min

import retrofit2.Call

import timber.log.Timber

class ProductDetailsActivity : BaseActivityToolbarWithBackground(), ObservableScrollViewCallbacks {

    /**
     * Unit price used by updateFinalAmount. It starts at 0.0 and is only set in setProductDetails,
     * so any total shown before the product loads is zero.
     */
    private var finalPrice = 0.0

    /**
     * Selected quantity. The plus and minus buttons change it, checkProductsInBasket overwrites it
     * with the basket count, and removeThisProduct resets it to 0.
     */
    private var quantityCount: Int = 0
    /**
     * Taken from the VENDOR_ID extra and used only in the server request. It stays empty when the
     * extra is missing.
     */
    private var vendorId: String = ""
    private var product: Product? = null
    /**
     * Scroll distance over which the toolbar goes from transparent to opaque. At scrollY 135 the
     * alpha is 0.5, and at 270 or more it is 1.
     */
    private val parallaxImageHeight = 270

    var size = 0

    /**
     * Guards setFirebaseScreenName so the analytics screen view is sent at most once for this
     * activity instance.
     */
    private var isScreenNameSet = false

    /**
     * When true, a failed fetch while connected closes the screen with a toast instead of showing
     * the error.
     */
    private var isDeepLinkRedirected = false

    /**
     * Shared Rect, filled with the scroll view's hit rect in initUi and then passed to
     * getLocalVisibleRect on each scroll by setToolBarTitle.
     */
    private val scrollBounds: Rect = Rect()

    /**
     * Holds only the latest cart dialog, so a new one can dismiss the previous one and onDestroy
     * can close it.
     */
    private var cartInfoDialog: AlertDialog? = null
    private val dismissHandler = Handler()
    /**
     * A cached product must be looked up before initUi, which sets the title from it. When the
     * lookup returns null, the network fetch fills the screen later. The basket check runs last
     * and may overwrite the quantity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_details)

        intent?.let {
            it.getStringExtra("VENDOR_ID")?.let { id ->
                vendorId = id
            }
        }

        product = dbHelper.getObjectById(intent.getStringExtra("service_id"), Product())

        // The flag is only ever set to true here; a missing or false extra leaves it false.
        if (intent.hasExtra("DEEP_LINK_REDIRECTED")
                && intent.getBooleanExtra("DEEP_LINK_REDIRECTED", false)) {
            isDeepLinkRedirected = intent.getBooleanExtra("DEEP_LINK_REDIRECTED", false)
        }

        setToolbar()
        initUi()
        if (product != null) {
            setProductDetails()
        } else {
            getProductDetails()
        }
        checkProductsInBasket()
    }

    /**
     * Initialize UI
     */
    override fun initUi() {
        findViewById<AppCompatTextView>(R.id.tvProductTitle).text = product?.name
        title = ""
        // The toolbar starts fully transparent (alpha 0) so the header shows through;
        // onScrollChanged raises the alpha as the user scrolls.
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(
                ScrollUtils.getColorWithAlpha(0f, ContextCompat.getColor(this, R.color.themeBackgroundColor)))
        findViewById<ImageView>(R.id.ivCart)?.setColorFilter(ContextCompat.getColor(this, R.color.white))
        findViewById<ObservableScrollView>(R.id.nestedScroll).setScrollViewCallbacks(this)
        findViewById<ObservableScrollView>(R.id.nestedScroll).getHitRect(scrollBounds);

        findViewById<TextView>(R.id.tvProductLink).setOnClickListener {
            product?.link?.let { link ->
                BaseUtil.showWebPage(link, applicationContext)
            }
        }

        // Both branches show the dialog before adding, so the dialog reads the button label before
        // any cart update. A quantity of 0 is first raised to 1 so a positive quantity is sent.
        findViewById<Button>(R.id.btnAddToCart).setOnClickListener {
            if (quantityCount > 0) {
                showCartInfoDialog()
                addProductToCart()
            } else {
                quantityCount++
                findViewById<TextView>(R.id.tvQuantity).text = "${resources.getString(R.string.qty)} $quantityCount"
                updateFinalAmount()
                showCartInfoDialog()
                addProductToCart()
            }
        }
        findViewById<ImageView>(R.id.ivMinusProduct).setOnClickListener {
            // The minus button stops at 1 but does not raise a quantity that is already 0.
            if (quantityCount > 1) quantityCount--
            findViewById<TextView>(R.id.tvQuantity).text = "${resources.getString(R.string.qty)} $quantityCount"
            updateFinalAmount()
        }
        findViewById<ImageView>(R.id.ivAddProduct).setOnClickListener {
            // The plus button stops at 10, so a quantity of 10 stays 10.
            if (quantityCount < 10) quantityCount++
            findViewById<TextView>(R.id.tvQuantity).text = "${resources.getString(R.string.qty)} $quantityCount"
            updateFinalAmount()
        }
        // Shows the starting total. finalPrice is still 0.0 here unless the product was already
        // applied.
        updateFinalAmount()

        // Keeps the toolbar drawn above the scrolling content it overlays.
        findViewById<Toolbar>(R.id.toolbar).bringToFront()

        // Opens the cart only when the stored cart count is positive; otherwise it shows an alert.
        findViewById<ConstraintLayout>(R.id.clCart).setOnClickListener {
            if (dataManager.getCartProductCount > 0) {
                val intent = Intent(this, CartActivity::class.java)
                resultLauncher.launch(intent)
            } else {
                showDialogAlert("No Product Added", resources.getString(R.string.common_alert))
            }
        }
    }

    /**
     * Registered as a property initializer, so it exists before the activity starts, which
     * registerForActivityResult requires. A RESULT_OK from the cart screen refreshes the badge and
     * quantity, since the cart may have changed there.
     */
    private val resultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            checkProductsInBasket()
        }
    }

    /**
     * Called on every resume, but the flag and the null-name check make it send the screen view
     * once, and only after the product name is known.
     */
    override fun onResume() {
        super.onResume()
        setFirebaseScreenName()
    }

    /**
     * Removing pending callbacks stops a delayed dismiss from running after destruction, and
     * dismissing here avoids leaving the dialog window attached.
     */
    override fun onDestroy() {
        dismissHandler.removeCallbacksAndMessages(null)
        cartInfoDialog?.dismiss()
        cartInfoDialog = null
        super.onDestroy()
    }

    override fun onDownMotionEvent() {
        // do nothing
    }

    override fun onUpOrCancelMotionEvent(scrollState: ScrollState?) {
        // do nothing
    }

    /**
     * Example: scrollY 54 gives 54/270 = 0.2 alpha; scrollY 540 gives 2, which min clamps to 1.
     * The title check runs on every scroll event.
     */
    override fun onScrollChanged(scrollY: Int, firstScroll: Boolean, dragging: Boolean) {
        val baseColor = ContextCompat.getColor(this, R.color.themeBackgroundColor)
        val alpha = min(1f, scrollY.toFloat() / parallaxImageHeight)
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor))
        setToolBarTitle()
    }

    /**
     * Shows the spinner, then requests the product with the bearer token, vendorId and the
     * service_id extra through ApiHelper's retrying enqueue.
     */
    private fun getProductDetails() {
        findViewById<ProgressBar>(R.id.pbContentLoading).visible()
        findViewById<ProgressBar>(R.id.pbContentLoading).bringToFront()

        val getProductCall = App.serverResidentAPI.getProductDetail("Bearer ${dataManager.authToken}", vendorId, intent.getStringExtra("service_id"))
        ApiHelper.enqueueWithRetry(getProductCall, object : OnCallbackListener<Product> {
            override fun onResponse(t: Product?) {
                findViewById<ProgressBar>(R.id.pbContentLoading).gone()
                // A null body only hides the spinner. A product is saved to the database so later
                // opens skip the request, then shown, then reported to analytics, because onResume
                // may have skipped that while the name was null.
                t?.let { product ->
                    dbHelper.saveObjectToDB(product)
                    this@ProductDetailsActivity.product = product
                    setProductDetails()
                    setFirebaseScreenName()
                }
            }

            override fun onFailure(mCall: Call<Product>, error: ErrorModel?, isFromUpdate: Boolean) {
                findViewById<ProgressBar>(R.id.pbContentLoading).gone()
                // A deep-linked product that fails while the device is connected is treated as
                // missing content, so the screen closes; any other failure shows the error model.
                if (checkConnection() && isDeepLinkRedirected) {
                    Toast.makeText(this@ProductDetailsActivity, resources.getString(R.string.content_not_found), Toast.LENGTH_SHORT).show()
                    finish()
                } else {
                    displayErrorFromErrorModel(error)
                }
            }
        })
    }

    private fun setProductDetails() {
        findViewById<AppCompatTextView>(R.id.tvProductTitle).text = product?.name
        // A null or empty description hides the expandable text view.
        if ((product?.description?.length ?: 0) > 0) {
            findViewById<ExpandCollapseTextView>(R.id.tvDescription).visible()
            findViewById<ExpandCollapseTextView>(R.id.tvDescription)?.displayExpandableText(
                    product?.description
            )
        } else {
            findViewById<ExpandCollapseTextView>(R.id.tvDescription).gone()
        }
        // Only media with a non-empty path become images. map runs here for its side effect, and
        // its result is discarded.
        val imagesList = RealmList<Image>()
        product?.media?.map { media ->
            val image = Image()
            if ((media.media?.path?.length ?: 0) > 0) {
                image.url = media.media?.path ?: ""
                imagesList.add(image)
            }
            Timber.d("image " + image.url)
        }

        // The placeholder image shows only when there are no images for the pager.
        if (imagesList.isEmpty()) {
            findViewById<ImageView>(R.id.ivProduct).visible()
        } else {
            findViewById<ImageView>(R.id.ivProduct).gone()
        }
        // Exceptions from the pager setup are swallowed, so the screen still shows the rest of the
        // details.
        try {
            ViewUtil.showImagesInViewPager(
                    findViewById<ViewPager>(R.id.vpImages), findViewById<ViewPageIndicator>(R.id.indicator),
                    imagesList, applicationContext, supportFragmentManager
            )
        } catch (e: Exception) {
            // do nothing
        }

        // Clearing and hiding both prices first means a product without prices shows neither.
        findViewById<TextView>(R.id.tvOriginalPrice).text = ""
        findViewById<TextView>(R.id.tvFinalPrice).text = ""

        findViewById<TextView>(R.id.tvOriginalPrice).gone()
        findViewById<TextView>(R.id.tvFinalPrice).gone()

        // Example: originalPrice 20.0 and offerPrice 15.5 set finalPrice to 15.5 and show the
        // original struck through in grey. With an offerPrice of 0 or null, finalPrice stays at
        // the rounded original and the original shows in white.
        product?.originalPrice?.let {
            val originalPrice = "$${MathUtil.roundAndShowDouble(it, 2)}"
            finalPrice = MathUtil.roundAndShowDouble(it, 2).toDouble()
            findViewById<TextView>(R.id.tvOriginalPrice).text = originalPrice
            findViewById<TextView>(R.id.tvOriginalPrice).setTextColor(ContextCompat.getColor(this, R.color.white))
            findViewById<TextView>(R.id.tvOriginalPrice).visible()
            product?.offerPrice?.let { offerPrice ->
                if (offerPrice > 0) {
                    val finalProductPrice = "$${MathUtil.roundAndShowDouble(offerPrice, 2)}"
                    finalPrice = MathUtil.roundAndShowDouble(offerPrice, 2).toDouble()
                    findViewById<TextView>(R.id.tvFinalPrice).text = finalProductPrice
                    findViewById<TextView>(R.id.tvFinalPrice).visible()
                    findViewById<TextView>(R.id.tvOriginalPrice).paintFlags =
                            findViewById<TextView>(R.id.tvOriginalPrice).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    findViewById<TextView>(R.id.tvOriginalPrice).setTextColor(ContextCompat.getColor(this, R.color.grey))
                }
            }
        }
        // A null isDisabled fails this check, so the buttons are only made visible for an explicit
        // false. The quantity defaults to 1 only when it is still 0, which keeps a basket count
        // that arrived first.
        if (product?.isDisabled == false) {
            findViewById<LinearLayout>(R.id.llButtons).visible()
            findViewById<LinearLayout>(R.id.llBookingView).visible()
            if (quantityCount == 0) {
                quantityCount++
                findViewById<TextView>(R.id.tvQuantity).text = "${resources.getString(R.string.qty)} $quantityCount"
                updateFinalAmount()
            }
        }

        // Only an empty link hides the link row and gives the description the bottom separator; a
        // null link takes the other branch.
        if (product?.link?.length == 0) {
            findViewById<TextView>(R.id.tvProductLink).gone()
            findViewById<ExpandCollapseTextView>(R.id.tvDescription).setBackgroundResource(R.drawable.bottom_separator)
        } else {
            findViewById<TextView>(R.id.tvProductLink).visible()
            findViewById<ExpandCollapseTextView>(R.id.tvDescription).background = null
        }
    }

    /**
     * Total is quantity times unit price, rounded to 2 decimals. Example: 3 × 15.5 = 46.5.
     */
    private fun updateFinalAmount() {
        findViewById<TextView>(R.id.tvBookingAmount).text = "$${MathUtil.roundAndShowDouble((quantityCount * finalPrice), 2)}"
    }

    /**
     * While viewBg is still visible in the scroll view, the toolbar has no title and white icons.
     * Once viewBg scrolls out of view, the toolbar shows the product name and primary-coloured
     * icons to match the opaque background.
     */
    private fun setToolBarTitle() {
        if (findViewById<View>(R.id.viewBg).getLocalVisibleRect(scrollBounds)) {
            findViewById<Toolbar>(R.id.toolbar).title = ""
            findViewById<ImageView>(R.id.ivCart)?.setColorFilter(ContextCompat.getColor(this, R.color.white))
            findViewById<Toolbar>(R.id.toolbar).navigationIcon?.let {
                Utils.setDrawableColorFilter(this, it, R.color.white)
            }
        } else {
            findViewById<Toolbar>(R.id.toolbar).title = product?.name
            findViewById<ImageView>(R.id.ivCart)?.setColorFilter(ContextCompat.getColor(this, R.color.textColorPrimary))
            findViewById<Toolbar>(R.id.toolbar).navigationIcon?.let {
                Utils.setDrawableColorFilter(this, it, R.color.textColorPrimary)
            }
        }
    }

    /**
     * Sends the current quantity for this product's id. On success, the badge and quantity are
     * refreshed from the basket.
     */
    private fun addProductToCart() {
        val productInCart = ProductInCart().apply {
            quantity = quantityCount
            productId = this@ProductDetailsActivity.product?.id
        }
        CartManager(this, dataManager).addProductToCart(productInCart, object : CartManager.AddProductListener {
            override fun productWasAdded(countOfProducts: Int) {
                checkProductsInBasket()
            }
        })
    }

    /**
     * Finds the cart by a composite key of user id and concierge vendor id. Example: user "u1" and
     * vendor "v9" give "u1_v9".
     */
    private fun getCurrentCart(): CartByVendor? {
        return dbHelper.getObjectByField(
                "userId_conciergeVendorId", "${dataManager.userId}_${product?.conciergeVendorId}", CartByVendor()
        )
    }

    /**
     * Check if product is in basket to show or not counter
     */
    private fun checkProductsInBasket() {
        // Asks CartManager for this service_id's basket count. A non-null count replaces
        // quantityCount and recomputes the total; a null count leaves them as they are.
        CartManager(this, dataManager).getCountOfProducts(
                findViewById<ConstraintLayout>(R.id.clCart),
                findViewById<TextView>(R.id.tvCountProducts) as TextView,
                findViewById<ProgressBar>(R.id.pbCountProducts) as ProgressBar,
                true, intent.getStringExtra("service_id"), object : CartManager.CountListener {
            override fun productIsInBasket(count: Int?) {
                count?.let {
                    quantityCount = it
                    findViewById<TextView>(R.id.tvQuantity).text = "${resources.getString(R.string.qty)} $it"
                    updateFinalAmount()
                }
            }
        }
        )
    }

    /**
     * Removes this product from the stored vendor cart, refreshes the badge, and resets the
     * quantity and total to 0.
     */
    private fun removeThisProduct() {
        getCurrentCart()?.let { cart ->
            val productInCart = cart.productList.firstOrNull { it.productId == product?.id }
            cart.productList.remove(productInCart)
            dbHelper.saveObjectToDB(cart)
        }
        checkProductsInBasket()
        quantityCount = 0
        findViewById<TextView>(R.id.tvQuantity).text = "${resources.getString(R.string.qty)} $quantityCount"
        updateFinalAmount()
    }

    /**
     * Dismisses any earlier dialog so only one is shown. The message depends on whether the add
     * button still reads the add_to_cart string.
     */
    private fun showCartInfoDialog() {
        val builder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        val dialogLayout = inflater.inflate(R.layout.cart_info_dialog, null)
        builder.setView(dialogLayout)
        val alertDialog = builder.create()
        cartInfoDialog?.dismiss()
        cartInfoDialog = alertDialog

        findViewById<Button>(R.id.btnAddToCart).let {
            if (it.text.toString() == getString(R.string.add_to_cart)) {
                dialogLayout?.findViewById<TextView>(R.id.tvInfo)?.text = "Added to Cart"
            } else {
                dialogLayout?.findViewById<TextView>(R.id.tvInfo)?.text = "Updated Cart"
            }
        }
        // The window attributes are changed after show(). They place the dialog 50dp from the top
        // at full width with a transparent background.
        alertDialog.show()
        alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val layoutParams: WindowManager.LayoutParams = WindowManager.LayoutParams()
        alertDialog.window?.let { window ->
            layoutParams.copyFrom(window.attributes)
            layoutParams.gravity = Gravity.TOP
            layoutParams.y = Utils.dpToPx(50, applicationContext)
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams
        }

        // Auto-dismisses after 2000 ms. Each call posts its own runnable, which dismisses only the
        // dialog it created.
        dismissHandler.postDelayed(
                {
                    alertDialog.dismiss()
                }, 2000
        )
    }

    /**
     * Accessor for the screen-view flag used by setFirebaseScreenName.
     */
    fun isScreenNameSet(): Boolean {
        return isScreenNameSet
    }

    fun setScreenNameSet(set: Boolean) {
        isScreenNameSet = set
    }

    /**
     * Sends the truncated product name as the screen view and sets the flag. With a null name
     * nothing is sent and the flag stays false, so a later call can still send it.
     */
    private fun setFirebaseScreenName() {
        if (!isScreenNameSet()) {
            if (product?.name != null) {
                // if screen is shown, update firebase event
                sendFirebaseAnalyticsScreenView(getTruncatedAnalyticsName(product?.name,
                        analyticsNames.residentProductDetails, analyticsNames.detailssuffix))

                setScreenNameSet(true)
            }
        }
    }
}
