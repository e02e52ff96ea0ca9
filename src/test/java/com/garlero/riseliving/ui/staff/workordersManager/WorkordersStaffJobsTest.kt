/*
 * Runs the staff work order flows end to end: the Unassigned and My work orders lists, starting,
 * pricing, completing and closing a work order, raising one for a resident and an emergency one,
 * the open-tasks refusal, the closing mail, reopening, and a start made offline. workOrder() reads
 * the one document with a given message from the backend, and startKitchenTap() leaves the started
 * work order's details open for the next steps. reinstall() comes between phases of a test that
 * start over with a new sign-in.
 */
package com.garlero.riseliving.ui.staff.workordersManager

import android.content.Intent
import android.net.ConnectivityManager
import android.widget.TextView
import com.garlero.riseliving.ui.staff.workordersManager.workorderOffline.WorkorderOfflineOperation
import io.realm.Realm
import io.realm.RealmConfiguration
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import com.garlero.riseliving.AppDriver
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.AddWorkorderActivity
import com.garlero.riseliving.ui.resident.workorders.workorderDetails.WorkorderDetailResidentActivity
import com.garlero.riseliving.ui.staff.workorderAddEmergency.SubmitEmergencyWorkOrderActivity
import com.garlero.riseliving.ui.staff.workorderAddNormal.selectResident.SelectResidentActivity
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.WorkorderNormalDetailStaffActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The staff's work order jobs, from the staff home's tabs and tiles, against the backend stand-in's seed. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WorkordersStaffJobsTest {

    /**
     * A new driver for each test instance, stopped after each test by tearDown.
     */
    private val driver = AppDriver().start()

    @After
    fun tearDown() = driver.stop()

    /**
     * single() fails if no work order or several share the message, so each message must be unique
     * among the documents.
     */
    private fun workOrder(message: String) = driver.backend.docs("work_orders").single { it.get("message").asString == message }

    /** Starts the unassigned "The kitchen tap drips." from its details, which stay open. */
    private fun startKitchenTap() {
        driver.signInStaff()
        driver.tap("Unassigned")
        driver.tap("The kitchen tap drips.")
        assertTrue(driver.current is WorkorderNormalDetailStaffActivity)
        driver.tap("btnStartWorkorder")
        driver.tap("OK")
        // Starting and confirming with OK also assigns it to the signed-in staff member, as the
        // next test checks.
        assertTrue(driver.texts().contains("In progress"))
    }

    @Test
    fun unassignedAndMyWorkOrdersListTheirOwn() {
        driver.signInStaff()
        driver.tap("Unassigned")
        // A var, as the texts are read again after the tabs change.
        var texts = driver.texts()
        assertTrue(texts.contains("The kitchen tap drips."))
        assertTrue(texts.contains("Repaint the bedroom wall."))
        assertFalse(texts.contains("The hall light is out."))
        driver.tap("My work orders")
        driver.tap("Emergency")
        assertTrue(driver.texts().contains("Water on the bathroom floor."))
        driver.tap("Normal")
        driver.tap("Closed")
        texts = driver.texts()
        assertTrue(texts.contains("The hall light is out."))
        assertFalse(texts.contains("The kitchen tap drips."))
    }

    @Test
    fun takesStartsPricesCompletesAndClosesAWorkOrder() {
        startKitchenTap()
        assertEquals("64a000000000000000001002", workOrder("The kitchen tap drips.").get("assigned_to").asString)

        driver.tap("Materials")
        driver.tap("btnAdd")
        // Two units of material, marked billable, give the total_cost of 5.0 asserted below.
        driver.type("etQuantity", "2")
        driver.tap("cbBillable")
        driver.tap("btnSave")
        driver.tap("Labor")
        driver.tap("btnAdd")
        // 1.5 billable hours give the labor total of 60.0 asserted below.
        driver.type("etHours", "1.5")
        driver.tap("cbBillable")
        driver.tap("btnSave")
        val priced = workOrder("The kitchen tap drips.")
        assertEquals(5.0, priced.getAsJsonArray("materials")[0].asJsonObject.get("total_cost").asDouble, 0.001)
        assertEquals(60.0, priced.getAsJsonArray("labors")[0].asJsonObject.get("total_cost").asDouble, 0.001)
        // Either a formatted or a bare amount passes.
        assertTrue(driver.texts().contains("$60.00") || driver.texts().contains("60"))

        driver.tap("btnCompleteWorkorder")
        // Completing gives status 4; closing gives 3, reopening 2, and an offline start leaves 1.
        assertEquals(4, workOrder("The kitchen tap drips.").get("work_order_status").asInt)
        driver.tap("btnCloseWorkorder")
        // The amount due is prefilled with 65, the 5.0 of materials plus the 60.0 of labor.
        assertEquals("65", (driver.find("etAmount_due") as TextView).text.toString())
        driver.type("etAmount_paid", "65")
        driver.type("etNotes", "Washer and seal changed.")
        driver.tap("save_confirm")
        val closed = workOrder("The kitchen tap drips.")
        assertEquals(3, closed.get("work_order_status").asInt)
        assertEquals(65.0, closed.get("amount_due").asDouble, 0.001)

        driver.reinstall()
        driver.signInResident()
        driver.tap("Features")
        driver.tap("Work orders")
        driver.tap("The kitchen tap drips.")
        assertTrue(driver.current is WorkorderDetailResidentActivity)
        // The resident's side must show the closed state after a fresh sign-in.
        assertTrue(driver.texts().contains("Closed"))
    }

    @Test
    fun raisesAWorkOrderForAResidentAndAnEmergencyOne() {
        driver.signInStaff()
        driver.tap("New work order")
        driver.tap("101")
        driver.tap("btnNext")
        assertTrue(driver.current is SelectResidentActivity)
        driver.tap("101 - Robin Reed")
        driver.tap("btnNext")
        assertTrue(driver.current is AddWorkorderActivity)
        driver.tap("edCategory")
        driver.tap("Electrical")
        driver.type("etDescription", "The bathroom fan is noisy.")
        driver.tap("btnSubmit")
        assertTrue(driver.current is WorkorderNormalDetailStaffActivity)
        assertTrue(driver.texts().contains("The bathroom fan is noisy."))
        val added = workOrder("The bathroom fan is noisy.")
        assertEquals("64a000000000000000001001", added.getAsJsonArray("notify_id")[0].asString)
        assertEquals("64a000000000000000000101", added.get("units_id").asString)

        driver.back()
        driver.tap("Emergency work order")
        driver.tap("101")
        driver.tap("btnNext")
        driver.tap("101 - Robin Reed")
        driver.tap("btnNext")
        assertTrue(driver.current is SubmitEmergencyWorkOrderActivity)
        driver.type("etMessage", "Smoke from the oven.")
        driver.tap("btnSubmit")
        assertEquals("ewo", workOrder("Smoke from the oven.").get("cat_slug").asString)
    }

    @Test
    fun showsTheTasksAndMailsTheSummaryOnceClosed() {
        driver.signInStaff()
        driver.tap("My work orders")
        driver.tap("Emergency")
        driver.tap("Water on the bathroom floor.")
        driver.tap("Tasks")
        assertTrue(driver.texts().contains("Dry the bathroom floor"))
        assertTrue(driver.texts().contains("Check the pipe under the sink"))
        // A work order with an open task is not closed.
        driver.tap("btnCompleteWorkorder")
        assertTrue(driver.texts().contains("This work order still has open tasks. Close them first."))
        // Status stays 2 after the refused completion.
        assertEquals(2, workOrder("Water on the bathroom floor.").get("work_order_status").asInt)
        driver.reinstall()

        startKitchenTap()
        driver.tap("btnCompleteWorkorder")
        driver.tap("btnCloseWorkorder")
        // With the closing notes asked for, a close without them is refused.
        driver.tap("save_confirm")
        assertTrue(driver.texts().contains("Please fill in all fields correctly."))
        // Still 4: the refused close changed nothing.
        assertEquals(4, workOrder("The kitchen tap drips.").get("work_order_status").asInt)
        // An amount paid of 0 is accepted once the notes are given.
        driver.type("etAmount_paid", "0")
        driver.type("etNotes", "Nothing to pay.")
        driver.tap("save_confirm")
        // A longer settle gives the close time to end in the mail intent.
        driver.settle(4_000)
        // The last intent sent outside the app must be an ACTION_SEND with the recipient and text
        // below.
        val mail = driver.outsideIntents.last()
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals(listOf("owner@example.com"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)?.toList())
        assertEquals("Work order WO-1001 has been closed.", mail.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun reopensAClosedWorkOrder() {
        driver.signInStaff()
        driver.tap("My work orders")
        driver.tap("Closed")
        driver.tap("The hall light is out.")
        driver.tap("btnReopenWorkorder")
        driver.tap("OK")
        // Reopening gives status 2 and shows In progress.
        assertEquals(2, workOrder("The hall light is out.").get("work_order_status").asInt)
        assertTrue(driver.texts().contains("In progress"))
    }

    @Test
    fun startsOfflineByQueueingTheStart() {
        driver.signInStaff()
        driver.tap("Unassigned")
        driver.tap("The kitchen tap drips.")
        val connectivity = driver.app.getSystemService(ConnectivityManager::class.java)
        // The active network gets empty capabilities, so code that checks them sees no connection
        // while the network itself stays.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance())
        driver.tap("btnStartWorkorder")
        driver.tap("OK")
        assertTrue(driver.texts().contains("In progress"))
        // The screen shows In progress while the backend still has 1, so the start was applied
        // only on the device.
        assertEquals(1, workOrder("The kitchen tap drips.").get("work_order_status").asInt)
        // Reads the default Realm configuration's queued operations; one start, with operationType
        // 1, is expected.
        val queued = Realm.getInstance(RealmConfiguration.Builder().build()).where(WorkorderOfflineOperation::class.java).findAll()
        assertEquals(listOf(1), queued.map { it.operationType })
    }
}
