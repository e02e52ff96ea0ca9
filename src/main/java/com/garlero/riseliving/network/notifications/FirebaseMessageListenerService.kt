/*
 * Receives Firebase Cloud Messaging pushes and token refreshes, and turns each push's data map
 * into side effects. onMessageReceived drops a push unless DataManager reports an active session
 * or BaseUtil reports a logged-in user. processPushNotifications then runs an ordered chain of
 * early exits: lock-credential revocation, kiosk call start and end, valet updates and the
 * do-not-disturb window. A push that gets past them is given a tap Intent, a title and a body.
 * With no foreground activity it becomes a system notification; otherwise updateDetailsStaff or
 * updateDetailsResident refreshes the visible screen, and sendToastStaff or sendToastResident
 * picks an in-app dialog or a fallback notification. All steps share DataManager, DBHelper and the
 * App's currentActivity.
 */
package com.garlero.riseliving.network.notifications

import android.app.ActivityManager
import android.app.AlertDialog
import android.content.Intent
import android.content.SharedPreferences
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.events.detail.view.EventDetailsFragment
import com.garlero.riseliving.ui.common.messages.chatConversation.views.ChatActivity
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.ui.common.userProfile.UserProfileFragment
import com.garlero.riseliving.ui.resident.assignments.assignmentsDetails.AssignmentsDetailsFragment
import com.garlero.riseliving.ui.resident.automation.kastle.KastleHelper
import com.garlero.riseliving.ui.resident.automation.schlage.SchlageHelper
import com.garlero.riseliving.ui.resident.automation.vingcard.VingCardHelper
import com.garlero.riseliving.ui.resident.community.marketplaceDetails.MarketplaceDetailsActivity
import com.garlero.riseliving.ui.resident.community.newsfeedDetails.NewsDetailsResidentActivity
import com.garlero.riseliving.ui.resident.forms.formsDetails.FormDetailsActivity
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity
import com.garlero.riseliving.ui.resident.messages.MessagesFragment
import com.garlero.riseliving.ui.resident.reservations.details.view.ReservationsDetailsActivity
import com.garlero.riseliving.ui.resident.valet.view.ValetDetailsFragment
import com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall.CallNotificationHandler
import com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall.call.CallActivity
import com.garlero.riseliving.ui.resident.visitors.visitorsDetails.VisitorsDetailsActivity
import com.garlero.riseliving.ui.resident.workorders.workorderDetails.WorkorderDetailResidentActivity
import com.garlero.riseliving.ui.staff.activitiDetails.ActivityDetailsActivity
import com.garlero.riseliving.ui.staff.activityPollDetails.ActivityPoll
import com.garlero.riseliving.ui.staff.homeNavigation.StaffHostActivity
import com.garlero.riseliving.ui.staff.messages.MessagesActivity
import com.garlero.riseliving.ui.staff.packageDetails.PackageDetailsActivity
import com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments.TaskDetailFragment
import com.garlero.riseliving.ui.staff.valetDetails.ValetDetailsActivity
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.WorkorderNormalDetailStaffActivity
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import org.jetbrains.anko.runOnUiThread
import timber.log.Timber

@AndroidEntryPoint(FirebaseMessagingService::class)
class FirebaseMessageListenerService : Hilt_FirebaseMessageListenerService() {
    var alertDialog: AlertDialog? = null

    /**
     * Holds the user type, the resident flag, lock state and the unread count written below. Every
     * branch reads it; Hilt injects it when the service is created, before any callback runs.
     */
    @Inject
	lateinit var dataManager: DataManager

    /**
     * Supplies property settings (VingCard, Schlage, emergency work orders, the do-not-disturb
     * check) and is handed to NotificationHelper on every processed push.
     */
    @Inject
	lateinit var dbHelper: DBHelper

    /**
     * FCM calls this when the registration token changes. The new token s is only logged; the
     * update call receives just the application context and a true flag.
     */
    override fun onNewToken(s: String) {
        super.onNewToken(s)
        Timber.d("onNewToken : $s")
		BaseUtil.updateFirebaseToken(applicationContext, true)
    }

