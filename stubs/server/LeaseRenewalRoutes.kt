// Stand-in for the app's REST server (its lease renewal endpoints): the renewal offers of the
// resident's unit, the add-ons that can be rented with a renewal, and accepting one offer with the
// add-ons picked, answered from BackendState's records under the app's field names:
//   "lease_offers"          per unit ("units_id"): termId, title, fromDate, toDate, minTerm, maxTerm,
//                           rent, special, other (shown as given), status, total (monthly, a number)
//   "lease_rentable_items"  per property: id, description, rentableItems [{id, description, rent}]
//   "lease_renewals"        what was accepted, per unit: leaseId, leaseTerm, rentableItems
// Once an offer is accepted the list holds that offer alone (hasSelectedLease), its total with the
// picked add-ons' rents in.
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

class LeaseRenewalRoutes(private val state: BackendState, private val routes: Routes) {

    fun answer(call: ApiCall): Reply? = when ("${call.method} ${call.path}") {
        "GET /api/lease_renewal/offers" -> routes.authorized(call) { account, _ -> offers(account) }
        "GET /api/lease_renewal/rentable_items" -> routes.authorized(call) { account, _ -> rentableItems(account) }
        "POST /api/lease_renewal/submit" -> routes.authorized(call) { account, _ -> submit(call, account) }
        else -> null
    }

    private fun offersOf(account: Account) = state.docs("lease_offers").filter { it.string("units_id") == account.unitsId }

    private fun sectionsOf(account: Account) =
        state.docs("lease_rentable_items").filter { it.string("property_id") == account.homePropertyId() }

    /** RenewalOfferListResponse: the unit's offers, or the accepted one alone with its add-ons. */
    private fun offers(account: Account): Reply {
        val renewal = state.docs("lease_renewals").lastOrNull { it.string("units_id") == account.unitsId }
        val offers = offersOf(account)
        if (offers.isEmpty() && renewal == null) return Reply(200, message("Your lease has no renewal offers to choose from."))
        val list = JsonArray()
        if (renewal != null) {
            val chosen = offers.first { it.string("termId") == renewal.string("leaseId") }
            val picked = renewal.getAsJsonObject("rentableItems")?.entrySet().orEmpty().flatMap { (section, ids) ->
                val items = sectionsOf(account).firstOrNull { it.string("id") == section }?.getAsJsonArray("rentableItems")
                ids.asJsonArray.mapNotNull { id -> items?.map { it.asJsonObject }?.firstOrNull { it.string("id") == id.asString } }
            }
            val addons = picked.sumOf { it.string("rent")?.toDouble() ?: 0.0 }
            list.add(offerJson(chosen, addons))
        } else {
            offers.forEach { list.add(offerJson(it, 0.0)) }
        }
        return Reply(200, JsonObject().apply {
            add("renewalData", JsonObject().apply {
                addProperty("hasSelectedLease", renewal != null)
                add("renewalList", list)
            })
        })
    }

    private fun offerJson(offer: JsonObject, addons: Double) = offer.deepCopy().apply {
        remove("units_id")
        val total = offer.get("total").asDouble + addons
        addProperty("total", total)
        addProperty("totalWithCurrency", money(total))
        addProperty("addonsTotalWithCurrency", money(addons))
    }

    /** RentableItemsResponse: the property's add-on sections, each item's rent also as money. */
    private fun rentableItems(account: Account): Reply = Reply(200, JsonObject().apply {
        add("rentableData", JsonArray().apply {
            sectionsOf(account).forEach { section ->
                add(section.deepCopy().apply {
                    remove("property_id")
                    getAsJsonArray("rentableItems").forEach { item ->
                        item.asJsonObject.addProperty("rentWithCurrency", money(item.asJsonObject.string("rent")?.toDouble() ?: 0.0))
                    }
                })
            }
        })
    })

    /** LeaseSubmitRequest -> LeaseSubmitResponse: one of the unit's offers, add-ons of the property. */
    private fun submit(call: ApiCall, account: Account): Reply {
        val leaseId = call.bodyString("leaseId")
        if (offersOf(account).none { it.string("termId") == leaseId }) {
            return Reply(422, message("This offer is not one of your lease's renewal offers."))
        }
        if (state.docs("lease_renewals").any { it.string("units_id") == account.unitsId }) {
            return Reply(422, message("An offer was already accepted for this lease."))
        }
        val picked = call.bodyObject("rentableItems") ?: JsonObject()
        for ((section, ids) in picked.entrySet()) {
            val items = sectionsOf(account).firstOrNull { it.string("id") == section }?.getAsJsonArray("rentableItems")
            val known = items?.map { it.asJsonObject.string("id") }.orEmpty()
            if (!ids.isJsonArray || ids.asJsonArray.any { it.asString !in known }) {
                return Reply(422, message("An add-on picked is not offered with this renewal."))
            }
        }
        state.docs("lease_renewals").add(JsonObject().apply {
            addProperty("_id", state.newId())
            addProperty("units_id", account.unitsId)
            addProperty("users_id", account.id)
            addProperty("leaseId", leaseId)
            addProperty("leaseTerm", call.bodyString("leaseTerm"))
            add("rentableItems", picked)
            addProperty("created", BackendState.serverTime(System.currentTimeMillis()))
        })
        return Reply(200, message("Your renewal request was sent to the property."))
    }

    private fun money(amount: Double) = "$" + String.format(java.util.Locale.US, "%,.2f", amount)
}
