/*
 * Checks an elevator call made from the home screen's quick action through AppDriver. It picks the
 * current and target floors in the pickers' zoom dialogs, checks which elevator the backend
 * assigns and what it records in elevator_calls, then repeats the trip from the recent calls. The
 * choose helper must finish with settle before the next picker is touched, because each pick is
 * applied only when the zoom closes.
 */
package com.garlero.riseliving.ui.resident.schindler

import androidx.fragment.app.FragmentActivity
import com.garlero.riseliving.AppDriver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The elevator call from the home's quick action, against the backend stand-in's seed: terminals
 * at the Lobby and Floor 2, Elevator A standing at Floor 3 and Elevator B at Floor 1.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ElevatorJobsTest {

    private val driver = AppDriver().start()

    @After
    fun tearDown() = driver.stop()

    /** Turns the picker [key]; its zoom dialog opens, is turned to [position] and closes on its own. */
    private fun choose(key: String, position: Int) {
        // Turning the picker to 0 only opens the zoom dialog. The assertion checks that a
        // CurrentFloorZoomFragment now sits among the child fragments of the activity's fragments.
        driver.turn(key, 0)
        assertTrue((driver.current as FragmentActivity).supportFragmentManager.fragments
            .flatMap { it.childFragmentManager.fragments }.any { it is CurrentFloorZoomFragment })
        // The zoom's own picker has the key mvpCurrentFloor whichever picker opened it, so both
        // floor choices are made through that key.
        driver.turn("mvpCurrentFloor", position)
        // The zoom closes 1.5 s after the last turn; what it chose then loads.
        driver.settle()
    }

    @Test
    fun callFromTheLobbyToFloor2GetsTheNearestElevatorAndShowsInTheRecentCalls() {
        driver.signInResident()
        driver.scrollToEnd("rvQuickActions")
        driver.tap("Call an elevator")
        choose("mvpCurrentFloor", 1)
        choose("mvpGoingTo", 2)
        driver.tap("tvCallElevator")

        val texts = driver.texts()
        assertTrue(texts.contains("Elevator B is on its way."))
        assertTrue(texts.contains("Floor 2"))
        // single fails unless exactly one call was stored, which ties the stored elevator and
        // floor_id to this one tap.
        val call = driver.backend.docs("elevator_calls").single()
        assertEquals("Elevator B", call.get("elevator").asString)
        assertEquals("64a0000000000000000e1f02", call.get("floor_id").asString)

        driver.tap("tvDone")
        assertTrue(driver.find("rvRecentElevatorView") != null)
        // The same trip again from the recent calls: Elevator B now stands at Floor 2, still the nearest.
        driver.tap("tvRecentTo")
        driver.tap("Yes")
        assertTrue(driver.texts().contains("Elevator B is on its way."))
        assertEquals(2, driver.backend.docs("elevator_calls").size)
        // Every request the app sent in this run was expected to match a route the backend
        // handles.
        assertTrue(driver.backend.unknownRequests.isEmpty())
    }
}