    /**
     * FCM calls this off the main thread, which is why every UI touch further down is wrapped in
     * runOnUiThread.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        Timber.d("onMessageReceived $remoteMessage")
        Timber.d("onMessageReceived data: ${remoteMessage.data}")
        Timber.d("onMessageReceived notification ${remoteMessage.notification}")

        // The push is processed if isActive is true, or else if BaseUtil reports a logged-in user.
        // A null isActive counts as not active and falls to the login check. Only when both fail
        // is the push dropped without any trace beyond the logs above.
        if (dataManager.isActive != true) {
            if (BaseUtil.isLoggedInUser(applicationContext) != true) return
        }

        processPushNotifications(remoteMessage)
    }

	/**
	 * Works as a chain of early returns, so order matters: a push matched by an earlier branch
	 * never reaches the notification code. Lock revocations, call start, call end and valet pushes
	 * are consumed first, then the do-not-disturb window. Only then are the Intent, title and body
	 * built and routed by whether an activity is in the foreground.
	 */
	private fun processPushNotifications(remoteMessage: RemoteMessage?) {
		Timber.d("processPushNotifications  $remoteMessage")

		// Every data map goes to the Kastle helper before any type check, so it sees its pushes
		// even when a branch below returns.
		remoteMessage?.data?.let {
			KastleHelper.getInstance(applicationContext).processFirebaseReceivedMessage(it)
		}

		// Set before any NotificationHelper call in this method, so those calls have the DBHelper
		// available.
		NotificationHelper.setDBHelper(dbHelper)
		val pushNotificationType = remoteMessage?.data?.get("pushNotificationType")
		// Only these two exact type values are handled here; any other value, or a null one, falls
		// through with no branch taken.
		when {
			pushNotificationType == "vingcard_endpoint_delete" -> {  // Push Notification received when Vingcard keys are revoked
				// The block is posted to the main thread and the return below runs at once, so a
				// VingCard revoke push ends here whether or not the conditions inside hold.
				baseContext.runOnUiThread {
					// All three must hold: a VingCard property, an endpoint that is set up, and a
					// key not yet marked revoked. Inside, scanning stops, data is reset, flags are
					// stored, and only then is the event published.
					if (dbHelper.isVingCardProperty == true && dataManager.isVingCardEndPointSetup && dataManager.isVingCardKeyWasRevoked == false) {
						VingCardHelper.getInstance(applicationContext).stopScanning()

						dataManager.resetVingCardData()

						// Both flags go into the "loginData" preferences. apply() updates the
						// in-memory values at once and writes to disk in the background, so
						// listeners of the event sent next can already read them.
						val editor: SharedPreferences.Editor = getSharedPreferences("loginData", MODE_PRIVATE).edit()
						editor.putBoolean("isVingCardKeyWasRevoked", true)
						editor.putBoolean("SHOW_VINGCARD_KEY_REVOKED_MESSAGE", true)
						editor.apply()

						EventBus.passEvent(Event().getVingCardRevokeEvent())
					}
				}
				return
			}
			pushNotificationType == "schlage_credentials_revoked" -> {  // Push Notification received when Schlage credentials are revoked
				// Same shape as the VingCard branch: it needs a Schlage property and a registered
				// user. It resets the setup, stores two flags, then publishes the revoke event;
				// the return below runs regardless.
				baseContext.runOnUiThread {
					if (dbHelper.isSchlageProperty == true && dataManager.isUserRegisteredOnSchlage) {
						SchlageHelper.getInstance(applicationContext).resetSchlageSetup()

						val editor: SharedPreferences.Editor = getSharedPreferences("loginData", MODE_PRIVATE).edit()
						editor.putBoolean("isSchlageCredentialsRevoked", true)
						editor.putBoolean("showSchlageCredentialsRevokedMessage", true)
						editor.apply()

						EventBus.passEvent(Event().getSchlageCredentialsRevokeEvent())
					}
				}
				return
			}
		}

		// Incoming kiosk call: a category containing "Visitors" plus a twilio_access_token key
		// shows the call notification and stops. If CallActivity is already in front, the push
		// falls through to the ordinary handling below instead.
		if (remoteMessage?.data?.get("category")?.contains("Visitors") == true) {
			if (remoteMessage.data?.containsKey("twilio_access_token") == true) {
				if ((applicationContext as? App)?.currentActivity !is CallActivity) {
					CallNotificationHandler.getInstance(applicationContext).showCallNotification(remoteMessage.data)
					return
				}
			}
		}

		// Call end: a type containing "kioskEndCall" that also carries a twilloRoom key cancels
		// the call notification. Without that key the push continues down.
		remoteMessage?.data?.get("pushNotificationType")?.let { pushNotificationType ->
			if (pushNotificationType.contains("kioskEndCall")) {
				if (remoteMessage.data?.containsKey("twilloRoom") == true) {
					CallNotificationHandler.getInstance(applicationContext).cancelCallNotification(remoteMessage.data)
					return
				}
			}
		}

		// Any type containing "valet" is consumed here. It returns whether or not
		// ResidentHostActivity is in front, so valet pushes never reach the notification code
		// below.
		remoteMessage?.data?.get("pushNotificationType")?.let {
			if (it.contains("valet")) {
				val activity = (applicationContext as App).currentActivity
				if (activity is ResidentHostActivity) {
					baseContext.runOnUiThread {
						// isClearValetCount is read on the main thread when the block runs, not
						// when the push arrived.
						if (!activity.isClearValetCount)
							activity.updateValet(activity.getString(R.string.info_add_msg), true)
					}
				}
				return
			}
		}

		// Do-not-disturb: while isDisturbTime is true, the push is dropped unless a messaging
		// screen is in front. User type "3" keeps MessagesActivity or ChatActivity; any other type
		// keeps ResidentHostActivity or ChatActivity. Outside the window nothing is dropped here.
		if (dataManager.userType == "3") {
			if (dbHelper.isDisturbTime(applicationContext, dataManager))
				if (((applicationContext as App).currentActivity !is MessagesActivity)) {
					if (((applicationContext as App).currentActivity !is ChatActivity)) {
						return
					}
				}
		} else {
			if (dbHelper.isDisturbTime(applicationContext, dataManager))
				if (((applicationContext as App).currentActivity !is ResidentHostActivity)) {
					if (((applicationContext as App).currentActivity !is ChatActivity)) {
						return
					}
				}
		}

		// These defaults remain if the try block throws: an empty Intent and an empty
		// notificationCategory.
		var intent = Intent()
		var notificationCategory = ""
		try {
			// Example: data {notification_category=emergency_news} gives "emergency_news". A
			// missing key or a null value gives "".
			notificationCategory = if (remoteMessage?.data != null && remoteMessage.data.containsKey("notification_category")) {
				remoteMessage.data["notification_category"] ?: ""
			} else {
				""
			}

			// Marketplace pushes are renamed in the data map itself, so the intent builders below
			// and the later category reads see "Marketplace".
			if (notificationCategory == "market_place") {
				remoteMessage?.data?.put("category", "Marketplace")
			}

			// dataManager.isResident chooses the staff or resident intent builder. Each builder
			// receives a HashMap copy of the data.
			remoteMessage?.data?.let {
				if (!dataManager.isResident) {
					intent = GettingIntentHelper.getIntentForStaff(HashMap(it), baseContext)
				} else {
					intent = GettingIntentHelper.getIntentForResident(HashMap(it), baseContext)
				}
			}
		} catch (e: Exception) {
			e.printStackTrace()
			Timber.d("Error getting intent ${e.message}")
		}
		// Mutable local: it becomes "Chat" for chat pushes and "Marketplace" below. The toast
		// methods switch on this value, not on the raw data.
		var category = remoteMessage?.data?.get("category")
		// The key is the literal "$state"; the backslash stops Kotlin from treating it as a string
		// template.
		val p_state = remoteMessage?.data?.get("\$state")
		var title: String
		var body: String
		// A push counts as chat when "$state" is chat or the message contains "replied". Example:
		// "Chat: Tenant replied - See you at 5" gives title "Tenant" (after ": ", before "
		// replied") and body "See you at 5". A missing separator makes
		// substringAfter/substringBefore return the whole string, and toString() on a null gives
		// the text "null".
		if (p_state == "chat" || remoteMessage?.data?.get("message")?.contains("replied") == true) {
			if(remoteMessage?.data?.get("message")?.contains("replied") == true)
				title = remoteMessage.data["message"]?.substringAfter(": ")
					?.substringBefore(" replied").toString() else title = remoteMessage?.data?.get("title").toString()
			body = remoteMessage?.data?.get("message")?.substringAfter("replied - ").toString()
			category = "Chat"
		} else {
			// Non-chat pushes use the raw category as the title; missing values become empty
			// strings.
			title = remoteMessage?.data?.get("category") ?: ""
			body = remoteMessage?.data?.get("message") ?: ""
		}

		val runningAppProcessInfo = ActivityManager.RunningAppProcessInfo()
		ActivityManager.getMyMemoryState(runningAppProcessInfo)

		// isNewVisitor is true only when the message contains one of the two entry-request
		// phrases. Any exception yields false. The flag is passed to NotificationHelper and
		// playMusic.
		val isNewVisitor = try {
			if (notificationCategory == "market_place") {
				// This also covers a chat push: a market_place category overrides the "Chat" set
				// above.
				category = "Marketplace"
			}
			remoteMessage?.data?.get("message")?.let { it.contains("can we let them in?") || it.contains("should we allow entry?") } == true
		} catch (e: Exception) {
			e.printStackTrace()
			false
		}
		// No activity in front: post a system notification and store the badge. An empty or
		// missing category, or any isDeleted key, posts nothing. beacon_alert and emergency News
		// get single notifications with their own tag; everything else goes through
		// createNotification with the whole message.
		if ((applicationContext as App).currentActivity == null) {
			if (remoteMessage?.data?.get("category")?.isNotEmpty() == true) {
				if (!remoteMessage.data.containsKey("isDeleted")) {
					if (remoteMessage.data["category"] == "beacon_alert") {
						// Ids come from the clock truncated to Int (the low 32 bits), so two
						// notifications created in the same millisecond share an id.
						NotificationHelper.createSingleNotification(applicationContext, System.currentTimeMillis().toInt(), body,
								remoteMessage.data["title"] ?: applicationContext.getString(R.string.beacon_alert), intent, remoteMessage.data["icon"], "beacon_alert")
					} else if(remoteMessage.data["category"] == "News" && remoteMessage.data.containsKey("notification_category") &&
							remoteMessage.data["notification_category"] == "emergency_news"){
						NotificationHelper.createSingleNotification(applicationContext, System.currentTimeMillis().toInt(), body, title, intent,
							remoteMessage.data["icon"], "emergency_news")
					}
					else {
						NotificationHelper.createNotification(applicationContext, remoteMessage, System.currentTimeMillis().toInt(), remoteMessage.data["category"], body,
							title, remoteMessage.data["icon"], isNewVisitor)
					}
				}
			}
			// The badge string is parsed with toInt() into the resident unread count. A missing or
			// empty badge leaves the count untouched.
			if (remoteMessage?.data?.get("badge")?.isNotEmpty() == true) {
				dataManager.totalUnreadNotificationsCountResident = if ((remoteMessage.data["badge"])?.isNotEmpty() == true) (remoteMessage.data["badge"])?.toInt()
						?: 0 else 0
			}
		} else {
			// App in front: beacon alerts still go to the system tray. Other pushes first refresh
			// the visible screen, then show a dialog or fall back to a notification.
			if (remoteMessage?.data?.get("category") == "beacon_alert") {
				NotificationHelper.createSingleNotification(applicationContext, System.currentTimeMillis().toInt(), body,
						remoteMessage?.data?.get("title") ?: applicationContext.getString(R.string.beacon_alert), intent, remoteMessage?.data?.get("icon"), "beacon_alert")
			} else {
				// User type "3" takes the staff methods; any other value, null included, takes the
				// resident methods.
				if (dataManager.userType == "3") {
					updateDetailsStaff(remoteMessage?.data?.get("\$state"), remoteMessage?.data?.get("category"), remoteMessage?.data?.get("isDeleted"),
						body, remoteMessage?.data?.get("state_id"))
					// For activity_details pushes the "$state" value replaces the category, so
					// sendToastStaff matches its "activity_details" branch.
					if (remoteMessage?.data?.get("\$state") == "activity_details") {
						sendToastStaff(title, remoteMessage?.data?.get("\$state"), notificationCategory, body, intent, isNewVisitor, remoteMessage)
					} else {
						sendToastStaff(title, category, notificationCategory, body, intent, isNewVisitor, remoteMessage)
					}
				} else {
					// The refresh runs before the toast, so the screen updates even when the toast
					// is skipped, for example for deleted messages.
					updateDetailsResident(title, remoteMessage?.data?.get("\$state"), remoteMessage?.data?.get("category"),
							remoteMessage?.data?.get("isDeleted"), body, intent, remoteMessage?.data?.get("state_id"), remoteMessage?.data?.get("badge"))
					// isDeleted is passed as whether the key exists, not its value, so any
					// isDeleted key stops the resident toast.
					sendToastResident(title, category, notificationCategory, body, intent, isNewVisitor, remoteMessage?.data?.containsKey("isDeleted"), remoteMessage)
				}
			}
		}
	}

