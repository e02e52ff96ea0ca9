/*
 * Runs the staff visitor flows end to end: opening a preauthorized guest's pass and sending an
 * approval request, reading the visits list, and adding, editing and removing preauthorized guests
 * for a resident. openVisitors() signs in and checks that the list screen is current; shows()
 * asserts a text is on screen and reports driver.describe() as its failure message. Each test
 * checks both the screen and the guests or visits documents the backend holds, reading fields
 * through the string helper.
 */
package com.garlero.riseliving.ui.staff.visitorsPreauthorizedList

import com.garlero.riseliving.AppDriver
import com.garlero.riseliving.ui.staff.visitorsList.VisitorsListActivity
import com.garlero.riseliving.ui.staff.visitorsPreauthorizedDetail.VisitorsPreauthorizedDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import server.string

/** The staff's visitors jobs, each from the Visitors tile of the staff home, against the stand-in's seed. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StaffVisitorsJobsTest {

    /**
     * A new driver for each test instance, stopped after each test by tearDown.
     */
    private val driver = AppDriver().start()

    @After
    fun tearDown() = driver.stop()

    private fun shows(text: String) = assertTrue(driver.describe(), driver.texts().contains(text))

    private fun openVisitors() {
        driver.signInStaff()
        driver.tap("Visitors")
        assertTrue(driver.current is VisitorsPreauthorizedListActivity)
    }

    @Test
    fun visitsAndAnEntryAtTheDesk() {
        openVisitors()
        driver.tap("Jamie Lee")
        assertTrue(driver.current is VisitorsPreauthorizedDetailActivity)
        shows("Pass valid")
        // Sends the approval request, which is confirmed by the text below and dismissed with OK.
        driver.tap("btnSendNoty")
        shows("The approval request has been sent")
        driver.tap("OK")

        driver.tap("btnShowNotifications")
        assertTrue(driver.current is VisitorsListActivity)
        // The check-in line must show twice, counted with a regex over all screen texts.
        assertEquals(2, Regex("Jamie Lee checked in").findAll(driver.texts()).count())
        shows("101 - Jamie Lee")
        // The backend holds two visits, as many as the check-ins listed.
        assertEquals(2, driver.backend.docs("visits").size)
    }

    @Test
    fun preauthorizedGuestsEditRemoveAndNewGuestForAResident() {
        openVisitors()
        shows("Alex Kim")
        driver.tap("btnAddGuest")
        // llAdd starts the choice of resident, then the guest's name and email are typed.
        driver.tap("llAdd")
        driver.tap("101 - Robin Reed")
        driver.tap("btnNext")
        driver.type("etFirstName", "Casey")
        driver.type("etLastName", "Fox")
        driver.type("etEmailName", "casey.fox@example.com")
        driver.tap("tvNext")
        // tvNext twice goes past the later form steps without typing anything before tvSave.
        driver.tap("tvNext")
        driver.tap("tvSave")
        assertTrue(driver.current is VisitorsPreauthorizedListActivity)
        shows("Casey Fox")
        // single() requires exactly one guest with that first name; resident_id and
        // addedByFirstname record whom it is for and who added it.
        val casey = driver.backend.docs("guests").single { it.string("firstname") == "Casey" }
        assertEquals("64a000000000000000001001", casey.string("resident_id"))
        assertEquals("Sam", casey.string("addedByFirstname"))

        driver.tap("Alex Kim")
        shows("Needs approval")
        driver.tap("btnEdit")
        driver.tap("llEditInfo")
        driver.type("etEmailName", "alex.kim@example.com")
        // Confirming returns to the detail screen, which must show the new email.
        driver.tap("tvConfirm")
        assertTrue(driver.current is VisitorsPreauthorizedDetailActivity)
        shows("alex.kim@example.com")

        driver.tap("btnEdit")
        driver.tap("llDelete")
        // The confirm button is found by the platform's yes string as the app's resources give it.
        driver.tap(driver.app.getString(android.R.string.yes))
        shows("Visitor successfully cancelled")
        // The guest document is gone from the backend after the cancellation.
        assertNull(driver.backend.docs("guests").firstOrNull { it.string("firstname") == "Alex" })
    }
}
