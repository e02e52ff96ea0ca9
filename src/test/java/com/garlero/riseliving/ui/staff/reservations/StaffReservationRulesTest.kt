/*
 * Drives the staff details of the seeded pending Guest suite request and checks both the screen's
 * messages and the reservation's is_booked field after each submit. openPendingRequest() signs in
 * as staff and opens that request, and status() reads is_booked from the one matching backend
 * document. A refused submit must leave the value at 1, and a rejection with a reason moves it to
 * 3.
 */
package com.garlero.riseliving.ui.staff.reservations

import com.garlero.riseliving.AppDriver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** What staff must give to decide on a booking that waits for approval, and what each decision leaves. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StaffReservationRulesTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own started driver, which
     * tearDown stops.
     */
    private val driver = AppDriver().start()

    @After
    fun tearDown() = driver.stop()

    private fun openPendingRequest() {
        driver.signInStaff()
        driver.tap("Reservations")
        driver.tap("Guest suite")
    }

    /**
     * Reads the backend each call, so it sees the state after the last tap; first() throws if the
     * document is missing.
     */
    private fun status() = driver.backend.docs("reservations").first { it.get("_id").asString == "64a00000000000000000d003" }.get("is_booked").asInt

    @Test
    fun anApprovalNeedsBothAmounts() {
        openPendingRequest()
        driver.tap("Approve")
        driver.type("etAmount_due", "")
        driver.type("etAmount_paid", "80")
        driver.tap("btnSubmit")
        assertTrue(driver.texts().contains("Please enter the amount due."))
        // Still 1, the pending value: the refused approval changed nothing in the backend.
        assertEquals(1, status())
    }

    @Test
    fun aRejectionNeedsAReasonAndIsShownWithIt() {
        openPendingRequest()
        driver.tap("Reject")
        driver.tap("btnSubmit")
        assertTrue(driver.texts().contains("Enter the reason"))
        assertEquals(1, status())
        driver.tap("Reject")
        driver.type("etReason", "The suite is being painted.")
        driver.tap("btnSubmit")
        assertEquals(3, status())
        val texts = driver.texts()
        listOf("Rejected", "The suite is being painted.").forEach { assertTrue("$it in\n$texts", texts.contains(it)) }
        // Once the booking is rejected, no Approve control is left on the screen.
        assertNull(driver.find("Approve"))
    }
}
