/*
 * Drives the events feature through the UI under Robolectric: the list with its filters and
 * featured page, the detail, RSVPs, attendees, adding and editing with repeats, validation,
 * comments, and the staff's path. openEvents signs in a resident and opens the list. event() reads
 * the backend's stored document by title on each call, so tests can compare the screen with the
 * saved data after every action. day() turns a server time into the heading the list shows, and
 * pickDate, pickTime and pickRow drive the open pickers and confirm them.
 */
package com.garlero.riseliving.ui.common.events

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.AppDriver
import com.garlero.riseliving.ui.common.events.detail.view.EventDetailsFragment
import com.garlero.riseliving.ui.common.events.list.view.FeaturedEventFragment
import com.garlero.riseliving.ui.resident.events.addEvent.NewEventActivity
import com.garlero.riseliving.utils.MaterialNumberPicker
import com.google.gson.JsonObject
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/** The events' jobs, each from the launcher and the Events tile, against the backend stand-in's seed. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EventsJobsTest {

    // The detail and the attendees are laid over the list: the tests read the screen in front.
    private val driver = AppDriver().apply { frontScreenOnly = true }.start()

    /**
     * Stops the driver after each test, so every test starts from a fresh driver and seed.
     */
    @After
    fun tearDown() = driver.stop()

    private fun openEvents() {
        driver.signInResident()
        driver.tap("Features")
        driver.tap("Events")
    }

    /**
     * first throws when no stored event has that title; since it reads the backend anew each time,
     * it sees changes made by earlier taps.
     */
    private fun event(title: String): JsonObject = driver.backend.docs("events").first { it.get("title").asString == title }

    /**
     * Event titles only, used to pick the titles out of a page's texts, which also hold dates,
     * places and labels.
     */
    private val titles = listOf("Rooftop movie night", "Courtyard yoga", "Spring cleanup")

    /** The texts shown on one page of the events pager (the pager lays out the pages beside it too). */
    private fun pageTexts(page: Class<out Fragment>): List<String> {
        // The pager's pages live in the child fragment managers of the activity's fragments;
        // single fails unless exactly one attached fragment is of the asked page class.
        val fragment = (driver.current as FragmentActivity).supportFragmentManager.fragments
            .flatMap { it.childFragmentManager.fragments }.single { page.isInstance(it) }
        val out = ArrayList<String>()
        fun walk(v: View) {
            // isShown drops views that are hidden themselves or through a hidden ancestor, and
            // walking only this fragment's tree keeps out the neighbouring pages.
            if (v is TextView && v.isShown) out += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        // requireView throws if the fragment has no view yet, failing the test instead of
        // returning an empty list.
        walk(fragment.requireView())
        return out
    }

    /**
     * Counts exact lines, so a title that appears only inside a longer text is not counted.
     */
    private fun count(text: String) = driver.texts().split("\n").count { it == text }

    /** The day a server time falls on, as the lists show it. */
    private fun day(serverTime: String, plusWeeks: Int = 0): String {
        // Server times are ISO strings with milliseconds and a literal Z, so they are parsed as
        // UTC.
        val parser = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        // The Calendar uses the device's default zone, and adding plusWeeks weeks gives a weekly
        // event's later date; for example, plusWeeks = 1 gives the same weekday seven days later.
        val time = Calendar.getInstance().apply { time = parser.parse(serverTime)!!; add(Calendar.WEEK_OF_YEAR, plusWeeks) }.time
        // The result is the full weekday name, the short month and the day without a leading zero,
        // in the default zone and US English.
        return SimpleDateFormat("EEEE, MMM d", Locale.US).format(time)
    }

    /** Picks a day [days] from today in the open date picker and confirms it. */
    private fun pickDate(days: Int) {
        // Adding to DAY_OF_YEAR rolls over month and year ends, so for example 3 days from the
        // last day of a month lands in the next month.
        val date = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, days) }
        // Calendar.MONTH counts from zero while the driver takes months from one, hence the plus
        // one.
        driver.pickDate(date[Calendar.YEAR], date[Calendar.MONTH] + 1, date[Calendar.DAY_OF_MONTH])
    }

    /**
     * Minutes are always zero, so the tests work on whole hours only.
     */
    private fun pickTime(hour: Int) = driver.pickTime(hour, 0)

    /** Sets the open bottom sheet's picker to the row at [index] and confirms it. */
    private fun pickRow(index: Int) {
        (driver.find("picker") as MaterialNumberPicker).value = index
        // Setting the value alone does not apply it; btnSet confirms the row and closes the sheet.
        driver.tap("btnSet")
    }

    @Test
    fun listShowsEventsByDayAndTheFiltersAndFeaturedPageNarrowIt() {
        openEvents()
        // The start time is read from the backend rather than written out, so the expected
        // headings follow the seed.
        val yoga = event("Courtyard yoga").get("timefrom").asString
        assertTrue(driver.texts().contains("Rooftop movie night"))
        // The weekly class is listed on each of its days.
        assertTrue(count("Courtyard yoga") >= 2)
        // The class is listed under the day of its stored start and under the day one week later.
        assertTrue(driver.texts().contains(day(yoga)))
        assertTrue(driver.texts().contains(day(yoga, 1)))
        // The past cleanup is left out of the upcoming list and shows only under Past.
        assertFalse(driver.texts().contains("Spring cleanup"))

        driver.tap("Past")
        assertTrue(driver.texts().contains("Spring cleanup"))
        assertFalse(driver.texts().contains("Rooftop movie night"))
        // Past works as a toggle: a second tap brings back the upcoming list.
        driver.tap("Past")
        assertTrue(driver.texts().contains("Rooftop movie night"))

        // The date chooser: the movie's day (in the property's time zone) has no class.
        driver.tap("Choose date")
        val movieDay = Calendar.getInstance(TimeZone.getTimeZone("America/Chicago")).apply { add(Calendar.DAY_OF_YEAR, 2) }
        val calendar = driver.find("mcvDateCalendar") as MaterialCalendarView
        // When two days ahead falls in another month than the calendar shows, it moves forward one
        // month so that the day's number can be tapped.
        if (calendar.currentDate.month != movieDay[Calendar.MONTH]) calendar.goToNext()
        driver.tap(movieDay[Calendar.DAY_OF_MONTH].toString())
        driver.tap("btnApply")
        assertTrue(driver.texts().contains("Rooftop movie night"))
        assertFalse(driver.texts().contains("Courtyard yoga"))
        // The clear chip follows the chosen date's, at the end of the chip row.
        (driver.find("rvDateFilterChipView") as RecyclerView).scrollToPosition(4)
        // settle lets the scroll lay out the chip row before the tap looks for Clear date.
        driver.settle()
        driver.tap("Clear date")
        assertTrue(driver.texts().contains("Courtyard yoga"))

        driver.tap("Featured")
        // Only the movie is featured, so of all the event titles, the featured page shows just
        // that one.
        assertEquals(listOf("Rooftop movie night"), pageTexts(FeaturedEventFragment::class.java).filter { it in titles })
        // An event with no picture asks for the base URL plus "null", as the list's image binding builds it.
        assertEquals(emptyList<String>(), driver.backend.unknownRequests.map { it.path }.filter { it != "/null" })
    }

    @Test
    fun anEventInTheNextHoursIsListedOnAPhoneAheadOfThePropertysTimeZone() {
        // The default time zone is global to the JVM, so the phone's zone is saved here and
        // restored in finally, keeping other tests unaffected.
        val phoneZone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"))
        try {
            val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
            // One hour in milliseconds; the movie is moved to start an hour from now and last one
            // hour.
            val hour = 3_600_000L
            // The stored document is changed before openEvents, so the list loads the new times.
            driver.backend.changeDoc("events", event("Rooftop movie night").get("_id").asString) {
                it.addProperty("timefrom", format.format(System.currentTimeMillis() + hour))
                it.addProperty("timeto", format.format(System.currentTimeMillis() + 2 * hour))
            }
            openEvents()
            // With the phone in Tokyo, ahead of the property's zone, an event only hours away must
            // still be listed.
            assertTrue(driver.texts().contains("Rooftop movie night"))
        } finally {
            TimeZone.setDefault(phoneZone)
        }
    }

    @Test
    fun detailShowsTitleTimePlaceDescriptionAttachmentsAndAttendees() {
        openEvents()
        driver.tap("Rooftop movie night")
        // The detail is a fragment laid over the list inside the same activity, not a new
        // activity.
        assertTrue(driver.current.let { it as FragmentActivity }.supportFragmentManager.fragments.any { it is EventDetailsFragment })
        val texts = driver.texts()
        listOf("Rooftop movie night", "Roof deck", "An outdoor film with popcorn. Bring a blanket.", "Film list", "1 guest attending")
            .forEach { assertTrue("$it on the detail", texts.contains(it)) }
        assertTrue(texts.contains(day(event("Rooftop movie night").get("timefrom").asString)))
    }

    @Test
    fun rsvpChangesTheCountForAnEventAndForOneOrAllDatesOfARepeatingOne() {
        openEvents()
        driver.tap("Rooftop movie night")
        driver.tap("Going")
        // Going turns the seeded 1 guest attending into You and 1 other attending.
        assertTrue(driver.texts().contains("You and 1 other attending"))
        val answers = event("Rooftop movie night").getAsJsonArray("rsvp_users").map { it.asJsonObject }
        // The answer is saved as an rsvp_users entry for the user with is_attending set to 1.
        assertTrue(answers.any { it.get("users_id").asString == "64a000000000000000001001" && it.get("is_attending").asInt == 1 })
        driver.tap("Not going")
        assertTrue(driver.texts().contains("1 guest attending"))
        driver.back()

        driver.tap("Courtyard yoga")
        driver.tap("Going")
        // For a repeating event, Going asks whether it applies to this date (tvDate) or to all
        // dates (tvAllEvent).
        driver.tap("tvDate")
        assertTrue(driver.texts().contains("You are attending"))
        // occurrence_rsvps is keyed by the occurrence index as a string; "0" is the first date,
        // and it holds exactly one entry.
        val first = event("Courtyard yoga").getAsJsonObject("occurrence_rsvps").getAsJsonArray("0")
        assertEquals(1, first.single().asJsonObject.get("is_attending").asInt)

        // All dates: the second is full (one place, taken), so only the others change.
        driver.tap("Not going")
        // Not going for all dates first clears the single-date answer, so that the later Going for
        // all starts from nothing.
        driver.tap("tvAllEvent")
        driver.tap("Going")
        driver.tap("tvAllEvent")
        assertTrue(driver.texts().contains("Some dates are full; you are going to these."))
        driver.tap("OK")
        val rsvps = event("Courtyard yoga").getAsJsonObject("occurrence_rsvps")
        // The full second date, key "1", gets no attending entry for the user, while the third
        // date, key "2", gets exactly one.
        assertFalse(rsvps.getAsJsonArray("1").any { it.asJsonObject.get("users_id").asString == "64a000000000000000001001" && it.asJsonObject.get("is_attending").asInt == 1 })
        assertEquals(1, rsvps.getAsJsonArray("2").single { it.asJsonObject.get("users_id").asString == "64a000000000000000001001" }.asJsonObject.get("is_attending").asInt)
    }

    @Test
    fun attendeesListsThoseGoing() {
        openEvents()
        driver.tap("Rooftop movie night")
        // Tapping the count opens the attendees, which list only those marked as attending.
        driver.tap("tvAttendingCount")
        assertTrue(driver.texts().contains("Sam Stone"))
        assertFalse(driver.texts().contains("Robin Reed"))
    }

    @Test
    fun addAWeeklyEventThenEditItIntoACustomRepeat() {
        openEvents()
        driver.tap("ivCreateEvent")
        assertTrue(driver.current is NewEventActivity)
        // The repeat sheet outlives a turn of the phone.
        driver.tap("tvRepeat")
        // After the rotation the picker must still be found, which shows that the repeat sheet was
        // rebuilt; back then closes it before the form is filled.
        driver.rotate()
        assertTrue(driver.find("picker") != null)
        driver.back()
        driver.type("etTitle", "Book club")
        driver.type("etLocation", "Library")
        driver.tap("tvStartDate")
        pickDate(3)
        // Start and end fall on the same day three days ahead, from 18:00 to 20:00.
        pickTime(18)
        driver.tap("tvEndDate")
        pickDate(3)
        pickTime(20)
        driver.tap("tvRepeat")
        // Row 2 of the repeat picker gives Weekly, as the next line checks.
        pickRow(2)
        assertEquals("Weekly", (driver.find("tvRepeat") as android.widget.TextView).text.toString())
        driver.tap("tvRepeatEndDate")
        // The repeat ends fourteen days after the start, leaving room for more than one weekly
        // date in the list.
        pickDate(17)
        driver.tap("btnSave")

        // The list opens the new event.
        assertTrue(driver.texts().contains("Book club"))
        assertTrue(driver.texts().contains("Library"))
        val added = event("Book club")
        assertEquals("64a000000000000000001001", added.get("users_id").asString)
        assertEquals("weekly", added.getAsJsonObject("event_repeat_data").get("repeat_type").asString)
        // Back leaves the new event's detail for the list, where the repeats are counted.
        driver.back()
        assertTrue(count("Book club") >= 2)
        // A second listed date falls one week after the stored start.
        assertTrue(driver.texts().contains(day(added.get("timefrom").asString, 1)))

        // Edit: a new title, repeating every 2 weeks through the custom picker.
        driver.tap("Book club")
        driver.tap("ivEditEvent")
        assertEquals("Book club", (driver.find("etTitle") as android.widget.EditText).text.toString())
        driver.type("etTitle", "Book circle")
        driver.tap("tvRepeat")
        // Row 5 leads into the custom repeat picker, and the two further picks together give Every
        // 2 weeks, as checked below.
        pickRow(5)
        pickRow(1)
        pickRow(1)
        assertEquals("Every 2 weeks", (driver.find("tvRepeat") as android.widget.TextView).text.toString())
        driver.tap("btnSave")
        assertTrue(driver.texts().contains("Book circle"))
        val edited = event("Book circle")
        // The same _id shows that the edit updated the event rather than adding a second one.
        assertEquals(added.get("_id"), edited.get("_id"))
        assertEquals(2, edited.getAsJsonObject("event_repeat_data").getAsJsonObject("data").get("repeatin_week").asInt)
    }

    @Test
    fun addRefusesAMissingTitleAndAnEndBeforeTheStart() {
        openEvents()
        driver.tap("ivCreateEvent")
        // Saving an empty form is stopped with a toast about the title, before the times are
        // checked.
        driver.tap("btnSave")
        assertEquals("Please enter a title", ShadowToast.getTextOfLatestToast())
        driver.type("etTitle", "Late show")
        driver.tap("tvStartDate")
        pickDate(4)
        pickTime(20)
        driver.tap("tvEndDate")
        pickDate(4)
        // The end hour 19 comes before the start hour 20 on the same day, so saving is refused
        // with the second toast.
        pickTime(19)
        driver.tap("btnSave")
        assertEquals("The event must end after it starts", ShadowToast.getTextOfLatestToast())
        assertTrue(driver.current is NewEventActivity)
        // No POST was sent to /api/events, so both refusals happened before any request.
        assertTrue(driver.backend.requests.none { it.method == "POST" && it.path == "/api/events" })
    }

    @Test
    fun commentsShowWithTheirAuthorAndAFailedOneCanBeDeleted() {
        openEvents()
        driver.tap("Rooftop movie night")
        assertTrue(driver.texts().contains("Popcorn is on the house."))
        assertTrue(driver.texts().contains("Sam Stone"))
        driver.type("etComment", "Count me in")
        // The sent comment shows with its author's name, the count rises to 2, and it is stored as
        // the newest event_comments document.
        driver.tap("ivSend")
        assertTrue(driver.texts().contains("Count me in"))
        assertTrue(driver.texts().contains("Robin Reed"))
        assertTrue(driver.texts().contains("2 comments"))
        assertEquals("Count me in", driver.backend.docs("event_comments").last().get("message").asString)

        // The server refuses an overlong comment: it stays as failed until its author deletes it.
        driver.type("etComment", "x".repeat(1001))
        driver.tap("ivSend")
        assertNotNull(driver.find("ivRetry"))
        // The failed comment still counts on screen until it is deleted.
        assertTrue(driver.texts().contains("3 comments"))
        driver.tap("ivDelete")
        assertNull(driver.find("ivRetry"))
        assertTrue(driver.texts().contains("2 comments"))
        // The refused comment was never stored, so the backend still holds two comments.
        assertEquals(2, driver.backend.docs("event_comments").size)
    }

    @Test
    fun staffEventsTileOpensTheListAndTheAuthorEditsAnEvent() {
        // The staff's home shows the Events tile directly, with no Features step.
        driver.signInStaff()
        driver.tap("Events")
        assertTrue(driver.texts().contains("Rooftop movie night"))
        // Only residents get the create button (where the property allows it).
        assertNull(driver.find("ivCreateEvent"))
        driver.tap("Rooftop movie night")
        driver.tap("ivEditEvent")
        driver.type("etLocation", "Lobby")
        driver.tap("btnSave")
        assertTrue(driver.texts().contains("Lobby"))
        assertEquals("Lobby", event("Rooftop movie night").get("location").asString)
        // Changing the location keeps the attached document; its only entry is still titled Film
        // list.
        assertEquals("Film list", event("Rooftop movie night").getAsJsonArray("documents").single().asJsonObject.get("pdf_title").asString)
    }
}
