/*
 * Robolectric tests that walk the resident through the concierge: browsing vendors, buying
 * products through the cart, and booking services by the day, by the hour and by time slot. Each
 * test drives the app through AppDriver by tapping shown text or view ids. It then checks both the
 * screen and the documents the driver's backend stored. The private helpers build on one another:
 * openVendor starts most tests, tapDay and tapTime fill the booking calendar, and
 * confirmAndSeeBooking ends a booking. A booking ends by going from its created alert to the
 * payment step and back to the service's reservations.
 */
package com.garlero.riseliving.ui.resident.concierge

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.AppDriver
import com.garlero.riseliving.ui.resident.concierge.orderHistoryList.details.OrderHistoryDetailsActivity
import com.garlero.riseliving.ui.resident.concierge.orderHistoryList.list.OrderHistoryListActivity
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.bookedServices.BookedServicesActivity
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.cartDetails.CartActivity
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.productDetails.ProductDetailsActivity
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.VendorServiceForBookingActivity
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails.VendorServiceBookingDetailsStep1
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails.VendorServiceBookingDetailsStep3
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration
import java.util.Calendar

/** The concierge jobs, from the resident home's concierge tab, against the backend stand-in's seed. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ConciergeJobsTest {

    /**
     * JUnit builds a new instance for every test, so each test starts its own driver with fresh
     * seeded data and tearDown stops it; nothing carries from one test to the next.
     */
    private val driver = AppDriver().start()

    @After
    fun tearDown() = driver.stop()

    /**
     * Signs in, opens the concierge tab and taps the vendor by its shown name; the assertion fails
     * early if the tap did not land on the vendor's services screen.
     */
    private fun openVendor(name: String) {
        driver.signInResident()
        driver.tap("Concierge")
        driver.tap(name)
        assertTrue(driver.current is VendorServiceForBookingActivity)
    }

    /**
     * Fails with an exception if the id is not found or names a view that is not a TextView.
     */
    private fun text(id: String) = (driver.find(id) as TextView).text.toString()

    /** Swipes the vendor's services along to the card at [position] (about two cards show at once). */
    private fun swipeServicesTo(position: Int) {
        (driver.find("rvServices") as RecyclerView).scrollToPosition(position)
        // scrollToPosition only asks for a layout; settle lets the list lay out and bind the card
        // so its text can be found and tapped.
        driver.settle()
    }

    /** Lets a debounced reaction (a second's pause in typing or tapping) run, then the app settle. */
    private fun afterPause() {
        // Just over the one-second pause, so the debounced reaction is due when settle runs the
        // app.
        Thread.sleep(1_300)
        driver.settle()
    }

    @Test
    fun homeShowsCategoriesAndVendorsAndAVendorsServicesProductsAndProductDetail() {
        driver.signInResident()
        driver.tap("Concierge")
        // Each assertion carries the missing name in its message, so a failure says which category
        // or vendor was absent.
        listOf("Food and drink", "Corner Bakery", "Pets", "Happy Paws").forEach { assertTrue("$it on the home", driver.texts().contains(it)) }
        driver.tap("Happy Paws")
        listOf("Dog walking", "Pet sitting", "Dog treats").forEach { assertTrue("$it of the vendor", driver.texts().contains(it)) }
        // Grooming is the third card, past the two shown at once, so it is only bound after the
        // swipe.
        swipeServicesTo(2)
        assertTrue(driver.texts().contains("Grooming"))
        driver.tap("Dog treats")
        assertTrue(driver.current is ProductDetailsActivity)
        assertTrue(driver.texts().contains("A bag of chicken treats."))
        assertEquals("$6.00", text("tvOriginalPrice"))
    }

    @Test
    fun cartTotalsWithFeesAndOrderShowsInOrderHistory() {
        openVendor("Corner Bakery")
        driver.tap("Croissant box")
        // Raises the croissant box from 1 to 2 before adding it, which gives the 2 x 12.00 in the
        // cart.
        driver.tap("ivAddProduct")
        driver.tap("btnAddToCart")
        // The "Added to Cart" note closes by itself after two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Back to the vendor's list to add a second product.
        driver.back()
        driver.tap("Sourdough loaf")
        driver.tap("btnAddToCart")
        driver.tap("clCart")
        assertTrue(driver.current is CartActivity)
        // 2 x 12.00 (the offer price) + 8.00; the card's fee is 2.9 % + 0.30.
        assertEquals("$32.00", text("tvPriceWithoutFees"))
        assertEquals("$1.23", text("tvFees"))
        assertEquals("$33.23", text("tvTotalPrice"))
        // One more croissant box in the cart: 3 x 12.00 + 8.00 = 44.00; fee 44.00 x 0.029 + 0.30 =
        // 1.576, shown as 1.58; total 45.58.
        driver.tap("ivAddProduct")
        afterPause()
        assertEquals("$44.00", text("tvPriceWithoutFees"))
        assertEquals("$45.58", text("tvTotalPrice"))
        // A tap toggles the box, so it is tapped only when not already checked; when no box is
        // found the condition also leads to a tap.
        if (driver.find("cbTermsConditions")?.let { (it as android.widget.CheckBox).isChecked } != true) driver.tap("cbTermsConditions")
        driver.tap("btnMakePayment")
        driver.tap("Confirm")
        // single fails unless exactly one order was stored, so a doubled submit would fail the
        // test.
        val order = driver.backend.docs("concierge_orders").single()
        // The charge is the total with fees, not the 44.00 subtotal.
        assertEquals(45.58, order.getAsJsonArray("transactions")[0].asJsonObject.get("charge_amount").asDouble, 0.001)
        // Placing the order empties the stored cart.
        assertTrue(driver.backend.docs("concierge_carts").isEmpty())
        driver.tap("btnAlert")
        assertTrue(driver.current is OrderHistoryListActivity)
        assertTrue(driver.texts().contains("Corner Bakery"))
        driver.tap("Corner Bakery")
        assertTrue(driver.current is OrderHistoryDetailsActivity)
        assertTrue(driver.texts().contains("Croissant box"))
    }

    @Test
    fun productQuantityStaysWithinOneToTenAndTheOfferPriceIsCharged() {
        openVendor("Corner Bakery")
        driver.tap("Croissant box")
        // The page prices the product at its offer, 12.00.
        assertEquals("$12.00", text("tvFinalPrice"))
        // Twelve taps up from 1 would reach 13, so the 10 shows the cap, and 10 x 12.00 = 120.00.
        repeat(12) { driver.tap("ivAddProduct") }
        assertTrue(text("tvQuantity").endsWith(" 10"))
        assertEquals("$120.00", text("tvBookingAmount"))
        // Twelve taps down stop at 1, never 0, and the amount falls back to 12.00.
        repeat(12) { driver.tap("ivMinusProduct") }
        assertTrue(text("tvQuantity").endsWith(" 1"))
        assertEquals("$12.00", text("tvBookingAmount"))
    }

    /** A day within this month or the next, at least a day ahead, from which days more stay in its month. */
    private fun firstBookableDay(days: Int): Calendar = Calendar.getInstance().apply {
        // Starts from tomorrow, so today is never returned.
        add(Calendar.DAY_OF_MONTH, 1)
        // Example: tomorrow is the 30th of a 31-day month and days is 2, so 32 > 31 and the 1st of
        // the next month is used; with days 0 the test is never true and tomorrow is returned.
        if (get(Calendar.DAY_OF_MONTH) + days > getActualMaximum(Calendar.DAY_OF_MONTH)) {
            add(Calendar.MONTH, 1)
            set(Calendar.DAY_OF_MONTH, 1)
        }
    }

    /**
     * Depth-first list of the view and all views under it, the view itself first.
     */
    private fun descendants(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { descendants(group.getChildAt(it)) } } ?: emptyList())

    /** Taps the calendar's day as a user does (the calendar first shows its month). */
    private fun tapDay(day: Calendar) {
        val calendar = driver.find("mcvCalendar") as MaterialCalendarView
        val target = CalendarDay.from(day)
        // Moves the calendar to the target's month first, so that month's day views exist to be
        // found.
        calendar.setCurrentDate(target)
        driver.settle()
        // A day is matched by its class's simple name and its date read by reflection through
        // getDate; isShown skips days of months kept off screen, and first throws if no shown day
        // matches.
        descendants(calendar).first { view ->
            view.javaClass.simpleName == "DayView" && view.isShown &&
                view.javaClass.getMethod("getDate").apply { isAccessible = true }.invoke(view) == target
        }.performClick()
        driver.settle()
    }

    private fun tapTime(position: Int) {
        val grid = driver.find("gvTime") as GridView
        // A GridView holds children only for its visible cells, so the child index is the adapter
        // position minus the first visible position.
        grid.performItemClick(grid.getChildAt(position - grid.firstVisiblePosition), position, position.toLong())
        driver.settle()
    }

    /** From the booking's created alert to the payment step, then back to the service and its bookings. */
    private fun confirmAndSeeBooking(service: String, price: String) {
        // The booking amount must already show before Book Now.
        assertTrue(driver.texts().contains(price))
        driver.tap("btnBookNow")
        // The confirmation may show the price followed by a question mark or on its own.
        assertTrue(driver.texts().contains("$price?") || driver.texts().contains(price))
        driver.tap("btnOk")
        driver.tap("OK")
        assertTrue(driver.current is VendorServiceBookingDetailsStep3)
        // Exactly one reservation is stored, pending, with its cost equal to the price's number:
        // "$135.00" gives 135.0.
        val booking = driver.backend.docs("concierge_reservations").single()
        assertEquals(price.removePrefix("$").toDouble(), booking.get("cost").asDouble, 0.001)
        assertEquals("pending", booking.get("status").asString)
        // Backs out one screen at a time until the booking's first step or the vendor's services;
        // from the services screen the service is opened again to reach its reservations link.
        while (driver.current !is VendorServiceBookingDetailsStep1 && driver.current !is VendorServiceForBookingActivity) driver.back()
        if (driver.current is VendorServiceForBookingActivity) driver.tap(service)
        driver.tap("tvReservations")
        assertTrue(driver.current is BookedServicesActivity)
        assertTrue(driver.texts().contains(service))
        assertTrue(driver.texts().contains("Pending"))
    }

    @Test
    fun bookingAServiceByTheDayShowsInBookedServices() {
        openVendor("Happy Paws")
        driver.tap("Pet sitting")
        driver.tap("btnBookNow")
        val first = firstBookableDay(2)
        tapDay(first)
        // Days first, first+1 and first+2, inclusive, and firstBookableDay(2) keeps all three in
        // one month.
        tapDay((first.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, 2) })
        // Three days at 45.00 a day.
        confirmAndSeeBooking("Pet sitting", "$135.00")
    }

    @Test
    fun bookingAServiceByTheHourPassesItsDisclaimerAndShowsInBookedServices() {
        openVendor("Happy Paws")
        driver.tap("Dog walking")
        driver.tap("btnBookNow")
        // The hourly service shows its disclaimer before the calendar; Continue accepts it.
        assertTrue(driver.texts().contains("Dogs must be on a leash and vaccinated."))
        driver.tap("Continue")
        tapDay(firstBookableDay(0))
        // 9:00 to 11:00 (30-minute steps): 2 hours at 20.00 and 5.00 once.
        tapTime(0)
        // Position 4 in 30-minute steps from 9:00 is 11:00.
        tapTime(4)
        confirmAndSeeBooking("Dog walking", "$45.00")
    }

    /** Happy Paws' Grooming, and tomorrow's first slot (row 1; 9:00, an hour at 40.00 and 10.00 once). */
    private fun pickTomorrowsFirstGroomingSlot() {
        openVendor("Happy Paws")
        swipeServicesTo(2)
        driver.tap("Grooming")
        // rvData lists days, position 1 being tomorrow; each day row nests its own list of slots,
        // and the first TextView of slot 0 is clicked. The !! fails if either holder is not bound.
        val days = driver.find("rvData") as RecyclerView
        val tomorrow = days.findViewHolderForAdapterPosition(1)!!.itemView
        (descendants(tomorrow).first { it is RecyclerView } as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView
            .let { slot -> descendants(slot).first { it is TextView }.performClick() }
        driver.settle()
    }

    @Test
    fun bookingATimeSlotShowsInBookedServices() {
        pickTomorrowsFirstGroomingSlot()
        confirmAndSeeBooking("Grooming", "$50.00")
    }

    @Test
    fun aTimeSlotPaidWithACardThatIsNotTheDefaultIsChargedItsTotal() {
        // Every saved card and bank account loses its default flag, so no method is picked in
        // advance and the card must be chosen by hand.
        driver.backend.docs("saved_cards").forEach { card ->
            driver.backend.changeDoc("saved_cards", card.get("_id").asString) { it.addProperty("is_default_source", false) }
        }
        driver.backend.docs("bank_accounts").forEach { account ->
            driver.backend.changeDoc("bank_accounts", account.get("_id").asString) { it.addProperty("is_default_source", false) }
        }
        pickTomorrowsFirstGroomingSlot()
        // Same steps as confirmAndSeeBooking up to the payment step, but here the payment is made.
        driver.tap("btnBookNow")
        driver.tap("btnOk")
        driver.tap("OK")
        assertTrue(driver.current is VendorServiceBookingDetailsStep3)
        // The card is picked on the card tab shown first, without a tab switch.
        (driver.find("rvCards") as RecyclerView).getChildAt(0).performClick()
        driver.settle()
        if (driver.find("cbTermsConditions")?.let { (it as android.widget.CheckBox).isChecked } != true) driver.tap("cbTermsConditions")
        driver.tap("btnPayNow")
        driver.tap("Confirm")
        // 50.00 and the card's fee (2.9 % + 0.30).
        val order = driver.backend.docs("concierge_orders").single()
        // 50.00 x 0.029 = 1.45, plus 0.30 is 1.75, so 51.75 is charged.
        assertEquals(51.75, order.getAsJsonArray("transactions")[0].asJsonObject.get("charge_amount").asDouble, 0.001)
    }

    @Test
    fun anHourlyBookingOutsideTheServicesMinimumOrMaximumCannotBeBooked() {
        openVendor("Happy Paws")
        driver.tap("Dog walking")
        driver.tap("btnBookNow")
        driver.tap("Continue")
        tapDay(firstBookableDay(0))
        tapTime(0)
        // Positions 0 and 1 give 30 minutes, under the service's minimum, and Book Now stays
        // disabled.
        tapTime(1)
        assertTrue(text("tvMaxTime").startsWith("min time is"))
        assertFalse(driver.find("btnBookNow")!!.isEnabled)
        // Each pair starts again at 0; 0 to 8 is 9:00 to 13:00, four hours, over the maximum.
        tapTime(0)
        tapTime(8)
        assertTrue(text("tvMaxTime").startsWith("max time is"))
        assertFalse(driver.find("btnBookNow")!!.isEnabled)
        tapTime(0)
        // 0 to 6 is 9:00 to 12:00, three hours within range: 3 x 20.00 + 5.00 = 65.00.
        tapTime(6)
        assertTrue(driver.find("btnBookNow")!!.isEnabled)
        assertEquals("$65.00", text("tvBookingAmount"))
    }
}
