// Stand-in for the app's REST server (its rent and payment endpoints): the unit's ledger and
// balance, the payment history, processing fees, paying, auto-payment, saved bank accounts and
// cards, answered from BackendState's records for the caller. Nothing is charged: a payment is a
// record. The records, under the app's field names:
//   "payment_settings"   per property: stripe_public_key, ach_payment_source, card_payment_source,
//                        card_fee_percent, card_fee_fixed, ach_fee, instant_bank_verification_fee,
//                        ach_terms, card_terms, duplicate_payment_hours, plaid_public_key, plaid_env
//   "rent_ledgers"       per unit: date, notes, type ("charge" or "payment"), amount (text)
//   "payment_transactions" per user: created, amount (charged, fees in), amount_without_fees,
//                        processing_fee, status, pay_from, payment_type, source_id
//   "bank_accounts"      per user (BankAccount) and the two deposits of its verification, in cents
//   "saved_cards"        per user (SavedCard)
//   "recurring_payments" per user and unit (GetRecurringPaymentsInfoResponse.Data)
//   "countries"          (GetCountriesResponse.Country)
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.security.SecureRandom
import java.time.Instant
import java.time.ZoneId
import kotlin.math.abs
import kotlin.math.roundToLong

class RentRoutes(private val state: BackendState, private val routes: Routes) {

    private val random = SecureRandom()

    fun answer(call: ApiCall): Reply? {
        val path = call.path
        when ("${call.method} $path") {
            "GET /api/payments/public_key" -> return routes.authorized(call) { account, _ -> publicKey(account) }
            "GET /api/payments/sources" -> return routes.authorized(call) { account, _ -> sources(account) }
            "GET /api/payments/settings" -> return routes.authorized(call) { account, _ -> settings(account) }
            "GET /api/payments/ledger_balance" -> return routes.authorized(call) { account, _ -> ledgerBalance(call, account) }
            "GET /api/payments/ledgers" -> return routes.authorized(call) { account, _ -> ledgers(call, account) }
            "GET /api/payments/transactions" -> return routes.authorized(call) { account, _ -> transactions(call, account) }
            "GET /api/payments/processing_fee" -> return routes.authorized(call) { account, _ -> fee(call, account) }
            "POST /api/payments/charge" -> return routes.authorized(call) { account, _ -> charge(call, account) }
            "GET /api/payments/plaid" -> return routes.authorized(call) { account, _ -> plaid(account) }
            "POST /api/payments/plaid/verify" -> return routes.authorized(call) { account, _ -> plaidVerify(call, account) }
            "GET /api/countries" -> return routes.authorized(call) { _, _ -> countries() }
        }
        USER_PATH.matchEntire(path)?.let { match ->
            val (userId, what) = match.destructured
            return routes.authorized(call) { account, _ ->
                if (userId != account.id) return@authorized forbidden()
                when ("${call.method} $what") {
                    "GET bank_accounts" -> bankAccounts(account)
                    "GET recurring_payments" -> recurringPayments(call, account)
                    "POST recurring_payments" -> saveRecurringPayments(call, account)
                    else -> notFound()
                }
            }
        }
        PROPERTY_USER_PATH.matchEntire(path)?.let { match ->
            val (propertyId, userId, what, id, verify) = match.destructured
            return routes.authorized(call) { account, _ ->
                if (userId != account.id || propertyId != account.homePropertyId()) return@authorized forbidden()
                when ("${call.method} $what${if (id.isEmpty()) "" else "/id"}$verify") {
                    "POST bank_accounts" -> addBankAccount(call, account)
                    "DELETE bank_accounts/id" -> delete("bank_accounts", account, id, "The bank account was deleted.")
                    "POST bank_accounts/id/verify" -> verifyBankAccount(call, account, id)
                    "POST cards" -> addCard(call, account)
                    "PUT cards/id" -> updateCard(call, account, id)
                    "DELETE cards/id" -> delete("saved_cards", account, id, "The card was deleted.")
                    "PUT default_payment_source" -> setDefaultSource(call, account)
                    else -> notFound()
                }
            }
        }
        return null
    }

