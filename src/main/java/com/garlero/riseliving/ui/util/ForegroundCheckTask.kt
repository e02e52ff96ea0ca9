/*
 * Runs off the main thread and reports true only when a running process named after the package
 * has foreground importance.
 */
package com.garlero.riseliving.ui.util

import android.app.ActivityManager
import android.content.Context
import android.os.AsyncTask

/**
 * Tells whether the app's own process is in the foreground.
 */
@Suppress("DEPRECATION")
class ForegroundCheckTask : AsyncTask<Context, Void, Boolean>() {

    override fun doInBackground(vararg params: Context): Boolean {
        // No context, or no activity manager, counts as not in the foreground.
        val context = params.firstOrNull()?.applicationContext ?: return false
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return false
        val packageName = context.packageName
        // A null process list counts as none.
        return activityManager.runningAppProcesses.orEmpty().any {
            it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && it.processName == packageName
        }
    }
}
