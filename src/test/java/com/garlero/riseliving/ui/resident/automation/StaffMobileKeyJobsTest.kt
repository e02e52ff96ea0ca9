/*
 * Tests the staff member's key list (StaffMkaListActivity). The staff member reaches it from a
 * home tile with no scrolling, then opens doors either by a backend request or from the lock
 * search. openStaffKeys sets Bluetooth, signs in as staff, taps the tile and settles. slider
 * climbs from any view inside a door card up to that card's sliderButton. nearbyDoors finds the
 * search results under their "Nearby doors" label. The tests check schlage_openings for doors
 * opened through the backend, and access_logs for the lock in range.
 */
package com.garlero.riseliving.ui.resident.automation

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.AppDriver
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.common.doorAccess.ui.SlideButton
import com.garlero.riseliving.ui.resident.automation.ui.view.StaffMkaListActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The staff's mobile keys (smart locks), from the staff's Mobile key tile, against the backend stand-in's seed: the
 * common doors Lobby door and Gym door, the Garage reader and unit 101's door; the lock in range is Lobby door.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StaffMobileKeyJobsTest {

    private val driver = AppDriver().start()

    @After
    fun tearDown() = driver.stop()

    /** The staff member, with Bluetooth and location on, opens the key list from the features tile. */
    private fun openStaffKeys(bluetoothOn: Boolean = true) {
        // Bluetooth is set before sign-in, so the first lock search already runs with that state.
        driver.bluetooth(bluetoothOn)
        driver.signInStaff()
        driver.tap("Mobile key")
        driver.settle()
        assertTrue(driver.current is StaffMkaListActivity)
    }

    private fun slider(row: View): SlideButton {
        var card = row
        // Climbs parents until it reaches the cvDoor card. The row must sit inside such a card, or
        // the climb fails once it reaches a parent that is not a View.
        while (card.id != R.id.cvDoor) card = card.parent as View
        return card.findViewById(R.id.sliderButton)
    }

    /** The doors of the lock search (the common doors' tab). */
    private fun nearbyDoors() = (driver.find("Nearby doors")!!.parent as View).findViewById<RecyclerView>(R.id.rvData)

    @Test
    fun theStaffsDoorsAreListedAndAUnitDoorOpensThroughTheBackend() {
        openStaffKeys()
        assertTrue(driver.texts().contains("Lobby door"))
        // Lobby door is visible at once; Gym door is reached only through reveal.
        assertTrue(driver.reveal("Gym door") != null)

        driver.tap("Units")
        // On the Units tab the unit's door may need a scroll. Sliding it writes one
        // schlage_openings doc with that door's device id and the staff member's id.
        driver.slide(slider(driver.find("Unit 101 door") ?: driver.reveal("Unit 101 door")!!))
        val opening = driver.backend.docs("schlage_openings").single()
        assertEquals("64a0000000000000005a0201", opening.get("device_id").asString)
        assertEquals(driver.backend.users.getValue("staff@example.com").id, opening.get("users_id").asString)
    }

    @Test
    fun theLockInRangeOpensWithTheStaffsKey() {
        openStaffKeys()
        // The first nearby door is the lock in range. Sliding it writes one log with platform_type
        // 1 and the reader name Lobby door.
        driver.slide(slider(nearbyDoors().getChildAt(0)))

        val log = driver.backend.docs("access_logs").single()
        assertEquals(1, log.get("platform_type").asInt)
        assertTrue(log.get("status").asBoolean)
        assertEquals("Lobby door", log.getAsJsonObject("reader_info").get("reader_name").asString)
    }

    /** With Bluetooth off the search for locks fails; once the user turns it on, the lock in range is found. */
    @Test
    fun withBluetoothOffNoLockIsFoundUntilTheUserTurnsItOn() {
        openStaffKeys(bluetoothOn = false)
        // The result is null either when the label is absent or when the list has no first child;
        // either way, no door was found.
        assertEquals(null, driver.find("Nearby doors")?.let { nearbyDoors().getChildAt(0) })

        // The user turns Bluetooth on in the system's settings, and the system tells the apps.
        driver.bluetooth(true)
        driver.settle()
        // After Bluetooth is on and the app settles, the search lists exactly one door.
        assertEquals(1, nearbyDoors().childCount)
    }
}