    private fun publicKey(caller: Account): Reply {
        val key = paymentSettings(state, caller)?.string("stripe_public_key") ?: return Reply(404, message("Payments are not set up for this property."))
        return Reply(200, JsonObject().apply { addProperty("data", key) })
    }

    private fun sources(caller: Account): Reply {
        val settings = paymentSettings(state, caller)
        return ok().apply {
            add("data", JsonObject().apply {
                addProperty("ach_payment_source", settings?.get("ach_payment_source")?.asInt ?: 0)
                addProperty("card_payment_source", settings?.get("card_payment_source")?.asInt ?: 0)
            })
        }.reply()
    }

    private fun settings(caller: Account): Reply {
        val settings = paymentSettings(state, caller)
        return ok().apply {
            add("data", JsonObject().apply {
                addProperty("isPaymentSettingAvailable", settings != null)
                settings?.get("instant_bank_verification_fee")?.let { add("instantBankVerificationFee", it) }
            })
        }.reply()
    }

    /** The caller's unit's ledger, oldest first. */
    private fun ledgerOf(caller: Account): List<JsonObject> =
        state.docs("rent_ledgers").filter { it.string("units_id") == caller.unitsId }.sortedBy { it.string("date").orEmpty() }

    private fun effect(entry: JsonObject): Double {
        val amount = entry.string("amount")?.toDoubleOrNull() ?: 0.0
        return if (entry.string("type") == "payment") -amount else amount
    }

    /** Charges less payments of the caller's unit. */
    fun balanceOf(caller: Account): Double = cents(ledgerOf(caller).sumOf { effect(it) })

    private fun ledgerBalance(call: ApiCall, caller: Account): Reply {
        if (!ownUnit(call, caller)) return forbidden()
        return ok().apply {
            add("data", JsonObject().apply {
                addProperty("ledger_balance", balanceOf(caller))
                addProperty("ledger_balance_on_date", BackendState.serverTime(System.currentTimeMillis()))
                addProperty("payment_accepted", paymentSettings(state, caller) != null)
            })
        }.reply()
    }

    /**
     * GetLedgerResponse: a page (from 0) of the unit's ledger entries within from_date..to_date (by
     * the property's day, both included), newest first; ledger_balance is the balance before the
     * page's last entry.
     */
    private fun ledgers(call: ApiCall, caller: Account): Reply {
        if (!ownUnit(call, caller)) return forbidden()
        val all = ledgerOf(caller)
        val found = all.filter { inRange(it.string("date"), call, caller) }.asReversed()
        val page = pageOf(found, call)
        val data = JsonArray()
        page.forEach { entry -> data.add(entry.deepCopy().apply { remove("units_id"); remove("property_id") }) }
        val before = page.lastOrNull()?.let { last -> all.takeWhile { it !== last }.sumOf { effect(it) } } ?: 0.0
        return ok().apply {
            addProperty("ledger_balance", cents(before))
            add("data", data)
        }.reply()
    }

    /** GetTransactionsResponse: a page (from 0) of the caller's payments within the dates, newest first. */
    private fun transactions(call: ApiCall, caller: Account): Reply {
        if (!ownUnit(call, caller)) return forbidden()
        val found = state.docs("payment_transactions")
            .filter { it.string("users_id") == caller.id && inRange(it.string("created"), call, caller) }
            .sortedByDescending { it.string("created").orEmpty() }
        val data = JsonArray()
        pageOf(found, call).forEach { transaction ->
            data.add(JsonObject().apply {
                listOf("_id", "created", "amount", "status").forEach { key -> transaction.get(key)?.let { add(key, it) } }
            })
        }
        return ok().apply { add("data", data) }.reply()
    }

    private fun fee(call: ApiCall, caller: Account): Reply {
        val amount = call.queryValue("amount")?.toDoubleOrNull()
            ?: return Reply(422, message("Please enter an amount."))
        val fee = processingFee(paymentSettings(state, caller), call.queryValue("payment_type"), amount)
        return ok().apply { addProperty("processing_fee", fee) }.reply()
    }

