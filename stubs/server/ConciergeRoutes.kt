// Stand-in for the app's REST server (its concierge endpoints): categories, vendors, their
// services and products, the resident's cart, service bookings, prices with fees, payments (a
// record; nothing is charged) and orders, answered from BackendState's records:
//   "concierge_categories"   per property: name, rank
//   "concierge_vendors"      per property and category (Vendor)
//   "concierge_services"     per vendor (VendorService)
//   "concierge_products"     per vendor (Product)
//   "concierge_carts"        per user: product_id, quantity
//   "concierge_reservations" per user (VendorServiceReservation): concierge_vendor_id,
//                            concierge_service_id, time_from, time_to, status, cost, amount_due
//   "concierge_orders"       per user (OrderHistoryItem): products or reservation_id, transactions
// Prices: a product costs its offer price when above 0, else its original price; a service booked
// by the day costs cost_per_day a day, else cost_per_hour for its length and additional_flat_price
// once. Fees are the property's (processingFee, RentRoutes.kt).
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlin.math.abs
import kotlin.math.roundToLong

/**
 * Answers concierge requests in two steps. answer first matches fixed method-and-path pairs, then
 * splits the rest of the path and, once authorized, handles order lookups or finds a vendor of the
 * caller's home property before choosing by segment count and method. Prices come from unitPrice
 * or bookingPrice, then pass through processingFee and cents. A payment is refused when the
 * client's total differs from the recomputed one by more than half a cent. newOrder appends each
 * order with a single transaction, and paying a booking sets its amount_due to 0, so a second
 * payment gets 422. Lists show ten a page.
 */
class ConciergeRoutes(private val state: BackendState, private val routes: Routes) {

    fun answer(call: ApiCall): Reply? {
        val path = call.path
        if (!path.startsWith("/api/concierges")) return null
        when ("${call.method} $path") {
            "POST /api/concierges/home" -> return routes.authorized(call) { account, _ -> home(account) }
            "POST /api/concierges/vendors" -> return routes.authorized(call) { account, _ -> vendors(call, account) }
            "GET /api/concierges/cart" -> return routes.authorized(call) { account, _ -> cart(account) }
            "POST /api/concierges/cart" -> return routes.authorized(call) { account, _ -> changeCart(call, account, replace = false) }
            "PUT /api/concierges/cart" -> return routes.authorized(call) { account, _ -> changeCart(call, account, replace = true) }
            "POST /api/concierges/products/calculate_cost" -> return routes.authorized(call) { account, _ -> productsCost(call, account) }
            "POST /api/concierges/products/payment" -> return routes.authorized(call) { account, _ -> payProducts(call, account) }
            "GET /api/concierges/orders" -> return routes.authorized(call) { account, _ -> orders(call, account) }
            "GET /api/concierges/reservations" -> return routes.authorized(call) { account, _ -> reservations(call, account, null, null) }
        }
        val parts = path.removePrefix("/api/concierges/").split("/")
        return routes.authorized(call) { account, _ ->
            if (parts.size == 3 && parts[0] == "orders" && call.method == "GET") return@authorized order(account, parts[1], parts[2])
            val vendor = vendorOf(account, parts[0]) ?: return@authorized Reply(404, message("This vendor is no longer available."))
            when {
                parts.size == 1 && call.method == "GET" -> Reply(200, vendorJson(vendor))
                parts.size == 2 && parts[1] == "services" && call.method == "GET" -> services(call, vendor)
                parts.size == 3 && parts[1] == "services" && call.method == "GET" -> service(vendor, parts[2])
                parts.size == 2 && parts[1] == "products" && call.method == "GET" -> products(call, vendor)
                parts.size == 3 && parts[1] == "products" && call.method == "GET" -> product(vendor, parts[2])
                parts.size == 2 && parts[1] == "reservations" && call.method == "GET" -> reservations(call, account, vendor, null)
                parts.size == 2 && parts[1] == "calculate_cost" && call.method == "POST" -> reservationCost(call, account, vendor)
                parts.size == 2 && parts[1] == "payment" && call.method == "POST" -> payReservation(call, account, vendor)
                parts.size == 3 && parts[2] == "reservations" -> {
                    val service = servicesOf(vendor).firstOrNull { it.string("_id") == parts[1] }
                        ?: return@authorized Reply(404, message("This service is no longer available."))
                    if (call.method == "POST") book(call, account, vendor, service) else reservations(call, account, vendor, service)
                }
                else -> Reply(404, message("No such concierge record.", "not_found"))
            }
        }
    }

