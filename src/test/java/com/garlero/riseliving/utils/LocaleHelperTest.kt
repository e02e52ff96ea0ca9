/*
 * Runs LocaleHelper.setAppLocale on preferences that hold a base URL and the user, device and
 * property manager locales. It then checks getAppLocale and getRequestHeaderLocale. The After hook
 * nulls riseAppLocale so a locale set in one test does not carry into the next.
 */
package com.garlero.riseliving.utils

import android.content.Context
import com.garlero.riseliving.sharedpreference.PreferencesKey
import com.garlero.riseliving.ui.util.data.DataManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Locale

/**
 * The app's locale: on the staging server the user's, else the device's language when the app has
 * it, else the property manager's when the app has its language, else US English; elsewhere always
 * US English.
 */
@RunWith(RobolectricTestRunner::class)
class LocaleHelperTest {

    private val preferences = RuntimeEnvironment.getApplication().getSharedPreferences("loginData", Context.MODE_PRIVATE)
    /**
     * DataManager reads this same preferences object, so whatever localeWith writes is what
     * setAppLocale sees.
     */
    private val dataManager = DataManager(preferences)

    @After
    fun reset() {
        LocaleHelper.riseAppLocale = null
    }

    private fun localeWith(baseUrl: String, user: String?, device: String?, manager: String?): Locale {
        // clear() drops keys left by the case before. putString with null removes that key, which
        // is how an absent locale is set up. commit() writes at once, before setAppLocale runs.
        preferences.edit().clear()
            .putString("base_url", baseUrl)
            .putString(PreferencesKey.USER_LOCALE, user)
            .putString(PreferencesKey.DEVICE_LANGUAGE, device)
            .putString(PreferencesKey.PROPERTY_MANAGER_LOCALE, manager)
            .commit()
        LocaleHelper.setAppLocale(dataManager)
        return LocaleHelper.getAppLocale()
    }

    @Test
    fun onTheStagingServerTheUserComesFirstThenTheDeviceThenTheManager() {
        assertEquals(Locale("es", "ES"), localeWith(STAGING, "es-ES", "en", "en-US"))
        assertEquals("es-ES", LocaleHelper.getRequestHeaderLocale(dataManager))
        // With no user locale, the device's "es" gives a language-only locale. "fr" is passed over
        // for the manager's "es-ES". With both French, the result falls back to US.
        assertEquals(Locale("es"), localeWith(STAGING, null, "es", "en-US"))
        assertEquals(Locale("es", "ES"), localeWith(STAGING, null, "fr", "es-ES"))
        assertEquals(Locale.US, localeWith(STAGING, null, "fr", "fr-FR"))
        assertEquals("en-US", LocaleHelper.getRequestHeaderLocale(dataManager))
    }

    @Test
    fun anyOtherServerKeepsUsEnglish() {
        // Every source is Spanish here, yet a base URL other than STAGING still gives US English.
        assertEquals(Locale.US, localeWith("http://127.0.0.1:8080/", "es-ES", "es", "es-ES"))
        assertEquals("en-US", LocaleHelper.getRequestHeaderLocale(dataManager))
    }

    companion object {
        /**
         * This base URL, stored under "base_url", is the only one that enables the user, device
         * and manager lookup.
         */
        const val STAGING = "https://staging5.app.example/"
    }
}
