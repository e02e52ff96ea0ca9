/*
 * Runs a checkout screen's choice of payment method: two toggle buttons switch between a list of
 * saved cards and a list of bank accounts, each built from Realm records and shown in its own
 * RecyclerView. initPaymentModule wires the buttons and the add-payment row and starts the pay
 * button dimmed and disabled. initCards and initBankAccounts build the lists and their adapters,
 * and initDefault relies on both having run, since it marks items inside cartList and
 * bankAccountList. paymentType records the active method and decides which empty-list notice is
 * shown and which screen the add row opens. Taps and defaults are reported to the optional view.
 */
package com.garlero.riseliving.ui.resident.concierge.vendorDetails.cartDetails

import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.common.SavedCard
import com.garlero.riseliving.models.common.user.BankAccount
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.rent.autoPayment.BankAccountsAutoPaymentsAdapter
import com.garlero.riseliving.ui.resident.rent.autoPayment.CartsAutoPaymentsAdapter
import com.garlero.riseliving.ui.resident.rent.bankAccounts.BankAccountListActivity
import com.garlero.riseliving.ui.resident.rent.bankAccounts.BankAccounts
import com.garlero.riseliving.ui.resident.rent.cards.Card
import com.garlero.riseliving.ui.resident.rent.cards.addCard.AddCardActivity
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

import io.realm.RealmList

class PaymentController(var context: Context, var activity: BaseActivity, val view: CartContract.IView? = null) {

    var cartList: ArrayList<Card> = arrayListOf()
    var bankAccountList: ArrayList<BankAccounts> = arrayListOf()
    private var adapterCards: CartsAutoPaymentsAdapter? = null
    private var adapterAccounts: BankAccountsAutoPaymentsAdapter? = null
    /**
     * Position of the last tapped bank account, or NO_POSITION (-1) once the card toggle resets
     * it.
     */
    private var selectedIndex = RecyclerView.NO_POSITION
    /**
     * Only "credit_debit_card" and "bank_account" are handled; any other value makes the add row
     * and checkPaymentType do nothing.
     */
    var paymentType = "credit_debit_card"

    fun initPaymentModule() {

        // Clears every bank selection so at most one method stays selected across both lists, then
        // tells the view nothing is selected, even if a card was picked before.
        activity.findViewById<Button>(R.id.btnPayCarts).setOnClickListener {
            // map is used only for its side effect; the list it returns is discarded.
            bankAccountList.map {
                it.isSelected = false
            }
            // Null until initBankAccounts has run, in which case no redraw happens.
            adapterAccounts?.notifyDataSetChanged()
            activity.findViewById<RecyclerView>(R.id.rvCards).visible()
            activity.findViewById<RecyclerView>(R.id.rvBankAccounts).gone()
            // Hidden first, so that checkCardsListToEmpty only has to reshow it when there are no
            // cards.
            activity.findViewById<TextView>(R.id.tvInfoAboutCardsAccounts).gone()
            paymentType = "credit_debit_card"
            checkCardsListToEmpty()
            view?.paymentCardAccountSelected(false)
        }
        // Mirrors the card toggle: it drops card selections and the stored bank position, then
        // shows the bank list.
        activity.findViewById<Button>(R.id.btnPayBankAccount).setOnClickListener {
            selectedIndex = RecyclerView.NO_POSITION
            cartList.map {
                it.isSelected = false
            }
            adapterCards?.notifyDataSetChanged()
            activity.findViewById<RecyclerView>(R.id.rvCards).gone()
            activity.findViewById<RecyclerView>(R.id.rvBankAccounts).visible()
            activity.findViewById<TextView>(R.id.tvInfoAboutCardsAccounts).gone()
            paymentType = "bank_account"
            checkAccountsListToEmpty()
            view?.paymentCardAccountSelected(false)
        }
        // Opens the screen for adding whichever method is active.
        activity.findViewById<LinearLayout>(R.id.llAddPayment).setOnClickListener {
            when (paymentType) {
                "credit_debit_card" -> {
                    BaseUtil.startActivity(context, AddCardActivity::class.java, null)
                }
                "bank_account" -> {

                    val bundle = Bundle()
                    // The bank list screen receives displayAccountType set to "account_concierge".
                    bundle.putString("displayAccountType", "account_concierge")
                    BaseUtil.startActivity(context, BankAccountListActivity::class.java, bundle)
                }
            }
        }
        // Half alpha gives the disabled button a dimmed look.
        activity.findViewById<Button>(R.id.btnMakePayment).alpha = 0.5f
        activity.findViewById<Button>(R.id.btnMakePayment).isEnabled = false
    }

    /**
     * Both lists share tvInfoAboutCardsAccounts, so each check sets its own text before showing
     * it.
     */
    private fun checkAccountsListToEmpty() {
        if (bankAccountList.isEmpty()) {
            activity.findViewById<TextView>(R.id.tvInfoAboutCardsAccounts).text = context.getString(R.string.you_cant_select_this_payment_banks)
            activity.findViewById<TextView>(R.id.tvInfoAboutCardsAccounts).visible()
        } else {
            activity.findViewById<TextView>(R.id.tvInfoAboutCardsAccounts).gone()
        }
    }

    private fun checkCardsListToEmpty() {
        if (cartList.isEmpty()) {
            activity.findViewById<TextView>(R.id.tvInfoAboutCardsAccounts).text = context.getString(R.string.you_cant_select_this_payment_cards)
            activity.findViewById<TextView>(R.id.tvInfoAboutCardsAccounts).visible()
        } else {
            activity.findViewById<TextView>(R.id.tvInfoAboutCardsAccounts).gone()
        }
    }

