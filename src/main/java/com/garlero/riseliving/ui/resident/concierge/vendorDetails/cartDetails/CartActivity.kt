/*
 * Shows the resident's concierge cart, asks the server for totals with processing fees, and
 * submits the payment. Each onResume reloads the cart entries through CartManager and the saved
 * cards and bank accounts through BankAccountViewModel. Fees are only calculated once the products
 * have loaded. The entries are held in two index-aligned lists: resultList backs the adapter and
 * list is what gets sent to the server. Quantity edits in the adapter are debounced before the
 * totals are recalculated and the cart is saved. PaymentController holds the payment type and the
 * selected card or account, and the pay button only works once the terms box is checked and an
 * account is selected.
 */
package com.garlero.riseliving.ui.resident.concierge.vendorDetails.cartDetails

import android.app.Activity
import android.os.Bundle
import android.widget.Button

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.snackbar.Snackbar
import com.garlero.riseliving.App
import com.garlero.riseliving.DataDogLogger
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.user.BankAccountList
import com.garlero.riseliving.models.resident.concierge.CalculateCostWithAmountFeesRequest
import com.garlero.riseliving.models.resident.concierge.CalculateCostWithAmountFeesResponse
import com.garlero.riseliving.models.resident.concierge.MakeServiceReservationsBookingPaymentRequest
import com.garlero.riseliving.models.resident.concierge.MakeServiceReservationsBookingPaymentResponse
import com.garlero.riseliving.models.resident.concierge.OrderHistoryResponse
import com.garlero.riseliving.models.resident.concierge.Product
import com.garlero.riseliving.models.resident.concierge.ProductInCart
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivityToolbarWithBackground
import com.garlero.riseliving.ui.resident.concierge.cartManagement.CartManager
import com.garlero.riseliving.ui.resident.concierge.orderHistoryList.details.OrderHistoryDetailsActivity
import com.garlero.riseliving.ui.resident.concierge.orderHistoryList.list.OrderHistoryListActivity
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.productDetails.ProductDetailsActivity
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.productsList.ProductAdapter
import com.garlero.riseliving.ui.resident.rent.viewModel.BankAccountViewModel
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

import io.reactivex.schedulers.Schedulers
import io.realm.RealmList

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_shopping_basket.*

import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity

import retrofit2.Call

import timber.log.Timber

class CartActivity: BaseActivityToolbarWithBackground(), CartContract.IView {