    /**
     * MakePaymentRequest -> MakePaymentResponse. The amount is paid from one of the caller's cards
     * or verified bank accounts, with the fee of that method; a rent payment goes into the unit's
     * ledger. A rent payment of the same amount as one made in the last duplicate_payment_hours is
     * taken only with allow_duplicate; without it the answer asks (is_duplicate_payment).
     */
    private fun charge(call: ApiCall, caller: Account): Reply {
        val amount = call.body.get("amount")?.takeIf { it.isJsonPrimitive }?.asDouble ?: 0.0
        if (amount <= 0.0) return Reply(422, message("Please enter an amount."))
        val paymentType = call.bodyString("payment_type")
        val sourceId = if (paymentType == "bank_account") call.bodyString("bank_id") else call.bodyString("card_id")
        sourceError(state, caller, paymentType, sourceId)?.let { return Reply(422, message(it)) }
        val settings = paymentSettings(state, caller)
        val payFrom = call.bodyString("pay_from") ?: "rent"
        val now = System.currentTimeMillis()
        if (payFrom == "rent" && call.bodyBoolean("allow_duplicate") != true) {
            val hours = settings?.get("duplicate_payment_hours")?.asInt ?: 24
            val since = now - hours * 3_600_000L
            val earlier = state.docs("payment_transactions").firstOrNull {
                it.string("users_id") == caller.id && it.string("pay_from") == "rent" &&
                    abs((it.get("amount_without_fees")?.asDouble ?: 0.0) - amount) < 0.005 &&
                    (BackendState.parseServerTime(it.string("created")) ?: 0L) >= since
            }
            if (earlier != null) {
                return ok().apply {
                    addProperty("code", 409)
                    addProperty("is_duplicate_payment", true)
                    addProperty("message", "You paid $${money(amount)} in the last $hours hours. Do you want to pay it again?")
                }.reply()
            }
        }
        val fee = processingFee(settings, paymentType, amount)
        state.docs("payment_transactions") += JsonObject().apply {
            addProperty("_id", state.newId())
            addProperty("users_id", caller.id)
            addProperty("units_id", caller.unitsId)
            addProperty("property_id", caller.homePropertyId())
            addProperty("created", BackendState.serverTime(now))
            addProperty("amount", cents(amount + fee))
            addProperty("amount_without_fees", amount)
            addProperty("processing_fee", fee)
            addProperty("status", "succeeded")
            addProperty("pay_from", payFrom)
            addProperty("payment_type", paymentType)
            addProperty("source_id", sourceId)
            call.bodyString("reservation_id")?.let { addProperty("reservation_id", it) }
            call.bodyString("charge_id")?.let { addProperty("charge_id", it) }
        }
        if (payFrom == "rent") {
            state.docs("rent_ledgers") += JsonObject().apply {
                addProperty("_id", state.newId())
                addProperty("property_id", caller.homePropertyId())
                addProperty("units_id", caller.unitsId)
                addProperty("date", BackendState.serverTime(now))
                addProperty("notes", "Payment, thank you")
                addProperty("type", "payment")
                addProperty("amount", money(amount))
            }
        }
        return ok().apply { addProperty("message", "Your payment of $${money(amount + fee)} was received.") }.reply()
    }

    /** BankAccountList: the caller's bank accounts and cards, with the property's terms. */
    private fun bankAccounts(caller: Account): Reply {
        val settings = paymentSettings(state, caller)
        return ok().apply {
            add("data", JsonObject().apply {
                add("bank_accounts", JsonArray().apply { ownDocs("bank_accounts", caller).forEach { add(shown(it)) } })
                add("saved_cards", JsonArray().apply { ownDocs("saved_cards", caller).forEach { add(shown(it)) } })
                addProperty("achTermsAndConditions", settings?.string("ach_terms"))
                addProperty("cardTermsAndConditions", settings?.string("card_terms"))
            })
        }.reply()
    }