    private fun vendorOf(caller: Account, id: String): JsonObject? =
        state.docById("concierge_vendors", id)?.takeIf { it.string("property_id") == caller.homePropertyId() }

    private fun servicesOf(vendor: JsonObject) = state.docs("concierge_services").filter { it.string("concierge_vendor_id") == vendor.string("_id") }

    private fun productsOf(vendor: JsonObject) = state.docs("concierge_products").filter { it.string("concierge_vendor_id") == vendor.string("_id") }

    private fun vendorJson(vendor: JsonObject) = vendor.deepCopy().apply { remove("property_id"); remove("concierge_category_id") }

    private fun vendorsOfCategory(caller: Account, categoryId: String?) = state.docs("concierge_vendors").filter {
        it.string("property_id") == caller.homePropertyId() && it.string("concierge_category_id") == categoryId
    }

    /** ConciergeHomePageResponse list: the property's categories by rank, each with its first VENDOR_PAGE vendors. */
    private fun home(caller: Account): Reply {
        val rows = JsonArray()
        state.docs("concierge_categories").filter { it.string("property_id") == caller.homePropertyId() }
            .sortedBy { it.get("rank")?.asInt ?: Int.MAX_VALUE }
            .forEach { category ->
                rows.add(JsonObject().apply {
                    addProperty("cc_id", category.string("_id"))
                    addProperty("cc_name", category.string("name"))
                    add("vendors", JsonArray().apply { vendorsOfCategory(caller, category.string("_id")).take(VENDOR_PAGE).forEach { add(vendorJson(it)) } })
                })
            }
        return Reply(200, rows)
    }

    /** VendorListRequest -> VendorListResponse: a page (page_number from 0) of a category's vendors. */
    private fun vendors(call: ApiCall, caller: Account): Reply {
        val page = (call.body.get("page_number")?.asInt ?: 0).coerceAtLeast(0)
        val data = JsonArray()
        vendorsOfCategory(caller, call.bodyString("concierge_category_id")).drop(page * VENDOR_PAGE).take(VENDOR_PAGE).forEach { data.add(vendorJson(it)) }
        return Reply(200, JsonObject().apply { addProperty("code", 200); add("data", data) })
    }

    /** ServiceListResponse: a page (from 1) of the vendor's services. */
    private fun services(call: ApiCall, vendor: JsonObject): Reply {
        val all = servicesOf(vendor)
        return Reply(200, JsonObject().apply {
            addProperty("total_services", all.size)
            add("services", JsonArray().apply { pageOf(all, call).forEach { add(it.deepCopy()) } })
        })
    }

    private fun service(vendor: JsonObject, id: String): Reply =
        servicesOf(vendor).firstOrNull { it.string("_id") == id }?.let { Reply(200, it.deepCopy()) }
            ?: Reply(404, message("This service is no longer available."))

    /** ProductListResponse: a page (from 1) of the vendor's products. */
    private fun products(call: ApiCall, vendor: JsonObject): Reply {
        val all = productsOf(vendor)
        return Reply(200, JsonObject().apply {
            addProperty("total_products", all.size)
            add("products", JsonArray().apply { pageOf(all, call).forEach { add(it.deepCopy()) } })
        })
    }

    private fun product(vendor: JsonObject, id: String): Reply =
        productsOf(vendor).firstOrNull { it.string("_id") == id }?.let { Reply(200, productJson(it)) }
            ?: Reply(404, message("This product is no longer available."))

    private fun productJson(product: JsonObject) = product.deepCopy().apply {
        state.docById("concierge_vendors", product.string("concierge_vendor_id"))?.let { add("concierge_vendor", vendorJson(it)) }
    }

    private fun unitPrice(product: JsonObject): Double =
        product.get("offer_price")?.takeIf { it.isJsonPrimitive && it.asDouble > 0 }?.asDouble ?: product.get("original_price")?.asDouble ?: 0.0