    private var searchViewIsExpanded = false
    private var adapter: ProductAdapter? = null
    private var searchView: SearchView? = null
    /**
     * Set after the first cart load succeeds; until then calculateCostWithAmountFees sends no
     * request.
     */
    private var isProductLoaded = false
    /**
     * Guards the fee calculation so that only one request runs at a time. Calls made while a
     * request is running are remembered, and one more calculation runs when it finishes.
     */
    private var isRequestIsInProgress = false
    private var isRecalculationPending = false
    /**
     * Entries sent for fee calculation, cart update and payment. It stays index-aligned with
     * resultList: both are filled together in initList, and removeProduct removes the same
     * position from both.
     */
    var list = arrayListOf<ProductInCart>()
    private var resultList = arrayListOf<ProductInCart>()
    /**
     * Amount with processing fees from the last successful calculation; makePayment sends it as
     * amountWithProcessingFees.
     */
    private var totalCost = 0.0
    /**
     * Once true, leaving the screen returns RESULT_OK so the caller can react to the changed cart.
     */
    private var isCartUpdated = false
    private lateinit var paymentController: PaymentController
    private var bankAccountViewModel: BankAccountViewModel? = null
    private var isAccountSelected = false
    private var accountsData: BankAccountList.Data? = null
    /**
     * Set after the accounts observer fires, whether it returned data or an error. initList only
     * starts the fee calculation itself when this is already true.
     */
    private var isCardAccountsLoaded = false
    /**
     * These fee values are what checkCountAndPriceProducts passes into every fee calculation it
     * starts.
     */
    private var applyCustomPlaidBankVerificationFeeG = false
    private var plaidBankVerificationFeeAmountG = 0.0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shopping_basket)

        bankAccountViewModel = ViewModelProvider(this).get(BankAccountViewModel::class.java)

        setToolbar()
        initAdapter()
        paymentController = PaymentController(this, this, this)
        paymentController.initPaymentModule()
        val btnMakePayment: Button = findViewById(R.id.btnMakePayment)
        // Payment is only sent after the user confirms the review dialog; cancel does nothing.
        btnMakePayment.setOnClickListener {
            alert(resources.getString(R.string.please_confirm_that_you_have_reviewed_payment)) {
                positiveButton(getString(R.string.common_confirm)) {
                    makePayment()
                }
                negativeButton(getString(R.string.common_cancel)) {}
            }.show()
        }
        initTermsConditionsInfo()
        // The listener is attached before the stored acceptance is restored, so setting isChecked
        // below also runs enableMakePaymentButton. A null stored value counts as not accepted.
        findViewById<AppCompatCheckBox>(R.id.cbTermsConditions).setOnCheckedChangeListener { _, _ ->
            enableMakePaymentButton()
        }
        findViewById<AppCompatCheckBox>(R.id.cbTermsConditions).isChecked = App.dataManager.isPaymentTermsAndConditionsAccepted ?: false
    }

    /**
     * On success, the view model data is given to the controller in this order: bank accounts,
     * cards, default selection, payment type check. Only then is the terms text chosen, because it
     * depends on the resulting paymentType. On an error or a null result, only a snackbar is
     * shown.
     */
    private fun getSavedCardAndAccounts() {
        bankAccountViewModel?.getBankAccountList(1)?.observe(this, androidx.lifecycle.Observer {
            if (it != null && it.errorMessage.isNullOrEmpty()) {
                accountsData = it.data
                accountsData?.bankAccounts?.let {
                    paymentController.initBankAccounts(it)
                }
                accountsData?.savedCards?.let {
                    paymentController.initCards(it)
                }
                paymentController.initDefault(accountsData?.bankAccounts, accountsData?.savedCards)
                paymentController.checkPaymentType()
                setPaymentTermsAndConditions()
            } else {
                showSnackBarWithAction(it?.errorMessage)
            }
            isCardAccountsLoaded = true
        })
    }

    private fun setPaymentTermsAndConditions() {
        // The ACH terms are shown only for the "bank_account" payment type; any other type shows
        // the card terms.
        val termsAndConditions = if (paymentController.paymentType == "bank_account") {
            accountsData?.achTermsAndConditions
        } else {
            accountsData?.cardTermsAndConditions
        }
        ViewUtil.loadHtmlData(tvTermsConditions, termsAndConditions)
    }

    /**
     * The cart and accounts are reloaded on every resume, so changes made in
     * ProductDetailsActivity show up on return.
     */
    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.residentCartActivity)
        initList()
        onContentLoadStart()
    }

    override fun onContentLoadStart() {
        super.onContentLoadStart()
        getSavedCardAndAccounts()
    }

    fun initAdapter() {
        adapter = ProductAdapter(this, this, resultList, true)
        // The adapter reports quantity edits to this wrapper's listener (wired below). Its
        // observable only emits after 1 s without a new edit. For example, taps at 0, 300 and 700
        // ms give one recalculation about 1700 ms after the first tap. runOnUiThread is needed
        // because the subscriber runs off the main thread and touches views.
        val callback = SimpleCallbackWrapper()
        // Quantity changes are debounced before the totals and the cart are refreshed
        callback.observable
                .observeOn(Schedulers.newThread())
                .subscribeOn(Schedulers.io())
                ?.debounce(1_000, TimeUnit.MILLISECONDS)
                ?.subscribe {
                    runOnUiThread {
                        checkCountAndPriceProducts()
                        updateCart()
                    }
                }

        adapter?.setListener(object : ProductAdapter.AdapterListener {
            override fun onClickItem(position: Int) {
                Timber.d("onClickItem $position")
                startActivity<ProductDetailsActivity>(
                        "service_id" to resultList[position].product?.id,
                        "VENDOR_ID" to resultList[position].product?.conciergeVendorId
                )
            }

            // The bounds check ignores stale positions, but the totals and the saved cart are
            // refreshed either way.
            override fun onSwipeToToLeft(position: Int) {
                if (position >= 0 && resultList.size > position) {
                    val name = resultList[position].product?.name
                    removeProduct(resultList[position].id, position)
                    Snackbar.make(findViewById(android.R.id.content), "Product $name has been removed from cart!", Snackbar.LENGTH_LONG).show()
                }
                checkCountAndPriceProducts()
                updateCart()
            }
        })

        val listener = callback.getListener()
        adapter?.setChangeproductsListener(object : ProductAdapter.ChangeProductsListener {
            override fun onChangeData(productId: String, quantity: Int) {
                listener.onChangeData(productId, quantity)
            }
        })

        val wrapContentLinearLayoutManager = WrapContentLinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)

        rvData?.layoutManager = wrapContentLinearLayoutManager
        rvData?.adapter = adapter

    }

    private fun initList() {
        // The cart is fetched only when the user has access to the "concierge" service category.
        if (isServiceCategoryAccess("concierge")) {
            val call = CartManager(this, dataManager).productsApiCall
            ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<OrderHistoryResponse> {
                override fun onResponse(response: OrderHistoryResponse?) {
                    response?.let {
                        response.results?.let { resultArray ->

                            list.clear()
                            resultList.clear()
                            val productToSave = mutableListOf<Product>()
                            resultArray.forEach { item ->
                                item.products?.sortedBy { it.product?.conciergeVendor?.name }?.mapNotNull {
                                    it.product?.apply {
                                        this.quantity = it.quantity
                                        this.price = it.price
                                        list.add(it)
                                        resultList.add(it)
                                        productToSave.add(this)
                                        adapter?.notifyDataSetChanged()
                                    }
                                }
                            }
                            dbHelper.saveArrayToDBAsync(productToSave)

                            // An empty cart hides the costs block. checkCountAndPriceProducts then
                            // shows the empty state if the accounts have loaded.
                            if (productToSave.isEmpty()) {
                                llCostsInfo.gone()
                            }

                            isProductLoaded = true
                            if (isCardAccountsLoaded) {
                                checkCountAndPriceProducts()
                            }
                        }
                    }
                }

                // A failed load leaves the lists and isProductLoaded as they were.
                override fun onFailure(call: Call<OrderHistoryResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                }

            })
        }
    }


    /**
     * Saves the current entries through CartManager and marks the cart as changed for
     * onBackPressed.
     */
    internal fun updateCart() {
        CartManager(this, dataManager).updateCart(list)
        isCartUpdated = true
    }

    /**
     * Sums the entry quantities, counting null as zero. For example, 2, null and 1 give 3, which
     * starts a fee calculation. A total of 0 hides every payment view and shows noProductLayout.
     */
    internal fun checkCountAndPriceProducts() {
        var itemsCount = 0
        list.forEach {
            it.quantity?.let {
                itemsCount += it
            }
        }
        if (itemsCount > 0) {
            calculateCostWithAmountFees(applyCustomPlaidBankVerificationFeeG, plaidBankVerificationFeeAmountG)
            noProductLayout.gone()
        } else {
            paymentLayout.gone()
            llCostsInfo.gone()
            btnMakePayment.gone()
            cbTermsConditions.gone()
            tvTermsConditions.gone()
            noProductLayout.visible()
        }
    }

    /**
     * Returns the list entry whose productId matches, or null. The removal itself goes by position
     * in both lists, so the two lists stay aligned.
     */
    private fun removeProduct(productId: String?, position: Int): ProductInCart? {
        var productInCart: ProductInCart? = null
        list.firstOrNull { it.productId == productId }?.let {
            productInCart = it
        }
        list.removeAt(position)
        resultList.removeAt(position)
        adapter?.notifyDataSetChanged()
        return productInCart
    }

    /**
     * The request carries fresh ProductInCart copies holding only productId and quantity, plus the
     * current paymentType. Each response field is optional, and a missing field leaves its
     * previous text on screen. A call made while a request is running only sets
     * isRecalculationPending; a call made before the products have loaded is dropped.
     */
    override fun calculateCostWithAmountFees(applyCustomPlaidBankVerificationFee: Boolean, plaidBankVerificationFeeAmount: Double) {
        showProgress()
        if (isProductLoaded && !isRequestIsInProgress) {
            isRequestIsInProgress = true
            val body = CalculateCostWithAmountFeesRequest()
            body.products = RealmList()
            list.forEach {
                val productInCart = ProductInCart().apply {
                    this.productId = it.productId
                    this.quantity = it.quantity
                }
                body.products?.add(productInCart)
            }
            body.paymentType = paymentController.paymentType
            val call = App.serverResidentAPI.calculateCostForAllProducts("Bearer ${dataManager.authToken}", body)
            ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<CalculateCostWithAmountFeesResponse> {
                override fun onResponse(response: CalculateCostWithAmountFeesResponse?) {
                    response?.amountWithProcessingFees?.let {
                        totalCost = it
                        tvTotalPrice.text = "$${MathUtil.roundAndShowDouble(totalCost, 2)}"
                    }
                    response?.processingFees?.let {
                        tvFees.text = "$${MathUtil.roundAndShowDouble(it, 2)}"
                    }
                    response?.amountWithoutFees?.let {
                        tvPriceWithoutFees.text = "$${MathUtil.roundAndShowDouble(it, 2)}"
                    }
                    hideProgress()
                    // The flag is cleared before runPendingCalculation, otherwise the queued call
                    // would just mark itself pending again and never run.
                    isRequestIsInProgress = false
                    displayPaymentsInfo()
                    runPendingCalculation(applyCustomPlaidBankVerificationFee, plaidBankVerificationFeeAmount)
                }

                override fun onFailure(call: Call<CalculateCostWithAmountFeesResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    hideProgress()
                    isRequestIsInProgress = false
                    // A failed request still clears the guard and runs any queued calculation, so
                    // later edits are not blocked.
                    runPendingCalculation(applyCustomPlaidBankVerificationFee, plaidBankVerificationFeeAmount)
                }

            })
        } else if (isRequestIsInProgress) {
            isRecalculationPending = true
        }
    }

    /**
     * Runs at most one follow-up calculation, however many calls were queued. It uses the fee
     * arguments of the request that just finished.
     */
    private fun runPendingCalculation(applyFee: Boolean, feeAmount: Double) {
        if (isRecalculationPending) {
            isRecalculationPending = false
            calculateCostWithAmountFees(applyFee, feeAmount)
        }
    }

    private fun displayPaymentsInfo() {
        llSubtotal.visible()
        llCostWithFees.visible()
        llTotal.visible()
        totalDivider.visible()
    }

    /**
     * Called through the view contract when a card or account is selected or deselected. It
     * refreshes the button and shows the terms text for the current paymentType.
     */
    override fun paymentCardAccountSelected(cardAccountSelected: Boolean) {
        isAccountSelected = cardAccountSelected
        enableMakePaymentButton()
        setPaymentTermsAndConditions()
    }

    private fun enableMakePaymentButton() {
        // Both conditions are required. Otherwise the button stays disabled and dimmed to half
        // opacity.
        if (cbTermsConditions.isChecked && isAccountSelected) {
            btnMakePayment.isEnabled = true
            btnMakePayment.alpha = 1F
        } else {
            btnMakePayment.isEnabled = false
            btnMakePayment.alpha = .5F
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // If the search view is expanded, up only collapses it instead of leaving the screen.
        if (searchViewIsExpanded) {
            searchView?.onActionViewCollapsed()
        } else {
            onBackPressed()
        }
        return true
    }

    override fun onBackPressed() {
        // The activity's own intent is returned as the result data.
        if (isCartUpdated) {
            setResult(Activity.RESULT_OK, intent)
        }
        super.onBackPressed()
    }

    /**
     * The first selected card id and the first selected bank id are both sent, and paymentType
     * indicates which one applies. The full cart entries are sent, together with totalCost from
     * the last calculation, so the paid amount is the one shown on screen.
     */
    internal fun makePayment() {

        val body = MakeServiceReservationsBookingPaymentRequest()
        body.paymentType = paymentController.paymentType
        body.selectedCardId = paymentController.cartList.firstOrNull { it.isSelected == true }?.id
        body.selectedBankId = paymentController.bankAccountList.firstOrNull { it.isSelected == true }?.id
        body.propertyId = dataManager.propertyId
        body.usersId = dataManager.userId
        body.token = dataManager.getToken()
        body.unitsId = dataManager.unitsId
        body.amountWithProcessingFees = totalCost
        body.products = RealmList()
        body.products?.addAll(list)

        showProgress()
        val call = App.serverResidentAPI.makePaymentConciergeVendor("Bearer ${dataManager.authToken}", body)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<List<MakeServiceReservationsBookingPaymentResponse>> {
            // On success, the payment views are swapped for alertLayout and the three price labels
            // are set to the same string resource.
            override fun onResponse(response: List<MakeServiceReservationsBookingPaymentResponse>?) {

                tvTotalPrice.text = getString(R.string.my_salary)
                tvPriceWithoutFees.text = getString(R.string.my_salary)
                tvFees.text = getString(R.string.my_salary)
                btnMakePayment.gone()
                nestedScroll.gone()
                tvTermsConditions.gone()
                cbTermsConditions.gone()
                alertLayout.visible()
                Bundle().putString("service_id", intent.getStringExtra("service_id"))
                btnAlert.setOnClickListener {
                    // If the cart holds more than one distinct productId, the alert button opens
                    // the order history list. Otherwise it opens the details of the first returned
                    // order. For example, two entries with the same productId lead to the details
                    // screen.
                    if (list.any { it.productId != list[0].productId }) {
                        startActivity<OrderHistoryListActivity>()
                    } else {
                        startActivity<OrderHistoryDetailsActivity>("service_id" to response?.get(0)?.orderId,
                                "concierge_service_id" to response?.get(0)?.conciergeVendorId)
                    }
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }

                // The stored cart count is reset to 0. Acceptance is saved so the terms box starts
                // checked on the next visit (see onCreate).
                dataManager.updateCartProductCount(0)
                hideProgress()
                App.dataManager.setIsPaymentTermsAndConditionsAccepted(true)
            }

            override fun onFailure(call: Call<List<MakeServiceReservationsBookingPaymentResponse>>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                // The progress indicator is hidden after the error is shown, so the user can retry
                // from the same screen.
                displayErrorFromErrorModel(errorModel)
                hideProgress()
                // The failure is logged together with the request URL and the payment type.
                DataDogLogger.sendIssue("Cart Product Payment Failed",
                        "Message: ${errorModel?.msg}\nRequest Url: ${call?.request()?.url}\nPayment Type: ${body.paymentType}", "Payment")
            }
        })
    }

}
