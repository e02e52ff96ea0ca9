/*
 * Robolectric test of the resident's packages screen driven through AppDriver. It opens a waiting
 * package and a picked-up one and checks that each shows its pick-up code, carrier and state. It
 * also checks that another unit's package is not listed and that every request the app made was
 * one the backend knew.
 */
package com.garlero.riseliving.ui.resident.packages

import com.garlero.riseliving.AppDriver
import com.garlero.riseliving.ui.staff.packageDetails.PackageDetailsActivity
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The resident's packages, from the home's quick action, against the backend stand-in's seed. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ResidentPackagesJobsTest {

    private val driver = AppDriver().start()

    @After
    fun tearDown() = driver.stop()

    @Test
    fun waitingAndPickedUpPackagesShowTheirPickUpCodes() {
        driver.signInResident()
        driver.tap("Packages")
        // The list is a fragment inside the current activity, found through its fragment manager.
        assertTrue(driver.current.supportFragmentManager().fragments.any { it is PackageFragment })
        // The waiting package (in the mail room); another unit's package is not listed.
        assertFalse(driver.texts().contains("Alex Avery"))
        driver.tap("Mail room")
        assertTrue(driver.current is PackageDetailsActivity)
        var texts = driver.texts()
        listOf("Pick-up code: 482913", "Carrier: UPS", "Not picked up").forEach { assertTrue("$it shown", texts.contains(it)) }
        driver.back()

        // The second tab lists packages already picked up.
        driver.tap("Picked up")
        driver.tap("Locker wall")
        texts = driver.texts()
        listOf("Pick-up code: 105377", "Carrier: FedEx", "Picked up").forEach { assertTrue("$it shown", texts.contains(it)) }
        // Every request the app made was one the backend recognised.
        assertTrue(driver.backend.unknownRequests.isEmpty())
    }

    /**
     * Casts to FragmentActivity, so an activity of another type throws ClassCastException.
     */
    private fun android.app.Activity.supportFragmentManager() =
        (this as androidx.fragment.app.FragmentActivity).supportFragmentManager
}