    /** The products of the caller's property that are not disabled, by id. */
    private fun productOf(caller: Account, id: String?): JsonObject? = state.docById("concierge_products", id)?.takeIf { product ->
        product.get("is_disabled")?.asBoolean != true && vendorOf(caller, product.string("concierge_vendor_id").orEmpty()) != null
    }

    private fun cartLines(caller: Account) = state.docs("concierge_carts").filter { it.string("users_id") == caller.id }

    /** OrderHistoryResponse: the caller's cart, one result per vendor, each product with its quantity and price. */
    private fun cart(caller: Account): Reply {
        val results = JsonArray()
        cartLines(caller).mapNotNull { line -> productOf(caller, line.string("product_id"))?.let { line to it } }
            .groupBy { it.second.string("concierge_vendor_id") }
            .forEach { (vendorId, lines) ->
                results.add(JsonObject().apply {
                    addProperty("concierge_vendor_id", vendorId)
                    state.docById("concierge_vendors", vendorId)?.let { add("concierge_vendor", vendorJson(it)) }
                    add("products", JsonArray().apply { lines.forEach { (line, product) -> add(lineJson(product, line.get("quantity").asInt)) } })
                })
            }
        return Reply(200, JsonObject().apply { add("results", results) })
    }

    private fun lineJson(product: JsonObject, quantity: Int, price: Double = unitPrice(product)) = JsonObject().apply {
        addProperty("_id", product.string("_id"))
        addProperty("product_id", product.string("_id"))
        addProperty("quantity", quantity)
        addProperty("price", price)
        add("product", productJson(product))
    }

    /**
     * CartProductsRequest: POST sets the quantity of the products sent (adding them), PUT makes the
     * cart those products. A quantity is 1 to MAX_QUANTITY; 0 takes a product out.
     */
    private fun changeCart(call: ApiCall, caller: Account, replace: Boolean): Reply {
        val sent = call.body.getAsJsonArray("products")?.map { it.asJsonObject } ?: emptyList()
        sent.forEach { item ->
            if (productOf(caller, item.string("product_id")) == null) return Reply(404, message("This product is no longer available."))
            val quantity = item.get("quantity")?.asInt ?: 0
            if (quantity !in 0..MAX_QUANTITY) return Reply(422, message("You can order 1 to $MAX_QUANTITY of a product."))
        }
        val carts = state.docs("concierge_carts")
        if (replace) carts.removeAll { it.string("users_id") == caller.id }
        sent.forEach { item ->
            carts.removeAll { it.string("users_id") == caller.id && it.string("product_id") == item.string("product_id") }
            val quantity = item.get("quantity").asInt
            if (quantity > 0) carts += JsonObject().apply {
                addProperty("users_id", caller.id)
                addProperty("product_id", item.string("product_id"))
                addProperty("quantity", quantity)
            }
        }
        return cart(caller)
    }

    /** The products and quantities sent, priced; null when one is not there. */
    private fun pricedLines(caller: Account, products: JsonArray?): List<Pair<JsonObject, Int>>? =
        products?.map { it.asJsonObject }?.map { item ->
            val product = productOf(caller, item.string("product_id")) ?: return null
            product to (item.get("quantity")?.asInt ?: 0)
        }?.filter { it.second > 0 }

    private fun costJson(amount: Double, fee: Double) = JsonObject().apply {
        addProperty("amount_without_fees", cents(amount))
        addProperty("processing_fees", fee)
        addProperty("amount_with_processing_fees", cents(amount + fee))
    }

    /** CalculateCostWithAmountFeesRequest (products) -> the subtotal, the fee of the payment type and the total. */
    private fun productsCost(call: ApiCall, caller: Account): Reply {
        val lines = pricedLines(caller, call.body.getAsJsonArray("products")) ?: return Reply(404, message("A product in your cart is no longer available."))
        val amount = lines.sumOf { (product, quantity) -> unitPrice(product) * quantity }
        return Reply(200, costJson(amount, processingFee(paymentSettings(state, caller), call.bodyString("payment_type"), amount)))
    }

