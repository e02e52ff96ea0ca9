/*
 * Runs a background Android service that scans for nearby Bluetooth beacons with the AltBeacon
 * BeaconManager and keeps beaconsList, a list of beacons seen recently. onStartCommand sets up the
 * parsers and binds the manager. onBeaconServiceConnect then registers this class as monitor and
 * range notifier for a region that matches any identifier. Non-empty ranging results go over the
 * EventBus while a door-access or reservation screen is shown. Unless the door-access screen is
 * shown, they also become ActiveBeacon records that are timed out after 15 minutes and handed once
 * to DoorAccessRepository. Values posted to mutableBeaconData remove their beacon from
 * beaconsList, and onDestroy reverses the setup.
 */
package com.garlero.riseliving.ui.common.beacon

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.os.Build
import android.os.IBinder
import android.os.RemoteException

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.resident.doorAccess.ActiveBeacon
import com.garlero.riseliving.ui.common.doorAccess.DoorAccessActivity
import com.garlero.riseliving.ui.common.doorAccess.repository.DoorAccessRepository
import com.garlero.riseliving.ui.common.launch.LaunchActivity
import com.garlero.riseliving.ui.common.receiver.BluetoothBroadCastReceiver
import com.garlero.riseliving.ui.common.receiver.GPSLocationReceiver
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.ui.resident.reservations.details.view.ReservationsDetailsActivity
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil

import dagger.hilt.android.AndroidEntryPoint

import io.reactivex.disposables.Disposable

import javax.inject.Inject

import org.altbeacon.beacon.Beacon
import org.altbeacon.beacon.BeaconConsumer
import org.altbeacon.beacon.BeaconManager
import org.altbeacon.beacon.BeaconParser
import org.altbeacon.beacon.MonitorNotifier
import org.altbeacon.beacon.RangeNotifier
import org.altbeacon.beacon.Region

import timber.log.Timber

@AndroidEntryPoint(Service::class)
class RiseBeaconService : Hilt_RiseBeaconService(), BeaconConsumer, MonitorNotifier, RangeNotifier {

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var dbHelper: DBHelper

    private var bluetoothBroadcastReceiver: BluetoothBroadCastReceiver? = null
    private var gpsLocationBroadcastReceiver: GPSLocationReceiver? = null

    /**
     * All identifiers are null, so the region matches every beacon that any registered parser can
     * decode.
     */
    private val region = Region("backgroundRegion", null, null, null)
    private var beaconManager: BeaconManager? = null
    /**
     * Holds beacons already passed to the repository. Each entry carries the time it was first
     * added. The list is saved to the database when the task is removed, and it can be replaced by
     * a list posted on the EventBus while it is empty.
     */
    var beaconsList: ArrayList<ActiveBeacon> = ArrayList()

    private var disposable: Disposable? = null
    /**
     * Starts at 0. This lets the first foreground call compare against it and cancel notification
     * id 0.
     */
    private var lastShownNotificationId = 0

