/*
 * Covers the resident's work orders through AppDriver: the Normal and Emergency tabs, the detail
 * screen, adding normal and emergency orders, approving, declining and rating orders, and
 * approving a staff estimate. Each test enters through openWorkorders, acts on the screens, then
 * reads the work_orders or staff_tasks collections to check the stored fields. Refused submits are
 * checked against the backend's request log, which must hold no add_nm_workorder call.
 */
package com.garlero.riseliving.ui.resident.workorders

import android.Manifest
import android.app.Application
import android.graphics.Bitmap
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.garlero.riseliving.AppDriver
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.AddWorkorderActivity
import com.garlero.riseliving.ui.resident.workorders.workorderDetails.WorkorderDetailResidentActivity
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The resident's work order jobs, from the features menu's Work orders tile, against the backend stand-in's seed. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WorkordersResidentJobsTest {

    private val driver = AppDriver().start()

    @After
    fun tearDown() = driver.stop()

    private fun openWorkorders() {
        driver.signInResident()
        driver.tap("Features")
        driver.tap("Work orders")
        assertTrue(driver.current is WorkordersActivity)
    }

    /**
     * single with a predicate fails on zero or several matches, so each lookup also proves exactly
     * one order was stored with that message.
     */
    private fun workOrder(message: String) = driver.backend.docs("work_orders").single { it.get("message").asString == message }

    @Test
    fun listsTheWorkOrdersByTypeWithTheirStatusAndDetails() {
        openWorkorders()
        val normal = driver.texts()
        // The Normal tab lists each seeded order with its status text.
        listOf("The kitchen tap drips.", "Pending", "The hall light is out.", "Closed", "Repaint the bedroom wall.", "Pending approval")
            .forEach { assertTrue("$it in the list", normal.contains(it)) }
        // The emergency order is absent from the Normal tab and appears only under Emergency.
        assertFalse(normal.contains("Water on the bathroom floor."))
        driver.tap("Emergency")
        assertTrue(driver.texts().contains("Water on the bathroom floor."))
        assertTrue(driver.texts().contains("In progress"))
        driver.tap("Normal")
        // Back on the first tab, the add button is in its place again.
        assertEquals(0f, driver.current.findViewById<View>(R.id.btnAdd).translationY)
        driver.tap("The kitchen tap drips.")
        assertTrue(driver.current is WorkorderDetailResidentActivity)
        // The order number and problem are read only after tvViewMoreInfo expands the details.
        driver.tap("tvViewMoreInfo")
        listOf("WO-1001", "Leak", "Pending").forEach { assertTrue("$it in the details", driver.texts().contains(it)) }
    }

    @Test
    fun addsANormalWorkOrderWithCategoryPermissionAndPhoto() {
        openWorkorders()
        driver.tap("btnAdd")
        // btnUndarstand dismisses the notice that comes before the add screen.
        driver.tap("btnUndarstand")
        assertTrue(driver.current is AddWorkorderActivity)
        driver.tap("btnSubmit")
        assertTrue(driver.texts().contains("Please describe the problem."))
        // Validation refuses the empty form before any add request is sent.
        assertTrue(driver.backend.requests.none { it.path == "/rise_api/add_nm_workorder" })

        driver.tap("edCategory")
        driver.tap("Plumbing")
        driver.tap("edProblem")
        driver.tap("Blocked drain")
        driver.type("etDescription", "The shower drains slowly.")
        driver.tap("cbPermissionToEnter")
        // Storage permission is granted before the gallery is opened, so the photo pick goes
        // through.
        shadowOf(driver.app as Application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        driver.tap("tvAddPhoto")
        driver.tap("btnGallery")
        driver.pick(photo())
        driver.tap("btnSubmit")

        assertTrue(driver.current is WorkorderDetailResidentActivity)
        val added = workOrder("The shower drains slowly.")
        assertEquals("Plumbing", added.get("category").asString)
        assertEquals("Blocked drain", added.get("problem").asString)
        assertTrue(added.get("permission_to_enter").asBoolean)
        // One stored image must also give one page in the detail screen's image pager.
        assertEquals(1, added.getAsJsonArray("images").size())
        assertEquals(1, driver.current.findViewById<ViewPager>(R.id.vpImages).adapter!!.count)
        driver.back()
        assertTrue(driver.texts().contains("The shower drains slowly."))
    }

    @Test
    fun addsAnEmergencyWorkOrder() {
        openWorkorders()
        driver.tap("Emergency")
        driver.tap("btnAdd")
        driver.tap("btnUndarstand")
        driver.type("etDescription", "The ceiling leaks over the bed.")
        driver.tap("btnSubmit")
        assertTrue(driver.current is WorkorderDetailResidentActivity)
        val added = workOrder("The ceiling leaks over the bed.")
        // The stored order has cat_slug "ewo" and carries units_id, although the test filled in
        // neither field.
        assertEquals("ewo", added.get("cat_slug").asString)
        assertEquals("64a000000000000000000101", added.get("units_id").asString)
    }

    @Test
    fun approvesAWorkOrderAndAnEstimateAndRatesAClosedOne() {
        // The staff's estimate on a task of the emergency work order (estimate_task) awaits the resident.
        driver.backend.changeDoc("staff_tasks", "64a000000000000000006007") { it.add("estimation", JsonParser.parseString("""[{"hours": "2", "cost": 40}]""")) }
        openWorkorders()
        driver.tap("Repaint the bedroom wall.")
        driver.tap("btnApproveWO")
        driver.tap("OK")
        // Approving stores approval_status 2; declining stores 3, as the next test checks.
        assertEquals(2, workOrder("Repaint the bedroom wall.").get("approval_status").asInt)
        driver.back()
        driver.tap("The hall light is out.")
        driver.tap("ivRatingStarFour")
        // Tapping the fourth star stores a rating of 4.
        assertEquals(4, workOrder("The hall light is out.").get("rating").asInt)
        driver.back()
        driver.tap("Emergency")
        driver.tap("Water on the bathroom floor.")
        driver.tap("btnApprove")
        // Approving the estimate sets accepted to 1 on the task's first estimate entry.
        assertEquals(1, driver.backend.docs("staff_tasks").first { it.get("_id").asString == "64a000000000000000006007" }
            .getAsJsonArray("estimation")[0].asJsonObject.get("accepted").asInt)
    }

    @Test
    fun declinesAWorkOrderWithItsReason() {
        openWorkorders()
        driver.tap("Repaint the bedroom wall.")
        driver.tap("btnDeclineWO")
        driver.type("etReason", "Not needed any more.")
        driver.tap("btnSave")
        val declined = workOrder("Repaint the bedroom wall.")
        assertEquals(3, declined.get("approval_status").asInt)
        assertEquals("Not needed any more.", declined.get("wo_decline_reason").asString)
    }

    @Test
    fun refusesAnEmailToNotifyThatIsNoAddress() {
        openWorkorders()
        driver.tap("btnAdd")
        driver.tap("btnUndarstand")
        driver.type("etDescription", "The window does not close.")
        driver.tap("cbAdditionalNotify")
        // Ticking cbAdditionalNotify adds editText for extra addresses. Text without a valid
        // address blocks the submit before any request.
        driver.type("editText", "landlord at example")
        driver.tap("btnSubmit")
        assertTrue(driver.texts().contains("Please enter valid e-mail addresses."))
        assertTrue(driver.backend.requests.none { it.path == "/rise_api/add_nm_workorder" })
        driver.type("editText", "landlord@example.com")
        driver.tap("btnSubmit")
        // The valid address is stored as the email of the first to_emails entry.
        assertEquals("landlord@example.com", workOrder("The window does not close.").getAsJsonArray("to_emails")[0].asJsonObject.get("email").asString)
    }

    /** A small picture in the phone's storage, as the gallery hands it over. */
    private fun photo(): File {
        // Writes a 40×30 PNG into the app's cache dir for the gallery pick. PNG is lossless, so
        // the quality argument of 100 has no effect.
        val file = File(driver.app.cacheDir, "shower.png")
        file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