    /**
     * AddNewBankAccountRequest: a bank account from a bank account token (gateway_type 1). A token of
     * Stripe's ("btok_<country>_<currency>_<routing>_<last 4>_<nonce>") is an account to verify
     * with two small deposits, whose amounts are kept; a token this server gave for an account
     * verified through Plaid is verified already. A token is taken once.
     */
    private fun addBankAccount(call: ApiCall, caller: Account): Reply {
        if (call.body.get("gateway_type")?.asInt != 1) return Reply(422, message("This way of adding a bank account is not offered here."))
        val token = call.bodyObject("gateway_token")?.string("id").orEmpty()
        if (state.docs("bank_accounts").any { it.string("stripe_bank_id") == token }) {
            return Reply(422, message("This bank account token was used already."))
        }
        val account = JsonObject().apply {
            addProperty("_id", state.newId())
            addProperty("users_id", caller.id)
            addProperty("stripe_bank_id", token)
            addProperty("is_default_source", ownDocs("bank_accounts", caller).isEmpty())
            addProperty("is_deleted", false)
        }
        val plaid = state.docs("plaid_tokens").firstOrNull { it.string("token") == token && it.string("users_id") == caller.id }
        val parts = STRIPE_BANK_TOKEN.matchEntire(token)
        when {
            plaid != null -> {
                state.docs("plaid_tokens").remove(plaid)
                account.addProperty("account_last_four_number", plaid.string("account_id").orEmpty().takeLast(4))
                account.addProperty("currency", "usd")
                account.addProperty("status", "verified")
                val fee = paymentSettings(state, caller)?.get("instant_bank_verification_fee")?.asDouble ?: 0.0
                account.addProperty("plaid_bank_verification_fee_amount", fee)
                account.addProperty("apply_custom_plaid_bank_verification_fee", fee > 0.0)
                account.addProperty("is_plaid_bank_verification_fee_paid", false)
                account.addProperty("processing_fee_bearer_for_plaid_verification", "resident")
            }
            parts != null -> {
                val (_, currency, routing, lastFour) = parts.destructured
                if (ownDocs("bank_accounts", caller).any { it.string("routing_number") == routing && it.string("account_last_four_number") == lastFour }) {
                    return Reply(422, message("This bank account is saved already."))
                }
                account.addProperty("routing_number", routing)
                account.addProperty("account_last_four_number", lastFour)
                account.addProperty("currency", currency.lowercase())
                account.addProperty("status", "unverified")
                account.add("verification_deposits", JsonArray().apply { repeat(2) { add(1 + random.nextInt(99)) } })
                // With Stripe, the two micro-deposits are sent to the bank and their amounts are
                // not handed back. Here nothing is sent: the amounts are only printed to standard
                // output and kept on the record, where verifyBankAccount compares them.
                println("backend stand-in: deposits to the bank account ending $lastFour: " +
                    account.getAsJsonArray("verification_deposits").joinToString(" and ") { "0.%02d".format(it.asInt) })
            }
            else -> return Reply(422, message("This bank account token is not valid."))
        }
        state.docs("bank_accounts") += account
        val text = if (plaid != null) "Your bank account was added." else
            "Your bank account was added. Two small deposits will reach it; enter their amounts to verify it."
        return ok().apply { addProperty("message", text) }.reply()
    }

    /**
     * VerifyBankAccountRequest (cents) or the amount1 and amount2 of the query (as typed, "0.32"):
     * the two deposits, in either order, verify the account.
     */
    private fun verifyBankAccount(call: ApiCall, caller: Account, id: String): Reply {
        val account = ownDocs("bank_accounts", caller).firstOrNull { it.string("_id") == id }
            ?: return Reply(404, message("This bank account is not there any more."))
        if (account.string("status") == "verified") return Reply(422, message("This bank account is verified already."))
        fun amount(name: String): Int? = call.body.get(name)?.takeIf { it.isJsonPrimitive }?.asInt
            ?: call.queryValue(name)?.toDoubleOrNull()?.let { (it * 100).roundToLong().toInt() }
        val typed = listOfNotNull(amount("amount1"), amount("amount2")).sorted()
        val deposits = account.getAsJsonArray("verification_deposits")?.map { it.asInt }?.sorted()
        if (typed.size < 2) return Reply(422, message("Please enter both amounts."))
        if (typed != deposits) return Reply(422, message("The amounts do not match the deposits to this account."))
        account.addProperty("status", "verified")
        return ok().apply { addProperty("message", "Your bank account is verified.") }.reply()
    }