    private fun chosenSource(call: ApiCall): String? =
        if (call.bodyString("payment_type") == "bank_account") call.bodyString("selected_bank_id") else call.bodyString("selected_card_id")

    /**
     * MakeServiceReservationsBookingPaymentRequest (products): pays the total with its fee from the
     * caller's card or bank account; an order per vendor is kept and the products leave the cart.
     * A total other than the one the prices give is refused.
     */
    private fun payProducts(call: ApiCall, caller: Account): Reply {
        val lines = pricedLines(caller, call.body.getAsJsonArray("products")) ?: return Reply(404, message("A product in your cart is no longer available."))
        if (lines.isEmpty()) return Reply(422, message("Your cart is empty."))
        val paymentType = call.bodyString("payment_type")
        sourceError(state, caller, paymentType, chosenSource(call))?.let { return Reply(422, message(it)) }
        val settings = paymentSettings(state, caller)
        val amount = lines.sumOf { (product, quantity) -> unitPrice(product) * quantity }
        val total = cents(amount + processingFee(settings, paymentType, amount))
        val sentTotal = call.body.get("amount_with_processing_fees")?.asDouble ?: 0.0
        if (abs(sentTotal - total) > 0.005) return Reply(422, message("The total of your cart is $${money(total)}; please check it again."))
        val answer = JsonArray()
        lines.groupBy { it.first.string("concierge_vendor_id") }.forEach { (vendorId, vendorLines) ->
            val vendorAmount = vendorLines.sumOf { (product, quantity) -> unitPrice(product) * quantity }
            val order = newOrder(call, caller, vendorId, vendorAmount, processingFee(settings, paymentType, vendorAmount))
            order.add("products", JsonArray().apply {
                vendorLines.forEach { (product, quantity) ->
                    add(JsonObject().apply {
                        addProperty("_id", state.newId())
                        addProperty("product_id", product.string("_id"))
                        addProperty("quantity", quantity)
                        addProperty("price", unitPrice(product))
                    })
                }
            })
            answer.add(JsonObject().apply { addProperty("order_id", order.string("_id")); addProperty("concierge_vendor_id", vendorId) })
        }
        val paid = lines.map { it.first.string("_id") }
        state.docs("concierge_carts").removeAll { it.string("users_id") == caller.id && it.string("product_id") in paid }
        return Reply(200, answer)
    }

    private fun newOrder(call: ApiCall, caller: Account, vendorId: String?, amount: Double, fee: Double): JsonObject {
        val now = BackendState.serverTime(System.currentTimeMillis())
        val order = JsonObject().apply {
            addProperty("_id", state.newId())
            addProperty("users_id", caller.id)
            addProperty("concierge_vendor_id", vendorId)
            addProperty("created", now)
            add("transactions", JsonArray().apply {
                add(JsonObject().apply {
                    addProperty("_id", state.newId())
                    addProperty("created", now)
                    addProperty("source_type", call.bodyString("payment_type"))
                    addProperty("amount_without_fees", cents(amount))
                    addProperty("processing_fees", fee)
                    addProperty("charge_amount", cents(amount + fee))
                    addProperty("is_refund", false)
                })
            })
        }
        state.docs("concierge_orders") += order
        return order
    }

    /** OrderHistoryResponse: a page (from 1) of the caller's orders, newest first. */
    private fun orders(call: ApiCall, caller: Account): Reply {
        val all = state.docs("concierge_orders").filter { it.string("users_id") == caller.id }.asReversed()
        return Reply(200, JsonObject().apply { add("results", JsonArray().apply { pageOf(all, call).forEach { add(orderJson(it)) } }) })
    }

    private fun order(caller: Account, vendorId: String, orderId: String): Reply =
        state.docById("concierge_orders", orderId)
            ?.takeIf { it.string("users_id") == caller.id && it.string("concierge_vendor_id") == vendorId }
            ?.let { Reply(200, orderJson(it)) } ?: Reply(404, message("This order is not there any more."))

