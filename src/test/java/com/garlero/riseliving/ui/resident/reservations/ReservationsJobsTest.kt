/*
 * Runs the resident's reservation flows end to end through AppDriver and then inspects the
 * backend's reservations collection to see what the app wrote. Each test signs in, opens
 * Reservations and drives taps, calendar days and hour picks. It then compares screen text with
 * the seeded prices and compares the stored timestamps with serverTime. All dates are derived from
 * soon in the property's Chicago zone, so the expected values follow the real clock. They never
 * rest on fixed dates.
 */
package com.garlero.riseliving.ui.resident.reservations

import com.garlero.riseliving.AppDriver
import com.garlero.riseliving.ui.common.reservation.newBookingDaily.view.FullDayAmenityBookingActivity
import com.garlero.riseliving.ui.common.reservation.newHourlyAmenity.view.HourlyAmenityBookingActivity
import com.garlero.riseliving.ui.resident.reservations.amenityDetails.SlotAndHourlyAmenityDetailsActivity
import com.garlero.riseliving.ui.resident.reservations.confirm.view.ReservationConfirmationActivity
import com.garlero.riseliving.ui.resident.reservations.details.view.ReservationsDetailsActivity
import com.garlero.riseliving.ui.staff.reservations.fullDayBooking.FullDayBookingDetailsActivity
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.temporal.TemporalAdjusters
import java.util.Locale
import java.util.TimeZone

