/*
 * Checks the staff home after a full sign-in through the login form: the counts in the features
 * menu, and the search fields of the resident contacts and the unit picker. signIn starts the app,
 * goes through the email and password form and requires the staff host screen before any test step
 * runs.
 */
package com.garlero.riseliving.ui.staff.homeNavigation

import com.garlero.riseliving.AppDriver
import com.garlero.riseliving.ui.staff.common.selectUnit.views.SelectUnitActivity
import com.garlero.riseliving.ui.staff.contactList.ContactListActivity
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The staff home's jobs, each from the signed-in staff home, against the backend stand-in's seed. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StaffHomeJobsTest {

    private val driver = AppDriver().start()

    @After
    fun tearDown() = driver.stop()

    private fun signIn() {
        driver.launch()
        driver.tap("btnLogin")
        driver.type("etEmail", "staff@example.com")
        driver.type("etPassword", "staff123")
        driver.tap("btnLogin")
        // The test fails here if the credentials lead to any screen other than the staff host.
        assertTrue(driver.current is StaffHostActivity)
    }

    @Test
    fun featuresMenuShowsTheComputedCounts() {
        signIn()
        val texts = driver.texts()
        // Three work orders and one package of the seed are open.
        listOf("Work orders", "3 open", "Packages", "1 Pending", "Resident contacts").forEach {
            assertTrue("$it in the menu", texts.contains(it))
        }
    }

    @Test
    fun residentContactsAndSelectUnitSearchFilterTheirLists() {
        signIn()
        driver.tap("Resident contacts")
        assertTrue(driver.current is ContactListActivity)
        assertTrue(driver.texts().contains("Robin Reed"))
        // A query that matches no contact removes the row, so the list filters as text is typed.
        driver.type("etSearchQuery", "zz")
        assertFalse(driver.texts().contains("Robin Reed"))
        driver.back()

        driver.tap("New work order")
        assertTrue(driver.current is SelectUnitActivity)
        assertTrue(driver.texts().contains("101"))
        // The query 20 is part of 201 but not of 101, so only unit 201 stays, which shows the
        // search matches on the unit number text.
        driver.type("etSearchQuery", "20")
        assertFalse(driver.texts().contains("101"))
        assertTrue(driver.texts().contains("201"))
    }
}