	/**
	 * Refreshes the resident's current screen in place when it shows what the push concerns, and
	 * updates unread counts. It never posts notifications. Each UI call is posted to the main
	 * thread.
	 */
	private fun updateDetailsResident(
		title: String?,
		state: String?,
		category: String?,
		isDeleted: String?,
		message: String?,
		resultIntent: Intent?,
		stateId: String? = "",
		badge: String?
	) {
		Timber.d("updateDetailsResident")
		// Safe cast: an application that is not App gives null, and then no branch below acts.
		val runningActivity = (applicationContext as? App)?.currentActivity
		when (category) {
			"Normal Work Order", "Normal Work Orders" -> {
				if (runningActivity is WorkorderDetailResidentActivity) {
					baseContext.runOnUiThread {
						runningActivity.updateWorkOrders()
					}
				}
			}

			"Emergency Work Orders", "Emergency Work Order" -> {
				if (runningActivity is WorkorderDetailResidentActivity) {
					// Emergency work orders refresh only while the property setting enables them;
					// a null settings object counts as disabled.
					if (dbHelper.validateSettingPropertyData?.enableEmergencyWorkOrders == true) {
						baseContext.runOnUiThread {
							runningActivity.updateWorkOrders()
						}
					}
				}
			}

			"Visitors" -> {
				//update details of selected detail.....
				if (runningActivity is VisitorsDetailsActivity) {
					baseContext.runOnUiThread {
						runningActivity.updateVisitorsFromNotification()
					}
				}
			}

			"News" -> {
				if (runningActivity is NewsDetailsResidentActivity) {
					baseContext.runOnUiThread {
						runningActivity.getNewsDetails()
					}
				}
			}

			"Marketplace" -> {
				if (runningActivity is MarketplaceDetailsActivity) {
					baseContext.runOnUiThread {
						runningActivity.updateMarketPlacesFromNotification()
					}
				}
			}

			"Events" -> {
				// Host activities refresh only when no fragment is visible or the matching detail
				// fragment is; any other visible fragment is left alone.
				if (runningActivity is ResidentHostActivity){
					if (runningActivity.currentVisibleFragment == null ||
						runningActivity.currentVisibleFragment is EventDetailsFragment){
						baseContext.runOnUiThread {
							runningActivity.updateEvents()
						}
					}
				}
			}

			"Reservations" -> {
				if (runningActivity is ReservationsDetailsActivity) {
					baseContext.runOnUiThread {
						runningActivity.updateReservationDetails()
					}
				}
			}

			"Packages" -> {
				if (runningActivity is PackageDetailsActivity) {
					baseContext.runOnUiThread{
						runningActivity.updatePackagesFromNotification()
					}
				}
			}

			"Assignments" -> {
				if (runningActivity is ResidentHostActivity){
					if (runningActivity.currentVisibleFragment == null ||
						runningActivity.currentVisibleFragment is AssignmentsDetailsFragment){
						baseContext.runOnUiThread {
							runningActivity.updateAssignment()
						}
					}
				}
			}

			"Polls" -> {
				if (runningActivity is ActivityPoll) {
					baseContext.runOnUiThread {
						runningActivity.updatePoll(stateId)
					}
				}
			}

			"Valet" -> {
				if (runningActivity is ResidentHostActivity){
					if (runningActivity.currentVisibleFragment == null ||
						runningActivity.currentVisibleFragment is ValetDetailsFragment){
						baseContext.runOnUiThread {
							runningActivity.updateValet(getString(R.string.info_added),true)
						}
					}
				}
			}

		}
		// Chat state: ChatActivity reloads its history unless isDeleted is non-empty, and
		// ResidentHostActivity receives the title, message and intent for its unread display.
		if (state == "chat") {
			if (runningActivity is ChatActivity) {
				baseContext.runOnUiThread {
					if (isDeleted != null && isDeleted.isNotEmpty()) {
					} else {
						runningActivity.getPostMessagesHistory()
					}
				}
			}

			if (runningActivity is ResidentHostActivity){
				baseContext.runOnUiThread {
					runningActivity.updateTotalUnreadNotifications(title,message,resultIntent)
				}
			}
		}
		// Runs for every category, unknown ones included: ResidentHostActivity always receives the
		// badge string, which may be null.
		if (runningActivity is ResidentHostActivity){
			baseContext.runOnUiThread {
				runningActivity.updateTotalUnreadNotificationsCount(badge)
			}
		}
	}

