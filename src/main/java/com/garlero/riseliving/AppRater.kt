/*
 * Counts completed actions in the "app_rater" preferences and shows a three-button dialog once the
 * count reaches EVENTS_UNTIL_PROMPT. checkForShowRateDialog is the only entry point: it raises the
 * count and hands over to showRateDialog. The dialog's buttons either set the permanent stop flag
 * or reset the count, and "Rate" then opens the store page. All state lives in the preferences
 * file, so it survives restarts.
 */
package com.garlero.riseliving

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.appcompat.app.AlertDialog

import com.garlero.riseliving.utils.BaseUtil

import timber.log.Timber

/**
 * Asks the user to rate the app after a few completed actions (a payment, a booking, a closed
 * task). "Rate" and "No thanks" stop the prompt for good; "Later" starts the count again.
 */
object AppRater {

    private const val PREFERENCES = "app_rater"
    private const val KEY_EVENT_COUNT = "event_count"
    private const val KEY_DONT_SHOW_AGAIN = "dont_show_again"
    /**
     * The third counted action shows the prompt.
     */
    private const val EVENTS_UNTIL_PROMPT = 3

    /**
     * Counts one completed action and shows the prompt once enough have been counted.
     */
    fun checkForShowRateDialog(activity: Activity?) {
        // A finishing activity cannot host a dialog, and such a call does not count the action.
        if (activity == null || activity.isFinishing) return
        val preferences = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        if (preferences.getBoolean(KEY_DONT_SHOW_AGAIN, false)) return

        // A stored 2 becomes 3 and the prompt shows. If the dialog is dismissed without a button,
        // nothing is written, so the fourth action gives 4, which is still at least 3, and it
        // prompts again.
        val eventCount = preferences.getInt(KEY_EVENT_COUNT, 0) + 1
        preferences.edit().putInt(KEY_EVENT_COUNT, eventCount).apply()
        if (eventCount >= EVENTS_UNTIL_PROMPT) {
            showRateDialog(activity)
        }
    }

    private fun showRateDialog(activity: Activity) {
        val preferences = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        // If showing fails, the failure is only logged and the stored count stays at or above the
        // threshold, so the next action tries again.
        try {
            AlertDialog.Builder(activity)
                .setTitle(R.string.rate_app_title)
                .setMessage(R.string.rate_app_message)
                .setPositiveButton(R.string.rate_app_rate_now) { dialog, _ ->
                    preferences.edit().putBoolean(KEY_DONT_SHOW_AGAIN, true).apply()
                    dialog.dismiss()
                    openStore(activity)
                }
                .setNeutralButton(R.string.rate_app_later) { dialog, _ ->
                    preferences.edit().putInt(KEY_EVENT_COUNT, 0).apply()
                    dialog.dismiss()
                }
                .setNegativeButton(R.string.rate_app_no_thanks) { dialog, _ ->
                    preferences.edit().putBoolean(KEY_DONT_SHOW_AGAIN, true).apply()
                    dialog.dismiss()
                }
                .show()
        } catch (e: Exception) {
            Timber.d("AppRater: cannot show the rate dialog: ${e.message}")
        }
    }

    private fun openStore(activity: Activity) {
        try {
            // If no app can open the page, the stop flag has already been written, so the prompt
            // does not return.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(BaseUtil.playMarketPath)))
        } catch (e: ActivityNotFoundException) {
            Timber.d("AppRater: no app can open the store page")
        }
    }
}
