/*
 * Robolectric tests of the signed-in resident home, driven through AppDriver. They cover the feed
 * and quick actions, the features menu, notifications and their badge, contacts and the dialer,
 * the toolbar and tab bar over pages, and discover links. Each test signs in by hand through
 * signIn and then checks screens, outgoing intents or the requests the app made to the driver's
 * backend.
 */
package com.garlero.riseliving.ui.resident.homeNavigation

import android.content.Intent
import android.widget.TextView
import com.garlero.riseliving.AppDriver
import com.garlero.riseliving.ui.resident.visitors.visitorsPager.VisitorsPagerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The resident home's jobs, each from the signed-in home, against the backend stand-in's seed. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ResidentHomeJobsTest {

    private val driver = AppDriver().start()

    @After
    fun tearDown() = driver.stop()

    /**
     * Goes through the login screen by hand; tvSkip and btnDone pass the screens shown after login
     * before the host screen is checked.
     */
    private fun signIn() {
        driver.launch()
        driver.tap("btnLogin")
        driver.type("etEmail", "resident@example.com")
        driver.type("etPassword", "resident123")
        driver.tap("btnLogin")
        driver.tap("tvSkip")
        driver.tap("btnDone")
        driver.settle()
        assertTrue(driver.current is ResidentHostActivity)
    }

    /**
     * Null when the badge view is absent, which is the expected state once the list is cleared.
     */
    private fun count() = (driver.find("tvNotificationCount") as? TextView)?.text?.toString()

    @Test
    fun homeShowsFeedQuickActionsAndWeather() {
        signIn()
        val texts = driver.texts()
        listOf("Lobby painting", "Pool opens for the season", "Property contacts", "My profile", "Springfield")
            .forEach { assertTrue("$it on the home", texts.contains(it)) }
    }

    @Test
    fun featuresMenuListsEnabledFeaturesAndOpensOne() {
        signIn()
        driver.tap("Features")
        val texts = driver.texts()
        listOf("Reservations", "Visitors", "Packages", "Events", "Assignments", "Property contacts")
            .forEach { assertTrue("$it in the menu", texts.contains(it)) }
        // Valet is not shown, as it is not enabled for the property.
        assertFalse(texts.contains("Valet"))
        driver.tap("Visitors")
        assertTrue(driver.current is VisitorsPagerActivity)
    }

    @Test
    fun openingANotificationMarksItReadAndClearEmptiesTheList() {
        signIn()
        assertEquals("2", count())
        driver.tap("Notifications")
        driver.tap("A package for you is at the front desk.")
        // Opening one notification lowers the badge from 2 to 1 and removes it from the list.
        assertEquals("1", count())
        assertFalse(driver.texts().contains("A package for you is at the front desk."))
        assertTrue(driver.texts().contains("The water will be off on Friday from 9 to 11."))
        driver.tap("btnClearAll")
        assertTrue(driver.texts().contains("No notifications"))
        assertNull(count())
        // None of the calls the app made got an error status.
        assertTrue(driver.backend.requests.none { it.status >= 400 })
    }

    @Test
    fun contactsListAndCallStartTheDialer() {
        signIn()
        driver.tap("Property contacts")
        assertTrue(driver.texts().contains("office@example.com"))
        driver.tap("ciCallView")
        // The dial intent leaves the app, so it is read from the driver's record of outgoing
        // intents.
        val dial = driver.outsideIntents.last()
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:555-0100", dial.dataString)
    }

    @Test
    fun aPageOverTheHomeShowsItsTitleWithABackArrowAndKeepsTheTabsWhereAsked() {
        signIn()
        driver.tap("Packages")
        assertEquals("Packages", (driver.find("tvToolbarTitle") as TextView).text.toString())
        // A page over the home hides the profile button and the tab bar.
        assertNull(driver.find("btnProfile"))
        assertNull(driver.find("bottomNavigation"))
        driver.tap("ivToolbarBack")
        // The back arrow returns to the home, with the property's title and both controls again.
        assertEquals("Sample Property", (driver.find("tvToolbarTitle") as TextView).text.toString())
        assertTrue(driver.find("btnProfile") != null && driver.find("bottomNavigation") != null)

        // Reservations opens with its own title but keeps the tabs, so Features can still be
        // tapped.
        driver.tap("Reservations")
        assertEquals("Reservations", (driver.find("tvToolbarTitle") as TextView).text.toString())
        driver.tap("Features")
        assertTrue(driver.texts().contains("Visitors"))
        assertTrue(driver.find("btnProfile") != null)
    }

    @Test
    fun discoverShowsCategoryLinksAndALinksDetail() {
        // The bar holds five tabs: the discover tab is there where the property has no community as well as a concierge.
        driver.backend.disableFeature("gnrl", "4")
        driver.backend.disableFeature("mrktplc", "4")
        signIn()
        driver.tap("Discover")
        driver.tap("Around the building")
        assertTrue(driver.texts().contains("Farmers market"))
        driver.tap("Farmers market")
        // The link's detail is fetched from the server by its id, not only taken from the list.
        assertTrue(driver.backend.requests.any { it.path == "/api/discover_links/64a000000000000000003101" })
        assertTrue(driver.texts().contains("Farmers market"))
    }
}
