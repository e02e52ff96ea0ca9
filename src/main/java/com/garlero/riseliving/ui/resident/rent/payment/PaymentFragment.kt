/*
 * Shows the resident's rent balance and offers paying it, refreshing it, and managing cards, bank
 * accounts and automatic payment. On view creation it binds a PaymentsViewModel scoped to the host
 * activity and a BankAccountViewModel scoped to this fragment, starts loading payment sources and
 * home check data, then observes the ledger balance. Both observers can hide the payment buttons:
 * a refused payment or an eviction status hides them, and having no ACH or card source also shows
 * an info text. Each observer ends by clearing the progress indicator and swipe refresh. A
 * successful payment result is passed to the listener given to setListener.
 */
package com.garlero.riseliving.ui.resident.rent.payment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.resident.common.HomeCheckResponse
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.rent.SpecifyAmountActivity
import com.garlero.riseliving.ui.resident.rent.autoPayment.AutoPaymentActivity
import com.garlero.riseliving.ui.resident.rent.bankAccounts.BankAccountListActivity
import com.garlero.riseliving.ui.resident.rent.cards.CardsListActivity
import com.garlero.riseliving.ui.resident.rent.viewModel.BankAccountViewModel
import com.garlero.riseliving.ui.resident.rent.viewModel.PaymentsViewModel
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.visible
import kotlinx.android.synthetic.main.fragment_payment.*
import org.jetbrains.anko.support.v4.intentFor
import org.jetbrains.anko.support.v4.startActivity

class PaymentFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Nullable because it is only assigned when an activity is attached; every call goes through
     * ?. and does nothing while it is null.
     */
    private var paymentsViewModel: PaymentsViewModel? = null
    private var bankAccountViewModel: BankAccountViewModel? = null
    /**
     * Latest ledger balance, passed to SpecifyAmountActivity under TOTAL_AMOUNT; stays 0.0 until
     * the first successful response.
     */
    private var totalAmount: Double = 0.0
    /**
     * Kept between responses and mirrored into App.dataManager; when this and
     * cardPaymentSourceType are both 0, the payment controls are hidden.
     */
    private var achPaymentSourceType: Int = 0
    private var cardPaymentSourceType: Int = 0
    var mListener: PaymentFragmentListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_payment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity)?.let {
            paymentsViewModel = ViewModelProvider(it)[PaymentsViewModel::class.java]
        }
        bankAccountViewModel = ViewModelProvider(this)[BankAccountViewModel::class.java]

        btnMakePayment.setOnClickListener {
            // Request code 1 is the one onActivityResult checks before notifying the listener.
            startActivityForResult(intentFor<SpecifyAmountActivity>(TOTAL_AMOUNT to totalAmount, "PAY_FROM" to "rent"), 1)
        }

        btnAutoPayment.setOnClickListener {
            startActivity<AutoPaymentActivity>()
        }

        llRefreshAmount.setOnClickListener {
            requestLedgerBalance()
        }

        btnManageCards.setOnClickListener {
            startActivity<CardsListActivity>()
        }

        btnManageBankAccountsCards.setOnClickListener {
            startActivity<BankAccountListActivity>("displayAccountType" to "account_payments")
        }
        // Starts loading payment sources before the ledger observer is registered below.
        onContentLoadStart()
        refreshLayout?.setColorSchemeColors(ContextCompat.getColor(view.context, R.color.colorAccent))
        refreshLayout?.setOnRefreshListener(this)
        getLedgerBalance()
    }

    private fun canMakePayment() : Boolean{
        // Returns false only when yardiStatus is exactly "Eviction" and isYardiUser is not false.
        // For example, a Yardi user with "Eviction" gets false, and a non-Yardi user with
        // "Eviction" gets true. A null or empty status always gives true.
        if (getDbHelper().userData?.isYardiUser == false || getDbHelper().userData?.yardiStatus.isNullOrEmpty() || getDbHelper().userData?.yardiStatus != "Eviction") {
            return  true
        }
        return  false
    }
    fun requestLedgerBalance() {
        paymentsViewModel?.requestLedgerBalance()
        // Shows the progress indicator only when a pull-to-refresh is not already showing its own
        // spinner.
        if (refreshLayout != null && refreshLayout.isRefreshing.not()) {
            showProgress()
        }
    }

    fun getLedgerBalance() {
        // Uses viewLifecycleOwner, so it must run after the view exists. Each call adds another
        // observer to the returned data.
        paymentsViewModel?.getLedgerBalance()?.observe(viewLifecycleOwner, { response ->
            if (response.errorMessage.isNullOrEmpty()) {
                response.data?.ledgerBalance?.let {
                    totalAmount = it
                    // The prefix is chosen by the sign of the balance, with two decimal places.
                    tvPrice?.text = if (totalAmount < 0) "-$" + MathUtil.roundAndShowDouble(totalAmount, 2) else "$" + MathUtil.roundAndShowDouble(totalAmount, 2)
                }
                response.data?.paymentAccepted?.let {
                    // A null paymentAccepted leaves the buttons as they are. This code only hides
                    // the buttons and never shows them again.
                    if (it == false || canMakePayment().not()) {
                        btnMakePayment?.gone()
                        btnAutoPayment?.gone()
                    }
                }
            }
            // Runs on errors too, so the progress indicator never stays visible.
            onContentLoadEnd()
        })
    }

    private fun getPaymentSource() {
        bankAccountViewModel?.paymentSource?.observe(viewLifecycleOwner, { response ->
            if (response.errorMessage.isNullOrEmpty()) {
                response?.data?.achPaymentSource?.let {
                    achPaymentSourceType = it
                    // Copied to the shared data manager so other screens can read the source type.
                    App.dataManager.achPaymentSource = achPaymentSourceType
                }
                response?.data?.cardPaymentSource?.let {
                    cardPaymentSourceType = it
                    App.dataManager.cardPaymentSource = cardPaymentSourceType
                }
                // If a response leaves out a source, the previous value is kept, so 0 can mean
                // either reported as 0 or never received.
                if ((achPaymentSourceType == 0) and (cardPaymentSourceType == 0)) {
                    llRefreshAmount?.gone()
                    llAutoPayment?.gone()
                    btnMakePayment?.gone()
                    btnAutoPayment?.gone()
                    paymentInfoText.visible()
                }
            } else {
                showErrorSnackBarWithAction(response.errorMessage)
            }
            onContentLoadEnd()
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Ignores canceled results and any other request code.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            mListener?.onPaymentFinish()
        }
    }

    fun getHomeCheckAndSave() {
        // Both callbacks are empty; any effect comes from the helper saving into dataManager.
        context?.let { com.garlero.riseliving.ui.util.data.BaseServerDataHelper.getHomeCheckAndSave(it, false, object : com.garlero.riseliving.ui.util.data.BaseServerDataHelper.Listener {
            override fun onUserDataLoad(homeCheckResponse: HomeCheckResponse?) {

            }

            override fun onUserDataFailed(errorMessage: String) {

            }

        }, dataManager) }
    }

    fun setListener(listener: PaymentFragmentListener) {
        this.mListener = listener
    }

    override fun onContentLoadStart() {
        // When offline, loading is skipped and only the progress and refresh state are cleared.
        if (checkConnection(context)) {
            getSnackbar()?.dismiss()
            getPaymentSource()
            view?.let {
                getHomeCheckAndSave()
            }
        } else {
            // hide progress
            onContentLoadEnd()
        }
    }

    override fun onContentLoadEnd() {
        hideProgress()
        if (refreshLayout != null) {
            if (refreshLayout.isRefreshing) {
                refreshLayout?.isRefreshing = false
            }
        }
    }

    /**
     * Reloads payment sources and requests a new balance. The balance arrives through the observer
     * registered in getLedgerBalance, not here.
     */
    override fun onRefresh() {
        onContentLoadStart()
        requestLedgerBalance()
    }

    interface PaymentFragmentListener {
        fun onPaymentFinish()
    }


    companion object {
        const val TOTAL_AMOUNT = "total_amount"
        const val PAID_AMOUNT = "paid_amount"
    }
}
