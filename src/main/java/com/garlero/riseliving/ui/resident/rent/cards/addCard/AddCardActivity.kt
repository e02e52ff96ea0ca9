/*
 * Runs one of two flows, chosen by the "cardId" extra. Adding reads the number, expiry, CVC and
 * holder name, fetches the gateway public key through StripeViewModel once, asks the Stripe SDK
 * for a token and posts it. Editing posts only the new expiry and name. Both flows end in
 * saveCard, which hides the progress indicator, shows the server's message and closes the screen
 * only on a 200 code, after the user confirms. showProgress is called before any network step, and
 * every path after it hides it again.
 */
package com.garlero.riseliving.ui.resident.rent.cards.addCard

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.SavedCard
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.payments.AddCardRequest
import com.garlero.riseliving.models.resident.payments.AddCardResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.rent.viewModel.StripeViewModel
import com.stripe.android.ApiResultCallback
import com.stripe.android.Stripe
import com.stripe.android.model.CardParams
import com.stripe.android.model.Token
import org.jetbrains.anko.alert
import retrofit2.Call
import timber.log.Timber

/**
 * Adds a payment card, or edits a saved one (extra "cardId"). A new card is turned into a card
 * token by the payment gateway with the property's public key, and the token is saved on the
 * server; the card details themselves are not sent to the server. Editing changes the expiry date
 * and the holder name. A saved card finishes the screen with RESULT_OK.
 */
class AddCardActivity : BaseActivity() {

    private var stripeViewModel: StripeViewModel? = null
    /**
     * Empty means the key hasn't been fetched yet; once set, later submits on this screen reuse
     * it.
     */
    private var stripePublicKey = ""
    private var cardId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_card)
        stripeViewModel = ViewModelProvider(this)[StripeViewModel::class.java]
        cardId = intent.getStringExtra("cardId")
        initUi()
    }

    override fun initUi() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // The card is read from the local database only in edit mode, just to label it. With type
        // "Credit" and last four "4242" the label reads "Credit **** 4242"; if the card is
        // missing, trimming leaves "****".
        val savedCard = cardId?.let { dbHelper.getObjectById(it, SavedCard()) }
        if (cardId != null) {
            supportActionBar?.title = getString(R.string.edit_card)
            // The number and CVC can't change on a saved card, so their inputs are hidden and only
            // the expiry and name are editable.
            findViewById<LinearLayout>(R.id.llCardNumber).gone()
            findViewById<LinearLayout>(R.id.llCvc).gone()
            findViewById<TextView>(R.id.tvCard).text =
                "${savedCard?.type ?: ""} **** ${savedCard?.lastFour ?: ""}".trim()
        } else {
            findViewById<TextView>(R.id.tvCard).gone()
        }

        findViewById<Button>(R.id.btnSubmit).setOnClickListener {
            hideKeyboard()
            if (cardId != null) updateCard() else addCard()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Returns the trimmed text of an EditText in this layout.
     */
    private fun text(id: Int) = findViewById<EditText>(id).text.toString().trim()

    private fun addCard() {
        // Spaces typed for grouping are removed, so "4242 4242" becomes "42424242".
        val number = text(R.id.etCardNumber).replace(" ", "")
        val month = text(R.id.etExpMonth).toIntOrNull()
        val year = text(R.id.etExpYear).toIntOrNull()
        val cvc = text(R.id.etCvc)
        // Only presence is checked here, plus that month and year parse as integers; their ranges
        // are not checked here.
        if (number.isEmpty() || month == null || year == null || cvc.isEmpty()) {
            showDialogAlert(getString(R.string.common_field_validator), getString(R.string.common_alert))
            return
        }
        // An empty holder name is passed as null rather than as an empty string.
        val cardParams = CardParams(number, month, year, cvc, text(R.id.etHolderName).ifEmpty { null })
        showProgress()
        // With a cached key, the fetch is skipped.
        if (stripePublicKey.isNotEmpty()) {
            createCardToken(cardParams)
            return
        }
        stripeViewModel?.getStripePublicKey()?.observe(this) { response ->
            val key = response?.data
            // A null response or an empty key ends the flow with the error message and hides the
            // progress shown above.
            if (key.isNullOrEmpty()) {
                hideProgress()
                displayErrorSnackBar(response?.errorMessage)
            } else {
                stripePublicKey = key
                createCardToken(cardParams)
            }
        }
    }

    private fun createCardToken(cardParams: CardParams) {
        // A new client is built for each request with the cached key; the callback runs after the
        // SDK answers.
        Stripe(this, stripePublicKey, null, false).createCardToken(cardParams, null, null,
            object : ApiResultCallback<Token> {
                override fun onSuccess(result: Token) {
                    val request = AddCardRequest()
                    request.token = result.id
                    // The request carries only the token id and is addressed by the property and
                    // user ids from dataManager.
                    saveCard(App.serverResidentAPI.addCard(dataManager.propertyId, dataManager.userId, request))
                }

                // A token error stops the flow before any server call; the SDK's message is shown
                // when it has one.
                override fun onError(e: Exception) {
                    Timber.d("createCardToken onError ${e.message}")
                    hideProgress()
                    showDialogAlert(e.message ?: getString(R.string.common_unexpected_error), getString(R.string.error))
                }
            })
    }

    /**
     * Edit mode needs only a parseable expiry; the number and CVC are not read.
     */
    private fun updateCard() {
        val month = text(R.id.etExpMonth).toIntOrNull()
        val year = text(R.id.etExpYear).toIntOrNull()
        if (month == null || year == null) {
            showDialogAlert(getString(R.string.common_field_validator), getString(R.string.common_alert))
            return
        }
        val request = AddCardRequest()
        request.expMonth = month
        request.expYear = year
        request.name = text(R.id.etHolderName).ifEmpty { null }
        showProgress()
        // cardId is non-null here, because the submit handler calls updateCard only in edit mode.
        saveCard(App.serverResidentAPI.updateCard(dataManager.propertyId, dataManager.userId, cardId, request))
    }

    private fun saveCard(call: Call<AddCardResponse>) {
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<AddCardResponse> {
            override fun onResponse(response: AddCardResponse?) {
                hideProgress()
                // Success means code 200 exactly; any other code, or a null response, counts as a
                // failure.
                val success = response?.code == 200
                // On success the message is shown, or a generic success text if it is null. On
                // failure err comes first, then message, then a generic error; e.g. code 400 with
                // err "Expired" shows "Expired".
                val message = (if (success) response?.message else response?.err ?: response?.message)
                    ?: getString(if (success) R.string.success else R.string.common_unexpected_error)
                // The dialog is skipped when the screen is already finishing, so it is never
                // attached to a closing activity.
                if (!isFinishing) {
                    alert(message, getString(R.string.common_alert)) {
                        positiveButton(R.string.common_ok) {
                            it.dismiss()
                            if (success) {
                                // RESULT_OK is set only after the user confirms a success; a
                                // failure leaves the screen open for another try.
                                setResult(Activity.RESULT_OK)
                                finish()
                            }
                        }
                    }.show()
                }
            }

            // The retry flag is ignored here, and the error model is shown as it came.
            override fun onFailure(call: Call<AddCardResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideProgress()
                displayErrorFromErrorModel(errorModel)
            }
        })
    }
}