    var mutableBeaconData: MutableLiveData<ActiveBeacon> = MutableLiveData<ActiveBeacon>()
    var doorAccessRepository: DoorAccessRepository? = null

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        // The EventBus subscription is set up before the scanner starts, so a posted beacon list
        // can fill beaconsList before the first ranging result.
        addObservableEventBus()
        // A fresh LiveData is created before the observer is attached, so the observer and its
        // removal in onDestroy refer to the same instance.
        mutableBeaconData = MutableLiveData<ActiveBeacon>()
        doorAccessRepository = DoorAccessRepository()
        mutableBeaconLiveDataObserver()
        // On API 26 and above the service becomes a foreground service at once, with notification
        // id 1101. Below that it runs as a plain started service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startBeaconForegroundService(1101)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Timber.d("RiseBeaconService onStartCommand")
        // This action arrives from the notification button's PendingIntent. Removing the
        // notification and stopping the service leads to onDestroy.
        if ("stopForgroundAction" == intent?.action) {
            stopForeground(true)
            stopSelf()
        } else {
            try {
                // Marks the service as running in BeaconHelper. onDestroy clears this flag by
                // passing false.
                BeaconHelper.getInstance(applicationContext).enableBeaconServiceRunning()
                addBluetoothAndLocationReceiver()
                beaconManager = BeaconManager.getInstanceForApplication(this)

                // A beacon is reported only if one of these four layouts matches its
                // advertisement.
                beaconManager?.beaconParsers?.add(
                    BeaconParser().setBeaconLayout(IBEACON_LAYOUT)
                )
                beaconManager?.beaconParsers?.add(
                    BeaconParser().setBeaconLayout(EDDYSTONE_UID_LAYOUT)
                )
                beaconManager?.beaconParsers?.add(
                    BeaconParser().setBeaconLayout(EDDYSTONE_URL_LAYOUT)
                )
                beaconManager?.beaconParsers?.add(
                    BeaconParser().setBeaconLayout(EDDYSTONE_TLM_LAYOUT)
                )
                // Sets a 1000 ms pause between scan cycles in both foreground and background mode.
                // updateScanPeriods applies the change. An exception anywhere in this setup is
                // only logged, and the service still returns START_STICKY.
                beaconManager?.backgroundBetweenScanPeriod = 1000L
                beaconManager?.foregroundBetweenScanPeriod = 1000L
                beaconManager?.bind(this)
                beaconManager?.updateScanPeriods()
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
        // With START_STICKY the system may recreate a killed service and call onStartCommand with
        // a null intent, which takes the setup branch.
        return START_STICKY
    }

    /**
     * Runs when the app's task is removed. It records that the app was closed, asks BeaconHelper
     * to check the service using dataManager, and saves the current beaconsList asynchronously
     * through dbHelper.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        Timber.d("onTaskRemoved " + beaconsList.size)
        BeaconHelper.getInstance(applicationContext).updateAppCloseStatus(true)
        BeaconHelper.getInstance(applicationContext).checkBeaconService(dataManager)
        dbHelper.updateArrayToDBAsync(beaconsList)
        if (doorAccessRepository == null) {
            doorAccessRepository = DoorAccessRepository()
        }
        super.onTaskRemoved(rootIntent)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun startBeaconForegroundService(notificationId: Int) {
        val foregroundServiceNotificationName = "RISE_BEACON.CHANNEL_ID_FOREGROUND"
        val notificationName = getString(R.string.background_service_msg)
        val notificationBuilder = getNotificationBuilder(foregroundServiceNotificationName, NotificationManager.IMPORTANCE_LOW)
        notificationBuilder
            .setOngoing(true)
            .setContentTitle(notificationName)
            .setSmallIcon(R.drawable.ic_push_notification)
            .setColor(BaseUtil.getNotificationIconColor(this))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(Notification.CATEGORY_SERVICE)
            .addAction(
                1001,
                applicationContext.resources.getString(R.string.beacon_stop_alert_notification),
                beaconStopPendingIntent()
            )
            .build()
        startForeground(notificationId, notificationBuilder.build())
        // On the first call lastShownNotificationId is 0 and the id is 1101, so id 0 is cancelled
        // and 1101 is stored. A repeat call with 1101 cancels nothing.
        if (notificationId != lastShownNotificationId) {
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel(lastShownNotificationId)
        }
        lastShownNotificationId = notificationId
    }

    /**
     * Precondition: prepareChannel needs API 26 or above. The only caller,
     * startBeaconForegroundService, is already limited to that level.
     */
    fun getNotificationBuilder(
        channelId: String,
        importance: Int
    ): NotificationCompat.Builder {
        prepareChannel(channelId, importance)
        return NotificationCompat.Builder(this, channelId)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun prepareChannel(id: String, importance: Int) {
        val appName = resources.getString(R.string.app_name)
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // The channel is created only once per id, so later calls with a different importance for
        // the same id do not change the existing channel.
        if (notificationManager.getNotificationChannel(id) == null) {
            notificationManager.createNotificationChannel(NotificationChannel(id, appName, importance))
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun beaconStopPendingIntent(): PendingIntent? {
        val intent = Intent(this, RiseBeaconService::class.java)
        intent.action = "stopForgroundAction"
        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with request code 0 for this
        // intent, so only the newest notification's button works.
        return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT)
    }

    /**
     * Entering the region starts ranging, which drives didRangeBeaconsInRegion callbacks.
     */
    override fun didEnterRegion(region: Region) {
        beaconManager?.startRangingBeaconsInRegion(region)
    }

    override fun didExitRegion(region: Region) {
        try {
            // Exiting stops ranging and posts an empty list, so EventBus listeners see that no
            // beacons are near.
            beaconManager?.stopRangingBeaconsInRegion(region)
            EventBus.passEvent(Event().getBeaconsEvent(ArrayList()))
        } catch (ex: RemoteException) {
            ex.printStackTrace()
            Timber.d("RiseBeaconService, didExitRegion RemoteException: $ex")
            ex.printStackTrace()
        }
    }

    /**
     * While the door-access screen is current, beacons are only forwarded and the method returns,
     * so beaconsList is not updated. The reservation screen gets them forwarded, and processing
     * continues.
     */
    override fun didRangeBeaconsInRegion(beacons: Collection<Beacon>, region: Region) {
        if (!beacons.isEmpty()) {
            if (checkCurrentActivityExist()) {
                if ((applicationContext as App).currentActivity is DoorAccessActivity) {
                    val event = Event().getBeaconsEvent(beacons.toMutableList())
                    EventBus.passEvent(event)
                    return
                }
            }
            if (checkCurrentActivityExist()) {
                if ((applicationContext as App).currentActivity is ReservationsDetailsActivity) {
                    val event = Event().getBeaconsEvent(beacons.toMutableList())
                    EventBus.passEvent(event)
                }
            }

            val beaconForAdding = ArrayList<ActiveBeacon>()
            for (activeBeacon in beacons) {
                try {
                    // Beacons with fewer than three identifiers are skipped. If one conversion
                    // fails, the error is logged and the remaining beacons are still processed.
                    if (activeBeacon.identifiers.size >= 3) {
                        val inRangeBeacon = ActiveBeacon()
                        inRangeBeacon.uuid = activeBeacon.id1.toString()
                        inRangeBeacon.major = activeBeacon.id2.toInt()
                        inRangeBeacon.minor = activeBeacon.id3.toInt()
                        beaconForAdding.add(inRangeBeacon)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (this.beaconsList.isNullOrEmpty()) {
                addNearBeacon(beaconForAdding)
            } else {
                // The loop runs backwards so that removeAt(i) cannot shift entries still to be
                // visited. An entry missing from this scan is dropped only once its stored time is
                // at least 15 minutes old. For example, an entry added 14 minutes ago stays and
                // one added 15 minutes ago is removed. contains relies on ActiveBeacon's equality.
                for (i in this.beaconsList.size - 1 downTo 0) {
                    val beaconInRange = this.beaconsList[i]
                    if (!beaconForAdding.contains(beaconInRange)) {
                        val timeStamp = beaconInRange.beaconInRangeTime
                        if (timeStamp != null) {
                            if (isBeaconTimeExpire(timeStamp)) {
                                this.beaconsList.removeAt(i)
                            }
                        }
                    }
                }
                // Beacons already in the list keep their first timestamp, so the 15 minutes count
                // from the first sighting, not the last one.
                addNearBeacon(beaconForAdding)
            }
        } else {
            // When a scan finds nothing, only a list of exactly one entry is checked for expiry.
            // Longer lists wait for a non-empty scan.
            if (this.beaconsList.size == 1) {
                val timeStamp = this.beaconsList[0].beaconInRangeTime
                if (timeStamp != null) {
                    if (isBeaconTimeExpire(timeStamp)) {
                        this.beaconsList.removeAt(0)
                    }
                }
            }
        }
    }

    /**
     * Undoes what onCreate and onStartCommand set up: the EventBus subscription, the forever
     * observer, the running flag, ranging, the notifiers, the manager binding and the receivers.
     */
    override fun onDestroy() {
        super.onDestroy()
        Timber.d("RiseBeaconService, onDestroy ")
        disposable?.dispose()
        mutableBeaconData.removeObserver(activeBeaconDataObserver)
        BeaconHelper.getInstance(applicationContext).enableBeaconServiceRunning(false)
        beaconManager?.stopRangingBeaconsInRegion(region)
        beaconManager?.removeAllMonitorNotifiers()
        beaconManager?.removeAllRangeNotifiers()
        beaconManager?.unbind(this)
        removeBluetoothAndLocationReceiver()
    }

    override fun didDetermineStateForRegion(state: Int, region: Region) {
        beaconManager?.startRangingBeaconsInRegion(region)
    }

    /**
     * Called once the bound manager is ready. Clearing the notifiers first keeps this service from
     * being registered twice if it connects again.
     */
    override fun onBeaconServiceConnect() {
        Timber.d("RiseBeaconService, onBeaconServiceConnect ")
        beaconManager?.removeAllMonitorNotifiers()
        beaconManager?.removeAllRangeNotifiers()
        beaconManager?.addRangeNotifier(this)
        beaconManager?.addMonitorNotifier(this)
        try {
            beaconManager?.startMonitoringBeaconsInRegion(region)
            beaconManager?.startRangingBeaconsInRegion(region)
        } catch (ex: RemoteException) {
            ex.printStackTrace()
        }
    }

    private fun checkCurrentActivityExist(): Boolean {
        // Both conditions must hold: the app is flagged active and a current activity is set.
        return LaunchActivity.isAppActive && (applicationContext as App).currentActivity != null
    }

    /**
     * Only "event_active_beacons" events are handled. A posted list is adopted only while
     * beaconsList is empty, so tracked entries are never overwritten.
     */
    private fun addObservableEventBus() {
        disposable = EventBus.events.subscribe { event ->
            when (event.event) {
                "event_active_beacons" -> {
                    event.activeBeacon?.let {
                        if (beaconsList.isNullOrEmpty()) {
                            beaconsList = it
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true when BaseUtil.differenceFromPastTimeToCurrentInMinute gives 15 or more for the
     * stored time.
     */
    private fun isBeaconTimeExpire(beaconInRangeTimeStamp: Long): Boolean {
        return BaseUtil.differenceFromPastTimeToCurrentInMinute(beaconInRangeTimeStamp) >= 15
    }

    private fun mutableBeaconLiveDataObserver() {
        mutableBeaconData.observeForever(activeBeaconDataObserver)
    }

    /**
     * Any ActiveBeacon posted to mutableBeaconData is removed from beaconsList. A later scan can
     * then add it again, with a new timestamp and a new repository call. Because it observes
     * forever without a lifecycle, it must be removed in onDestroy.
     */
    private val activeBeaconDataObserver: Observer<ActiveBeacon> = object : Observer<ActiveBeacon> {
        override fun onChanged(beaconData: ActiveBeacon?) {
            if (beaconsList.contains(beaconData)) {
                beaconsList.remove(beaconData)
            }
        }
    }

    /**
     * Only beacons not yet in the list are stamped with the current time, added, and sent to the
     * repository together with mutableBeaconData. Duplicates in a scan are therefore passed on
     * only once.
     */
    private fun addNearBeacon(inRangeBeaconList: ArrayList<ActiveBeacon>) {
        for (activeBeacon in inRangeBeaconList) {
            if (!beaconsList.contains(activeBeacon)) {
                activeBeacon.beaconInRangeTime = BaseUtil.getCurrentTimeInMilliSecond()
                beaconsList.add(activeBeacon)
                doorAccessRepository?.addNearbyBeacon(activeBeacon, true, mutableBeaconData)
            }
        }
    }

    /**
     * The null checks keep repeated onStartCommand calls from registering a receiver twice.
     */
    private fun addBluetoothAndLocationReceiver() {
        /** Register for Bluetooth on and off change event **/
        if (bluetoothBroadcastReceiver == null) {
            bluetoothBroadcastReceiver = BluetoothBroadCastReceiver()
            val filter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
            registerReceiver(bluetoothBroadcastReceiver, filter)
        }
        /** Register for GPS on and off change event **/
        if (gpsLocationBroadcastReceiver == null) {
            gpsLocationBroadcastReceiver = GPSLocationReceiver()
            val filter = IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION)
            registerReceiver(gpsLocationBroadcastReceiver, filter)
        }
    }

    /**
     * A failed unregister is only logged. The field is cleared anyway, so a later call to
     * addBluetoothAndLocationReceiver registers a new receiver.
     */
    private fun removeBluetoothAndLocationReceiver() {
        /** Unregister for Bluetooth on and off change event **/
        if (bluetoothBroadcastReceiver != null) {
            try {
                unregisterReceiver(bluetoothBroadcastReceiver)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            bluetoothBroadcastReceiver = null
        }
        /** Unregister for GPS on and off change event **/
        if (gpsLocationBroadcastReceiver != null) {
            try {
                unregisterReceiver(gpsLocationBroadcastReceiver)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            gpsLocationBroadcastReceiver = null
        }
    }

    /**
     * Each layout string is passed unchanged to BeaconParser.setBeaconLayout in onStartCommand.
     * Editing one changes which advertisements are recognized.
     */
    companion object {

        /** Usual Beacon **/
        const val IBEACON_LAYOUT = "m:0-3=4c000215,i:4-19,i:20-21,i:22-23,p:24-24"

        /** EddyStone Beacon **/
        const val EDDYSTONE_UID_LAYOUT = "s:0-1=feaa,m:2-2=00,p:3-3:-41,i:4-13,i:14-19"
        const val EDDYSTONE_URL_LAYOUT = "s:0-1=feaa,m:2-2=10,p:3-3:-41,i:4-21v"
        const val EDDYSTONE_TLM_LAYOUT = "x,s:0-1=feaa,m:2-2=20,d:3-3,d:4-5,d:6-7,d:8-11,d:12-15"
    }
}
