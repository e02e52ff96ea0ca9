/*
 * Tests the resident's mobile-key list (MkaListActivity) by checking each row's key state and the
 * access_logs, openings and user docs that the flows write to the driver's backend. openMobileKeys
 * signs in, with a resident by default or with any sign-in lambda, scrolls the home's quick
 * actions to the end and taps Mobile key. phoneReadyForLocks sets the integrated-property flag and
 * turns Bluetooth on, and it must run before openMobileKeys. Most tests then tap OK on the first
 * prompt and settle, so the scans finish before anything is checked. Logs from different lock rows
 * are told apart by their platform_type value.
 */
package com.garlero.riseliving.ui.resident.automation

import android.Manifest
import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.AppDriver
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.common.doorAccess.ui.SlideButton
import com.garlero.riseliving.ui.resident.automation.howItWorks.HowItWorksActivity
import com.garlero.riseliving.ui.resident.automation.kastle.holder.KastleViewHolder
import com.garlero.riseliving.ui.resident.automation.openpath.holder.OpenPathViewHolder
import com.garlero.riseliving.ui.resident.automation.ui.view.MkaListActivity
import com.garlero.riseliving.ui.resident.helper.VideoPlayerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The resident's mobile keys, from the home's Mobile key quick action, against the backend
 * stand-in's seed, whose property uses the Kastle and OpenPath lock systems.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MobileKeyJobsTest {

    /**
     * A new instance, and so a fresh driver with a freshly seeded backend, is made for every test.
     */
    private val driver = AppDriver().start()

    @After
    fun tearDown() = driver.stop()

    /**
     * The lambda lets a test sign in as another seeded user. The Mobile key action is reached only
     * after scrolling rvQuickActions to its end.
     */
    private fun openMobileKeys(signIn: () -> Unit = { driver.signInResident() }) {
        signIn()
        driver.scrollToEnd("rvQuickActions")
        driver.tap("Mobile key")
        assertTrue(driver.current is MkaListActivity)
    }

    @Test
    fun thePropertysLockSystemsEachHaveTheirRow() {
        openMobileKeys()
        val list = driver.current.findViewById<RecyclerView>(R.id.rvData)
        // Maps each laid-out child to the class of its view holder. The list must equal the two
        // expected classes in exactly this order.
        val holders = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it))::class }
        assertEquals(listOf(KastleViewHolder::class, OpenPathViewHolder::class), holders)
    }

    /**
     * The user turns Bluetooth and location on and lets the app use the location; the property
     * has its users' mobile keys set up by its management (an integrated property).
     */
    private fun phoneReadyForLocks() {
        // Changes the property doc in the backend before any sign-in, so the flag is in place by
        // the time the list loads.
        driver.backend.changeProperty(PROPERTY) { it.addProperty("is_user_integrated_property", true) }
        driver.bluetooth(true)
    }

    @Test
    fun anOpenPathDoorInRangeOpensWithTheBackendsCredential() {
        phoneReadyForLocks()
        openMobileKeys()
        // OK dismisses the first prompt, and settle lets the scans run. Afterwards,
        // open_path_users must hold exactly one doc, and its _id must be the resident's id.
        driver.tap("OK")
        driver.settle()
        val resident = driver.backend.users.getValue("resident@example.com")
        assertEquals(resident.id, driver.backend.docs("open_path_users").single().get("_id").asString)
        // The helper's states show in words; once it scans (SCANNING_SUCCESS) the row shows no step.
        val row = driver.current.findViewById<RecyclerView>(R.id.rvData).getChildAt(1)
        assertEquals("", row.findViewById<TextView>(R.id.tvKeyState).text.toString())

        // The door list sits inside flOpenPathDoors and has its own rvData. Searching that
        // container first avoids matching the outer key list, which has the same id.
        val doors = driver.current.findViewById<View>(R.id.flOpenPathDoors).findViewById<RecyclerView>(R.id.rvData)
        val slider = doors.getChildAt(0).findViewById<SlideButton>(R.id.sliderButton)
        assertTrue(slider.isEnabled)
        driver.slide(slider)
        // The slide must have written exactly one log with platform_type 3, for the resident, with
        // status true.
        val log = driver.backend.docs("access_logs").single { it.get("platform_type").asInt == 3 }
        assertEquals(resident.id, log.get("users_id").asString)
        assertTrue(log.get("status").asBoolean)
    }

    @Test
    fun aKastleReaderInRangeOpensForTheRegisteredUser() {
        phoneReadyForLocks()
        openMobileKeys()
        driver.tap("OK")
        driver.settle()

        val row = driver.current.findViewById<RecyclerView>(R.id.rvData).getChildAt(0)
        // The first row shows that its door opened, and this is the only access log written, with
        // platform_type 4.
        assertEquals("Door opened", row.findViewById<TextView>(R.id.tvKeyState).text.toString())
        val log = driver.backend.docs("access_logs").single()
        assertEquals(4, log.get("platform_type").asInt)
        assertTrue(log.get("status").asBoolean)
    }

    /** Bluetooth turned on while the list shows: the Kastle reader opens and the OpenPath door slides open. */
    @Test
    fun bluetoothTurnedOnWhileTheListShowsReachesEachLockSystem() {
        // Only the integrated flag is set, so Bluetooth stays off and the first row shows the
        // error text.
        driver.backend.changeProperty(PROPERTY) { it.addProperty("is_user_integrated_property", true) }
        openMobileKeys()
        driver.tap("OK")
        val rows = driver.current.findViewById<RecyclerView>(R.id.rvData)
        assertEquals("Something went wrong. Please try again.", rows.getChildAt(0).findViewById<TextView>(R.id.tvKeyState).text.toString())

        // Turning Bluetooth on while the list is shown is enough. The same rows view, read again
        // after settling, shows the door opened and no longer asks for Bluetooth.
        driver.bluetooth(true)
        driver.settle()
        assertEquals("Door opened", rows.getChildAt(0).findViewById<TextView>(R.id.tvKeyState).text.toString())
        assertFalse(driver.texts().contains("Turn on Bluetooth to use your mobile key?"))
        val doors = driver.current.findViewById<View>(R.id.flOpenPathDoors).findViewById<RecyclerView>(R.id.rvData)
        driver.slide(doors.getChildAt(0).findViewById<SlideButton>(R.id.sliderButton))
        assertTrue(driver.backend.docs("access_logs").single { it.get("platform_type").asInt == 3 }.get("status").asBoolean)
    }

    /** Without the location permission, Kastle asks for it; once the user allows it, the reader opens. */
    @Test
    fun kastleAsksForTheLocationItNeedsThenItsReaderOpens() {
        phoneReadyForLocks()
        // Robolectric's shadow denies both location permissions, so the first row must ask for
        // them. Tapping Allow lets its scan go on to open the door.
        shadowOf(driver.app as Application).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        openMobileKeys()
        driver.tap("OK")
        driver.tap("Allow")
        driver.settle()

        val row = driver.current.findViewById<RecyclerView>(R.id.rvData).getChildAt(0)
        assertEquals("Door opened", row.findViewById<TextView>(R.id.tvKeyState).text.toString())
    }

    /** The Salto key's row: the user's sign-in to it, then the lock in range opening. */
    @Test
    fun aSaltoUserSignsInToTheirKeyAndTheLockInRangeOpens() {
        phoneReadyForLocks()
        // Signs in as a different seeded resident, whose first row needs its own door-key sign-in.
        // The wrong password shows the error and writes no log. The right one opens the door and
        // writes a single log with platform_type 5.
        openMobileKeys { driver.signIn("resident2@example.com", "resident234") }
        driver.tap("OK")
        driver.tap("Door key")
        driver.type("etPassword", "door1234")
        driver.tap("btnLogin")
        assertTrue(driver.texts().contains("The email or password is not right."))

        driver.type("etPassword", "door2345")
        driver.tap("btnLogin")
        val row = driver.current.findViewById<RecyclerView>(R.id.rvData).getChildAt(0)
        assertEquals("Door opened", row.findViewById<TextView>(R.id.tvKeyState).text.toString())
        val log = driver.backend.docs("access_logs").single()
        assertEquals(5, log.get("platform_type").asInt)
        assertTrue(log.get("status").asBoolean)
    }

    @Test
    fun withBluetoothOffTheSaltoKeyFindsNoLockAndTheFailureIsLogged() {
        phoneReadyForLocks()
        // Bluetooth is turned off again after phoneReadyForLocks, and Cancel dismisses the app's
        // request to turn it on. The door-key sign-in still succeeds, but the row shows that no
        // lock was found, and the only log has status false.
        driver.bluetooth(false)
        openMobileKeys { driver.signIn("resident2@example.com", "resident234") }
        driver.tap("OK")
        driver.tap("Cancel")
        driver.tap("Door key")
        driver.type("etPassword", "door2345")
        driver.tap("btnLogin")

        val row = driver.current.findViewById<RecyclerView>(R.id.rvData).getChildAt(0)
        assertEquals("No lock found in range", row.findViewById<TextView>(R.id.tvKeyState).text.toString())
        assertEquals(false, driver.backend.docs("access_logs").single().get("status").asBoolean)
    }

    @Test
    fun aUserWithoutASaltoAccountRegistersAndIsAskedToSignIn() {
        phoneReadyForLocks()
        // This user has no door-key account. Registering with an email leaves the sign-in button
        // on screen, and creates the salto_users doc with that email and with
        // is_salto_login_required true.
        openMobileKeys { driver.signIn("neighbor@example.com", "neighbor123") }
        driver.tap("OK")
        driver.tap("Door key")
        driver.type("etEmail", "nora.door@example.com")
        driver.tap("btnRegister")

        assertTrue(driver.find("btnLogin") != null)
        val account = driver.backend.docs("salto_users").single { it.get("_id").asString == "64a0000000000000000010c1" }
        assertEquals("nora.door@example.com", account.get("email").asString)
        assertTrue(account.get("is_salto_login_required").asBoolean)
    }

    /** A new Salto SVN user is registered, gets the property's doors and slides one open. */
    @Test
    fun aSaltoSvnDoorOpensWithASlide() {
        phoneReadyForLocks()
        openMobileKeys { driver.signIn("olive@example.com", "olive123") }
        driver.tap("OK")
        driver.settle()

        // This user's row lists the property's two doors under flSaltoSvnDoors. Sliding the first
        // one writes exactly one salto_svn_openings doc for the new user id.
        val doors = driver.current.findViewById<View>(R.id.flSaltoSvnDoors).findViewById<RecyclerView>(R.id.rvData)
        assertEquals(2, doors.childCount)
        driver.slide(doors.getChildAt(0).findViewById<SlideButton>(R.id.sliderButton))
        val opening = driver.backend.docs("salto_svn_openings").single()
        assertEquals("64a0000000000000000010c2", opening.get("users_id").asString)

        // Back at the list later, the key opens the lock in range over Bluetooth. The first back closes the
        // location dialog that still asks.
        driver.back()
        // After two backs, tapping Mobile key again reopens the list. Its Bluetooth opening writes
        // a single access log with platform_type 6.
        driver.back()
        driver.tap("Mobile key")
        val log = driver.backend.docs("access_logs").single()
        assertEquals(6, log.get("platform_type").asInt)
        assertTrue(log.get("status").asBoolean)
    }

    /** A smart-lock property: the resident's doors (the common ones and the unit's) open through the backend. */
    @Test
    fun aResidentsSmartLockDoorOpensThroughTheBackend() {
        phoneReadyForLocks()
        // is_schlage_property is added on top of the integrated flag, which moves the resident's
        // doors into rvDataOnline.
        driver.backend.changeProperty(PROPERTY) { it.addProperty("is_schlage_property", true) }
        openMobileKeys()
        driver.tap("OK")
        driver.settle()

        val online = driver.current.findViewById<RecyclerView>(R.id.rvDataOnline)
        // itemCount counts all three doors, even those not laid out as children. Sliding the first
        // door writes a single schlage_openings doc for the resident.
        assertEquals(3, online.adapter!!.itemCount)
        driver.slide(online.getChildAt(0).findViewById<SlideButton>(R.id.sliderButton))
        val opening = driver.backend.docs("schlage_openings").single()
        assertEquals(driver.backend.users.getValue("resident@example.com").id, opening.get("users_id").asString)
    }

    @Test
    fun howItWorksShowsTheOpeningModesAndPlaysTheirVideo() {
        openMobileKeys()
        driver.tap("How it works")
        assertTrue(driver.current is HowItWorksActivity)

        driver.tap("Opening as you get near a door")
        assertTrue(driver.current is VideoPlayerActivity)
        // The video player gets a path that ends with the raw resource id of the proximity video.
        assertTrue(driver.current.intent.getStringExtra("path_to_video")!!.endsWith("/${R.raw.proximity_access}"))
    }

    private companion object {
        /**
         * The id of the seeded property whose flags the tests change through changeProperty.
         */
        const val PROPERTY = "64a000000000000000000001"
    }
}
