package com.garlero.riseliving.ui.staff.taskManager

import android.widget.TextView
import com.garlero.riseliving.AppDriver
import com.garlero.riseliving.ui.staff.homeNavigation.StaffHostActivity
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The staff task manager's jobs, from the staff home's My tasks tab, against the backend
 * stand-in's seed: the staff member has an in-progress high task (Check the boiler) and a low one
 * (Paint the lobby door), a closed one that nobody created (Clean the gutters) and a completed one
 * (Fix the mailbox lock); Replace the gym mats is the Maintenance group's.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TasksJobsTest {

    private val driver = AppDriver().start()

    @After
    fun tearDown() = driver.stop()

    private fun openMyTasks() {
        driver.signInStaff()
        driver.tap("navigation_my_task")
    }

    @Test
    fun theDateFilterKeepsTheTasksCreatedInTheRange() {
        openMyTasks()
        driver.tap("ivSearch")
        driver.tap("clStartDate")
        driver.pickDate(2026, 12, 2)
        driver.tap("clEndDate")
        driver.pickDate(2026, 12, 10)
        driver.tap("btnApply")
        val found = driver.texts()
        assertTrue(found.contains("Paint the lobby door") && found.contains("Fix the mailbox lock"))
        assertFalse(found.contains("Check the boiler") || found.contains("Clean the gutters"))
    }

    private fun task(id: String): JsonObject = driver.backend.docs("staff_tasks").first { it.get("_id").asString == id }

    @Test
    fun aGroupTaskIsDeclinedThenAcceptedAndACompletedOneIsClosed() {
        driver.signInStaff()
        driver.tap("Tasks")
        driver.tap("Replace the gym mats")
        driver.tap("btnAcceptTask")
        driver.tap("Cancel")
        assertEquals("64a000000000000000002001", task(GYM_MATS).get("assigned_to_group").asString)
        driver.tap("btnAcceptTask")
        driver.tap("OK")
        assertEquals(STAFF, task(GYM_MATS).get("assigned_to").asString)
        driver.back()
        driver.back()

        driver.tap("navigation_my_task")
        driver.tap("Fix the mailbox lock")
        driver.tap("btnTaskClose")
        driver.tap("OK")
        assertEquals(3, task(MAILBOX).get("task_status").asInt)
        assertEquals("Closed", (driver.find("tvTaskStatus") as TextView).text.toString())
    }

    @Test
    fun aTimeEntryOfACompletedTaskIsEdited() {
        openMyTasks()
        driver.tap("Fix the mailbox lock")
        driver.tap("btnEditEntry")
        assertEquals("New lock fitted.", (driver.find("etEnterDetails") as TextView).text.toString())
        driver.type("etEnterDetails", "New lock fitted and oiled.")
        driver.tap("btnSubmit")
        driver.tap("OK")
        val closures = task(MAILBOX).getAsJsonArray("closure")
        assertEquals(1, closures.size())
        assertEquals("New lock fitted and oiled.", closures[0].asJsonObject.get("notes").asString)
    }

    @Test
    fun aCompletionMadeOfflineIsKeptAndSentWhenTheNetworkReturns() {
        openMyTasks()
        driver.tap("Check the boiler")
        driver.tap("btnCompleteTask")
        driver.type("etEnterDetails", "Bled the radiators")
        driver.setOnline(false)
        driver.tap("btnSubmit")
        driver.tap("OK")
        driver.tap("OK")
        assertTrue(driver.current is StaffHostActivity)
        assertEquals(1, task(BOILER).get("task_status").asInt)

        driver.setOnline(true)
        // The home shows the completed task's details over the my tasks tab: back closes them, then the tab.
        driver.back()
        driver.back()
        driver.tap("Tasks")
        assertEquals(2, task(BOILER).get("task_status").asInt)
        assertEquals("Bled the radiators", task(BOILER).getAsJsonArray("closure")[0].asJsonObject.get("notes").asString)
    }

    companion object {
        const val STAFF = "64a000000000000000001002"
        const val BOILER = "64a000000000000000006001"
        const val GYM_MATS = "64a000000000000000006003"
        const val MAILBOX = "64a000000000000000006005"
    }
}
