/*
 * Runs the valet flows through AppDriver and reads the backend's valets collection to check what
 * each tap changed. A resident's request moves from created to refused duplicate to canceled, and
 * a staff member moves a request through ready and delivered before its resident sees it
 * completed. A push update is also applied to the resident's open valet screen. Documents are
 * found by service number or owner, so each check follows the same request across screens and
 * users.
 */
package com.garlero.riseliving.ui.resident.valet

import androidx.fragment.app.FragmentActivity
import com.garlero.riseliving.AppDriver
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity
import com.garlero.riseliving.ui.resident.valet.view.ValetDetailsFragment
import com.garlero.riseliving.ui.resident.valet.view.ValetFragment
import com.garlero.riseliving.ui.staff.valetDetails.ValetDetailsActivity
import com.garlero.riseliving.ui.staff.valetList.ValetListActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Valet against the backend stand-in's seed: the resident's request with its car (Sedan or Van),
 * its status and cancel, from the home's quick action; the staff's valet list (tile), its filter,
 * a request's detail marked ready and delivered, and what its resident then sees.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ValetJobsTest {

    private val driver = AppDriver().start()

    @After
    fun tearDown() = driver.stop()

    private fun openResidentValet() {
        // The Valet tile sits at the end of the quick actions row, so the row is scrolled first.
        // The assertion then confirms that ValetFragment is attached to the current activity.
        driver.scrollToEnd("rvQuickActions")
        driver.tap("Valet")
        assertTrue((driver.current as FragmentActivity).supportFragmentManager.fragments.any { it is ValetFragment })
    }

    private fun valets() = driver.backend.docs("valets")

    /**
     * single fails on a missing or repeated service number, so each check reads exactly one
     * request.
     */
    private fun valet(number: String) = valets().single { it.get("service_number").asString == number }

    @Test
    fun residentRequestsTheVanSeesItInProgressAndCancelsIt() {
        driver.signInResident()
        openResidentValet()
        assertTrue(driver.texts().contains("Request completed by Sam Stone, vehicle Sedan"))

        driver.tap("button10Min")
        driver.tap("Van")
        driver.tap("Confirm")
        // The safe call with == false matches only documents whose is_signed is present and false.
        // This picks out the open request of the resident with that users_id, and button10Min is
        // expected to have stored minutes 10.
        val request = valets().single { it.get("is_signed")?.asBoolean == false && it.get("users_id").asString == "64a000000000000000001001" }
        assertEquals("Van", request.getAsJsonObject("assignment_service").get("name").asString)
        assertEquals(10, request.get("minutes").asInt)
        var texts = driver.texts()
        assertTrue(texts.contains("New request: vehicle in 10 minutes"))
        assertTrue(texts.contains("In progress"))

        // A second request while this one is open: the server's reason shows.
        driver.tap("buttonAsap")
        driver.tap("Van")
        driver.tap("Confirm")
        // The refused second request shows the server's reason in a dialog that must be dismissed
        // with OK before the list can be tapped.
        assertTrue(driver.texts().contains("You already have a valet request in progress."))
        driver.tap("OK")

        driver.tap("New request: vehicle in 10 minutes")
        assertTrue((driver.current as FragmentActivity).supportFragmentManager.fragments.any { it is ValetDetailsFragment })
        val number = request.get("service_number").asString
        assertTrue(driver.texts().contains("Request #$number"))
        driver.tap("btnCancelRequest")
        driver.tap("Yes")
        // Canceling is expected to keep the document and add cancelled_by rather than remove it.
        assertTrue(valet(number).has("cancelled_by"))
        assertTrue(driver.texts().contains("Canceled"))
        driver.back()
        texts = driver.texts()
        assertFalse(texts.contains("New request: vehicle in 10 minutes"))
        assertTrue(driver.backend.unknownRequests.isEmpty())
    }

    @Test
    fun staffFilterTheListMarkARequestReadyThenDeliveredAndTheResidentSeesIt() {
        driver.signInStaff()
        driver.tap("Valet")
        assertTrue(driver.current is ValetListActivity)
        assertTrue(driver.texts().contains("201 - Alex Avery"))

        assertTrue(driver.texts().contains("101 - Robin Reed"))

        // Only the requests whose vehicle is not delivered yet.
        driver.tap("ivSearch")
        // With the Not picked up filter applied, 201 - Alex Avery stays in the list and 101 -
        // Robin Reed drops out.
        driver.tap("Not picked up")
        driver.tap("btnApply")
        var texts = driver.texts()
        assertTrue(texts.contains("201 - Alex Avery"))
        assertFalse(texts.contains("101 - Robin Reed"))

        driver.tap("201 - Alex Avery")
        assertTrue(driver.current is ValetDetailsActivity)
        driver.tap("btnVehicleReady")
        // The request opened from Alex Avery's row is expected to be service number 1002. Vehicle
        // ready sets its status to true, and Delivered then sets is_signed to true and removes the
        // Delivered button.
        assertTrue(valet("1002").get("status").asBoolean)
        assertTrue(driver.texts().contains("Vehicle ready"))
        driver.tap("btnDelivered")
        assertTrue(valet("1002").get("is_signed").asBoolean)
        assertTrue(driver.texts().contains("Completed"))
        assertTrue(driver.find("btnDelivered") == null)

        // switchUser signs in as the owner of request 1002 so the staff's changes are checked from
        // the resident's side.
        driver.switchUser("resident2@example.com", "resident234")
        openResidentValet()
        texts = driver.texts()
        assertTrue(texts.contains("Request completed by Sam Stone"))
        assertTrue(texts.contains("Completed"))
        assertTrue(driver.backend.unknownRequests.isEmpty())
    }

    @Test
    fun aValetPushMessageReloadsTheResidentsRequests() {
        driver.signInResident()
        openResidentValet()
        // Only the stored message fields change here. The screen still shows the old state until
        // updateValet runs on the host activity and settle lets the reload finish.
        driver.backend.changeDoc("valets", "64a0000000000000000c1c01") {
            it.addProperty("message_key", "valet_vehicle_ready_asap")
            it.add("message_dynamic_chars", com.google.gson.JsonArray().apply { add("Sedan") })
        }
        (driver.current as ResidentHostActivity).updateValet("Valet request updated", true)
        driver.settle()
        // The message key is shown as its sentence, with the vehicle name from
        // message_dynamic_chars filled into the parentheses.
        assertTrue(driver.texts().contains("Your vehicle will be ready as soon as possible (Sedan)"))
    }
}
