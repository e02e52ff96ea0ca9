/*
 * Reads and writes the session tokens and two door-lock mobile keys in one private preferences
 * file, and on every token write also updates the network layer's in-memory copy. Each getter
 * returns null when nothing has been stored, and removeKeys clears all four entries together.
 */
package com.garlero.riseliving.network

import android.content.Context
import android.content.SharedPreferences
import com.garlero.riseliving.App
import com.garlero.riseliving.di.module.NetworkModule
import com.garlero.riseliving.sharedpreference.PreferencesKey

/**
 * Keeps the session tokens and the door-lock mobile keys in the "loginData" preferences, under the
 * keys DataManager reads them from. There is no device key store here, so the values are stored as
 * given and DataManager.authToken reads the token itself.
 */
object TokenHelper {

    /**
     * Every method opens this same file through App.context, so App.context has to be set before
     * the first call.
     */
    private const val PREFERENCES_NAME = "loginData"
    /**
     * Entry names for the two mobile keys; mkeyKey picks between them and removeKeys clears both.
     */
    private const val KEY_SALTO_MKEY_DATA = "saltoMKeyData"
    private const val KEY_SALTO_SVN_MKEY_DATA = "saltoSvnMKeyData"

    /** Stores the auth token, or the refresh token when isAuth is false, and updates the in-memory copies. */
    fun encryptData(value: String, isAuth: Boolean = true) {
        if (isAuth) {
            // apply writes to disk in the background, but the in-memory preferences hold the value
            // at once, so a decryptData right after returns it.
            preferences().edit().putString(PreferencesKey.AUTH_TOKEN, value).apply()
            NetworkModule.updateAuthToken(value)
        } else {
            preferences().edit().putString(PreferencesKey.REFRESH_TOKEN, value).apply()
            TokenUpdateHelper.updateRefreshToken(value)
        }
    }

    /**
     * Reads back what encryptData stored under the same isAuth flag, or null before the first
     * store and after removeKeys.
     */
    fun decryptData(isAuth: Boolean = true): String? {
        val key = if (isAuth) PreferencesKey.AUTH_TOKEN else PreferencesKey.REFRESH_TOKEN
        return preferences().getString(key, null)
    }

    /** Stores the mobile key of the Salto lock system, or of Salto SVN when isSalto is false. */
    fun encryptMkeyData(value: String?, isSalto: Boolean = true) {
        // A null value removes the entry, since putString with null works as remove.
        preferences().edit().putString(mkeyKey(isSalto), value).apply()
    }

    fun decryptMkeyData(isSalto: Boolean = true): String? = preferences().getString(mkeyKey(isSalto), null)

    /** Forgets every value stored here, as a new sign-in starts. */
    fun removeKeys() {
        // All four entries go in one editor commit; the copies held by NetworkModule and
        // TokenUpdateHelper are not changed here.
        preferences().edit()
            .remove(PreferencesKey.AUTH_TOKEN)
            .remove(PreferencesKey.REFRESH_TOKEN)
            .remove(KEY_SALTO_MKEY_DATA)
            .remove(KEY_SALTO_SVN_MKEY_DATA)
            .apply()
    }

    private fun mkeyKey(isSalto: Boolean) = if (isSalto) KEY_SALTO_MKEY_DATA else KEY_SALTO_SVN_MKEY_DATA

    private fun preferences(): SharedPreferences =
        App.context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
}
