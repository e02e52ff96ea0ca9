/*
 * Drives the resident's forms screens through AppDriver, each test with a fresh driver that is
 * stopped afterwards. The first test walks the seeded move-in checklist one question row at a
 * time. It shows that a missing required answer blocks submission and leaves form_responses empty.
 * It then fills in that answer, attaches a file, submits, and checks each stored answer by its
 * question text. The second test appends another file-upload question to the seeded form before
 * sign-in, and checks that deleting a file empties only the row it was shown in.
 */
package com.garlero.riseliving.ui.resident.forms

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.AppDriver
import com.garlero.riseliving.R
import com.google.gson.JsonParser
import com.garlero.riseliving.ui.resident.forms.formsDetails.FormDetailsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The property's forms, from the resident's features menu, against the backend stand-in's seeded forms. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FormsJobsTest {

    /**
     * JUnit builds a new instance of the class for each test, so each test gets its own started
     * driver and starts from a fresh seed.
     */
    private val driver = AppDriver().start()

    @After
    fun tearDown() = driver.stop()

    /**
     * The question list recycles its rows, so a row that is off screen has no views to tap.
     * Scrolling to the row's adapter position and then settling lays the row out, so the driver
     * can find its views by name.
     */
    private fun showQuestion(position: Int) {
        (driver.find("rvQuestions") as RecyclerView).scrollToPosition(position)
        driver.settle()
    }

    @Test
    fun aFilledFormIsRefusedWithoutItsRequiredAnswerThenSubmittedWithItsFile() {
        driver.signInResident()
        driver.tap("Features")
        // The Forms tile sits at the end of the features grid, so the grid is scrolled to its end
        // before the tile is tapped.
        driver.scrollToEnd("rvData")
        driver.tap("Forms")
        assertTrue(driver.texts().contains("Pet registration"))
        driver.tap("Move-in checklist")
        assertTrue(driver.current is FormDetailsActivity)
        assertTrue(driver.texts().contains("Tell us who moves in."))

        driver.tap("Yes")
        showQuestion(3)
        driver.tap("spinnerDropDownQuestion")
        driver.tap("Two spaces")
        showQuestion(4)
        driver.tap("Internet")
        showQuestion(5)
        driver.tap("tvDateField")
        // pickDate takes a 1-based month: month 2, day 1 shows as a zero-padded year-month-day,
        // while the stored answer checked below holds the same day as day/month/year.
        driver.pickDate(2027, 2, 1)
        assertTrue(driver.texts().contains("2027-02-01"))

        // The name is required: the form is not sent without it.
        driver.tap("btnSubmit")
        assertTrue(driver.texts().contains("Please answer: Full name"))
        // The refused submit must write nothing; otherwise the single() call below would fail on
        // two responses.
        assertTrue(driver.backend.docs("form_responses").isEmpty())

        showQuestion(1)
        driver.type("etShortQuestion", "Sam Lee")
        showQuestion(6)
        driver.tap("btnFileUploadField")
        val policy = File.createTempFile("policy", ".pdf").apply { writeText("%PDF-1.4 policy") }
        driver.pick(policy)
        showQuestion(7)
        assertTrue(driver.texts().contains("1 Attachments"))
        driver.tap("btnSubmit")

        assertTrue(driver.current is FormsListActivity)
        assertTrue(driver.texts().contains("Form Submitted Successfully"))
        // Answers are keyed by their question text. Choice answers carry a "choices" array whose
        // first entry is checked, the text answer carries "value", the date carries "date" and the
        // upload carries a "files" array.
        val answers = driver.backend.docs("form_responses").single().getAsJsonArray("answers").associate {
            it.asJsonObject.get("question").asString to it.asJsonObject
        }
        assertEquals("Sam Lee", answers.getValue("Full name").get("value").asString)
        assertEquals("Yes", answers.getValue("Do you have pets?").getAsJsonArray("choices")[0].asString)
        assertEquals("Two spaces", answers.getValue("Parking").getAsJsonArray("choices")[0].asString)
        assertEquals("Internet", answers.getValue("Utilities to set up").getAsJsonArray("choices")[0].asString)
        assertEquals("01/02/2027", answers.getValue("Move-in date").get("date").asString)
        assertEquals(1, answers.getValue("Renter's insurance").getAsJsonArray("files").size())
        assertTrue(driver.texts().contains("Move-in checklist"))
        // Left and opened again, the submitted form is listed once.
        driver.back()
        driver.tap("Forms")
        // Lines are counted by exact match, so a duplicate list entry after leaving and reopening
        // would count as 2.
        assertEquals(1, driver.texts().lines().count { it == "Move-in checklist" })
    }

    @Test
    fun aFileIsDeletedFromTheUploadRowItIsShownIn() {
        // The extra question is appended to the seeded form before sign-in, so the app loads it
        // with the form. Appended last, it is reached at adapter position 8.
        driver.backend.changeDoc("forms", "64a000000000000000220001") {
            it.getAsJsonArray("questions").add(JsonParser.parseString("""{"_id": "64a000000000000000221009", "type": "file_upload",
                "question": "Car registration", "options": [{"_id": "64a000000000000000222012", "key": ""}]}"""))
        }
        driver.signInResident()
        driver.tap("Features")
        driver.scrollToEnd("rvData")
        driver.tap("Forms")
        driver.tap("Move-in checklist")
        // Scrolls the row into view and returns its item view. The !! fails the test if the row
        // has not been laid out.
        fun row(position: Int): View {
            showQuestion(position)
            return (driver.find("rvQuestions") as RecyclerView).findViewHolderForAdapterPosition(position)!!.itemView
        }
        // Counts the file entries in that row's own filesCont list, not in any other row.
        fun files(position: Int) = row(position).findViewById<RecyclerView>(R.id.filesCont).adapter!!.itemCount
        // Both upload rows carry the same button id, so the click goes through each row's own
        // view, and the file picked next belongs to that row.
        row(6).findViewById<View>(R.id.btnFileUploadField).performClick()
        driver.settle()
        driver.pick(File.createTempFile("policy", ".pdf").apply { writeText("%PDF-1.4 policy") })
        row(8).findViewById<View>(R.id.btnFileUploadField).performClick()
        driver.settle()
        driver.pick(File.createTempFile("car", ".pdf").apply { writeText("%PDF-1.4 car") })

        // The insurance's file is deleted; the car registration keeps its own.
        row(6).findViewById<RecyclerView>(R.id.filesCont).getChildAt(0).findViewById<View>(R.id.delete).performClick()
        driver.settle()
        driver.tap("OK")
        assertEquals(0, files(6))
        assertEquals(1, files(8))
    }
}
