/*
 * Exercises the resident's visitor features through AppDriver: the pre-authorized list with its
 * search, visit history, adding one or several guests, editing and removing a guest, and a kiosk
 * video call. Most tests enter through openVisitors, act through on-screen text or view id names,
 * then read the guests collection through guest() to check what was stored. The call test also
 * joins the room as the kiosk with the Twilio Video SDK, so KioskListener records the resident
 * joining and leaving. It opens the call from the posted notification's content intent.
 */
package com.garlero.riseliving.ui.resident.visitors

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.view.View
import com.garlero.riseliving.AppDriver
import com.garlero.riseliving.KioskListener
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsInfo.GuestDetailsActivity
import com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall.CallNotificationHandler
import com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall.call.CallActivity
import com.garlero.riseliving.ui.resident.visitors.visitorsDetails.VisitorsDetailsActivity
import com.garlero.riseliving.ui.resident.visitors.visitorsPager.VisitorsPagerActivity
import com.google.gson.JsonObject
import com.twilio.video.CameraCapturer
import com.twilio.video.ConnectOptions
import com.twilio.video.LocalVideoTrack
import com.twilio.video.Video
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import server.string

/** The resident's visitors jobs, each from the Visitors tile of the features menu, against the stand-in's seed. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VisitorsJobsTest {

    private val driver = AppDriver().start()

    @After
    fun tearDown() = driver.stop()

    /**
     * describe() is passed as the failure message, so a failed check prints what the screen held.
     */
    private fun shows(text: String) = assertTrue(driver.describe(), driver.texts().contains(text))

    private fun openVisitors() {
        driver.signInResident()
        driver.tap("Features")
        driver.tap("Visitors")
        assertTrue(driver.current is VisitorsPagerActivity)
    }

    /**
     * Returns the first stored guest with that first name, or null when there is none, which the
     * removal test relies on.
     */
    private fun guest(firstname: String): JsonObject? = driver.backend.docs("guests").firstOrNull { it.string("firstname") == firstname }

    @Test
    fun preauthorizedGuestsAndVisitHistory() {
        openVisitors()
        shows("Jamie Lee")
        shows("Alex Kim")
        driver.tap("History")
        shows("Jamie Lee checked in.")
        driver.tap("Jamie Lee checked in.")
        assertTrue(driver.current is VisitorsDetailsActivity)
        shows("Jamie Lee checked in.")
        driver.back()
        // A name typed into the search narrows the guests once the typing pauses (a second).
        driver.tap("Pre-authorized")
        driver.tap("ivSearch")
        driver.type("etSearchQuery", "alex")
        // The filter runs only after a pause in typing, so real time must pass. The test sleeps
        // past the one-second pause before settling.
        Thread.sleep(1_500)
        driver.settle()
        val guests = driver.find("rvGuests") as androidx.recyclerview.widget.RecyclerView
        // One adapter item proves the search narrowed the list, not just that the match is
        // present.
        assertEquals(1, guests.adapter!!.itemCount)
        shows("Alex Kim")
    }

    @Test
    fun addAGuestManuallyWithDates() {
        openVisitors()
        driver.tap("btnAddGuest")
        driver.tap("llAdd")
        driver.type("etLastName", "Park")
        driver.tap("tvNext")
        // The first step is refused while only the last name is filled in.
        shows("First name is required")
        driver.type("etFirstName", "Sam")
        driver.type("etEmailName", "sam.park@example.com")
        driver.tap("tvNext")
        driver.tap("tvNext")
        driver.tap("tvStartDate")
        driver.pickDate(2030, 3, 10)
        driver.tap("tvEndDate")
        driver.pickDate(2030, 3, 12)
        driver.tap("tvSave")

        assertTrue(driver.current is VisitorsPagerActivity)
        shows("Sam Park")
        val saved = guest("Sam")!!
        // Whatever the picker shows, the pass dates are stored as year-month-day.
        assertEquals("2030-03-10", saved.string("pass_valid_start_date"))
        assertEquals("2030-03-12", saved.string("pass_valid_end_date"))
        assertEquals("64a000000000000000001001", saved.string("resident_id"))
    }

    @Test
    fun addSeveralGuestsAtOnce() {
        openVisitors()
        driver.tap("btnAddGuest")
        driver.tap("llAddMultiply")
        // Each pass opens the add-guest entry, fills in one name and confirms it, so both guests
        // are queued before tvNext moves on.
        listOf("Ana" to "Ruiz", "Ben" to "Cho").forEach { (first, last) ->
            driver.tap("tvAddGuest")
            driver.type("etFirstName", first)
            driver.type("etLastName", last)
            driver.tap("tvConfirm")
        }
        driver.tap("tvNext")
        shows("Ana Ruiz")
        shows("Ben Cho")
        driver.tap("btnAddShedule")
        driver.tap("rbWeekly")
        // "M" is the label tapped to choose Monday for the weekly schedule.
        driver.tap("M")
        driver.tap("tvSave")

        assertTrue(driver.current is VisitorsPagerActivity)
        shows("Ana Ruiz")
        shows("Ben Cho")
        // The whole days array is compared as JSON text, so an extra day on either guest would
        // fail.
        listOf("Ana", "Ben").forEach { assertEquals("[\"Mon\"]", guest(it)!!.get("days").toString()) }
    }

    @Test
    fun aGuestsDetailEditAndRemoval() {
        openVisitors()
        driver.tap("Jamie Lee")
        assertTrue(driver.current is GuestDetailsActivity)
        shows("Daily pass")
        shows("jamie.lee@example.com")
        // The edit sheet outlives a turn of the phone.
        driver.tap("ivEdit")
        // Rotation recreates the activity, so finding llEditInfo afterwards shows the edit sheet
        // was restored. Back then closes it.
        driver.rotate()
        assertTrue(driver.find("llEditInfo") != null)
        driver.back()

        driver.tap("ivEdit")
        driver.tap("llEditInfo")
        driver.type("etLastName", "Lee-Park")
        driver.tap("tvConfirm")
        shows("Jamie Lee-Park")

        driver.tap("ivEdit")
        driver.tap("llEditShedule")
        driver.tap("rbSpecificDate")
        driver.tap("tvSpecificDate")
        driver.pickDate(2031, 7, 4)
        driver.tap("tvSave")
        assertTrue(driver.current is GuestDetailsActivity)
        // The screen shows the specific date as month, day and year with no space after the comma,
        // while specific_date is stored as year-month-day.
        shows("Jul 4,2031")
        assertEquals("2031-07-04", guest("Jamie")!!.string("specific_date"))

        driver.tap("ivEdit")
        driver.tap("llDelete")
        // The removal confirmation's button uses the platform's own yes string.
        driver.tap(driver.app.getString(android.R.string.yes))
        shows("Visitor successfully cancelled")
        // A null lookup proves the guest record was deleted, not only hidden.
        assertNull(guest("Jamie"))
    }

    @Test
    fun kioskVideoCall() {
        // Microphone and camera are granted up front, so the call screen can start without a
        // permission prompt.
        shadowOf(driver.app as Application).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        driver.signInResident()
        // The kiosk calls from its room; its camera is on.
        val kiosk = KioskListener()
        // The kiosk's own camera track is published when it connects, so the resident's remote
        // video view has something to show.
        val kioskCamera = LocalVideoTrack.create(driver.app, true, CameraCapturer(driver.app, "kiosk"))
        val kioskRoom = Video.connect(driver.app, ConnectOptions.Builder("kiosk-token").roomName("lobby-7").videoTracks(listOf(kioskCamera)).build(), kiosk)
        // The payload has the shape of a call push. Its room key is spelled "twilloRoom" and names
        // the room the kiosk joined, so answering brings both sides into one room.
        val call = mapOf("category" to "Visitors", "twilio_access_token" to "resident-token", "twilloRoom" to "lobby-7",
            "kiosk_id" to "kiosk-1", "guest_id" to "64a000000000000000007001", "title" to "Front door", "message" to "Jamie Lee is at the kiosk")
        val notifications = shadowOf(driver.app.getSystemService(NotificationManager::class.java))

        // Showing the call posts a notification, and single() fails unless there is exactly one.
        // Its saved content intent is started by hand, as a tap on the notification would start
        // it.
        CallNotificationHandler.getInstance(driver.app).showCallNotification(call)
        val notification = notifications.allNotifications.single()
        driver.app.startActivity(shadowOf(notification.contentIntent).savedIntent)
        driver.settle()
        assertTrue(driver.current is CallActivity)
        shows("Jamie Lee is at the kiosk")

        driver.tap("btnAnswer")
        shows("Connected")
        // Answering must connect the kiosk and then show the resident joining, in that order.
        assertEquals(listOf("connected", "joined"), kiosk.events)
        assertEquals(View.VISIBLE, driver.current.findViewById<View>(R.id.remoteVideoView).visibility)
        driver.tap("btnMute")
        shows("Unmute")
        driver.tap("btnCamera")
        // Turning the camera off hides the local preview as INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, driver.current.findViewById<View>(R.id.localVideoView).visibility)
        driver.tap("btnOpenDoor")
        shows("The door is open")
        // Opening the door writes a visits record whose message names the guest who was let in.
        assertTrue(driver.backend.docs("visits").any { it.string("message") == "Jamie Lee was let in." })
        driver.tap("btnHangUp")
        assertFalse(driver.current is CallActivity)
        assertEquals(listOf("connected", "joined", "left"), kiosk.events)
        // Hanging up closes the call screen, adds "left" to the kiosk's events and clears the
        // notification.
        assertTrue(notifications.allNotifications.isEmpty())
        // The kiosk leaves its room here, so it is out of the room before the second call.
        kioskRoom.disconnect()

        // A new call, then the kiosk's end-call message: the notification goes.
        CallNotificationHandler.getInstance(driver.app).showCallNotification(call + ("twilloRoom" to "lobby-8"))
        assertEquals(1, notifications.allNotifications.size)
        CallNotificationHandler.getInstance(driver.app).cancelCallNotification(mapOf("pushNotificationType" to "kioskEndCall", "twilloRoom" to "lobby-8"))
        assertTrue(notifications.allNotifications.isEmpty())
    }

    /** What the kiosk's side of the call hears. */
}
