/*
 * Schedules and delivers staff reservation reminders. setAlarmReceiver stores the staff id,
 * service id and message as intent extras and sets a wake-up alarm 15 minutes before the
 * reservation starts. When the alarm fires, onReceive checks whether the app is in the foreground.
 * If it is, the reminder appears as a dialog pinned to the top of the current activity. If not, it
 * becomes a system notification. Either way, the reminder is shown only to the staff member whose
 * id is stored in the "loginData" preferences. The enable and disable helpers turn the receiver
 * component on or off for the package.
 */
package com.garlero.riseliving.ui.staff.reservations.reminder

import android.app.Activity
import android.app.AlarmManager
import android.app.AlertDialog
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.network.notifications.NotificationHelper
import com.garlero.riseliving.ui.resident.reservations.details.view.ReservationsDetailsActivity
import com.garlero.riseliving.ui.util.ForegroundCheckTask
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.utils.DateUtils
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.Utils

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import org.jetbrains.anko.runOnUiThread

import timber.log.Timber

@AndroidEntryPoint(android.content.BroadcastReceiver::class)
class ReservationsAlarmReceiver : Hilt_ReservationsAlarmReceiver() {

    /**
     * Passed to NotificationHelper before a background notification is built.
     */
    @Inject
    lateinit var dbHelper: DBHelper

    override fun onReceive(context: Context, intent: Intent) {
        Timber.d("onReceive")
        Timber.d("SERVICE_ID ${intent.getStringExtra("service_id")}")
        Timber.d("STAFF_ID ${intent.getStringExtra("staff_id")}")
        val topActivityResult = ForegroundCheckTask().execute(context).get()

        val intentDetails = Intent(context, ReservationsDetailsActivity::class.java)
        intentDetails.putExtra("service_id", intent.getStringExtra("service_id"))

        val sharedPreferences = context.getSharedPreferences("loginData", 0)
        // A foreground app gets an in-app dialog; otherwise a system notification is posted. Both
        // branches require the alarm's staff_id to equal the logged-in users_id.
        if (topActivityResult) {
            if (intent.getStringExtra("staff_id") == sharedPreferences?.getString(
                    "users_id",
                    ""
                )
            ) {
                // The dialog is built on the UI thread and attached to the activity App tracks as
                // current; when there is none, nothing is shown.
                context.runOnUiThread {
                    if ((applicationContext as App).currentActivity != null) {
                        showDialog(
                            "Reservations", intent.getStringExtra("message"),
                            (applicationContext as App).currentActivity!!, intentDetails
                        )
                    }
                }
            }
        } else {
            val sharedPreferences = context.getSharedPreferences("loginData", 0)
            if (intent.getStringExtra("staff_id") == sharedPreferences?.getString(
                    "users_id",
                    ""
                )
            ) {
                NotificationHelper.setDBHelper(dbHelper)
                // The notification id is the current epoch milliseconds truncated to the low 32
                // bits, so it may be negative, but alarms firing at different milliseconds get
                // different ids.
                NotificationHelper.createNotification(
                    context,
                    null,
                    System.currentTimeMillis().toInt(),
                    "Reservations",
                    intent.getStringExtra("message"),
                    "Reservations",
                    "",
                    false
                )
            }
        }
    }

    companion object {
        fun setAlarmReceiver(timeFrom: String?, idStaff: String?, serviceId: String?, message: String?, context: Context) {
            val intent = Intent(context, ReservationsAlarmReceiver::class.java)
            intent.putExtra("staff_id", idStaff)
            intent.putExtra("service_id", serviceId)
            intent.putExtra("message", message)
            // The action is set to the service id so that each service gets its own PendingIntent
            // even though every request code is 0. With FLAG_UPDATE_CURRENT, rescheduling the same
            // service replaces the extras, and AlarmManager.set replaces that service's earlier
            // alarm.
            intent.action = serviceId
            val pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            if (timeFrom != null) {
                // Remind 15 minutes before the reservation starts
                val calendar = DateUtils.addMinutes(TimeUtil.getDateFromServerTypeWithTimezone(timeFrom, context), -15)
                // An alarm is set only if the reminder time is still ahead and the data manager
                // reports a non-resident user; a null data manager yields null, which is not true,
                // so nothing is scheduled. Example: a reservation at 10:00 gives a 9:45 reminder,
                // which is skipped if it is already 9:50.
                if (!TimeUtil.isDatePassed(calendar) && App.dataManager?.isResident()?.not() == true) {
                    alarmManager.set(
                        AlarmManager.RTC_WAKEUP,
                        TimeUtil.getTimeMsFromDate(calendar),
                        pendingIntent
                    )
                }
            }
        }

        /**
         * Disabling the component stops it from receiving broadcasts until enableBroadcastReceiver
         * is called. DONT_KILL_APP keeps the running process alive, and any failure is only
         * printed.
         */
        fun disableBroadcastReceiver(context: Context) {
            try {
                val receiver = ComponentName(context, ReservationsAlarmReceiver::class.java)
                val pm = context.packageManager

                pm.setComponentEnabledSetting(
                    receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun enableBroadcastReceiver(context: Context) {
            try {
                val receiver = ComponentName(context, ReservationsAlarmReceiver::class.java)
                val pm = context.packageManager

                pm.setComponentEnabledSetting(
                    receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Tapping the root layout dismisses the dialog and opens the details screen with the
     * service_id copied from the alarm. The time line shows the current time, not the reservation
     * time.
     */
    private fun showDialog(title: String?, message: String?, context: Activity, intent: Intent) {
        val builder = AlertDialog.Builder(context)
        val inflater = context.layoutInflater
        val dialogView = inflater.inflate(R.layout.custom_toast_push_noty, null)
        builder.setView(dialogView)
        val dialog = builder.create()
        dialogView?.findViewById<ConstraintLayout>(R.id.layout)?.setOnClickListener(View.OnClickListener {
            dialog.dismiss()
            context.startActivity(intent)
        })
        dialogView?.findViewById<TextView>(R.id.tvName)?.text = title
        dialogView?.findViewById<TextView>(R.id.tvMessage)?.text = message
        dialogView?.findViewById<TextView>(R.id.tvTime)?.text = TimeUtil.getTodayByFormat("hh:mm a")
        dialog.show()
        // Window attributes are changed after show() so they apply to the now-visible dialog
        // window, which becomes full width and sits 5dp below the top.
        val wmlp: WindowManager.LayoutParams = WindowManager.LayoutParams()
        wmlp.copyFrom(dialog.window?.attributes)
        wmlp.gravity = Gravity.TOP
        wmlp.y = Utils.dpToPx(5, context)
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog.window?.attributes = wmlp
        NotificationHelper.playMusic(context, false, "")
    }
}
