package com.garlero.riseliving.ui.staff.reservations

import com.garlero.riseliving.AppDriver
import com.garlero.riseliving.ui.resident.reservations.details.view.ReservationsDetailsActivity
import com.garlero.riseliving.ui.staff.reservations.reservationList.ReservationListActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The staff's reservation jobs, from the staff home's Reservations feature, against the backend
 * stand-in's seed: the resident of unit 101 has a booked Party room, a past Tennis court slot and
 * a Guest suite request that waits for approval.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StaffReservationsJobsTest {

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
        assertFalse(driver.texts().contains("Party room"))
        driver.tap("Guest suite")
        assertTrue(driver.current is ReservationsDetailsActivity)
        assertTrue(driver.texts().contains("Pending approval"))
        driver.tap("Approve")
        driver.type("etAmount_paid", "80")
        driver.tap("btnSubmit")
        assertTrue(driver.texts().contains("Booked"))
        assertEquals(2, driver.backend.docs("reservations").first { it.get("_id").asString == "64a00000000000000000d003" }.get("is_booked").asInt)

        driver.switchUser("resident@example.com", "resident123")
        driver.tap("Reservations")
        driver.tap("Booked")
        assertTrue(driver.texts().contains("Guest suite · Jul 1, 2030 12:00 AM – Jul 1, 2030 11:59 PM · Booked, upcoming"))
    }
}
