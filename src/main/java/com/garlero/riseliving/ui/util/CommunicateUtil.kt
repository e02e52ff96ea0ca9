/*
 * Hands user actions off to other apps through intents: the dialer for a phone number, email apps
 * for one or several recipients, and the calendar editor for a booking. It also queries the
 * calendar to see whether a matching event already exists. Each method is a stateless companion
 * function. Intents started here carry FLAG_ACTIVITY_NEW_TASK so a non-Activity context can launch
 * them, while the calendar intent is returned for the caller to start.
 */
package com.garlero.riseliving.ui.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.provider.CalendarContract

import com.garlero.riseliving.R
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.Utils

import java.util.ArrayList

class CommunicateUtil {
    companion object {
        /**
         * A null or empty number shows an alert instead. ACTION_DIAL only prefills the dialer and
         * does not place the call.
         */
        fun runCallWithDialer(num: String?, context: Context) {
            if (num.isNullOrEmpty()) {
                // If the mobile number does not exist show an dialog
                val alertMsg = context.getString(R.string.mobile_number_not_exist)
                Utils.showAlertMessage(alertMsg, context)
            } else {
                val call = Intent(
                    Intent.ACTION_DIAL,
                    Uri.fromParts("tel", num, null)
                )
                call.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // If no app handles the dial intent, the exception is only printed, so the user
                // sees nothing.
                try {
                    context.startActivity(call)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * Does nothing when the address is null or empty. The mailto URI sends the intent to apps
         * that handle mailto and sets the single recipient.
         */
        fun sendMessage(toClient: String?, text: String, subject: String, context: Context) {
            if (!toClient.isNullOrEmpty()) {
                val sendMailtoClient = Intent(
                    Intent.ACTION_SENDTO,
                    Uri.fromParts("mailto", toClient, null)
                )
                sendMailtoClient.putExtra(Intent.EXTRA_SUBJECT, subject)
                sendMailtoClient.putExtra(Intent.EXTRA_TEXT, text)
                sendMailtoClient.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(sendMailtoClient)
            }
        }

        fun sendMultipleMessage(
            emails: ArrayList<String>,
            text: String,
            context: Context
        ) {
            // EXTRA_EMAIL expects a String array, so the list is converted first. The
            // message/rfc822 type steers the send chooser toward mail apps, and the subject is
            // left blank.
            val emailAdmin = emails.toTypedArray()
            val sendBroadcastMessage = Intent(Intent.ACTION_SEND)
            sendBroadcastMessage.type = "message/rfc822"
            sendBroadcastMessage.putExtra(Intent.EXTRA_SUBJECT, "")
            sendBroadcastMessage.putExtra(Intent.EXTRA_EMAIL, emailAdmin)
            sendBroadcastMessage.putExtra(Intent.EXTRA_TEXT, text)
            sendBroadcastMessage.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(sendBroadcastMessage)
        }

        fun addBookingToLocalCalendar(
            context: Context,
            title: String,
            allDay: Boolean,
            startDate: Long,
            endDate: Long,
            eventRepeat: String,
            dataManager: DataManager,
            description: String = ""
        ): Intent {
            // Builds but does not start a calendar edit intent. Begin and end times are epoch
            // milliseconds passed straight through.
            val intent = Intent(Intent.ACTION_EDIT)
            intent.type = "vnd.android.cursor.item/event"
            intent.putExtra(CalendarContract.Events.TITLE, title)
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startDate)
            intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, allDay)
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endDate)
            // Repeat is skipped when it equals the localized never label in upper case. Any other
            // value becomes a recurrence rule, so WEEKLY gives FREQ=WEEKLY.
            if (eventRepeat != context.getString(R.string.common_never).uppercase(LocaleHelper.getAppLocale())) {
                intent.putExtra(CalendarContract.Events.RRULE, "FREQ=$eventRepeat")
            }
            // All-day events get no timezone, while timed events are pinned to the timezone held
            // by dataManager.
            if (!allDay) {
                intent.putExtra(CalendarContract.Events.EVENT_TIMEZONE, dataManager.propertyTimezone)
            }
            if (description.isNotEmpty()) {
                intent.putExtra(CalendarContract.Events.DESCRIPTION, description)
            }
            return intent
        }

        /**
         * Queries event instances that overlap dtStart to dtEnd and match titleText as a search
         * string, and reports whether any row came back.
         */
        fun isEventInCalendar(context: Context, titleText: String, dtStart: Long, dtEnd: Long): Boolean {
            val INSTANCE_PROJECTION = arrayOf(
                CalendarContract.Instances.BEGIN,
                CalendarContract.Instances.END,
                CalendarContract.Instances.TITLE
            )

            val cur: Cursor = context.contentResolver.let {
                CalendarContract.Instances.query(
                    it,
                    INSTANCE_PROJECTION,
                    dtStart,
                    dtEnd,
                    titleText
                )
            }

            // return true or false depending on cursor count
            return cur.count > 0
        }
    }
}