    private fun orderJson(order: JsonObject) = order.deepCopy().apply {
        remove("users_id")
        state.docById("concierge_vendors", order.string("concierge_vendor_id"))?.let { add("concierge_vendor", vendorJson(it)) }
        getAsJsonArray("products")?.forEach { line ->
            state.docById("concierge_products", line.asJsonObject.string("product_id"))?.let { line.asJsonObject.add("product", productJson(it)) }
        }
        state.docById("concierge_reservations", order.string("reservation_id"))?.let { add("reservation", reservationJson(it)) }
    }

    private fun reservationJson(reservation: JsonObject) = reservation.deepCopy().apply {
        val vendor = state.docById("concierge_vendors", reservation.string("concierge_vendor_id"))
        vendor?.let { add("concierge_service_vendor", vendorJson(it)) }
        state.docById("concierge_services", reservation.string("concierge_service_id"))?.let { add("concierge_service", it.deepCopy()) }
        state.accountById(reservation.string("users_id").orEmpty())?.let { user ->
            add("concierge_service_user", JsonObject().apply {
                addProperty("_id", user.id)
                addProperty("firstname", user.firstname)
                addProperty("lastname", user.lastname)
            })
        }
        val amountDue = reservation.get("amount_due")?.asDouble ?: 0.0
        val settings = vendor?.string("property_id")?.let { propertyId -> state.docs("payment_settings").firstOrNull { it.string("property_id") == propertyId } }
        addProperty("amount_with_processing_fees", cents(amountDue + processingFee(settings, "credit_debit_card", amountDue)))
    }

    /**
     * The bookings of the service (or of every service of the vendor, or of the property) that
     * overlap time_from..time_to (days, time_to included), every resident's: the screens mark the
     * taken times and show the caller's own.
     */
    private fun reservations(call: ApiCall, caller: Account, vendor: JsonObject?, service: JsonObject?): Reply {
        val from = call.queryValue("time_from")
        val to = call.queryValue("time_to")
        val found = state.docs("concierge_reservations").filter { reservation ->
            (service == null || reservation.string("concierge_service_id") == service.string("_id")) &&
                (vendor == null || reservation.string("concierge_vendor_id") == vendor.string("_id")) &&
                vendorOf(caller, reservation.string("concierge_vendor_id").orEmpty()) != null &&
                (to == null || reservation.string("time_from").orEmpty().take(10) <= to) &&
                (from == null || reservation.string("time_to").orEmpty().take(10) >= from)
        }
        return Reply(200, JsonArray().apply { found.forEach { add(reservationJson(it)) } })
    }

    /**
     * CreateReservationForConciergeServiceRequest -> VendorServiceReservation (pending, all of its
     * price due). The time must be free, within the service's minimum and maximum (a booking by
     * the hour), and the cost the one the service's prices give.
     */
    private fun book(call: ApiCall, caller: Account, vendor: JsonObject, service: JsonObject): Reply {
        if (service.get("is_disabled")?.asBoolean == true) return Reply(422, message("This service cannot be booked now."))
        val from = BackendState.parseServerTime(call.bodyString("time_from"))
        val to = BackendState.parseServerTime(call.bodyString("time_to"))
        if (from == null || to == null || to <= from) return Reply(422, message("Please choose when the service is for."))
        val cost = bookingPrice(service, from, to)
        val minutes = (to - from) / 60_000
        if (service.string("price_type") != "PRICE_PER_DAY") {
            val min = service.get("min_time_allowed")?.asInt
            val max = service.get("max_time_allowed")?.asInt
            if ((min != null && minutes < min) || (max != null && minutes > max)) {
                return Reply(422, message("This service is booked for ${min ?: 0} to ${max ?: minutes} minutes."))
            }
        }
        val taken = state.docs("concierge_reservations").any {
            it.string("concierge_service_id") == service.string("_id") && it.string("status") == "pending" &&
                (BackendState.parseServerTime(it.string("time_from")) ?: 0L) < to && (BackendState.parseServerTime(it.string("time_to")) ?: 0L) > from
        }
        if (taken) return Reply(422, message("This time is booked already."))
        val sentCost = call.body.get("cost")?.takeIf { it.isJsonPrimitive }?.asDouble
        if (sentCost == null || abs(sentCost - cost) > 0.005) return Reply(422, message("The price of this booking is $${money(cost)}."))
        val reservation = JsonObject().apply {
            addProperty("_id", state.newId())
            addProperty("users_id", caller.id)
            addProperty("units_id", caller.unitsId)
            addProperty("property_id", caller.homePropertyId())
            addProperty("concierge_vendor_id", vendor.string("_id"))
            addProperty("concierge_service_id", service.string("_id"))
            addProperty("time_from", BackendState.serverTime(from))
            addProperty("time_to", BackendState.serverTime(to))
            addProperty("status", "pending")
            addProperty("cost", cost)
            addProperty("amount_due", cost)
            addProperty("created_date", BackendState.serverTime(System.currentTimeMillis()))
        }
        state.docs("concierge_reservations") += reservation
        return Reply(200, reservationJson(reservation))
    }

