package com.garlero.riseliving.ui.staff.packagesList

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Color
import com.garlero.riseliving.AppDriver
import com.garlero.riseliving.ui.staff.packageDetails.PackageDetailsActivity
import com.garlero.riseliving.ui.staff.packagesScan.CreateNewPackageActivity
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
import java.io.File

/** The staff's package jobs, from the staff home's Packages tile, against the backend stand-in's seed. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PackagesJobsTest {

    private val driver = AppDriver().start()
    private val shown = PackagesScreen(driver)

    @After
    fun tearDown() = driver.stop()

    private fun openPackages() {
        driver.signInStaff()
        driver.tap("Packages")
        assertTrue(driver.current is PackagesListActivity)
    }

    private fun packageRecord(id: String) = driver.backend.docs("packages").first { it.get("_id").asString == id }

    /** The resident signs in on the app, as on the resident's phone, and opens the packages. */
    private fun signInResident(email: String, password: String) {
        driver.switchUser(email, password)
        driver.tap("Packages")
    }

    @Test
    fun listsThePropertysPackagesByUnitAndByResident() {
        openPackages()
        assertTrue(shown.texts().contains("Robin Reed"))
        assertTrue(shown.texts().contains("Alex Avery"))
        // A row shows the package's room, carrier, unit and the day and time it came in (the property's time).
        assertTrue(shown.texts().contains("Robin Reed\nMail room\nUPS\n101\n12/10/2026\n09:00 AM"))

        driver.tap("ivFilter")
        driver.tap("tvSelectUnit")
        driver.tap("201")
        driver.tap("btnApply")
        assertFalse(shown.texts().contains("Robin Reed"))
        assertTrue(shown.texts().contains("Alex Avery"))

        driver.tap("ivFilter")
        driver.tap("btnReset")
        driver.tap("tvSelectResident")
        driver.tap("101 - Robin Reed")
        driver.tap("btnApply")
        assertTrue(shown.texts().contains("Robin Reed"))
        assertFalse(shown.texts().contains("Alex Avery"))
        assertTrue(driver.backend.requests.any {
            java.net.URLDecoder.decode(it.query.orEmpty(), "UTF-8").contains("filters[notify_id][]=64a000000000000000001001")
        })

        // A search applied on the other tab holds for this one once it is shown again.
        driver.tap("Picked up")
        driver.tap("ivFilter")
        driver.tap("btnReset")
        driver.tap("tvSelectUnit")
        driver.tap("201")
        driver.tap("btnApply")
        driver.tap("Not picked up")
        assertFalse(shown.texts().contains("Robin Reed"))
        assertTrue(shown.texts().contains("Alex Avery"))
    }

    @Test
    fun detailShowsThePackageAndMovesItToAnotherRoom() {
        openPackages()
        driver.tap("Robin Reed")
        assertTrue(driver.current is PackageDetailsActivity)
        assertTrue(driver.texts().contains("Carrier: UPS"))
        assertTrue(driver.texts().contains("Location: Mail room"))

        driver.tap("tvChangeLocation")
        driver.tap("Locker wall")
        assertTrue(driver.texts().contains("Location: Locker wall"))
        assertEquals("64a000000000000000008102", packageRecord("64a000000000000000008001").get("package_room_id").asString)
        // The signature dialog outlives a turn of the phone.
        driver.tap("btnSignOff")
        driver.rotate()
        assertTrue(driver.find("signaturePad") != null)
        driver.back()

        // With the server out of reach, the sheet keeps the rooms it stored and one can be picked.
        driver.backend.stop()
        driver.tap("tvChangeLocation")
        driver.tap("Mail room")
        assertNull(driver.find("rvPackageRoom"))
    }

    @Test
    fun newPackageFromItsPhotoReachesTheResident() {
        openPackages()
        shadowOf(driver.app as android.app.Application).grantPermissions(Manifest.permission.CAMERA)
        driver.tap("btnScanPackage")
        // The camera app takes the photo into the file the app asked for.
        val photo = File.createTempFile("photo", ".jpg")
        photo.outputStream().use {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.DKGRAY) }
                .compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        driver.pick(photo)
        assertTrue(driver.current is CreateNewPackageActivity)

        driver.tap("tvSelectUnit")
        driver.tap("101")
        driver.tap("tvSelectResident")
        driver.tap("101 - Robin Reed")
        driver.tap("DHL")
        driver.tap("btnSubmit")
        assertTrue(driver.current is PackagesListActivity)
        val created = driver.backend.docs("packages").single { it.get("carrier").asString == "DHL" }
        assertEquals("64a000000000000000000101", created.get("units_id").asString)
        assertEquals(1, created.getAsJsonArray("documents").size())

        // The resident's newest waiting package is the new one.
        signInResident("resident@example.com", "resident123")
        driver.tap("Sam Stone")
        assertTrue(driver.texts().contains("Carrier: DHL"))
        assertTrue(driver.texts().contains("Pick-up code: " + created.get("luxer_confirmation_code").asString))
    }

    @Test
    fun handingOverWithTheSignatureMovesThePackageToPickedUp() {
        openPackages()
        // The check box of Robin's package, then the hand-over with the resident's signature.
        shown.check("Robin Reed")
        driver.tap("Mark as completed")
        driver.sign()
        driver.tap("tvDone")
        assertFalse(shown.texts().contains("Robin Reed"))
        val record = packageRecord("64a000000000000000008001")
        assertTrue(record.get("is_signed").asBoolean)
        assertTrue(record.has("signature"))

        signInResident("resident@example.com", "resident123")
        driver.tap("Picked up")
        driver.tap("Mail room")
        assertTrue(driver.texts().contains("Picked up"))
        assertTrue(driver.texts().contains("Carrier: UPS"))
    }
}
