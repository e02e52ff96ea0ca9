/*
 * Checks the event models' rules directly, with no screen involved. It covers how an RSVP answer
 * moves an occurrence's attending count, how the attending line is worded, when a list of answers
 * marks the event as the user's, and how an all-day event drops its time. Each test builds model
 * objects and calls one method on them. The Robolectric context is passed only where that method
 * needs resources.
 */
package com.garlero.riseliving.ui.common.events

import org.robolectric.RuntimeEnvironment
import android.content.Context
import com.garlero.riseliving.models.common.UsersId
import com.garlero.riseliving.ui.common.events.list.model.EventItem
import com.garlero.riseliving.ui.common.events.list.model.EventOccurrence
import com.garlero.riseliving.ui.common.events.list.model.EventRsvpUser
import io.realm.RealmList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the RSVP counts and the event dates rest on. */
@RunWith(RobolectricTestRunner::class)
class EventRulesTest {

    /**
     * Robolectric's application supplies the resources that the attending line and the date
     * formatting read.
     */
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Builds an occurrence with a given count and whether the user is already going; every other
     * field keeps its default.
     */
    private fun occurrence(count: Int, going: Boolean) = EventOccurrence().apply {
        attendingCount = count
        isRsvp = going
    }

    @Test
    fun anAnswerChangesTheCountOnceAndClearsTheRequestFlag() {
        // Status 1 adds the user. Here 2 not going plus one gives 3, and isRsvp turns true.
        val occurrence = occurrence(2, false).apply { isRequestInProgress = true }
        occurrence.updateAttendingCount(1)
        assertEquals(3, occurrence.attendingCount)
        assertTrue(occurrence.isRsvp == true)
        occurrence.isRequestInProgress = true
        // Going again changes nothing, but the request is over.
        occurrence.updateAttendingCount(1)
        assertEquals(3, occurrence.attendingCount)
        assertFalse(occurrence.isRequestInProgress)
        // Status 2 takes the user off again: 3 minus one gives 2, and isRsvp turns false.
        occurrence.updateAttendingCount(2)
        assertEquals(2, occurrence.attendingCount)
        assertTrue(occurrence.isRsvp == false)
    }

    @Test
    fun theAttendingLineCountsTheUserApart() {
        // With no one going there is no line at all. When the user is going, the count includes
        // them, so 3 reads as the user and 2 others. When the user is not going, every attendee is
        // counted as a guest.
        assertNull(occurrence(0, false).getEventAttendingText(context))
        assertEquals("You are attending", occurrence(1, true).getEventAttendingText(context))
        assertEquals("You and 2 others attending", occurrence(3, true).getEventAttendingText(context))
        assertEquals("2 guests attending", occurrence(2, false).getEventAttendingText(context))
    }

    @Test
    fun onlyAnAnswerOfGoingByTheUserMarksTheEvent() {
        fun answer(userId: String, status: Int) = EventRsvpUser().apply {
            isAttending = status
            rsvpUserInfo = UsersId().apply { id = userId }
        }
        // The user's only answer has status 2, and the status-1 answer belongs to someone else, so
        // the event stays unmarked.
        val event = EventItem().apply { rsvpUsers = RealmList(answer("me", 2), answer("other", 1)) }
        event.checkRsvpUsersEvent(context, "me")
        assertFalse(event.isRsvp)
        // A second answer from the same user with status 1 is enough, even though the status-2
        // answer is still in the list.
        event.rsvpUsers?.add(answer("me", 1))
        event.checkRsvpUsersEvent(context, "me")
        assertTrue(event.isRsvp)
        // With no user id nothing can match, and the flag is set back to false rather than left as
        // it was.
        event.checkRsvpUsersEvent(context, null)
        assertFalse(event.isRsvp)
    }

    @Test
    fun anAllDayEventShowsItsDayWithoutATime() {
        val timed = EventItem().apply { timeFrom = "2030-03-04T15:30:00.000Z"; allDayEvent = false }
        timed.setEventDateFormat(context)
        assertNotNull(timed.eventTimeFrom)
        // This event has the same start as the timed one, so its date line must match while its
        // time line is dropped.
        val allDay = EventItem().apply { timeFrom = "2030-03-04T15:30:00.000Z"; allDayEvent = true }
        allDay.setEventDateFormat(context)
        assertEquals(timed.eventDateFrom, allDay.eventDateFrom)
        assertNull(allDay.eventTimeFrom)
    }
}