    /** The price of booking the service from..to (ms): by the day (whole days, a summer hour either way), else by its length and the flat price. */
    private fun bookingPrice(service: JsonObject, from: Long, to: Long): Double {
        val flat = service.get("additional_flat_price")?.takeIf { it.isJsonPrimitive }?.asDouble ?: 0.0
        return when (service.string("price_type")) {
            "PRICE_PER_DAY" -> cents((service.get("cost_per_day")?.asDouble ?: 0.0) * ((to - from).toDouble() / DAY_MS).roundToLong().coerceAtLeast(1L))
            "FLAT_FEE" -> flat
            else -> cents((service.get("cost_per_hour")?.asDouble ?: 0.0) * (to - from) / 3_600_000.0 + flat)
        }
    }

    private fun ownReservation(call: ApiCall, caller: Account, vendor: JsonObject): JsonObject? =
        state.docById("concierge_reservations", call.bodyString("reservation_id"))
            ?.takeIf { it.string("users_id") == caller.id && it.string("concierge_vendor_id") == vendor.string("_id") }

    /** CalculateCostWithAmountFeesRequest (reservation_id): what is due for the booking, its fee and the total. */
    private fun reservationCost(call: ApiCall, caller: Account, vendor: JsonObject): Reply {
        val reservation = ownReservation(call, caller, vendor) ?: return Reply(404, message("This booking is not there any more."))
        val amount = reservation.get("amount_due")?.asDouble ?: 0.0
        return Reply(200, costJson(amount, processingFee(paymentSettings(state, caller), call.bodyString("payment_type"), amount)))
    }

    /** The booking's payment: what is due with its fee, from the caller's card or bank account; an order keeps it. */
    private fun payReservation(call: ApiCall, caller: Account, vendor: JsonObject): Reply {
        val reservation = ownReservation(call, caller, vendor) ?: return Reply(404, message("This booking is not there any more."))
        val amount = reservation.get("amount_due")?.asDouble ?: 0.0
        if (amount <= 0.0) return Reply(422, message("This booking is paid already."))
        val paymentType = call.bodyString("payment_type")
        sourceError(state, caller, paymentType, chosenSource(call))?.let { return Reply(422, message(it)) }
        val fee = processingFee(paymentSettings(state, caller), paymentType, amount)
        val sentTotal = call.body.get("amount_with_processing_fees")?.takeIf { it.isJsonPrimitive }?.asDouble
        if (sentTotal != null && abs(sentTotal - cents(amount + fee)) > 0.005) {
            return Reply(422, message("The total of this booking is $${money(amount + fee)}; please check it again."))
        }
        val order = newOrder(call, caller, vendor.string("_id"), amount, fee)
        order.addProperty("reservation_id", reservation.string("_id"))
        reservation.addProperty("amount_due", 0.0)
        return Reply(200, JsonArray().apply {
            add(JsonObject().apply { addProperty("order_id", order.string("_id")); addProperty("concierge_vendor_id", vendor.string("_id")) })
        })
    }

    private fun <T> pageOf(items: List<T>, call: ApiCall): List<T> {
        val page = (call.queryValue("page")?.toIntOrNull() ?: 1).coerceAtLeast(1)
        return items.drop((page - 1) * VENDOR_PAGE).take(VENDOR_PAGE)
    }

    companion object {
        const val VENDOR_PAGE = 10
        const val MAX_QUANTITY = 10
        private const val DAY_MS = 24 * 3_600_000L
    }
}
