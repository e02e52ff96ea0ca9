/*
 * Checks the rules behind the package jobs: the carrier search and its reset, the refusal of an
 * unsigned hand-over, moving a picked-up package back to waiting, and the create form's required
 * fields in their order. Like the jobs test, it reads the list through PackagesScreen over the
 * same driver. It checks the backend's request log to show that refused actions send nothing.
 */
package com.garlero.riseliving.ui.staff.packagesList

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.AppDriver
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.staff.packagesScan.CreateNewPackageActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog

/** The rules the package jobs rest on: the search's carrier, the hand-over's states, the new package's checks. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PackagesRulesTest {

    private val driver = AppDriver().start()
    private val shown = PackagesScreen(driver)

    @After
    fun tearDown() = driver.stop()

    private fun openPackages() {
        driver.signInStaff()
        driver.tap("Packages")
    }

    private fun packageRecord(id: String) = driver.backend.docs("packages").first { it.get("_id").asString == id }

    @Test
    fun searchByCarrierKeepsOnlyThatCarriersPackagesUntilReset() {
        openPackages()
        driver.tap("ivFilter")
        // The search's carrier (the package rows below it show their carriers too).
        val carriers = driver.find("rvCarrier") as RecyclerView
        (0 until carriers.childCount).map { carriers.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvWoFilter).text == "Amazon" }.performClick()
        // Applying the search keeps only the chosen carrier's packages in the list.
        driver.tap("btnApply")
        assertTrue(shown.texts().contains("Alex Avery"))
        assertFalse(shown.texts().contains("Robin Reed"))

        driver.tap("ivFilter")
        driver.tap("btnReset")
        // Resetting and then applying with no filter brings every package back.
        driver.tap("btnApply")
        assertTrue(shown.texts().contains("Robin Reed"))
    }

    @Test
    fun anUnsignedHandOverIsRefusedAndAPickedUpPackageCanWaitAgain() {
        openPackages()
        shown.check("Robin Reed")
        driver.tap("Mark as completed")
        // Done with no signature drawn must show a message and send no sign request.
        driver.tap("tvDone")
        assertTrue(driver.texts().contains("Please sign first"))
        assertTrue(driver.backend.requests.none { it.path == "/api/packages/sign" })
        // ivBack leaves the signature screen so that the list's tabs can be tapped again.
        driver.tap("ivBack")

        // The picked up FedEx package of the seed goes back to the waiting list.
        driver.tap("Picked up")
        shown.check("Robin Reed")
        driver.tap("Mark as not picked up")
        // The seed's picked-up package record is stored with is_signed false after being marked
        // not picked up.
        assertFalse(packageRecord("64a000000000000000008002").get("is_signed").asBoolean)
    }

    @Test
    fun aNewPackageNeedsItsUnitResidentCarrierAndPhoto() {
        openPackages()
        // The form is built directly with Robolectric, without the camera flow, so its unit and
        // resident fields can be set in code.
        val form = Robolectric.buildActivity(CreateNewPackageActivity::class.java).setup().get()
        fun submit(): String {
            form.findViewById<View>(R.id.btnSubmit).performClick()
            driver.settle()
            // Returns the message of the latest alert, so each call reads the dialog that its own
            // click raised.
            return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
        }
        // Each required field is filled in turn and the next refusal is checked, in the order
        // unit, resident, carrier, then photo.
        assertEquals("Please choose a Unit", submit())
        form.unitId = "64a000000000000000000101"
        assertEquals("Please choose a Resident", submit())
        form.residentId = "64a000000000000000001001"
        assertEquals("Please choose a Carrier", submit())
        // Clicking the first carrier row fills the carrier; no photo is ever set, so the last
        // submit is refused as well.
        form.findViewById<RecyclerView>(R.id.rvCarrier).getChildAt(0).performClick()
        assertEquals("Please add a photo of the package", submit())
        // None of the refused submits may reach the store endpoint.
        assertTrue(driver.backend.requests.none { it.path == "/api/packages/store" })
    }
}
