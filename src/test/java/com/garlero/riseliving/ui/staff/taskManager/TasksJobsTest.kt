/*
 * Drives the staff task manager through the app's own screens in a Robolectric run with native
 * graphics, checking each step both on screen and in the records the backend keeps. JUnit makes a
 * new instance for each test, so each test gets a freshly started driver that is stopped after it,
 * and tests share no state. Most tests sign in as staff, open a tab or list, and tap views by id
 * or by visible text. They then look up task records by id through task() to confirm what was
 * sent. listTexts() scrolls a list so that rows off screen are read too.
 */
package com.garlero.riseliving.ui.staff.taskManager

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.AppDriver
import com.garlero.riseliving.ui.staff.homeNavigation.StaffHostActivity
import com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.activity.CompleteTaskActivity
import com.google.gson.JsonObject
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout
import com.wdullaer.materialdatetimepicker.time.Timepoint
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

/**
 * The staff task manager's jobs, from the staff home's My tasks tab, against the backend
 * stand-in's seed: the staff member has in-progress high tasks (Check the boiler, and Dry the
 * bathroom floor of a work order) and a low one (Paint the lobby door), a closed one that nobody
 * created (Clean the gutters) and a completed one (Fix the mailbox lock); Replace the gym mats is the
 * Maintenance group's.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TasksJobsTest {

    /**
     * Started as the instance is built, so every test begins with the app and backend running and
     * nobody signed in.
     */
    private val driver = AppDriver().start()

    @After
    fun tearDown() = driver.stop()

    /**
     * Signing in must come first: the bottom navigation item tapped next exists only on the staff
     * home.
     */
    private fun openMyTasks() {
        driver.signInStaff()
        driver.tap("navigation_my_task")
    }

    /** The texts on the screen while the user scrolls the list shown from its top to its end. */
    private fun listTexts(): String {
        // Fails with a cast error if the shown screen has no rvData list; the adapter!! below
        // fails if the list has no adapter yet.
        val list = driver.find("rvData") as RecyclerView
        // A RecyclerView lays out only rows near the viewport, so each position is scrolled to and
        // the texts read then. Joining every snapshot repeats rows, which is harmless because
        // callers only test contains; an empty adapter gives an empty string.
        return (0 until list.adapter!!.itemCount).joinToString("\n") { position ->
            list.scrollToPosition(position)
            driver.settle()
            driver.texts()
        }
    }

    @Test
    fun myTasksListsTheUsersTasksAndTheFiltersNarrowIt() {
        openMyTasks()
        val texts = listTexts()
        // Every one of the staff member's tasks must appear, whatever its state, with both the
        // High and Low priority labels.
        listOf("Check the boiler", "Dry the bathroom floor", "Paint the lobby door", "Clean the gutters", "Fix the mailbox lock", "High", "Low").forEach {
            assertTrue("$it in my tasks", texts.contains(it))
        }
        // The group's task is not assigned to the staff member, so it stays out of my tasks.
        assertFalse(texts.contains("Replace the gym mats"))

        driver.tap("ivSearch")
        driver.tap("rlCreatedBy")
        // Picks a creator in the created-by chooser; ivOk confirms the choice before the status
        // option is tapped.
        driver.tap("Sam Stone")
        driver.tap("ivOk")
        driver.tap("Completed")
        driver.tap("btnApply")
        val found = driver.texts()
        assertTrue(found.contains("Check the boiler"))
        // With a creator chosen and the Completed option tapped, only that creator's tasks that
        // are neither completed nor closed are expected to remain.
        assertFalse("closed, and created by nobody", found.contains("Clean the gutters"))
        assertFalse("completed", found.contains("Fix the mailbox lock"))
        assertFalse("created by nobody", found.contains("Paint the lobby door") || found.contains("Dry the bathroom floor"))
    }

    @Test
    fun theDateFilterKeepsTheTasksCreatedInTheRange() {
        openMyTasks()
        // Turned, the screen keeps its pages, and the search opens on the page shown.
        driver.rotate()
        driver.tap("navigation_features")
        driver.tap("navigation_my_task")
        driver.tap("ivSearch")
        driver.tap("clStartDate")
        driver.pickDate(2026, 12, 2)
        driver.tap("clEndDate")
        driver.pickDate(2026, 12, 10)
        driver.tap("btnApply")
        val found = driver.texts()
        // Of the four tasks checked, only the two expected to have been created inside the picked
        // range remain.
        assertTrue(found.contains("Paint the lobby door") && found.contains("Fix the mailbox lock"))
        assertFalse(found.contains("Check the boiler") || found.contains("Clean the gutters"))
    }

    /**
     * Re-reads the record on every call, so each assertion sees the backend's latest state. first
     * throws if no record has that id.
     */
    private fun task(id: String): JsonObject = driver.backend.docs("staff_tasks").first { it.get("_id").asString == id }

    @Test
    fun aTaskIsCompletedWithANoteAndAPhotoAndTheListAndTileCountChange() {
        // A small green JPEG in the app's cache is the picture handed back when the gallery is
        // opened.
        val picked = File(driver.app.cacheDir, "valve.jpg")
        val bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }
        picked.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        driver.signInStaff()
        // The home tile counts the three in-progress tasks named in the class comment.
        assertTrue("three tasks in progress are mine", driver.texts().contains("3 open"))
        driver.tap("navigation_my_task")
        driver.tap("Check the boiler")
        assertTrue(driver.texts().contains("The boiler makes a noise at night."))
        driver.tap("btnCompleteTask")
        assertTrue(driver.current is CompleteTaskActivity)
        driver.type("etEnterDetails", "Replaced the valve")
        driver.tap("llAddPictures")
        // The app asks for the storage permission first (the driver allows it), then for a picture.
        driver.tap("btnGallery")
        driver.pick(picked)
        driver.tap("btnSubmit")
        driver.tap("OK")

        // The home shows the completed task's details over the my tasks tab.
        assertTrue(driver.current is StaffHostActivity)
        assertEquals("Completed", (driver.find("tvTaskStatus") as TextView).text.toString())
        val closure = task(BOILER).getAsJsonArray("closure")[0].asJsonObject
        // task_status moves from 1 (in progress) to 2 once the completion is sent.
        assertEquals(2, task(BOILER).get("task_status").asInt)
        assertEquals("Replaced the valve", closure.get("notes").asString)
        // One picture was attached, so the closure holds exactly one image.
        assertEquals(1, closure.getAsJsonArray("images").size())
        driver.back()
        driver.tap("navigation_features")
        // Completing the boiler task drops the in-progress count from three to two.
        assertTrue("two are left", driver.texts().contains("2 open"))
    }

    @Test
    fun aGroupTaskIsDeclinedThenAcceptedAndACompletedOneIsClosed() {
        driver.signInStaff()
        driver.tap("Tasks")
        driver.tap("Replace the gym mats")
        driver.tap("btnAcceptTask")
        // Cancelling the accept dialog must leave the task with its group.
        driver.tap("Cancel")
        assertEquals("64a000000000000000002001", task(GYM_MATS).get("assigned_to_group").asString)
        driver.tap("btnAcceptTask")
        driver.tap("OK")
        // Confirming assigns the task to the signed-in staff member.
        assertEquals(STAFF, task(GYM_MATS).get("assigned_to").asString)
        // Two backs return from the task details and the group task list to the staff home.
        driver.back()
        driver.back()

        driver.tap("navigation_my_task")
        driver.tap("Fix the mailbox lock")
        driver.tap("btnTaskClose")
        driver.tap("OK")
        // Closing a completed task sets task_status to 3.
        assertEquals(3, task(MAILBOX).get("task_status").asInt)
        assertEquals("Closed", (driver.find("tvTaskStatus") as TextView).text.toString())
    }

    @Test
    fun aTaskAddedToAWorkOrderShowsInMyTasks() {
        driver.signInStaff()
        driver.tap("My work orders")
        driver.tap("Emergency")
        driver.tap("Water on the bathroom floor.")
        driver.tap("Tasks")
        driver.tap("btnAdd")
        driver.tap("llTaskType")
        (driver.find("picker") as NumberPicker).value = 1
        driver.tap("btnSet")
        driver.type("etEnterTitle", "Seal the bath")
        driver.tap("llPriority")
        (driver.find("picker") as NumberPicker).value = 1
        driver.tap("btnSet")
        driver.tap("llAssignedToStaffBlock")
        driver.tap("Sam Stone")
        driver.tap("ivOk")
        driver.type("etEnterDescription", "The seal round the bath leaks.")
        driver.tap("llDate")
        // The date and then the time picker of the form.
        val form = (driver.current as FragmentActivity).supportFragmentManager.findFragmentByTag("AddTaskFragment")!!
        (form.childFragmentManager.findFragmentByTag("Datepickerdialog") as DatePickerDialog).onDayOfMonthSelected(2026, 11, 30)
        driver.tap("mdtp_ok")
        (driver.find("mdtp_time_picker") as RadialPickerLayout).setTime(Timepoint(10, 0))
        driver.tap("mdtp_ok")
        driver.tap("btnAddEdit")
        driver.tap("OK")

        // single throws unless exactly one task has this title, so a duplicate submission would
        // fail here.
        val added = driver.backend.docs("staff_tasks").single { it.get("title").asString == "Seal the bath" }
        // The new task is linked to the work order that was opened.
        assertEquals("64a000000000000000005002", added.get("service_request_id").asString)
        assertEquals(STAFF, added.get("assigned_to").asString)
        assertEquals(2, added.get("task_type").asInt)
        assertEquals(2, added.get("priority").asInt)
        assertTrue(added.get("finish_before").asString.startsWith("2026-12-30"))
        driver.back()
        driver.back()
        driver.tap("navigation_my_task")
        driver.tap("Low")
        assertTrue(driver.texts().contains("Seal the bath"))
        assertTrue("finish before as set", driver.texts().contains("Dec 30, 2026 at 10:00 AM"))
    }

    @Test
    fun aTaskIsEditedAndAMissingTitleIsRefused() {
        openMyTasks()
        driver.tap("Check the boiler")
        driver.tap("btnTaskEdit")
        driver.tap("llPriority")
        (driver.find("picker") as NumberPicker).value = 1
        driver.tap("btnSet")
        driver.type("etEnterTitle", "")
        // The refusal shows in a short snackbar: the screen is read as soon as it shows.
        driver.find("btnAddEdit")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(driver.texts().contains("Enter a title"))
        driver.settle()
        // The refused edit sent nothing, so the stored title is unchanged.
        assertEquals("Check the boiler", task(BOILER).get("title").asString)

        driver.type("etEnterTitle", "Check the boiler and the pump")
        driver.tap("llDate")
        driver.pickDate(2026, 12, 23)
        driver.pickTime(15, 45)
        driver.tap("btnAddEdit")
        driver.tap("OK")
        assertEquals("Check the boiler and the pump", task(BOILER).get("title").asString)
        assertEquals(2, task(BOILER).get("priority").asInt)
        // The finish-before label shows the picked time in 12-hour form, so 15:45 reads as 03:45
        // PM.
        assertEquals("Dec 23, 2026 at 03:45 PM", (driver.find("tvFinishBeforeDate") as TextView).text.toString())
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
        // Editing the time entry replaces its notes rather than adding a second closure.
        assertEquals(1, closures.size())
        assertEquals("New lock fitted and oiled.", closures[0].asJsonObject.get("notes").asString)
    }

    @Test
    fun aCompletionMadeOfflineIsKeptAndSentWhenTheNetworkReturns() {
        openMyTasks()
        driver.tap("Check the boiler")
        driver.tap("btnCompleteTask")
        driver.type("etEnterDetails", "Bled the radiators")
        // Going offline before submitting makes the completion wait; the two OK taps dismiss the
        // dialogs that follow.
        driver.setOnline(false)
        driver.tap("btnSubmit")
        driver.tap("OK")
        driver.tap("OK")
        assertTrue(driver.current is StaffHostActivity)
        // While offline the stored task is still in progress (status 1).
        assertEquals(1, task(BOILER).get("task_status").asInt)

        driver.setOnline(true)
        // The home shows the completed task's details over the my tasks tab: back closes them, then the tab.
        driver.back()
        driver.back()
        driver.tap("Tasks")
        // By the time the Tasks screen opens with the network back, the kept completion has
        // reached the backend as status 2 with its note.
        assertEquals(2, task(BOILER).get("task_status").asInt)
        assertEquals("Bled the radiators", task(BOILER).getAsJsonArray("closure")[0].asJsonObject.get("notes").asString)
    }

    companion object {
        /**
         * Ids of records in the seed: STAFF is compared with assigned_to as the signed-in staff
         * member, and the others are task _id values read through task().
         */
        const val STAFF = "64a000000000000000001002"
        const val BOILER = "64a000000000000000006001"
        const val GYM_MATS = "64a000000000000000006003"
        const val MAILBOX = "64a000000000000000006005"
    }
}