    /** AddCardRequest {"token"}: a card from a card token ("tok_<brand>_<last 4>_<month>_<year>_<nonce>"). */
    private fun addCard(call: ApiCall, caller: Account): Reply {
        val token = call.bodyString("token").orEmpty()
        val parts = STRIPE_CARD_TOKEN.matchEntire(token) ?: return Reply(422, message("This card token is not valid."))
        if (state.docs("saved_cards").any { it.string("stripe_card_id") == token }) return Reply(422, message("This card token was used already."))
        val (brand, lastFour, month, year) = parts.destructured
        state.docs("saved_cards") += JsonObject().apply {
            addProperty("_id", state.newId())
            addProperty("users_id", caller.id)
            addProperty("last_four", lastFour)
            addProperty("stripe_card_id", token)
            addProperty("type", brand)
            addProperty("exp_month", month.toInt())
            addProperty("exp_year", year.toInt())
            addProperty("is_default_source", ownDocs("saved_cards", caller).isEmpty())
            addProperty("is_deleted", false)
        }
        return ok().apply { addProperty("message", "Your card was saved.") }.reply()
    }

    private fun updateCard(call: ApiCall, caller: Account, id: String): Reply {
        val card = ownDocs("saved_cards", caller).firstOrNull { it.string("_id") == id }
            ?: return Reply(404, message("This card is not there any more."))
        val month = call.body.get("exp_month")?.asInt
        if (month == null || month !in 1..12 || call.body.get("exp_year") == null) return Reply(422, message("Please enter the expiry month and year."))
        card.addProperty("exp_month", month)
        card.add("exp_year", call.body.get("exp_year"))
        call.bodyString("name")?.let { card.addProperty("name", it) }
        return ok().apply { addProperty("message", "Your card was updated.") }.reply()
    }

    private fun delete(collection: String, caller: Account, id: String, text: String): Reply {
        val item = ownDocs(collection, caller).firstOrNull { it.string("_id") == id }
            ?: return Reply(404, message("This payment method is not there any more."))
        item.addProperty("is_deleted", true)
        if (item.get("is_default_source")?.asBoolean == true) {
            item.addProperty("is_default_source", false)
            ownDocs(collection, caller).firstOrNull()?.addProperty("is_default_source", true)
        }
        return ok().apply { addProperty("message", text) }.reply()
    }

    /** DefaultPaymentCardRequest: the card or verified bank account that is used first. */
    private fun setDefaultSource(call: ApiCall, caller: Account): Reply {
        val collection = if (call.bodyString("source_type") == "bank_account") "bank_accounts" else "saved_cards"
        val id = call.bodyString("source_id")
        sourceError(state, caller, if (collection == "bank_accounts") "bank_account" else "credit_debit_card", id)?.let { return Reply(422, message(it)) }
        ownDocs(collection, caller).forEach { it.addProperty("is_default_source", it.string("_id") == id) }
        return ok().apply { addProperty("message", "The default payment method was changed.") }.reply()
    }

    private fun recurringPayments(call: ApiCall, caller: Account): Reply {
        if (!ownUnit(call, caller)) return forbidden()
        val saved = state.docs("recurring_payments").firstOrNull { it.string("users_id") == caller.id && it.string("units_id") == caller.unitsId }
        return ok().apply { saved?.let { add("data", it.deepCopy().apply { remove("users_id"); remove("units_id"); remove("property_id") }) } }.reply()
    }