/**
 * The resident's reservation jobs, each from the home's Reservations quick action, against the
 * backend stand-in's seed: Party room (hourly, $20 an hour and a $10 fee, a $15 projector),
 * Guest suite (daily, $80 a day, closed on Tuesdays, needs approval) and Tennis court (two slots
 * of one place, $5 each).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReservationsJobsTest {

    // The phone is at the property: its clock shows the property's time.
    private val driver = AppDriver().start()
    /**
     * tearDown gives phoneZone back to TimeZone.setDefault after stopping the driver. The JVM
     * default zone is shared by every later test in the process.
     */
    private val phoneZone = driver.atProperty()
    private val zone = ZoneId.of("America/Chicago")
    /**
     * Two days ahead of today at the property, so the chosen day is always in the future whatever
     * the machine's own zone is.
     */
    private val soon = LocalDate.now(zone).plusDays(2)

    @After
    fun tearDown() {
        driver.stop()
        TimeZone.setDefault(phoneZone)
    }

    private fun openReservations() {
        driver.signInResident()
        driver.tap("Reservations")
    }

    private fun bookings() = driver.backend.docs("reservations")

    /**
     * The date and time are read as Chicago local time and printed in UTC with milliseconds, the
     * form the app stores. For example, 10:00 on a July day (UTC-5) gives T15:00:00.000Z, and on a
     * January day (UTC-6) it gives T16:00:00.000Z.
     */
    private fun serverTime(date: LocalDate, time: LocalTime): String =
        DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC).format(date.atTime(time).atZone(zone))

    @Test
    fun amenitiesAndCategoriesShowTheirRulesHoursAndPrice() {
        openReservations()
        listOf("Indoor spaces", "Guest suite", "Tennis court").forEach { assertTrue(it, driver.texts().contains(it)) }
        driver.tap("Indoor spaces")
        driver.tap("Party room")
        assertTrue(driver.current is SlotAndHourlyAmenityDetailsActivity)
        // The texts are read only after clTitle is tapped, so the rules, rates and hours asserted
        // below must be on screen by then.
        driver.tap("clTitle")
        val texts = driver.texts()
        listOf("Leave it clean and quiet after 10 pm", "$20.00/h", "$10.00", "8:00 am - 10:00 pm").forEach {
            assertTrue("$it in\n$texts", texts.contains(it))
        }
        driver.back()
        driver.back()
        driver.tap("Guest suite")
        assertTrue(driver.current is FullDayBookingDetailsActivity)
        assertTrue(driver.texts().contains("$80.00"))
    }

    @Test
    fun aFreeDayOfTheGuestSuiteIsBookedAndThenNoLongerFree() {
        openReservations()
        driver.tap("Guest suite")
        driver.tap("btnBookNow")
        assertTrue(driver.current is FullDayAmenityBookingActivity)
        // Adding seven days before moving to Thursday puts that Thursday 7 to 13 days after soon.
        // The Tuesday two days earlier is then at least five days after soon, so its being
        // disabled can only come from the weekly closing. For example, if soon is a Monday,
        // thursday is soon+10 and tuesday is soon+8.
        val thursday = soon.plusDays(7).with(TemporalAdjusters.nextOrSame(DayOfWeek.THURSDAY))
        val tuesday = thursday.minusDays(2)
        assertFalse("a closed day", driver.calendarDay(tuesday).isEnabled)
        driver.tapDay(thursday)
        assertTrue(driver.texts().contains("$80.00"))
        driver.tap("tvBook")
        driver.tap("btnReserve")
        assertTrue(driver.current is ReservationConfirmationActivity)
        driver.tap("btnReserve")
        driver.tap("View details")
        assertTrue(driver.current is ReservationsDetailsActivity)
        assertTrue(driver.texts().contains("Pending approval"))
        // The new booking is expected to be the last document appended. A full-day booking starts
        // at local midnight (LocalTime.MIN), and is_booked 1 goes with the Pending approval status
        // shown.
        val made = bookings().last()
        assertEquals(serverTime(thursday, LocalTime.MIN), made.get("timefrom").asString)
        assertEquals(1, made.get("is_booked").asInt)

        driver.back()
        driver.tap("Guest suite")
        driver.tap("btnBookNow")
        // Reopening the booking calendar shows the same Thursday disabled now that it holds a
        // booking.
        assertFalse("a booked day", driver.calendarDay(thursday).isEnabled)
    }

    @Test
    fun twoHoursOfThePartyRoomWithTheProjectorCostTheirRateFeeAndAddOn() {
        openReservations()
        driver.tap("Indoor spaces")
        driver.tap("Party room")
        driver.tap("btnBookNow")
        driver.tap("llSingle")
        assertTrue(driver.current is HourlyAmenityBookingActivity)
        driver.tapDay(soon)
        driver.tap("10:00 AM")
        driver.tap("12:00 PM")
        // 10 AM to 12 PM is two hours: 2 × $20 plus the $10 fee is $50.00. The $15 projector later
        // brings the total to $65.00.
        assertTrue(driver.texts().contains("$50.00"))
        driver.tap("tvBook")
        driver.tap("Projector ($15.00)")
        driver.tap("btnReserve")
        val texts = driver.texts()
        listOf("Base price", "$50.00", "Projector x 1", "$15.00", "$65.00").forEach { assertTrue("$it in\n$texts", texts.contains(it)) }
        driver.tap("btnReserve")
        val made = bookings().last()
        assertEquals(65.0, made.get("total_price").asDouble, 0.001)
        assertEquals(serverTime(soon, LocalTime.of(10, 0)), made.get("timefrom").asString)
        // Two hours are stored as 10:00 to 11:59, so the end is one minute before the hour the
        // picker showed.
        assertEquals(serverTime(soon, LocalTime.of(11, 59)), made.get("timeto").asString)
    }

    @Test
    fun aSlotTakenMeanwhileIsRefusedByTheServer() {
        openReservations()
        driver.tap("Tennis court")
        driver.tap("btnBookNow")
        driver.tapDay(soon)
        val texts = driver.texts()
        // The slot screen lists the Morning and Evening slots, each with its single place free,
        // before one is reserved.
        listOf("Morning", "Evening", "1 of 1 places free").forEach { assertTrue("$it in\n$texts", texts.contains(it)) }
        driver.tap("Reserve")
        driver.tap("btnReserve")
        // Another resident takes the morning slot before this one confirms.
        driver.backend.addDoc("reservations", JsonObject().apply {
            addProperty("_id", "64a00000000000000000d099")
            addProperty("property_id", "64a000000000000000000001")
            addProperty("property_reservation_id", "64a00000000000000000a103")
            addProperty("slot_id", "64a00000000000000000c001")
            addProperty("timefrom", serverTime(soon, LocalTime.of(9, 0)))
            addProperty("timeto", serverTime(soon, LocalTime.of(9, 59)))
            addProperty("is_booked", 2)
        })
        // The count is taken after the competing booking is added. An equal count afterwards means
        // the refused confirm created no document.
        val before = bookings().size
        driver.tap("btnReserve")
        assertTrue(driver.current is ReservationConfirmationActivity)
        assertTrue(driver.texts().contains("This slot is already booked."))
        assertEquals(before, bookings().size)
    }

    @Test
    fun cancelingABookingFreesItsHours() {
        // A booked Party room range from 10:00 to 11:59 on soon, under the same users_id the
        // suite's seeded resident uses, so it appears under Booked.
        driver.backend.addDoc("reservations", JsonObject().apply {
            addProperty("_id", "64a00000000000000000d098")
            addProperty("service_number", "1098")
            addProperty("property_id", "64a000000000000000000001")
            addProperty("services_category_id", "5629c5583949c780667d5c5f")
            addProperty("property_reservation_id", "64a00000000000000000a101")
            addProperty("users_id", "64a000000000000000001001")
            addProperty("units_id", "64a000000000000000000101")
            addProperty("timefrom", serverTime(soon, LocalTime.of(10, 0)))
            addProperty("timeto", serverTime(soon, LocalTime.of(11, 59)))
            addProperty("total_price", 50)
            addProperty("amount_due", 50)
            addProperty("is_booked", 2)
            addProperty("created", "2026-01-10T12:00:00.000Z")
        })
        openReservations()
        driver.tap("Booked")
        val format = DateTimeFormatter.ofPattern("MMM d, yyyy h:mm a", Locale.US)
        // The row shows the stored 11:59 end as 12:00 PM, one minute later, and its dates use the
        // US month-day-year format with a 12-hour clock.
        val row = "Party room · ${soon.atTime(10, 0).format(format)} – ${soon.atTime(12, 0).format(format)} · Booked, upcoming"
        val texts = driver.texts()
        listOf(row, "Tennis court · Mar 1, 2025 9:00 AM – Mar 1, 2025 10:00 AM · Booked, past").forEach {
            assertTrue("$it in\n$texts", texts.contains(it))
        }
        driver.tap(row)
        assertTrue(driver.current is ReservationsDetailsActivity)
        assertTrue(driver.texts().contains("10:00 AM - 12:00 PM"))
        driver.tap("Cancel booking")
        driver.tap("OK")
        assertTrue(driver.texts().contains("Canceled"))
        // Canceling is expected to leave the document in place with is_booked 5 rather than delete
        // it.
        assertEquals(5, bookings().first { it.get("_id").asString == "64a00000000000000000d098" }.get("is_booked").asInt)

        driver.back()
        driver.tap("Available")
        driver.tap("Indoor spaces")
        driver.tap("Party room")
        driver.tap("btnBookNow")
        driver.tap("llSingle")
        driver.tapDay(soon)
        driver.tap("10:00 AM")
        driver.tap("12:00 PM")
        // The same two hours are priced again, at $50.00, which shows the canceled booking no
        // longer blocks them.
        assertTrue(driver.texts().contains("$50.00"))
    }
}
