/*
 * Checks beacon unlock for a signed-in resident on the home screen. beaconsInRange hands the
 * simulator's beacons to the app, and the test then reads what the backend recorded: the nearby
 * reports and the door openings. Exactly one opening must exist, for the seeded lobby door, by the
 * signed-in user, and flagged by_beacon.
 */
package com.garlero.riseliving.ui.common.beacon

import com.garlero.riseliving.AppDriver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Beacon unlock: the beacon service, given the beacon simulator's beacons in range while the
 * resident is on the home, reports them to the backend, which opens the hands-free door at the
 * simulator's lobby beacon (Main entrance) and only that one.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BeaconJobsTest {

    private val driver = AppDriver().start()

    @After
    fun tearDown() = driver.stop()

    @Test
    fun theSimulatorsBeaconInRangeOpensItsDoor() {
        driver.signInResident()
        driver.beaconsInRange()

        // Exactly four nearby reports are expected once beaconsInRange returns.
        assertEquals(4, driver.backend.requests.count { it.path == "/api/beacons/nearby" })
        // single() proves that only one door was opened, even though several beacons were
        // reported.
        val opening = driver.backend.docs("door_openings").single()
        assertEquals("64a0000000000000000d0001", opening.get("door_id").asString)
        assertEquals(driver.backend.users.getValue("resident@example.com").id, opening.get("users_id").asString)
        assertTrue(opening.get("by_beacon").asBoolean)
    }
}