    /**
     * SaveRecurringPaymentsDetailsRequest: the amount paid on a day of each month, from a card or
     * verified bank account while it is on; turned off, it keeps the amount and day.
     */
    private fun saveRecurringPayments(call: ApiCall, caller: Account): Reply {
        if (call.bodyString("units_id") != caller.unitsId) return forbidden()
        val amount = call.body.get("amount")?.takeIf { it.isJsonPrimitive }?.asDouble ?: 0.0
        val day = call.body.get("date")?.takeIf { it.isJsonPrimitive }?.asInt ?: 0
        val on = call.bodyBoolean("status") == true
        val paymentType = call.bodyString("payment_type").orEmpty()
        val sourceId = if (paymentType == "bank_account") call.bodyString("bank_id") else call.bodyString("card_id")
        when {
            amount <= 0.0 -> return Reply(422, message("Please enter an amount."))
            day !in 1..31 -> return Reply(422, message("Please choose a day of the month."))
            on -> sourceError(state, caller, paymentType, sourceId)?.let { return Reply(422, message(it)) }
        }
        val records = state.docs("recurring_payments")
        records.removeAll { it.string("users_id") == caller.id && it.string("units_id") == caller.unitsId }
        records += JsonObject().apply {
            addProperty("users_id", caller.id)
            addProperty("units_id", caller.unitsId)
            addProperty("property_id", caller.homePropertyId())
            addProperty("date", day)
            addProperty("status", on)
            addProperty("payment_type", paymentType)
            if (paymentType == "bank_account") addProperty("bank_id", sourceId) else addProperty("card_id", sourceId)
            addProperty("amount", amount)
        }
        return ok().apply { addProperty("message", "Auto payment info saved successfully.") }.reply()
    }

    private fun plaid(caller: Account): Reply {
        val settings = paymentSettings(state, caller)
        val key = settings?.string("plaid_public_key") ?: return Reply(404, message("Instant verification is not offered at this property."))
        return ok().apply {
            add("result", JsonObject().apply {
                addProperty("plaid_public_key", key)
                addProperty("plaid_env", settings?.string("plaid_env"))
            })
        }.reply()
    }

    /**
     * VerifyBankRequest: the account Plaid's page handed back (its public token and account id)
     * becomes a bank account token this server takes once in the bank account's creation.
     */
    private fun plaidVerify(call: ApiCall, caller: Account): Reply {
        val accountId = call.bodyString("account_id")
        if (call.bodyString("public_token").isNullOrEmpty() || accountId.isNullOrEmpty()) {
            return ok().apply { addProperty("code", 422); addProperty("message", "The bank did not hand back an account.") }.reply()
        }
        if (call.body.get("gateway_type")?.asInt == 2) {
            return ok().apply { addProperty("code", 422); addProperty("message", "This way of adding a bank account is not offered here.") }.reply()
        }
        val token = "btok_plaid_${state.newId()}"
        state.docs("plaid_tokens") += JsonObject().apply {
            addProperty("token", token)
            addProperty("users_id", caller.id)
            addProperty("account_id", accountId)
        }
        return ok().apply { add("result", JsonObject().apply { addProperty("stripe_bank_account_token", token) }) }.reply()
    }

    private fun countries(): Reply =
        ok().apply { add("data", JsonArray().apply { state.docs("countries").forEach { add(it.deepCopy()) } }) }.reply()

    private fun ownDocs(collection: String, caller: Account): List<JsonObject> =
        state.docs(collection).filter { it.string("users_id") == caller.id && it.get("is_deleted")?.asBoolean != true }

    private fun shown(item: JsonObject): JsonObject = item.deepCopy().apply {
        remove("users_id")
        remove("verification_deposits")
    }

    private fun ownUnit(call: ApiCall, caller: Account): Boolean =
        call.queryValue("units_id").let { it == null || it == caller.unitsId } &&
            call.queryValue("users_id").let { it == null || it == caller.id }

