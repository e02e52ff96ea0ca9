/*
 * Tests the resident's mobile-key rows that are built on an SDK: a key is set up from the
 * backend's code, shown in its row, opens the reader in range, and can be revoked or renewed from
 * its details. openMobileKeys turns on the integrated flag and one lock-system flag, sets
 * Bluetooth, signs in, opens the list, taps OK, taps Cancel on the Bluetooth request when
 * Bluetooth is off, and settles. keyState picks a row by its view holder class rather than by
 * position. vingCardLogs keeps only the access logs with platform_type 7. Each test checks the key
 * doc the flow wrote (vingcard_keys or hid_keys), the row's text and the logs.
 */
package com.garlero.riseliving.ui.resident.automation

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.AppDriver
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.resident.automation.hid.view.HidViewHolder
import com.garlero.riseliving.ui.resident.automation.ui.view.MkaListActivity
import com.garlero.riseliving.ui.resident.automation.vingcard.view.VingCardViewHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import kotlin.reflect.KClass

/**
 * The resident's HID and VingCard keys (the mobile-keys SDK), from the home's Mobile key quick
 * action: the key set up from the backend's invitation code, shown in its row, and the reader in
 * range opening.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MobileKeysSdkJobsTest {

    private val driver = AppDriver().start()

    @After
    fun tearDown() = driver.stop()

    /**
     * The property (integrated, with the given lock system) and a phone with location on and
     * allowed; the resident opens the mobile keys and allows mobile access.
     */
    private fun openMobileKeys(lockSystem: String, bluetoothOn: Boolean = true) {
        // Both flags go into the property doc in one change, before the user signs in.
        driver.backend.changeProperty(PROPERTY) {
            it.addProperty("is_user_integrated_property", true)
            it.addProperty(lockSystem, true)
        }
        driver.bluetooth(bluetoothOn)
        driver.signInResident()
        driver.scrollToEnd("rvQuickActions")
        driver.tap("Mobile key")
        assertTrue(driver.current is MkaListActivity)
        driver.tap("OK")
        // With Bluetooth off, the app asks to turn it on. Cancel declines, so the key is set up
        // without opening anything.
        if (!bluetoothOn) driver.tap("Cancel")
        driver.settle()
    }

    private fun keyState(holder: KClass<*>): String {
        val list = driver.current.findViewById<RecyclerView>(R.id.rvData)
        // single fails the test when no laid-out row, or more than one, has the given holder
        // class.
        val row = (0 until list.childCount).map { list.getChildAt(it) }.single { list.getChildViewHolder(it)::class == holder }
        return row.findViewById<TextView>(R.id.tvKeyState).text.toString()
    }

    /**
     * Returns an empty list when no log has platform_type 7, which lets the Bluetooth-off test
     * assert that nothing was opened.
     */
    private fun vingCardLogs() = driver.backend.docs("access_logs").filter { it.get("platform_type").asInt == 7 }

    @Test
    fun aVingCardKeyFromTheBackendsCodeOpensTheReaderInRange() {
        openMobileKeys("is_ving_card_property")

        // Exactly one key doc must exist, owned by the resident and marked card_saved. The label
        // of its first issued key is what the row shows.
        val key = driver.backend.docs("vingcard_keys").single()
        assertEquals(driver.backend.users.getValue("resident@example.com").id, key.get("users_id").asString)
        assertTrue(key.get("card_saved").asBoolean)
        val issued = key.getAsJsonArray("keys")[0].asJsonObject
        assertEquals("Unit 101", issued.get("label").asString)
        assertEquals("Unit 101", keyState(VingCardViewHolder::class))

        val log = vingCardLogs().single()
        assertTrue(log.get("status").asBoolean)
        // The log's reader_id must equal the identifier of the issued key, and the key doc records
        // the battery status as Good.
        assertEquals(issued.get("identifier").asString, log.getAsJsonObject("reader_info").get("reader_id").asString)
        assertEquals("Good", key.get("battery_status").asString)

        // The key's details show what the backend issued; the user revokes the key there.
        driver.tap("Unit 101")
        assertTrue(driver.texts().contains(issued.get("card_number").asString))
        // The details screen shows the issued card number. Revoking the key and settling deletes
        // the key doc from the backend.
        driver.tap("Revoke key")
        driver.settle()
        assertTrue(driver.backend.docs("vingcard_keys").isEmpty())
    }

    /** With Bluetooth off the key is set up but opens nothing; once the user turns Bluetooth on, the reader opens. */
    @Test
    fun withBluetoothOffTheVingCardKeyOpensOnlyOnceBluetoothIsOn() {
        openMobileKeys("is_ving_card_property", bluetoothOn = false)

        // The key is set up and labelled even without Bluetooth, but the Bluetooth message shows
        // and no log is written yet.
        assertEquals("Unit 101", keyState(VingCardViewHolder::class))
        assertTrue(driver.texts().contains(driver.app.getString(R.string.mobile_key_access_bluetooth_permission)))
        assertTrue(vingCardLogs().isEmpty())

        // After Bluetooth is on and the app settles, exactly one successful log exists and clInfo
        // is no longer visible.
        driver.bluetooth(true)
        driver.settle()
        assertTrue(vingCardLogs().single().get("status").asBoolean)
        assertTrue(driver.current.findViewById<View>(R.id.clInfo).visibility != View.VISIBLE)
    }

    /** The HID key from the backend's code is shown in its row and opens the reader in range; asking for a new key there sets up the next code's key. */
    @Test
    fun aHidKeyIsSetUpFromTheBackendsCodeOpensTheReaderAndIsRenewedFromItsDetails() {
        openMobileKeys("is_hid_property")

        val key = driver.backend.docs("hid_keys").single()
        assertEquals(driver.backend.users.getValue("resident@example.com").id, key.get("users_id").asString)
        assertTrue(key.get("card_saved").asBoolean)
        assertEquals("Unit 101", keyState(HidViewHolder::class))
        // Exactly one log with platform_type 2 must exist, with status true.
        assertTrue(driver.backend.docs("access_logs").single { it.get("platform_type").asInt == 2 }.get("status").asBoolean)

        driver.tap("Unit 101")
        // New key replaces the key doc rather than adding a second one, so hid_keys still holds a
        // single doc. Its first identifier differs from the earlier key's, and the details screen
        // shows it.
        driver.tap("New key")
        driver.settle()
        val renewed = driver.backend.docs("hid_keys").single()
        val identifier = renewed.getAsJsonArray("keys")[0].asJsonObject.get("identifier").asString
        assertNotEquals(key.getAsJsonArray("keys")[0].asJsonObject.get("identifier").asString, identifier)
        assertTrue(renewed.get("card_saved").asBoolean)
        driver.tap("Unit 101")
        assertTrue(driver.texts().contains(identifier))
    }

    private companion object {
        /**
         * The id of the seeded property whose flags openMobileKeys sets.
         */
        const val PROPERTY = "64a000000000000000000001"
    }
}
