/*
 * Shows the resident's saved payment cards and lets the user add, edit, delete or set a default
 * card, or pick one to return to the caller. onCreate gets the view model and wires the adapter
 * over the shared cardList. onContentLoadStart then fetches the cards, and setListData rebuilds
 * that list in place. The delete and set-default requests go through ApiHelper.enqueueWithRetry
 * and end by calling onContentLoadStart again. Results from AddCardActivity with request code 1 or
 * 1026 also reload the list.
 */
package com.garlero.riseliving.ui.resident.rent.cards

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.invisible
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.common.SavedCard
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.payments.AddCardResponse
import com.garlero.riseliving.models.resident.payments.DefaultPaymentCardRequest
import com.garlero.riseliving.models.resident.payments.DeleteCardResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.rent.cards.addCard.AddCardActivity
import com.garlero.riseliving.ui.resident.rent.viewModel.BankAccountViewModel
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

import io.realm.RealmList

import kotlinx.android.synthetic.main.activity_cards_list.*

import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivityForResult

import retrofit2.Call

import timber.log.Timber

class CardsListActivity : BaseActivity() {

    var adapter: CardsAdapter? = null
    /**
     * The adapter holds this same instance, so the list is changed in place with clear, add and
     * removeAt and is never reassigned; a new list would leave the adapter showing the old one.
     */
    var cardList: ArrayList<SavedCard> = ArrayList()
    private var bankAccountViewModel: BankAccountViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cards_list)
        bankAccountViewModel = ViewModelProvider(this).get(BankAccountViewModel::class.java)
        initUi()
        // initAdapter runs before the first load so that the notify calls in setListData reach a
        // live adapter instead of being skipped by the null-safe calls.
        initAdapter()
        showProgress()
        onContentLoadStart()
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.residentCardsList)
    }

    override fun initUi() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // add card
        btnAddNewEntry.setOnClickListener {
            // onActivityResult matches request code 1 and reloads the list once a card has been
            // added.
            startActivityForResult<AddCardActivity>(1)
        }

        // hide
        try {
            progressBar.invisible()
        } catch (ex: Exception) {
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onContentLoadStart() {
        super.onContentLoadStart()

        getSavedCardList()
    }

    fun getSavedCardList() {
        // The observer runs on each emission while the activity is active. A non-empty
        // errorMessage wins and shows a snackbar. If data or savedCards is null, the current list
        // is left untouched.
        bankAccountViewModel?.getBankAccountList(
            1
        )?.observe(this, Observer {
            hideProgress()
            if (!it?.errorMessage.isNullOrEmpty()) {
                showSnackBarWithAction(it?.errorMessage)
            } else {
                it?.data?.savedCards?.let { savedCards -> setListData(savedCards) }
            }
        })
    }

    /**
     * Clears the list and then adds only cards whose isDeleted is exactly false, so a null
     * isDeleted is left out. For example, cards flagged false, true and null show just the first
     * one. Called with no argument, it empties the list and shows tvNoResults.
     */
    fun setListData(savedCardsList: RealmList<SavedCard>? = null) {
        cardList.clear()
        adapter?.notifyDataSetChanged()

        savedCardsList?.forEach {
            if (it.isDeleted == false) {
                cardList.add(it)
                adapter?.notifyItemInserted(cardList.size - 1)
            }
        }

        // Any exception from these view calls is caught and ignored.
        try {
            progressBar.invisible()
        } catch (ex: Exception) {
        }

        try {
            if (cardList.isEmpty()) {
                tvNoResults.visible()
            } else {
                tvNoResults.gone()
            }
        } catch (ex: Exception) {
        }
    }

    // Delete card
    fun deleteCard(cardId: String?, position: Int) {
        showProgress()
        val call = App.serverResidentAPI.deleteCard(
            dataManager.getPropertyId(),
            dataManager.getUserId(),
            cardId
        )

        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<DeleteCardResponse> {
            override fun onResponse(response: DeleteCardResponse?) {

                // Only code 200 counts as success. The row is removed locally at once, and
                // onContentLoadStart then refetches the list from the server. For any other code,
                // err is shown if it is present. hideProgress runs in both cases.
                if (response?.code == 200) {
                    adapter?.resetViewHolder()

                    cardList.removeAt(position)
                    adapter?.notifyItemRemoved(position)
                    // The second argument is a count. With 4 cards, deleting position 1 leaves 3
                    // cards, so rows from 1 with count 2 (rows 1 and 2) are rebound.
                    adapter?.notifyItemRangeChanged(position, cardList.size - 1)
                    // The message goes through the overridden showDialogAlert below. That alert's
                    // OK button may trigger one more reload.
                    response.message?.let { this@CardsListActivity.showDialogAlert(it, getString(R.string.common_alert)) }
                    onContentLoadStart()
                    try {
                        if (cardList.isEmpty()) {
                            tvNoResults.visible()
                        } else {
                            tvNoResults.gone()
                        }
                    } catch (ex: Exception) {
                    }
                } else {
                    response?.err?.let { this@CardsListActivity.showDialogAlert(it, getString(R.string.common_alert)) }
                }
                hideProgress()
            }

            override fun onFailure(call: Call<DeleteCardResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                Timber.d("Throwable ${errorModel?.msg}")
                displayErrorFromErrorModel(errorModel)
                hideProgress()
            }
        })
    }

    // Set card as default payment source
    private fun setDefaultCard(sourceId: String?) {
        showProgress()

        val defaultPaymentCardRequest = DefaultPaymentCardRequest()
        defaultPaymentCardRequest.sourceId = sourceId
        // The source type is fixed to "card". The id passed in is SavedCard.id, not stripeCardId.
        defaultPaymentCardRequest.sourceType = "card"

        val call = App.serverResidentAPI.setDefaultPaymentSource(
            dataManager.getPropertyId(),
            dataManager.getUserId(),
            defaultPaymentCardRequest
        )

        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<AddCardResponse> {
            // The response content is not checked, and the list is always reloaded. The progress
            // indicator is hidden by the observer in getSavedCardList once the reload arrives.
            override fun onResponse(response: AddCardResponse?) {
                onContentLoadStart()
            }

            override fun onFailure(call: Call<AddCardResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideProgress()
                Toast.makeText(this@CardsListActivity, errorModel?.msg, Toast.LENGTH_LONG).show()
            }
        })
    }

    override fun showDialogAlert(alertText: String?, title: String) {
        // A null alertText shows as the text "null", because Kotlin's toString on a null receiver
        // returns that string.
        alert(alertText.toString(), title) {
            positiveButton(R.string.common_ok) {
                it.dismiss()
                // Only this exact message reloads on OK. This is in addition to the reload already
                // started in deleteCard.
                if (alertText == "Card deleted successfully.") {
                    onContentLoadStart()
                }
            }
        }.show()
    }

    fun initAdapter() {
        // The isChoice extra defaults to false when the caller did not set it.
        adapter = CardsAdapter(cardList, this, intent.getBooleanExtra("isChoice", false))

        val layoutManager = WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter?.setListener(object : CardsAdapter.Listener {
            override fun onClickEdit(position: Int) {
                // The card is saved to the local database before AddCardActivity opens with its
                // id. Request code 1026 makes onActivityResult reload the list afterward.
                dbHelper.saveObjectToDBAsync(cardList[position])
                val intent = Intent(this@CardsListActivity, AddCardActivity::class.java)
                intent.putExtra("cardId", cardList[position].id)
                startActivityForResult(intent, 1026)
            }

            // Returns the card's stripeCardId and a label built from type and lastFour to the
            // caller, then finishes. For example, type "Visa" and lastFour "4242" give "Visa
            // 4242".
            override fun onClickItem(position: Int) {
                Timber.d("onClickItem")
                val intent = Intent()
                intent.putExtra("cardId", cardList[position].stripeCardId)
                intent.putExtra("CARD_NAME", "${cardList[position].type} ${cardList[position].lastFour}")
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

            override fun onClickDelete(position: Int) {
                deleteCard(cardList[position].id, position)
            }

            override fun onClickDefault(position: Int) {
                setDefaultCard(cardList[position].id)
            }
        })
        rvData.adapter = adapter
        rvData.layoutManager = layoutManager
        rvData.isNestedScrollingEnabled = false
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK with request code 1 or 1026 reloads the list. Any other result only logs
        // a message.
        when (resultCode) {
            Activity.RESULT_OK -> {
                if (requestCode == 1 || requestCode == 1026) {
                    showProgress()
                    onContentLoadStart()
                }
            }
            else -> {
                Timber.d("Not able to pick contact")
            }
        }
    }
}