    /** The time is within the days asked for, as days of the caller's property: the app sends a picked day as its midnight labelled UTC. */
    private fun inRange(date: String?, call: ApiCall, caller: Account): Boolean {
        val zone = ZoneId.of(state.properties[caller.homePropertyId()]?.string("timezone") ?: "UTC")
        val day = BackendState.parseServerTime(date)?.let { Instant.ofEpochMilli(it).atZone(zone).toLocalDate().toString() } ?: return false
        val from = call.queryValue("from_date")?.take(10)
        val to = call.queryValue("to_date")?.take(10)
        return (from == null || day >= from) && (to == null || day <= to)
    }

    private fun <T> pageOf(items: List<T>, call: ApiCall): List<T> {
        val page = (call.queryValue("page")?.toIntOrNull() ?: 0).coerceAtLeast(0)
        return items.drop(page * PAGE_SIZE).take(PAGE_SIZE)
    }

    private fun ok() = JsonObject().apply { addProperty("code", 200) }

    private fun JsonObject.reply() = Reply(200, this)

    private fun forbidden() = Reply(403, message("This belongs to another resident.", "forbidden"))

    private fun notFound() = Reply(404, message("No such payment record.", "not_found"))

    companion object {
        const val PAGE_SIZE = 20
        private val USER_PATH = Regex("/api/users/([^/]+)/(bank_accounts|recurring_payments)")
        private val PROPERTY_USER_PATH =
            Regex("/api/properties/([^/]+)/users/([^/]+)/(bank_accounts|cards|default_payment_source)(?:/([^/]+))?(/verify)?")
        // Real Stripe bank account and card tokens are opaque ids that carry no country, routing
        // number, brand, last four or expiry. These patterns instead read those details out of a
        // token text in this stub's own format, so a token issued by Stripe itself, including its
        // test tokens such as "tok_visa", does not match and is refused as not valid.
        private val STRIPE_BANK_TOKEN = Regex("btok_([A-Z]{2})_([A-Z]{3})_(\\d{9})_(\\d{4})_[0-9a-f]+")
        private val STRIPE_CARD_TOKEN = Regex("tok_([A-Za-z]+)_(\\d{4})_(\\d{1,2})_(\\d{4})_[0-9a-f]+")
    }
}

/** The payment settings of the caller's property. */
fun paymentSettings(state: BackendState, caller: Account): JsonObject? =
    state.docs("payment_settings").firstOrNull { it.string("property_id") == caller.homePropertyId() }

/**
 * The processing fee of paying amount by the way named: a card pays card_fee_percent of it and
 * card_fee_fixed, a bank account ach_fee; in cents, half a cent up.
 */
fun processingFee(settings: JsonObject?, paymentType: String?, amount: Double): Double {
    if (settings == null || amount <= 0.0) return 0.0
    return when (paymentType) {
        "bank_account" -> settings.get("ach_fee")?.asDouble ?: 0.0
        else -> cents(amount * (settings.get("card_fee_percent")?.asDouble ?: 0.0) / 100 + (settings.get("card_fee_fixed")?.asDouble ?: 0.0))
    }
}

/** Why the caller cannot pay from the card or bank account named, or null when it can. */
fun sourceError(state: BackendState, caller: Account, paymentType: String?, sourceId: String?): String? {
    val own = { collection: String ->
        state.docs(collection).firstOrNull {
            it.string("users_id") == caller.id && it.get("is_deleted")?.asBoolean != true &&
                (it.string("_id") == sourceId || it.string("stripe_card_id") == sourceId)
        }
    }
    return when (paymentType) {
        "bank_account" -> {
            val account = own("bank_accounts") ?: return "Please choose one of your bank accounts."
            if (account.string("status") != "verified") "This bank account is not verified yet." else null
        }
        "credit_debit_card" -> if (own("saved_cards") == null) "Please choose one of your cards." else null
        else -> "Please choose a way to pay."
    }
}

fun cents(value: Double): Double = (value * 100).roundToLong() / 100.0

fun money(value: Double): String = "%.2f".format(java.util.Locale.US, cents(value))
