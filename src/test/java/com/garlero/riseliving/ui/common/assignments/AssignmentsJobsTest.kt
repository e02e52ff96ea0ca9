/*
 * Checks the Assignments feature end to end by driving the real screens under Robolectric. Each
 * test signs in and reaches the list through openAssignments. It then acts by tapping and typing
 * on view ids or visible texts, and checks both what the screen shows and the documents the
 * backend holds. The add flow must go in screen order: category, then unit, then resident, then
 * the form. The driver is made per test instance and stopped in tearDown after each test.
 */
package com.garlero.riseliving.ui.common.assignments

import android.widget.TextView
import com.garlero.riseliving.AppDriver
import com.garlero.riseliving.ui.resident.assignments.addAssignment.SelectResidentAssignmentsActivity
import com.garlero.riseliving.ui.resident.assignments.addAssignment.SelectUnitAssignmentsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Assignments, from the staff's and the resident's features menus, against the backend stand-in's seed. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AssignmentsJobsTest {

    /**
     * apply sets frontScreenOnly before start() runs, so the flag holds from the first screen on
     * and texts() reads only the screen in front.
     */
    private val driver = AppDriver().apply { frontScreenOnly = true }.start()

    @After
    fun tearDown() = driver.stop()

    /**
     * A missing view makes find return null, and the cast then throws, so the test fails here
     * rather than comparing an empty string.
     */
    private fun text(id: String) = (driver.find(id) as TextView).text.toString()

    /** The features menu's Assignments tile (the menu scrolled to its end when the tile is below). */
    private fun openAssignments() {
        // The tile can sit below the visible part of the rvData menu, where find returns null;
        // scrolling to the end first lays it out so the tap can reach it.
        if (driver.find("Assignments") == null) driver.scrollToEnd("rvData")
        driver.tap("Assignments")
    }

    @Test
    fun theStaffFilterTheListByStatusAndOpenAnAssignmentWithItsCustomFields() {
        driver.signInStaff()
        openAssignments()
        // Before filtering, the list holds assignments of both statuses, including the deactivated
        // basement locker.
        listOf("Space 12 in the garage.", "Locker in the basement.", "Spare fob for the front door.")
            .forEach { assertTrue("$it in the list", driver.texts().contains(it)) }
        driver.tap("ivSearch")
        // The filter sheet opened by ivSearch keeps only the chosen status once btnApply is
        // tapped: the garage space drops out and the locker stays.
        driver.tap("Deactivated")
        driver.tap("btnApply")
        assertTrue(driver.texts().contains("Locker in the basement."))
        assertFalse(driver.texts().contains("Space 12 in the garage."))

        driver.tap("ivSearch")
        // The filter goes back to Active first, because the garage space is hidden while
        // Deactivated is applied.
        driver.tap("Active")
        driver.tap("btnApply")
        driver.tap("Space 12 in the garage.")
        assertEquals("Parking permit", text("tvCategory"))
        assertEquals("Active", text("tvStatus"))
        // The detail shows the custom field's label and its value alongside the other seeded
        // details.
        listOf("Plate number", "ABC 123", "Blue hatchback", "Sam Stone").forEach { assertTrue("$it in the detail", driver.texts().contains(it)) }
    }

    @Test
    fun theStaffAddAnAssignmentForAResidentWhoThenSeesIt() {
        driver.signInStaff()
        openAssignments()
        driver.tap("btnAddNewEntry")
        driver.tap("Storage locker")
        driver.tap("btnNext")
        // Each btnNext must open the next step's activity; the type checks catch a skipped or
        // reordered step.
        assertTrue(driver.current is SelectUnitAssignmentsActivity)
        driver.tap("201")
        driver.tap("btnNext")
        assertTrue(driver.current is SelectResidentAssignmentsActivity)
        driver.tap("201 - Alex Avery")
        driver.tap("btnNext")

        driver.type("etDescription", "Locker 9 by the elevator.")
        driver.tap("llExpirationDate")
        driver.pickDate(2027, 3, 31)
        // The category's custom field is required.
        driver.tap("tvDone")
        assertTrue(driver.texts().contains("Please fill in Locker number."))
        driver.type("etField", "9")
        driver.tap("tvDone")
        // single fails on zero or on two matching documents, so this also catches a save that ran
        // twice.
        val added = driver.backend.docs("assignments").single { it.get("description").asString == "Locker 9 by the elevator." }
        assertEquals("64a000000000000000001003", added.get("resident_id").asString)
        // The value typed into etField is stored as the string "9" in the first entry of
        // assignment_custom_fields.
        assertEquals("9", added.getAsJsonArray("assignment_custom_fields")[0].asJsonObject.get("value").asString)
        assertTrue(driver.texts().contains("Locker 9 by the elevator."))
        // Opened again later, the list shows the new assignment once, among the others.
        driver.back()
        driver.back()
        openAssignments()
        // Counting whole lines that equal the description catches a duplicate row after reopening,
        // which contains() alone would let pass.
        assertEquals(1, driver.texts().lines().count { it == "Locker 9 by the elevator." })
        assertTrue(driver.texts().contains("Space 12 in the garage."))

        // After reinstalling, a different user signs in, so the resident sees the assignment the
        // staff made, loaded from the backend.
        driver.reinstall()
        driver.signIn("resident2@example.com", "resident234")
        driver.tap("Features")
        openAssignments()
        assertTrue(driver.texts().contains("Locker 9 by the elevator."))
        driver.tap("Locker 9 by the elevator.")
        assertEquals("Storage locker", text("tvCategory"))
        assertTrue(driver.texts().contains("Locker number"))
    }

    @Test
    fun aResidentFacingCategoryNeedsAResidentAndAnotherGoesOnWithout() {
        driver.signInStaff()
        openAssignments()
        driver.tap("btnAddNewEntry")
        driver.tap("Parking permit")
        driver.tap("btnNext")
        driver.tap("102")
        driver.tap("btnNext")
        // The second btnNext is tapped on the resident screen with no resident picked, which for
        // Parking permit stops on a confirmation dialog.
        driver.tap("btnNext")
        assertTrue(driver.current is SelectResidentAssignmentsActivity)
        assertTrue(driver.texts().contains("No resident is selected. Continue without a resident?"))
        // The dialog closes, then the screen.
        driver.back()
        driver.back()

        driver.tap("btnAddNewEntry")
        driver.tap("Key fob")
        driver.tap("btnNext")
        driver.tap("102")
        driver.tap("btnNext")
        // Key fob goes past the same empty resident step straight to the form, titled New
        // assignment.
        driver.tap("btnNext")
        assertEquals("New assignment", text("tvTitle"))
    }
}