    /**
     * Rebuilds cartList from saved cards whose isDeleted is false; null entries and those with a
     * null flag fail the check. Null fields leave the "" defaults, so three cards with one deleted
     * give two rows.
     */
    fun initCards(savedCards: RealmList<SavedCard>) {

        // Clearing first makes repeated calls replace the list instead of appending to it.
        cartList.clear()
        savedCards.forEach {

            if (it?.isDeleted == false) {
                val card = Card(
                    "",
                    "",
                    "",
                    ""
                )

                it.id?.let {
                    card.id = it
                }
                it.lastFour?.let {
                    card.number = it
                }
                it.stripeCardId?.let {
                    card.stripeId = it
                }
                it.type?.let {
                    card.type = it
                }

                cartList.add(card)
            }
        }

        adapterCards = CartsAutoPaymentsAdapter(cartList, context)
        val layoutManager = WrapContentLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // Single-select: every card is cleared, the tapped row is marked, the list is redrawn and
        // the view recomputes fees. position indexes cartList directly, so rows must keep cartList
        // order.
        RvItemClickSupport.addTo(activity.findViewById<RecyclerView>(R.id.rvCards))
            .setOnItemClickListener { _, position, _ ->
                cartList.map {
                    it.isSelected = false
                }
                cartList[position].isSelected = true
                adapterCards?.notifyDataSetChanged()
                // Cards use the view's default arguments, while the bank handler passes false and
                // 0.0.
                view?.calculateCostWithAmountFees()
                view?.paymentCardAccountSelected(true)
            }
        activity.findViewById<RecyclerView>(R.id.rvCards).adapter = adapterCards
        activity.findViewById<RecyclerView>(R.id.rvCards).layoutManager = layoutManager
        // Keeps the list from scrolling on its own inside its scrolling parent.
        activity.findViewById<RecyclerView>(R.id.rvCards).isNestedScrollingEnabled = false
    }

    fun initBankAccounts(bankAccounts: RealmList<BankAccount>) {

        // Reset so repeated calls replace rather than append.
        bankAccountList.clear()
        bankAccounts.forEach {

            // A null entry passes the status test but fails the isDeleted test, so it is skipped.
            // Statuses verified, approval-pending and new keep two accounts.
            if (it?.status != "approval-pending" && it?.isDeleted == false) {

                // Each string field stays "" when its source value is null.
                val bank = BankAccounts(
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    ""
                )
                it.bankName?.let {
                    bank.bankName = it
                }
                it.currency?.let {
                    bank.currency = it
                }
                it.routingNumber?.let {
                    bank.routingNumber = it
                }
                it.accountLastFourNumber?.let {
                    bank.accountNumber = it
                }
                it.status?.let {
                    bank.status = it
                }
                it.id?.let {
                    bank.id = it
                }
                it.stripeBankId?.let {
                    bank.stripeBankId = it
                }

                bankAccountList.add(bank)
            }
        }

        adapterAccounts = BankAccountsAutoPaymentsAdapter(bankAccountList, context)
        val layoutManager = WrapContentLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // Same single-select pattern as the card list, but it also records the tapped position.
        RvItemClickSupport.addTo(activity.findViewById<RecyclerView>(R.id.rvBankAccounts))
            .setOnItemClickListener { _, position, _ ->
                bankAccountList.map {
                    it.isSelected = false
                }
                bankAccountList[position].isSelected = true
                adapterAccounts?.notifyDataSetChanged()
                view?.calculateCostWithAmountFees(false, 0.0)
                view?.paymentCardAccountSelected(true)

                selectedIndex = position
            }
        activity.findViewById<RecyclerView>(R.id.rvBankAccounts).adapter = adapterAccounts
        activity.findViewById<RecyclerView>(R.id.rvBankAccounts).layoutManager = layoutManager
        activity.findViewById<RecyclerView>(R.id.rvBankAccounts).isNestedScrollingEnabled = false
    }

    // Pre-selects the default saved card, then the default verified Stripe bank account
    fun initDefault(bankAccounts: RealmList<BankAccount>?, savedCards: RealmList<SavedCard>?) {

        // The first non-deleted default card wins. Clicking btnPayCarts first shows the card list,
        // clears bank selections and reports false, and only then is the card with the matching
        // Stripe id marked.
        savedCards?.find { it?.isDefaultSource == true && it?.isDeleted == false }?.let { card ->
            card.stripeCardId?.let {
                activity.findViewById<Button>(R.id.btnPayCarts).callOnClick()
                this.cartList.find { it1 ->
                    it1.stripeId == it
                }?.isSelected = true

                // Needed because setting isSelected alone does not redraw the rows.
                adapterCards?.notifyDataSetChanged()
                view?.calculateCostWithAmountFees()
                view?.paymentCardAccountSelected(true)
            }
        }

        // Runs after the card branch, so when both defaults exist the bank toggle clears the card
        // just marked and leaves paymentType as "bank_account". Only a verified, non-deleted
        // Stripe account qualifies.
        bankAccounts?.find { it?.isDefaultSource == true && it?.status == "verified" && it?.isDeleted == false && it?.gatewayName == "stripe" }?.let { account ->
            account.stripeBankId?.let {
                activity.findViewById<Button>(R.id.btnPayBankAccount).callOnClick()
                this.bankAccountList.find { it1 ->
                    it1.stripeBankId == it
                }?.isSelected = true

                adapterAccounts?.notifyDataSetChanged()
                view?.calculateCostWithAmountFees()
                view?.paymentCardAccountSelected(true)
            }
        }
    }

    /**
     * Refreshes the empty-list notice for whichever method is currently active.
     */
    fun checkPaymentType() {
        when(paymentType) {
            "credit_debit_card" -> {
                checkCardsListToEmpty()
            }
            "bank_account" -> {
                checkAccountsListToEmpty()
            }
        }
    }
}
