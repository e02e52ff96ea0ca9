/*
 * Checks door access and the entry QR code from the resident's quick actions. openDoorAccess signs
 * in, scrolls the quick actions and opens DoorAccessActivity. slider finds a door's slider by the
 * door's name, and openings reads the backend's door_openings documents, so each opening can be
 * checked for its door, user and kind. decode reads the QR image back into text with ZXing, to
 * compare it with the code the backend stored.
 */
package com.garlero.riseliving.ui.common.doorAccess

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.TextView
import com.garlero.riseliving.App
import com.garlero.riseliving.AppDriver
import com.garlero.riseliving.ui.common.qrScan.QRCodeActivity
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Door access through the backend and the entry QR code, both from the home's quick actions, against
 * the backend stand-in's seed: Main entrance (its beacon is one of the beacon simulator's) and Garage
 * gate (its beacon is not in range).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DoorAccessJobsTest {

    private val driver = AppDriver().start()

    @After
    fun tearDown() = driver.stop()

    private fun openDoorAccess() {
        driver.signInResident()
        driver.scrollToEnd("rvQuickActions")
        driver.tap("Door access")
        assertTrue(driver.current is DoorAccessActivity)
    }

    private fun slider(door: String) = driver.slider(door)

    private fun openings() = driver.backend.docs("door_openings")

    @Test
    fun theDoorsInRangeOpenThroughTheBackend() {
        openDoorAccess()
        val texts = driver.texts()
        // Both doors are listed before any beacon is seen. The text list is the failure message.
        assertTrue(texts, "Main entrance" in texts && "Garage gate" in texts)
        // No beacon seen yet: no door can be opened.
        assertFalse(slider("Main entrance").isEnabled)

        driver.beaconsInRange()
        // Only the door whose beacon is in range becomes usable. The garage slider stays disabled.
        assertTrue(slider("Main entrance").isEnabled)
        assertFalse(slider("Garage gate").isEnabled)

        driver.slide(slider("Main entrance"))
        // Sliding records exactly one opening, for the seeded door, by the signed-in resident,
        // with is_nfc false.
        val opening = openings().single()
        assertEquals("64a0000000000000000d0001", opening.get("door_id").asString)
        assertEquals(driver.backend.users.getValue("resident@example.com").id, opening.get("users_id").asString)
        assertEquals(false, opening.get("is_nfc").asBoolean)
    }

    @Test
    fun aDoorTheBackendNoLongerOffersShowsItsRefusal() {
        openDoorAccess()
        driver.beaconsInRange()
        // The door is removed after its slider was enabled. The slide still goes to the backend,
        // which refuses it; the screen shows the refusal and no opening is recorded.
        driver.backend.removeDoc("doors", "64a0000000000000000d0001")

        driver.slide(slider("Main entrance"))
        assertTrue(driver.texts(), "This door is not available to you." in driver.texts())
        assertTrue(openings().isEmpty())
    }

    @Test
    fun theEntryQrCodeShowsTheBackendsCode() {
        driver.signInResident()
        driver.scrollToEnd("rvQuickActions")
        driver.tap("Entry QR code")
        assertTrue(driver.current is QRCodeActivity)
        // settle lets the code arrive from the backend and be drawn before the image is read.
        driver.settle()

        // The cast assumes the code is drawn as a BitmapDrawable. Any other drawable fails the
        // test here.
        val bitmap = ((driver.find("ivQrCode") as ImageView).drawable as BitmapDrawable).bitmap
        val code = driver.backend.docs("qr_codes").single().get("qrCodeText").asString
        assertEquals(code, decode(bitmap))
    }

    @Test
    fun aStoredPinOfFourDigitsShowsBesideTheEntryQrCode() {
        driver.signInResident()
        // Set directly on dataManager before the QR screen opens. The four digits then show split
        // into two pairs, so "1234" reads "12 34".
        App.dataManager.packagePinCode = "1234"
        driver.scrollToEnd("rvQuickActions")
        driver.tap("Entry QR code")
        assertTrue(driver.current is QRCodeActivity)
        assertEquals("12 34", (driver.find("tvPincode") as TextView).text.toString())
    }

    private fun decode(bitmap: Bitmap): String {
        // getPixels fills ARGB ints row by row, with a stride equal to the width, which is the
        // layout RGBLuminanceSource reads.
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        // Read as the pure code it is: the screen draws a one-module margin, which the searching reader misses
        // for about one random code in eighty.
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source)), mapOf(DecodeHintType.PURE_BARCODE to true)).text
    }
}
