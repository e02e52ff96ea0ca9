/*
 * Drives the resident's visitors screens through the app driver and checks each outcome twice,
 * once in the texts on screen and once in the backend's stored guest documents. Each test gets a
 * fresh driver, signs in as a resident and opens Visitors from the features menu. The schedule
 * test refuses an end date before the start and a weekly pass without days. The name test proves
 * that nothing is sent without both names. The bulk test covers the split of guests who already
 * hold a pass.
 */
package com.garlero.riseliving.ui.resident.visitors

import com.garlero.riseliving.AppDriver
import com.garlero.riseliving.ui.resident.visitors.bulkGuests.addGuestList.BulkGuestsActivity
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.GuestDetailsScheduleActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import server.string

/** The rules the visitors jobs rest on: a pass's dates, the guest's required names, and a bulk add's answer. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VisitorsRulesTest {

    /**
     * JUnit builds one instance per test method, so every test gets a new started driver, and
     * tearDown stops it so that no app state carries into the next test.
     */
    private val driver = AppDriver().start()

    @After
    fun tearDown() = driver.stop()

    /**
     * Gives driver.describe() as the failure message, so a missing text reports what the screen
     * actually held.
     */
    private fun shows(text: String) = assertTrue(driver.describe(), driver.texts().contains(text))

    private fun openVisitors() {
        driver.signInResident()
        driver.tap("Features")
        driver.tap("Visitors")
    }

    /**
     * Looks up a stored guest document by first name; first throws if no guest matches, and that
     * fails the test.
     */
    private fun guest(firstname: String) = driver.backend.docs("guests").first { it.string("firstname") == firstname }

    @Test
    fun passDatesEndNotBeforeStartAndAWeeklyPassNeedsDays() {
        openVisitors()
        driver.tap("Jamie Lee")
        driver.tap("ivEdit")
        driver.tap("llEditShedule")
        assertTrue(driver.current is GuestDetailsScheduleActivity)
        driver.tap("tvStartDate")
        driver.pickDate(2030, 5, 10)
        // With no end date picked, the end follows the start.
        shows("May 10,2030\nMay 10,2030")
        driver.tap("tvEndDate")
        driver.pickDate(2030, 5, 1)
        shows("The end date must not be before the start date")

        driver.tap("rbWeekly")
        // A weekly pass with no days chosen must keep the schedule screen open, so no save
        // happens.
        driver.tap("tvSave")
        shows("Please choose the days of the week.")
        assertTrue(driver.current is GuestDetailsScheduleActivity)

        // The daily pass saves, and both stored dates equal the picked start, which shows that the
        // refused earlier end date was not kept.
        driver.tap("rbDailyPass")
        driver.tap("tvSave")
        assertEquals("2030-05-10", guest("Jamie").string("pass_valid_start_date"))
        assertEquals("2030-05-10", guest("Jamie").string("pass_valid_end_date"))
    }

    @Test
    fun aGuestNeedsBothNamesBeforeAnythingIsSent() {
        openVisitors()
        driver.tap("btnAddGuest")
        driver.tap("llAddMultiply")
        driver.tap("tvAddGuest")
        driver.type("etFirstName", "Ana")
        driver.tap("tvConfirm")
        shows("Please enter the last name")
        driver.tap("OK")
        driver.tap("ivBack")
        assertTrue(driver.current is BulkGuestsActivity)
        shows("No guests on the list yet")
        driver.tap("tvNext")
        assertTrue(driver.current is BulkGuestsActivity)
        // The backend's request log must hold no bulk add, since the unfinished guest was dropped
        // and the list stayed empty.
        assertTrue(driver.backend.requests.none { it.path == "/rise_api/add_bulk_guests" })
    }

    @Test
    fun aBulkAddSetsGuestsWithAPassApartAndSchedulesOnlyTheNewOnes() {
        openVisitors()
        driver.tap("btnAddGuest")
        driver.tap("llAddMultiply")
        listOf("Jamie" to "Lee", "Ana" to "Ruiz").forEach { (first, last) ->
            driver.tap("tvAddGuest")
            driver.type("etFirstName", first)
            driver.type("etLastName", last)
            driver.tap("tvConfirm")
        }
        driver.tap("tvNext")
        // The seeded guest who already holds a pass is set apart before scheduling, and deleting
        // that row leaves only the new guest.
        shows("Guests who already have a pass\nJamie Lee\nJamie Lee already has a pass.")
        driver.tap("btnDeleteGuest")
        assertFalse(driver.describe(), driver.texts().contains("already has a pass"))
        driver.tap("btnAddShedule")
        driver.tap("tvSave")
        // Only the new guest gets the schedule, while the existing guest's stored end date is left
        // as the seed had it.
        assertEquals("2", guest("Ana").string("scheduling_type"))
        assertEquals("2099-12-31", guest("Jamie").string("pass_valid_end_date"))
    }
}
