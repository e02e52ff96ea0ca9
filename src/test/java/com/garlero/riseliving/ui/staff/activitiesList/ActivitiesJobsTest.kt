/*
 * Covers the staff activity log through AppDriver: the list with its type and date filters, and
 * adding an activity that then appears in the list and in its detail screen. Filters and the add
 * form use bottom sheets with a number picker, which pickRow sets by row index and confirms. After
 * each step the tests compare the visible rows and the "Total records" line, and the add test also
 * reads the stored record from the activities collection.
 */
package com.garlero.riseliving.ui.staff.activitiesList

import com.garlero.riseliving.AppDriver
import com.garlero.riseliving.ui.staff.activitiDetails.ActivityDetailsActivity
import com.garlero.riseliving.ui.staff.addActivity.ActivityAddActivity
import com.garlero.riseliving.utils.MaterialNumberPicker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import server.string

/** The staff's activities, from the Activities tile of the staff home, against the stand-in's seed. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ActivitiesJobsTest {

    private val driver = AppDriver().start()

    @After
    fun tearDown() = driver.stop()

    private fun shows(text: String) = assertTrue(driver.describe(), driver.texts().contains(text))

    private fun hides(text: String) = assertFalse(driver.describe(), driver.texts().contains(text))

    private fun openActivities() {
        driver.signInStaff()
        // The Activities tile is at the end of the staff home grid, so the grid is scrolled to its
        // end first.
        driver.scrollToEnd("rvData")
        driver.tap("Activities")
        assertTrue(driver.current is ActivitiesListActivity)
    }

    /** Sets the open bottom sheet's picker to the row at [index] and confirms it. */
    private fun pickRow(index: Int) {
        (driver.find("picker") as MaterialNumberPicker).value = index
        driver.tap("btnSet")
    }

    @Test
    fun listFilteredByTypeAndDates() {
        openActivities()
        shows("Water leak in the garage")
        shows("Lobby cleaning")
        shows("Slip in the gym")
        shows("Total records : 3")

        driver.tap("ivSearch")
        driver.tap("llType")
        // Row 1 of the type picker is the type shown as Incident.
        pickRow(1)
        shows("Incident")
        driver.tap("tvDone")
        shows("Water leak in the garage")
        shows("Slip in the gym")
        hides("Lobby cleaning")
        // The total follows the filter: three records with no filter, two after the type filter
        // and one after the date range.
        shows("Total records : 2")

        driver.tap("ivSearch")
        driver.tap("llStartDate")
        // The date range is applied on top of the type filter, which leaves only one incident.
        driver.pickDate(2026, 12, 1)
        driver.tap("llEndDate")
        driver.pickDate(2026, 12, 31)
        driver.tap("tvDone")
        shows("Water leak in the garage")
        hides("Slip in the gym")
        shows("Total records : 1")
    }

    @Test
    fun newActivityWithTypeAndCategoryShowsInTheListAndItsDetail() {
        openActivities()
        driver.tap("btnAddNewEntry")
        assertTrue(driver.current is ActivityAddActivity)
        driver.type("etTitle", "Broken gate")
        driver.tap("btnSave")
        // A title alone is refused, and the screen stays on the add form.
        shows("Please choose the type.")
        assertTrue(driver.current is ActivityAddActivity)
        // The category and type sheets outlive a turn of the phone.
        driver.tap("llCategory")
        // Each sheet is checked after a rotation recreates the activity, then closed with back.
        driver.rotate()
        assertTrue(driver.find("picker") != null)
        driver.back()
        driver.tap("llType")
        driver.rotate()
        assertTrue(driver.find("picker") != null)
        driver.back()

        driver.tap("llType")
        pickRow(1)
        driver.tap("llCategory")
        pickRow(0)
        driver.type("etContent", "The side gate does not close.")
        driver.tap("btnSave")
        driver.settle()
        assertTrue(driver.current is ActivitiesListActivity)
        val added = driver.backend.docs("activities").single { it.string("title") == "Broken gate" }
        // The type is stored as the code "2", not as the picked row index 1 or as its label.
        assertEquals("2", added.string("type"))
        assertEquals("Property Damage", added.string("category"))
        assertEquals("64a000000000000000001002", added.string("created_by"))
        // The list shows its stored page again with the server's new count; the next visit shows the new row.
        shows("Total records : 4")
        driver.back()
        driver.scrollToEnd("rvData")
        driver.tap("Activities")

        driver.tap("Broken gate")
        assertTrue(driver.current is ActivityDetailsActivity)
        shows("Broken gate")
        shows("Incident")
        shows("Property Damage")
        shows("The side gate does not close.")
        shows("Sam Stone")
    }
}
