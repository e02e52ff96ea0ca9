/*
 * Runs the staff reservation flows end to end through AppDriver. One test filters the list,
 * approves the pending Guest suite request and then checks it from the resident's side. The other
 * books a slot for a resident by choosing a unit, a resident and a day. Each test signs in through
 * openReservations(), acts by tapping texts and view ids in the order the screens follow one
 * another, and checks both the screen and the reservations documents the backend holds.
 */
package com.garlero.riseliving.ui.staff.reservations

import com.garlero.riseliving.AppDriver
import com.garlero.riseliving.ui.resident.reservations.details.view.ReservationsDetailsActivity
import com.garlero.riseliving.ui.staff.reservations.fullDayBooking.FullDayBookingDetailsActivity
import com.garlero.riseliving.ui.staff.reservations.reservationList.ReservationListActivity
import com.garlero.riseliving.ui.staff.reservations.selectUnitResidentReservations.SelectResidentReservationsActivity
import com.garlero.riseliving.ui.staff.reservations.selectUnitResidentReservations.SelectUnitReservationsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.time.LocalDate
import java.time.ZoneId

/**
 * The staff's reservation jobs, from the staff home's Reservations feature, against the backend
 * stand-in's seed: the resident of unit 101 has a booked Party room, a past Tennis court slot and
 * a Guest suite request that waits for approval.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StaffReservationsJobsTest {

    /**
     * A new driver for each test instance, so no state carries over between tests.
     */
    private val driver = AppDriver().start()

    @After
    fun tearDown() = driver.stop()

    private fun openReservations() {
        driver.signInStaff()
        driver.tap("Reservations")
        assertTrue(driver.current is ReservationListActivity)
    }

    @Test
    fun aPendingRequestFoundByTheFiltersIsApprovedAndTheResidentSeesIt() {
        openReservations()
        assertTrue(driver.texts().contains("Party room"))
        driver.tap("ivSearch")
        driver.tap("Confirmed")
        driver.tap("btnApply")
        // After the filter is applied, the booked Party room must be gone while the pending Guest
        // suite can still be tapped.
        assertFalse(driver.texts().contains("Party room"))
        driver.tap("Guest suite")
        assertTrue(driver.current is ReservationsDetailsActivity)
        assertTrue(driver.texts().contains("Pending approval"))
        driver.tap("Approve")
        // Only the amount paid is typed, so the approval relies on what the form already holds as
        // amount due; the rules test empties it to see the refusal.
        driver.type("etAmount_paid", "80")
        driver.tap("btnSubmit")
        assertTrue(driver.texts().contains("Booked"))
        // 2 is the is_booked value after approval; the rules test expects 1 while pending and 3
        // after a rejection.
        assertEquals(2, driver.backend.docs("reservations").first { it.get("_id").asString == "64a00000000000000000d003" }.get("is_booked").asInt)

        // Signs in as the resident, with the credentials given, to see the approval from their
        // side.
        driver.switchUser("resident@example.com", "resident123")
        driver.tap("Reservations")
        driver.tap("Booked")
        // The expected row joins the title, the time span and the state with middle dots, so its
        // format must match exactly.
        assertTrue(driver.texts().contains("Guest suite · Jul 1, 2030 12:00 AM – Jul 1, 2030 11:59 PM · Booked, upcoming"))
    }

    @Test
    fun aSlotIsBookedForAResidentOfAUnit() {
        openReservations()
        driver.tap("Book for a resident")
        driver.tap("Guest suite")
        assertTrue(driver.current is FullDayBookingDetailsActivity)
        // The full-day Guest suite shows its price; back then returns to the amenity list so a
        // slot-based one can be booked.
        assertTrue(driver.texts().contains("$80.00"))
        driver.back()
        driver.tap("Tennis court")
        driver.tap("btnBookNow")
        assertTrue(driver.current is SelectUnitReservationsActivity)
        driver.tap("101")
        driver.tap("btnNext")
        driver.tap("Yes")
        // Answering Yes leads on to choosing a resident of the chosen unit.
        assertTrue(driver.current is SelectResidentReservationsActivity)
        driver.tap("101 - Robin Reed")
        driver.tap("btnNext")
        // The target day is three days after today as reckoned in America/Chicago, so it stays in
        // the future whatever day the test runs.
        driver.tapDay(LocalDate.now(ZoneId.of("America/Chicago")).plusDays(3))
        driver.tap("Reserve")
        driver.tap("btnReserve")
        driver.tap("btnReserve")
        // last() takes the newest reservations document as the booking just made, so it must be
        // added after the seed's.
        val made = driver.backend.docs("reservations").last()
        assertEquals("64a000000000000000001001", made.get("users_id").asString)
        assertEquals("64a000000000000000000101", made.get("units_id").asString)
        assertEquals("64a000000000000000001002", made.get("booked_by").asString)
        // The new booking's user, unit and booker ids and its total price of 5.0 are checked
        // against the seed's values.
        assertEquals(5.0, made.get("total_price").asDouble, 0.001)
    }
}
