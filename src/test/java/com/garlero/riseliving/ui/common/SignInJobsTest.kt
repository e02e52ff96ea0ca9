/*
 * Runs the sign-in flows end to end from the launcher activity: welcome, login, sign-up, forgotten
 * password, choosing a server, relaunch and sign-out. Each test launches a fresh AppDriver and
 * acts through view ids or visible texts. Results are read from the current activity, the screen's
 * texts, the driver's backend records, and the "isActive" flag in the loginData preferences, which
 * session() reads.
 */
package com.garlero.riseliving.ui.common

import android.content.Context
import android.widget.TextView
import com.garlero.riseliving.AppDriver
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.common.login.LoginActivity
import com.garlero.riseliving.ui.common.welcome.WelcomeActivity
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity
import com.garlero.riseliving.ui.staff.homeNavigation.StaffHostActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import server.BackendStandIn

/** The sign-in jobs, each started as a user starts it: from the launcher activity. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start command draws: lists and drop-downs lay out their rows
class SignInJobsTest {

    /**
     * A new driver for each test instance, stopped in tearDown, so no session carries over between
     * tests.
     */
    private val driver = AppDriver().start()

    @After
    fun tearDown() = driver.stop()

    /**
     * Defaults to false when the flag was never written, so a sign-in that failed reads as no
     * session.
     */
    private fun session() = driver.app.getSharedPreferences("loginData", Context.MODE_PRIVATE).getBoolean("isActive", false)

    private fun signIn(email: String, password: String) {
        // The first btnLogin tap leaves the welcome screen for the login form. The second one,
        // after typing, submits the form, because both screens use that id.
        driver.tap("btnLogin")
        driver.type("etEmail", email)
        driver.type("etPassword", password)
        driver.tap("btnLogin")
    }

    /** The resident's first sign-in passes the intro and the notification choice on the way home. */
    private fun passIntro() {
        // Skips the intro, confirms the notification choice, and then settles so the home has
        // loaded before the tests check it.
        driver.tap("tvSkip")
        driver.tap("btnDone")
        driver.settle()
    }

    @Test
    fun launchWithoutSessionShowsWelcome() {
        assertTrue(driver.launch() is WelcomeActivity)
    }

    @Test
    fun residentLandsOnResidentHome() {
        driver.launch()
        signIn(RESIDENT, RESIDENT_PASSWORD)
        passIntro()
        assertTrue(driver.current is ResidentHostActivity)
        assertTrue(session())
    }

    @Test
    fun staffLandsOnStaffHome() {
        driver.launch()
        signIn(STAFF, STAFF_PASSWORD)
        // Staff reach their home straight after sign-in, with no intro to pass.
        assertTrue(driver.current is StaffHostActivity)
    }

    @Test
    fun emptyEmailAndWrongPasswordAreRefused() {
        driver.launch()
        // Only the password is typed, so the empty email brings up the field-required message and
        // the screen stays on login.
        driver.tap("btnLogin")
        driver.type("etPassword", RESIDENT_PASSWORD)
        driver.tap("btnLogin")
        assertTrue(driver.current is LoginActivity)
        assertTrue(driver.texts().contains(driver.app.getString(R.string.common_field_validator)))

        driver.type("etEmail", RESIDENT)
        driver.type("etPassword", "wrong-password")
        driver.tap("btnLogin")
        assertTrue(driver.current is LoginActivity)
        assertTrue(driver.texts().contains(WRONG_PASSWORD_MESSAGE))
        // The wrong password leaves no active session behind.
        assertFalse(session())
    }

    @Test
    fun signUpCreatesAnAccountThatSignsIn() {
        driver.launch()
        driver.tap("tvSignUp")
        driver.type("etProperty", "Sample")
        // Typing part of a name lists the matching properties, and tapping the full name picks
        // one. The unit is then picked the same way.
        driver.tap(PROPERTY)
        driver.type("etUnitNumber", UNIT)
        driver.tap(UNIT)
        driver.tap("btnNext")
        driver.type("etFirstName", "Ada")
        driver.type("etLastName", "Lane")
        driver.type("etEmail", "ada@example.org")
        driver.type("etPassword", "secret1")
        driver.tap("btnSignUp")
        // The backend stores the new user under the typed email with userTypeId "4", and the app
        // is left signed in.
        assertEquals("4", driver.backend.users["ada@example.org"]?.userTypeId)
        assertTrue(session())
    }

    @Test
    fun forgotPasswordShowsConfirmation() {
        driver.launch()
        driver.tap("btnLogin")
        driver.type("etEmail", RESIDENT)
        driver.tap("tvForgotPassword")
        driver.tap("btnSend")
        // The request is checked only by its path ending, so it passes whatever the base URL is.
        assertTrue(driver.backend.requests.any { it.path.endsWith("/forgotpassword") })
        assertTrue((driver.find("tvResult") as TextView).text.isNotEmpty())
    }

    @Test
    fun chosenServerGetsLaterCalls() {
        val other = BackendStandIn()
        // A second backend with its own URL, which becomes the chosen server below.
        val otherUrl = other.start()
        try {
            driver.launch()
            // Five taps on the logo bring up the base URL field.
            repeat(5) { driver.tap("ivLogo") }
            driver.type("etBaseUrl", otherUrl)
            driver.tap("btnSave")
            signIn(STAFF, STAFF_PASSWORD)
            assertTrue(other.requests.any { it.path.endsWith("/api/app/login") })
            // The login reaches only the chosen server and never the default backend.
            assertFalse(driver.backend.requests.any { it.path.endsWith("/api/app/login") })
        } finally {
            // Stopped in finally, so a failed assertion does not leave the second server running.
            other.stop()
        }
    }

    @Test
    fun signOutReturnsToWelcomeAndRelaunchKeepsSession() {
        driver.launch()
        signIn(STAFF, STAFF_PASSWORD)
        // A relaunch with the session skips sign-in.
        assertTrue(driver.relaunch() is StaffHostActivity)
        driver.tap("btnProfile")
        driver.tap("Sign out")
        assertTrue(driver.current is WelcomeActivity)
        // Signing out clears the active flag as well as leaving for the welcome screen.
        assertFalse(session())
    }

    companion object {
        const val RESIDENT = "resident@example.com"
        const val STAFF = "staff@example.com"
        const val RESIDENT_PASSWORD = "resident123"
        const val STAFF_PASSWORD = "staff123"
        const val PROPERTY = "Sample Property"
        const val UNIT = "101"
        const val WRONG_PASSWORD_MESSAGE = "The password is not correct."
    }
}
