/*
 * Drives the resident app through AppDriver against the backend's seed and checks what a booking
 * is refused or allowed. An hourly range that overlaps an existing booking, or that runs past the
 * amenity's maximum, gets no price. A past booking offers no cancel, while an upcoming one waiting
 * for approval is withdrawn. Each test builds and starts its own driver in the field initializers
 * and stops it in tearDown.
 */
package com.garlero.riseliving.ui.resident.reservations

import com.garlero.riseliving.AppDriver
import com.garlero.riseliving.ui.resident.reservations.details.view.ReservationsDetailsActivity
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate
import java.time.ZoneId

/** The rules the resident's bookings rest on: the hours an amenity allows and what a booking's state allows. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReservationRulesTest {

    private val driver = AppDriver().start()
    private val zone = ZoneId.of("America/Chicago")
    private val soon = LocalDate.now(zone).plusDays(2)

    @After
    fun tearDown() = driver.stop()

    @Test
    fun hourRangesOverABookingOrLongerThanTheMaximumAreNotPriced() {
        // Instant.toString prints whole seconds with a bare Z when there is no fraction, so the
        // replace brings it to the server's millisecond form. For example, noon in Chicago
        // daylight time becomes T17:00:00.000Z.
        val noon = soon.atTime(12, 0).atZone(zone).toInstant().toString().replace("Z", ".000Z")
        // The seeded booking ends at 13:59, the last minute of the 1 PM hour, the same way the app
        // stores the end of an hour range.
        val two = soon.atTime(13, 59).atZone(zone).toInstant().toString().replace("Z", ".000Z")
        driver.backend.addDoc("reservations", JsonObject().apply {
            addProperty("_id", "64a00000000000000000d097")
            addProperty("property_reservation_id", "64a00000000000000000a101")
            addProperty("timefrom", noon)
            addProperty("timeto", two)
            addProperty("is_booked", 2)
        })
        driver.signInResident()
        driver.tap("Reservations")
        driver.tap("Indoor spaces")
        driver.tap("Party room")
        driver.tap("btnBookNow")
        driver.tap("llSingle")
        driver.tapDay(soon)
        driver.tap("10:00 AM")
        driver.tap("3:00 PM")
        // 10 AM to 3 PM covers the seeded noon to 13:59 booking, so the range is refused with a
        // toast and no price appears.
        assertEquals("The selected range is not available for booking", ShadowToast.getTextOfLatestToast())
        assertFalse(driver.texts().contains("$"))

        driver.tap("3:00 PM")
        driver.tap("8:00 PM")
        // 3 PM to 8 PM is refused for length. Tapping 4 PM then shows $30.00, which is one hour at
        // the Party room's $20 rate plus its $10 fee, so the 3 PM start is kept.
        assertTrue(driver.texts().contains("Maximum time is"))
        assertFalse(driver.texts().contains("$"))
        driver.tap("4:00 PM")
        assertTrue(driver.texts().contains("$30.00"))
    }

    @Test
    fun aPastBookingCannotBeCanceledAndAnUpcomingOneWaitingForApprovalIsWithdrawn() {
        driver.signInResident()
        driver.tap("Reservations")
        driver.tap("Booked")
        driver.tap("Tennis court · Mar 1, 2025 9:00 AM – Mar 1, 2025 10:00 AM · Booked, past")
        assertTrue(driver.current is ReservationsDetailsActivity)
        // A booking whose time has passed opens its details with no Cancel booking action at all.
        assertNull(driver.find("Cancel booking"))
        driver.back()
        driver.tap("Guest suite · Jul 1, 2030 12:00 AM – Jul 1, 2030 11:59 PM · Pending approval, upcoming")
        driver.tap("Cancel booking")
        assertTrue(driver.texts().contains("Withdraw this booking request?"))
        driver.tap("OK")
        assertTrue(driver.texts().contains("Canceled"))
        // The test expects the withdrawn request d003 to carry is_booked 5, the value this suite
        // checks after any cancel.
        assertEquals(5, driver.backend.docs("reservations").first { it.get("_id").asString == "64a00000000000000000d003" }.get("is_booked").asInt)
    }
}