	/**
	 * Staff counterpart of updateDetailsResident with the same rule that only the matching screen
	 * refreshes. Staff adds a Tasks case, refreshes valet through ValetDetailsActivity, and takes
	 * no badge or intent.
	 */
	private fun updateDetailsStaff(state: String?, category: String?, isDeleted: String?, message: String?, stateId: String? = "") {
		Timber.d("updateDetailsStaff")
		val runningActivity = (applicationContext as? App)?.currentActivity
		when (category) {
			"Normal Work Order", "Normal Work Orders" -> {
				if (runningActivity is WorkorderNormalDetailStaffActivity) {
					baseContext.runOnUiThread {
						runningActivity.updateWorkOrdersFromNotification()
					}
				}
			}

			"Emergency Work Orders", "Emergency Work Order" -> {
				if (runningActivity is WorkorderNormalDetailStaffActivity) {
					if (dbHelper.validateSettingPropertyData?.enableEmergencyWorkOrders == true) {
						baseContext.runOnUiThread {
							runningActivity.updateWorkOrdersFromNotification()
						}
					}
				}
			}

			"Visitors" -> {
				//update details of selected detail.....
				if (runningActivity is VisitorsDetailsActivity) {
					baseContext.runOnUiThread {
						runningActivity.updateVisitorsFromNotification()
					}
				}
			}

			"News" -> {
				if (runningActivity is NewsDetailsResidentActivity) {
					baseContext.runOnUiThread {
						runningActivity.getNewsDetails()
					}
				}
			}

			"Marketplace" -> {
				if (runningActivity is MarketplaceDetailsActivity) {
					baseContext.runOnUiThread {
						runningActivity.updateMarketPlacesFromNotification()
					}
				}
			}

			"Events" -> {
				if (runningActivity is StaffHostActivity){
					if (runningActivity.currentVisibleFragment == null ||
						runningActivity.currentVisibleFragment is EventDetailsFragment){
						baseContext.runOnUiThread {
							runningActivity.updateEvents()
						}
					}
				}
			}

			"Reservations" -> {
				if (runningActivity is ReservationsDetailsActivity) {
					baseContext.runOnUiThread {
						runningActivity.updateReservationDetails()
					}
				}
			}

			"Packages" -> {
				if (runningActivity is PackageDetailsActivity) {
					baseContext.runOnUiThread {
						runningActivity.updatePackagesFromNotification()
					}
				}
			}

			"Assignments" -> {
				if (runningActivity is StaffHostActivity){
					if (runningActivity.currentVisibleFragment == null ||
						runningActivity.currentVisibleFragment is AssignmentsDetailsFragment){
						baseContext.runOnUiThread {
							runningActivity.updateAssignment()
						}
					}
				}
			}

			"Polls" -> {
				if (runningActivity is ActivityPoll) {
					baseContext.runOnUiThread {
						runningActivity.updatePoll(stateId)
					}
				}
			}

			"Valet" -> {
				if (runningActivity is ValetDetailsActivity) {
					baseContext.runOnUiThread {
						runningActivity.updateValet()
					}
				}
			}

			"Tasks" -> {
				if (runningActivity is StaffHostActivity){
					if (runningActivity.currentVisibleFragment == null ||
						runningActivity.currentVisibleFragment is TaskDetailFragment){
						baseContext.runOnUiThread {
							runningActivity.updateTasks()
						}
					}
				}
			}

		}
		// Staff chat: ChatActivity reloads history unless isDeleted is non-empty, and
		// MessagesActivity refreshes recipient status. No unread count is updated here.
		if (state == "chat") {
			if (runningActivity is ChatActivity) {
				baseContext.runOnUiThread {
					if (isDeleted?.isNotEmpty() == true) {
					} else {
						runningActivity.getPostMessagesHistory()
					}
				}
			}

			if (runningActivity is MessagesActivity) {
				baseContext.runOnUiThread {
					runningActivity.updateRecipientStatus()
				}
			}
		}
	}

