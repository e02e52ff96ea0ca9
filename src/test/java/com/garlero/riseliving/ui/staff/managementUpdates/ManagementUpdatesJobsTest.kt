/*
 * Covers management updates for staff and residents: news detail, poll results and a resident's
 * vote, all through AppDriver. openPolls opens the Polls tab and taps the seeded question. The
 * staff test also pushes a poll message to reload the open poll, and the resident test submits a
 * vote and reads the single stored poll's votes.
 */
package com.garlero.riseliving.ui.staff.managementUpdates

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.AppDriver
import com.garlero.riseliving.ui.resident.community.newsfeedDetails.NewsDetailsResidentActivity
import com.garlero.riseliving.ui.staff.activityPollDetails.ActivityPoll
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import server.string

/** The management updates, their news and their polls, for the staff (features menu) and the residents (quick action). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ManagementUpdatesJobsTest {

    private val driver = AppDriver().start()

    @After
    fun tearDown() = driver.stop()

    private fun shows(text: String) = assertTrue(driver.describe(), driver.texts().contains(text))

    /**
     * The poll question is tapped by its text in the Polls list.
     */
    private val question = "Should the pool open earlier on weekends?"

    private fun openPolls() {
        driver.tap("Polls")
        driver.tap(question)
        assertTrue(driver.current is ActivityPoll)
    }

    @Test
    fun staffSeeTheNewsAndAPollsVotesCounted() {
        driver.signInStaff()
        driver.tap("Management updates")
        assertTrue(driver.current is ManagementUpdatesActivity)
        driver.tap("News")
        driver.tap("Pool closed on Monday")
        assertTrue(driver.current is NewsDetailsResidentActivity)
        shows("The pool is closed for cleaning on Monday.")
        driver.back()
        openPolls()
        // Counts with votes show one decimal, while a count of zero shows a plain "0".
        shows("No - 1.0")
        shows("Yes - 0")
        // A message about the poll loads it again: its legend keeps one row an answer.
        driver.push("category" to "Polls", "message" to "A new vote", "state_id" to driver.current.intent.getStringExtra("service_id")!!)
        assertEquals(2, (driver.find("llLegend") as ViewGroup).childCount)
    }

    @Test
    fun aResidentVotesAndTheCountChanges() {
        driver.signInResident()
        (driver.find("rvQuickActions") as RecyclerView).scrollToPosition(4)
        driver.settle()
        driver.tap("Management updates")
        assertTrue(driver.current is ManagementUpdatesActivity)
        openPolls()
        driver.tap("btnSubmit")
        // Submitting with no option chosen is refused with a prompt.
        shows("Please select an option")

        driver.tap("Yes")
        driver.tap("btnSubmit")
        shows("Yes - 1.0")
        shows("No - 1.0")
        // The seed holds one poll. Its votes must include exactly one entry for the checked user
        // id, whose single answer is compared with the expected option id.
        val votes = driver.backend.docs("polls").single().getAsJsonArray("votes").map { it.asJsonObject }
        assertEquals("64a000000000000000180211", votes.single { it.string("users_id") == "64a000000000000000001001" }
            .getAsJsonArray("answers").single().asString)
    }
}
