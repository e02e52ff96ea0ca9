/*
 * Turns a chosen theme setting into an AppCompat night mode and applies it for the whole app.
 * saveAppTheme maps a localized label to one of the constants, saves it in DataManager and can
 * then call applyTheme.
 */
package com.garlero.riseliving.ui.util

import android.annotation.SuppressLint
import android.content.Context

import androidx.appcompat.app.AppCompatDelegate

import com.garlero.riseliving.R
import com.garlero.riseliving.ui.util.data.DataManager

import timber.log.Timber

@SuppressLint("RestrictedApi")
object ThemeHelper {
    /**
     * These values equal AppCompatDelegate's MODE_NIGHT_NO, MODE_NIGHT_YES,
     * MODE_NIGHT_AUTO_BATTERY and MODE_NIGHT_FOLLOW_SYSTEM, which is why the first three branches
     * below pass them straight through.
     */
    const val LIGHT_MODE = 1
    const val DARK_MODE = 2
    const val BATTERY_SAVER = 3
    const val DEFAULT = -1

    fun applyTheme(theme: Int) {
        when (theme) {
            // Any value outside these four leaves the night mode unchanged but is still logged.
            DEFAULT -> AppCompatDelegate.setDefaultNightMode(DEFAULT)
            LIGHT_MODE -> AppCompatDelegate.setDefaultNightMode(LIGHT_MODE)
            DARK_MODE -> AppCompatDelegate.setDefaultNightMode(DARK_MODE)
            BATTERY_SAVER -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY)
        }
        Timber.d(" Apply theme mode: $theme")
    }

    // Maps the theme setting to a mode, stores it and optionally applies it
    fun saveAppTheme(isApplyTheme: Boolean, context: Context, appThemeSetting: String?, dataManager: DataManager) {
        // A null setting stores and applies nothing. Labels are compared without regard to case,
        // and anything other than light or dark falls back to DEFAULT, so BATTERY_SAVER is never
        // chosen here.
        appThemeSetting?.let {
            val appTheme = when {
                it.equals(context.getString(R.string.light), ignoreCase = true) -> LIGHT_MODE
                it.equals(context.getString(R.string.dark), ignoreCase = true) -> DARK_MODE
                else -> DEFAULT
            }

            dataManager.selectedThemeMode = appTheme
            if (isApplyTheme) applyTheme(appTheme)
        }
    }
}