	/**
	 * Shows an in-app dialog for a known category unless the user is already on the screen that
	 * category opens, or on a Chat or Messages screen. Unknown categories, null included, post a
	 * system notification instead. playMusic runs after every branch, so the sound plays even when
	 * the dialog is suppressed.
	 */
	private fun sendToastStaff(title: String?, category: String?, notificationCategory: String?, message: String?,
							   intent: Intent?, isNewVisitor: Boolean, remoteMessage: RemoteMessage?) {
		// No foreground activity, or one that is not a BaseActivity, gives null. Known categories
		// then show nothing, because each dialog call is null-checked.
		val activity = (applicationContext as? App)?.currentActivity as? BaseActivity
		when (category) {

			"Activity", "activity_details" -> {
				if (activity !is ActivityDetailsActivity &&
					activity !is ChatActivity &&
					activity !is MessagesActivity) {
					if (activity != null) activity.showDialog(title, message, activity, intent)
				}
			}

			"Chat" -> {
				// Chat dialogs are skipped on form details and chat screens, and on
				// ResidentHostActivity when no fragment or the MessagesFragment is visible.
				if (activity is FormDetailsActivity || activity is ChatActivity) {

				} else if (activity is ResidentHostActivity) {
					if (activity.currentVisibleFragment == null ||
						activity.currentVisibleFragment is MessagesFragment){
						//DO NOTHING
					} else {
						if (activity !is MessagesActivity)
							if (activity != null) activity.showDialog(title, message, activity, intent)
					}
				} else {
					if (activity !is MessagesActivity)
						if (activity != null) activity.showDialog(title, message, activity, intent)
				}
			}

			"Normal Work Order", "Normal Work Orders" -> {
				if (activity !is WorkorderNormalDetailStaffActivity &&
					activity !is ChatActivity &&
					activity !is MessagesActivity){
					if (activity != null)activity.showDialog(title, message, activity, intent)
				}
			}
			"Emergency Work Order", "Emergency Work Orders" -> {
				if (activity !is WorkorderNormalDetailStaffActivity &&
					activity !is ChatActivity &&
					activity !is MessagesActivity){
					// Emergency work orders show a dialog only while the property enables them;
					// when they are disabled, nothing is shown but the sound below still plays.
					if (dbHelper.validateSettingPropertyData?.enableEmergencyWorkOrders == true){
						if (activity != null)activity.showDialog(title, message, activity, intent)
					}
				}
			}

			"Reservations" -> {
				if (activity !is ReservationsDetailsActivity &&
					activity !is ChatActivity &&
					activity !is MessagesActivity){
					if (activity != null)activity.showDialog(title, message, activity, intent)
				}
			}

			"Visitors" -> {
				if (activity !is VisitorsDetailsActivity &&
					activity !is ChatActivity &&
					activity !is MessagesActivity){
					if (activity != null)activity.showDialog(title, message, activity, intent)
				}
			}

			"News" -> {
				if (activity !is NewsDetailsResidentActivity &&
					activity !is ChatActivity &&
					activity !is MessagesActivity){
					if (activity != null)activity.showDialog(title, message, activity, intent)
				}
			}

			"Marketplace" -> {
				if (activity !is MarketplaceDetailsActivity &&
					activity !is ChatActivity &&
					activity !is MessagesActivity){
					if (activity != null)activity.showDialog(title, message, activity, intent)
				}
			}

			"Events" -> {
				// Events and Assignments stay silent on StaffHostActivity when no fragment or the
				// matching detail fragment is visible.
				if (activity is StaffHostActivity){
					if (activity.currentVisibleFragment == null ||
						activity.currentVisibleFragment is EventDetailsFragment){

					} else {
						if (activity !is ChatActivity &&
							activity !is MessagesActivity){
							if (activity != null) activity.showDialog(title, message, activity, intent)
						}
					}
				} else {
					if (activity !is ChatActivity &&
						activity !is MessagesActivity){
						if (activity != null)activity.showDialog(title, message, activity, intent)
					}
				}
			}

			"Packages" -> {
				if (activity !is PackageDetailsActivity &&
					activity !is ChatActivity &&
					activity !is MessagesActivity){
					if (activity != null)activity.showDialog(title, message, activity, intent)
				}
			}

			"Assignments" -> {
				if (activity is StaffHostActivity){
					if (activity.currentVisibleFragment == null ||
						activity.currentVisibleFragment is AssignmentsDetailsFragment){

					} else {
						if (activity !is ChatActivity &&
							activity !is MessagesActivity){
							if (activity != null) activity.showDialog(title, message, activity, intent)
						}
					}
				} else {
					if (activity !is ChatActivity &&
						activity !is MessagesActivity){
						if (activity != null) activity.showDialog(title, message, activity, intent)
					}
				}
			}

			"Valet" -> {
				if (activity !is ValetDetailsActivity &&
					activity !is ChatActivity &&
					activity !is MessagesActivity){
					if (activity != null)activity.showDialog(title, message, activity, intent)
				}
			}

			"Forms" -> {
				if (activity !is FormDetailsActivity &&
					activity !is ChatActivity &&
					activity !is MessagesActivity){
					if (activity != null)activity.showDialog(title, message, activity, intent)
				}
			}

			"Polls" -> {
				if (activity !is ActivityPoll &&
					activity !is ChatActivity &&
					activity !is MessagesActivity){
					if (activity != null)activity.showDialog(title, message, activity, intent)
				}
			}

			"user" -> {
				// For "user" and "Tasks", only the matching fragment silences the dialog. A null
				// visible fragment still shows it, unlike the Events and Assignments cases.
				if (activity is StaffHostActivity){
					if (activity.currentVisibleFragment is UserProfileFragment){

					} else {
						if (activity !is ChatActivity &&
							activity !is MessagesActivity){
							if (activity != null) activity.showDialog(title, message, activity, intent)
						}
					}
				} else {
					if (activity !is ChatActivity &&
						activity !is MessagesActivity){
						if (activity != null) activity.showDialog(title, message, activity, intent)
					}
				}
			}

			"Tasks" -> {
				if (activity is StaffHostActivity){
					if (activity.currentVisibleFragment is TaskDetailFragment){

					} else {
						if (activity !is ChatActivity &&
							activity !is MessagesActivity){
							if (activity != null) activity.showDialog(title, message, activity, intent)
						}
					}
				} else {
					if (activity !is ChatActivity &&
						activity !is MessagesActivity){
						if (activity != null) activity.showDialog(title, message, activity, intent)
					}
				}
			}

			else -> {
				// Fallback for categories without a branch, null included; the id is the clock
				// truncated to Int.
				val notificationId = System.currentTimeMillis().toInt()
				NotificationHelper.createNotification(
					applicationContext,
					remoteMessage,
					notificationId,
					category,
					message,
					title,
					remoteMessage?.data?.get("icon"),
					isNewVisitor
				)
			}
		}
		NotificationHelper.playMusic(applicationContext, isNewVisitor, notificationCategory)
	}

