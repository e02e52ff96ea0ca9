/*
 * Tests the profile screens from start to finish through AppDriver. Each test taps through the
 * real screens and then checks two things: what the UI shows, and what the driver's backend
 * recorded in its users, requests and docs. A fresh driver is started when each test instance is
 * built and stopped after the test. The helpers text, account, openSetting, changePassword and
 * switchOf wrap find, type and tap sequences that several tests repeat. Backend state is checked
 * right after a save tap, but the profile header is read only after waitUntilClosed has let the
 * edit screen finish and close.
 */
package com.garlero.riseliving.ui.common.userProfile

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import com.garlero.riseliving.App
import com.garlero.riseliving.AppDriver
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.common.login.LoginActivity
import com.garlero.riseliving.ui.common.webview.WebActivity
import com.garlero.riseliving.ui.common.welcome.WelcomeActivity
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity
import com.garlero.riseliving.ui.staff.homeNavigation.StaffHostActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The profile's jobs, each from the signed-in home's Profile button, against the backend stand-in's seed. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProfileJobsTest {

    /**
     * JUnit builds a new instance for every test method, so each test starts its own driver and
     * seeded backend and shares no state with other tests.
     */
    private val driver = AppDriver().start()

    /**
     * Stopping after every test keeps one test's app from running into the next test's driver.
     */
    @After
    fun tearDown() = driver.stop()

    /**
     * The cast fails the test if the id is absent or the view is not a TextView, so there is no
     * silent null.
     */
    private fun text(id: String) = (driver.find(id) as TextView).text.toString()

    /**
     * getValue throws for an email that is not a key of backend.users, so a wrong address fails at
     * once instead of yielding null.
     */
    private fun account(email: String) = driver.backend.users.getValue(email)

    /**
     * Each tap must land on a screen where the next label is visible: the profile first, then its
     * Settings list, then the given row.
     */
    private fun openSetting(row: String) {
        driver.tap("btnProfile")
        driver.tap("Settings")
        driver.tap(row)
    }

    /** A screen that closes itself once its message has shown: the driver lets it run until it has. */
    private fun waitUntilClosed(id: String) {
        // Gives the screen up to five settle passes and stops settling once the view is gone. If
        // it still shows after five passes, the assert fails.
        repeat(5) { if (driver.find(id) != null) driver.settle() }
        assertEquals(null, driver.find(id))
    }

    /**
     * The confirm field gets the same value as the new password, so the only check that can refuse
     * the change is the one on the current password.
     */
    private fun changePassword(current: String, new: String) {
        driver.type("etCurrentPassword", current)
        driver.type("etNewPassword", new)
        driver.type("etConfirmNewPassword", new)
        driver.tap("tvSavePassword")
    }

    /** The switch on the notification settings row of [feature]. */
    private fun switchOf(feature: String): CompoundButton =
        ((driver.find(feature) ?: driver.reveal(feature))!!.parent as View).findViewById(R.id.scEnable)

    @Test
    fun profileShowsTheUserAndEditChangesNameAndPhone() {
        driver.signInResident()
        driver.tap("btnProfile")
        assertEquals("Robin Reed", text("tvUserName"))
        assertEquals(RESIDENT, text("tvUserEmail"))
        assertEquals("Unit 101", text("tvUnit"))
        // The seeded picture must have been requested and served with status 200 before the
        // drawable is checked.
        assertTrue(driver.backend.requests.any { it.path == SEED_PICTURE && it.status == 200 })
        assertNotNull((driver.find("ivProfilePicture") as ImageView).drawable)

        driver.tap("tvEditProfile")
        // Clearing the first name must show the validation message and send no updateAppUser
        // request at all.
        driver.type("etFirstName", "")
        driver.tap("tvSaveProfile")
        assertTrue(driver.texts().contains(driver.app.getString(R.string.common_firstname_validation)))
        assertTrue(driver.backend.requests.none { it.path == "/rise_api/updateAppUser" })

        driver.type("etFirstName", "Robin")
        driver.type("etLastName", "Hart")
        driver.type("etPhoneNumber", "555-0199")
        driver.tap("tvSaveProfile")
        // The backend account is checked as soon as Save is tapped; the header name is read only
        // after the edit screen has closed.
        assertEquals("Hart", account(RESIDENT).lastname)
        assertEquals("555-0199", account(RESIDENT).phoneNo)
        waitUntilClosed("tvSaveProfile")
        assertEquals("Robin Hart", text("tvUserName"))
    }

    @Test
    fun pictureFromThePickerIsUploadedAndShown() {
        // Writes a 16x16 blue JPEG to the cache directory, so that driver.pick can return it as
        // the picker's chosen file.
        val picked = File(driver.app.cacheDir, "picked.jpg")
        val bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        picked.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        driver.signInResident()
        driver.tap("btnProfile")
        driver.tap("tvEditProfile")
        driver.tap("ivEditProfilePicture")
        driver.tap("tvCameraRoll")
        // The camera-roll choice leaves the app with ACTION_OPEN_DOCUMENT. The driver records that
        // intent in outsideIntents instead of opening another app.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, driver.outsideIntents.last().action)
        driver.pick(picked)
        driver.tap("tvSaveProfile")

        // profileImg is stored without a leading slash. Adding one makes it comparable with
        // request paths, and the new path must differ from the seeded picture and have been served
        // with 200.
        val path = "/" + account(RESIDENT).profileImg
        assertNotEquals(SEED_PICTURE, path)
        assertTrue(driver.backend.requests.any { it.path == path && it.status == 200 })
    }

    @Test
    fun passwordChangeRefusesAWrongCurrentPasswordAndTheNewOneSignsIn() {
        driver.signInResident()
        driver.tap("btnProfile")
        driver.tap("tvEditProfile")
        driver.tap("tvChangePassword")
        // The wrong current password leaves the message on screen. The second call reuses the same
        // screen with the seeded current password.
        changePassword("wrong-password", NEW_PASSWORD)
        assertTrue(driver.texts().contains("The current password is not correct."))
        changePassword("resident123", NEW_PASSWORD)
        assertEquals(NEW_PASSWORD, account(RESIDENT).password)

        // After signing out, the old password keeps the user on LoginActivity; only signIn with
        // the new password reaches ResidentHostActivity.
        driver.tap("Sign out")
        assertTrue(driver.current is WelcomeActivity)
        driver.tap("btnLogin")
        driver.type("etEmail", RESIDENT)
        driver.type("etPassword", "resident123")
        driver.tap("btnLogin")
        assertTrue(driver.current is LoginActivity)
        assertTrue(driver.signIn(RESIDENT, NEW_PASSWORD) is ResidentHostActivity)
    }

    @Test
    fun settingsHideTheLanguageAwayFromTheStagingServer() {
        driver.signInResident()
        driver.tap("btnProfile")
        driver.tap("Settings")
        // The Settings list shows the notification row, and find returns null for the language
        // row.
        assertNotNull(driver.find("clManageNotificationSetting"))
        assertEquals(null, driver.find("clChangeLanguage"))
    }

    @Test
    fun notificationSettingsSaveASwitchAndShowItAgain() {
        driver.signInResident()
        openSetting("clManageNotificationSetting")
        // Packages starts checked. Unchecking it and tapping Done must leave exactly one
        // notification_settings doc, whose service_category_ids drops PACKAGES but keeps
        // RESERVATIONS.
        assertTrue(switchOf("Packages").isChecked)
        switchOf("Packages").performClick()
        driver.tap("btnDone")
        val saved = driver.backend.docs("notification_settings").single().getAsJsonArray("service_category_ids").map { it.asString }
        assertFalse(PACKAGES in saved)
        assertTrue(RESERVATIONS in saved)

        // Reopening the screen shows the switches as saved, not as they were first seeded.
        driver.tap("clManageNotificationSetting")
        assertFalse(switchOf("Packages").isChecked)
        assertTrue(switchOf("Reservations").isChecked)
    }

    @Test
    fun doNotDisturbForAPresetTimeAndForASpecificTimeRange() {
        driver.signInResident()
        openSetting("clManageNotificationSetting")
        driver.tap("tvDoNotDisturb")
        driver.tap("1 hour")
        // Choosing the one-hour preset makes isDisturbTime true straight away, without any settle.
        assertTrue(App.dbHelper.isDisturbTime(driver.app, App.dataManager))
        driver.tap("tvDoNotDisturb")
        assertNotNull(driver.find("tvTurnOff"))
        // Reopening shows tvTurnOff, and the check mark on the one-hour row is visible; takeIf
        // returns null when it is not shown.
        assertNotNull((driver.find("1 hour")!!.parent as View).findViewById<View>(R.id.ivCheck).takeIf { it.isShown })

        driver.tap("Specific Time")
        driver.tap("llStartTime")
        // The range runs from 0:00 to 23:59, so the current time falls inside it at nearly any
        // hour the test runs.
        driver.pickTime(0, 0)
        driver.tap("llEndTime")
        driver.pickTime(23, 59)
        driver.tap("btnSubmit")
        assertTrue(App.dbHelper.isDisturbTime(driver.app, App.dataManager))
        driver.tap("Specific Time")
        // The saved times come back in 12-hour form: 0:00 shows as 12:00 AM and 23:59 shows as
        // 11:59 PM.
        assertEquals("12:00 AM", text("tvStartTime"))
        assertEquals("11:59 PM", text("tvEndTime"))
    }

    @Test
    fun supportWritesAMailAndAboutShowsTheVersionAndItsPages() {
        driver.signInResident()
        driver.tap("btnProfile")
        driver.tap("Support")
        driver.tap("tvGetSupport")
        // The mail intent arrives wrapped as the EXTRA_INTENT of the last outside intent. The
        // inner intent must be ACTION_SENDTO, with a body that names the signed-in user.
        val mail = driver.outsideIntents.last().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Robin Reed"))

        // Back returns to the Support list. About shows the version text, and its privacy link
        // opens WebActivity with the page address in the url extra.
        driver.back()
        driver.tap("About the app")
        assertTrue(driver.texts().contains("Version 1.0"))
        driver.tap("tvPrivacyPolicy")
        assertTrue(driver.current is WebActivity)
        assertEquals("https://www.property-portal.example/privacy-policy", driver.current.intent.getStringExtra("url"))
    }

    @Test
    fun staffEditsTheProfileAndChangesThePassword() {
        // The staff profile has no tvUnit row. Otherwise the staff member takes the same edit and
        // password path as a resident, and must land on StaffHostActivity again.
        assertTrue(driver.signInStaff() is StaffHostActivity)
        driver.tap("btnProfile")
        assertEquals("Sam Stone", text("tvUserName"))
        assertEquals(null, driver.find("tvUnit"))
        driver.tap("tvEditProfile")
        driver.type("etPhoneNumber", "555-0177")
        driver.tap("tvSaveProfile")
        assertEquals("555-0177", account(STAFF).phoneNo)
        waitUntilClosed("tvSaveProfile")

        driver.tap("tvEditProfile")
        driver.tap("tvChangePassword")
        changePassword("staff123", NEW_PASSWORD)
        assertEquals(NEW_PASSWORD, account(STAFF).password)
        driver.tap("Sign out")
        assertTrue(driver.signIn(STAFF, NEW_PASSWORD) is StaffHostActivity)
    }

    /**
     * RESIDENT and STAFF are keys of backend.users. SEED_PICTURE is the request path of the seeded
     * picture. PACKAGES and RESERVATIONS are entries of service_category_ids.
     */
    companion object {
        const val RESIDENT = "resident@example.com"
        const val STAFF = "staff@example.com"
        const val NEW_PASSWORD = "Garden#2024"
        const val SEED_PICTURE = "/files/profile/64a000000000000000001001-seed.jpg"
        const val PACKAGES = "64a000000000000000004103"
        const val RESERVATIONS = "64a000000000000000004101"
    }
}
