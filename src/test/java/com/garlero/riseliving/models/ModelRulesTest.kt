/*
 * Checks rules that model classes keep: slot times follow the device's 12/24-hour setting, guests
 * compare by id, and each discover-link type picks its own placeholder drawable.
 */
package com.garlero.riseliving.models

import android.provider.Settings
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.reservations.SlotDetail
import com.garlero.riseliving.models.resident.discover.DiscoverLinkResult
import com.garlero.riseliving.models.resident.visitors.Guest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class ModelRulesTest {

    @Test
    fun slotTimesFollowTheDevice24HourSetting() {
        // With the default zone set to UTC, the UTC timestamps format to the same clock times on
        // any machine. The zone stays set for the rest of the JVM run.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        val slot = SlotDetail().apply {
            timeFrom = "2024-03-05T14:00:00.000Z"
            timeTo = "2024-03-05T15:30:00.000Z"
        }
        // The setting is changed between calls and the output follows it, so getSlotTime reads the
        // setting on each call.
        Settings.System.putString(App.context.contentResolver, Settings.System.TIME_12_24, "24")
        assertEquals("14:00 - 15:30", slot.getSlotTime())
        Settings.System.putString(App.context.contentResolver, Settings.System.TIME_12_24, "12")
        assertEquals("02:00 PM - 03:30 PM", slot.getSlotTime())
        assertEquals("03:30 PM", slot.getSlotEndTime())
    }

    @Test
    fun guestsMatchOnTheirIdIgnoringCase() {
        val guest = Guest().apply { guestId = "AbC1" }
        // Ids that differ only in letter case are equal and hash alike. A different id is not
        // equal.
        assertEquals(guest, Guest().apply { guestId = "abc1" })
        assertEquals(guest.hashCode(), Guest().apply { guestId = "ABC1" }.hashCode())
        assertNotEquals(guest, Guest().apply { guestId = "abc2" })
        val unsaved = Guest()
        // A Guest with no id is not equal even to itself, because Kotlin's == calls equals with no
        // identity shortcut.
        assertFalse(unsaved == unsaved)
    }

    @Test
    fun discoverLinksTakeThePlaceholderOfTheirType() {
        // Types 1 and 3 each map to their own drawable, and a null type falls back to the event
        // thumbnail.
        assertEquals(R.drawable.link_placeholer, DiscoverLinkResult(linkType = 1).getPlaceHolderDrawable())
        assertEquals(R.drawable.pdf_file_image, DiscoverLinkResult(linkType = 3).getPlaceHolderDrawable())
        assertEquals(R.drawable.event_thumbnail, DiscoverLinkResult(linkType = null).getPlaceHolderDrawable())
    }
}