	/**
	 * Resident counterpart of sendToastStaff. It returns before doing anything, sound included,
	 * when the push had an isDeleted key; otherwise the same per-category suppression rules apply.
	 */
	private fun sendToastResident(title: String?, category: String?, notificationCategory: String?, message: String?,
								  intent: Intent?, isNewVisitor: Boolean, isDeleted: Boolean?, remoteMessage: RemoteMessage?) {
		Timber.d("sendToastResident:  $isDeleted -- $category")

		// isDeleted is null only when remoteMessage was null; null and false both continue.
		if (isDeleted != null && isDeleted) {
			return
		} else {
			val activity = (applicationContext as? App)?.currentActivity as? BaseActivity
			// The resident list has no "Activity" or "Tasks" branch, so those categories fall to
			// the system notification in else.
			when (category) {

				"Visitors" -> {
					if (activity !is VisitorsDetailsActivity &&
						activity !is ChatActivity &&
						activity !is MessagesActivity) {
						if (activity != null) activity.showDialog(title, message, activity, intent)
					}
				}

				"Chat" -> {
					if (activity is FormDetailsActivity || activity is ChatActivity){

					} else if (activity is ResidentHostActivity) {
						if (activity.currentVisibleFragment == null ||
							activity.currentVisibleFragment is MessagesFragment){
							//DO NOTHING
						} else {
							if (activity !is MessagesActivity)
								if (activity != null) activity.showDialog(title, message, activity, intent)
						}
					} else {
						if (activity !is MessagesActivity)
							if (activity != null) activity.showDialog(title, message, activity, intent)
					}
				}
				"Events" -> {
					if (activity is ResidentHostActivity){
						if (activity.currentVisibleFragment == null ||
							activity.currentVisibleFragment is EventDetailsFragment){

						} else {
							if (activity !is ChatActivity &&
								activity !is MessagesActivity){
								if (activity != null) activity.showDialog(title, message, activity, intent)
							}
						}
					} else {
						if (activity !is ChatActivity &&
							activity !is MessagesActivity){
							if (activity != null)activity.showDialog(title, message, activity, intent)
						}
					}
				}

				"Reservations" -> {
					if (activity !is ReservationsDetailsActivity &&
						activity !is ChatActivity &&
						activity !is MessagesActivity){
						if (activity != null)activity.showDialog(title, message, activity, intent)
					}
				}

				"Packages" -> {
					if (activity !is PackageDetailsActivity &&
						activity !is ChatActivity &&
						activity !is MessagesActivity){
						if (activity != null)activity.showDialog(title, message, activity, intent)
					}
				}

				"Forms" -> {
					if (activity !is FormDetailsActivity &&
						activity !is ChatActivity &&
						activity !is MessagesActivity){
						if (activity != null)activity.showDialog(title, message, activity, intent)
					}
				}

				"Valet" -> {
					if (activity is ResidentHostActivity){
						if (activity.currentVisibleFragment == null ||
							activity.currentVisibleFragment is ValetDetailsFragment){

						} else {
							if (activity !is ChatActivity &&
								activity !is MessagesActivity){
								if (activity != null) activity.showDialog(title, message, activity, intent)
							}
						}
					} else {
						if (activity !is ChatActivity &&
							activity !is MessagesActivity){
							if (activity != null) activity.showDialog(title, message, activity, intent)
						}
					}
				}

				"Normal Work Order", "Normal Work Orders" -> {
					if (activity !is WorkorderDetailResidentActivity &&
						activity !is ChatActivity &&
						activity !is MessagesActivity){
						if (activity != null)activity.showDialog(title, message, activity, intent)
					}
				}

				"Emergency Work Order", "Emergency Work Orders" -> {
					if (activity !is WorkorderDetailResidentActivity &&
						activity !is ChatActivity &&
						activity !is MessagesActivity){
						if (dbHelper.validateSettingPropertyData?.enableEmergencyWorkOrders == true){
							if (activity != null)activity.showDialog(title, message, activity, intent)
						}
					}
				}

				"Assignments" -> {
					if (activity is ResidentHostActivity){
						if (activity.currentVisibleFragment == null ||
							activity.currentVisibleFragment is AssignmentsDetailsFragment){

						} else {
							if (activity !is ChatActivity &&
								activity !is MessagesActivity){
								if (activity != null) activity.showDialog(title, message, activity, intent)
							}
						}
					} else {
						if (activity !is ChatActivity &&
							activity !is MessagesActivity){
							if (activity != null) activity.showDialog(title, message, activity, intent)
						}
					}
				}

				"News" -> {
					if (activity !is NewsDetailsResidentActivity &&
						activity !is ChatActivity &&
						activity !is MessagesActivity){
						if (activity != null)activity.showDialog(title, message, activity, intent)
					}
				}

				"Marketplace" -> {
					if (activity !is MarketplaceDetailsActivity &&
						activity !is ChatActivity &&
						activity !is MessagesActivity){
						if (activity != null)activity.showDialog(title, message, activity, intent)
					}
				}

				"Polls" -> {
					if (activity !is ActivityPoll &&
						activity !is ChatActivity &&
						activity !is MessagesActivity){
						if (activity != null)activity.showDialog(title, message, activity, intent)
					}
				}

				"Concierge" -> {
					// Concierge dialogs are suppressed on FormDetailsActivity, the same screen
					// check used for Forms.
					if (activity !is FormDetailsActivity &&
						activity !is ChatActivity &&
						activity !is MessagesActivity){
						if (activity != null)activity.showDialog(title, message, activity, intent)
					}
				}

				"user" -> {
					// Only the profile fragment silences "user" dialogs; a null visible fragment
					// still shows one.
					if (activity is ResidentHostActivity){
						if (activity.currentVisibleFragment is UserProfileFragment){

						} else {
							if (activity !is ChatActivity &&
								activity !is MessagesActivity){
								if (activity != null) activity.showDialog(title, message, activity, intent)
							}
						}
					} else {
						if (activity !is ChatActivity &&
							activity !is MessagesActivity){
							if (activity != null) activity.showDialog(title, message, activity, intent)
						}
					}
				}

				else -> {
					// Categories with no branch, null included, go to the system tray with the
					// message's icon and the isNewVisitor flag.
					val notificationId = System.currentTimeMillis().toInt()
					NotificationHelper.createNotification(
						applicationContext,
						remoteMessage,
						notificationId,
						category,
						message,
						title,
						remoteMessage?.data?.get("icon"),
						isNewVisitor
					)
				}
			}
			NotificationHelper.playMusic(applicationContext, isNewVisitor, notificationCategory)
		}
	}
}
