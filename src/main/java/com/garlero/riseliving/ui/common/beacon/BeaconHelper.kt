/*
 * Decides whether a beacon-scanning service may run, based on resident and beacon flags, location
 * permissions, Bluetooth and GPS state. checkBeaconLocationPermission shows an allow/cancel
 * dialog. On a grant it posts a location-permission event and calls checkBeaconService.
 * checkBeaconService starts RiseBeaconService when every condition holds and otherwise calls
 * stopBeaconService. Whether the service runs is read only from a flag that callers set through
 * enableBeaconServiceRunning, and updateAppCloseStatus picks which location permission the check
 * demands.
 */
package com.garlero.riseliving.ui.common.beacon

import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import com.garlero.riseliving.R
import com.garlero.riseliving.dismissDialog
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.base.interfaces.PermissionCallBack
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.SingletonHolder
import org.jetbrains.anko.alert
import timber.log.Timber

class BeaconHelper private constructor(val context: Context) {
    /**
     * Not queried from the system: only enableBeaconServiceRunning changes it, so start and stop
     * decisions are only as accurate as the callers who keep it current.
     */
    private var isRiseBeaconServiceRunning: Boolean = false
    private var locationAlertDialog: AlertDialog? = null
    /**
     * True makes checkBeaconService require background location permission, false requires
     * foreground permission.
     */
    private var isAppClosed = false
    private val bluetoothAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
    internal var locationService: LocationManager? = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    fun updateAppCloseStatus(isAppClosed: Boolean) {
        this.isAppClosed = isAppClosed
    }

    fun checkBeaconLocationPermission(baseActivity: BaseActivity, isAskLocationPermission: Boolean = false) {
        if (isBeaconEnabled(baseActivity.dataManager)) {
            // The dialog appears only when permission is missing and either the caller forces it,
            // or it was never shown and the integration or mobile-access condition holds. For
            // example, with isAskLocationPermission false and the prompt already shown, nothing
            // happens.
            if (!baseActivity.isLocationPermissionGranted()
                    && (isAskLocationPermission || (!baseActivity.dataManager.isBeaconLocationPermissionShown
                    && (!baseActivity.dbHelper.isIntegrationEnabledProperty || baseActivity.dbHelper.getFeatureBySlugFromDB("mob_access_key") == null
                    || baseActivity.dataManager.isUserWantsUseMobileAccess == true || baseActivity.dataManager.isUserDoNotWantsUseMobileAccess == true)))) {
                // Android 10 and above get a separate message about background location
                val alertMessage = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q)
                    context.resources.getString(R.string.beacon_location_permission_above_android_10)
                else context.resources.getString(R.string.beacon_location_permission)

                // Showing a dialog on a finishing activity would attach it to a window that is
                // going away.
                if (!baseActivity.isFinishing) {
                    // Any earlier dialog is dismissed first, so at most one prompt stays
                    // referenced and visible.
                    locationAlertDialog?.let { dismissDialog(it) }
                    locationAlertDialog = baseActivity.alert(alertMessage, context.resources.getString(R.string.beacon_location_alert_title)) {
                        positiveButton(context.resources.getString(R.string.common_allow)) {
                            // The prompt is recorded as shown before either branch runs, so
                            // automatic prompting does not repeat after Allow.
                            updateBeaconLocationPermissionAsked(baseActivity.dataManager)
                            // send user to setting screen if the permission can no longer be asked
                            if (!baseActivity.isLocationRequired(locationService) && !baseActivity.canAskLocationPermission()) {
                                BaseUtil.startSettingForPermission(baseActivity)
                            } else {
                                baseActivity.checkLocationPermission(permissionCallBack = object : PermissionCallBack {
                                    override fun onPermissionGranted() {
                                        Timber.d("onPermissionGranted}")
                                        EventBus.passEvent(Event().getLocationPermissionEvent())
                                        // Re-checks right after the grant so the service can start
                                        // without waiting for another trigger.
                                        checkBeaconService(baseActivity.dataManager)
                                    }

                                    override fun onPermissionDenied(isNeverAskAgain: Boolean) {
                                        Timber.d("onPermissionGranted, isNeverAskAgain: $isNeverAskAgain")
                                        if (isNeverAskAgain) {
                                            // if use select "dont ask me" and click on allow then send him to settings
                                            BaseUtil.startSettingForPermission(baseActivity)
                                        }
                                    }
                                })
                            }
                        }
                        negativeButton(context.resources.getString(R.string.common_cancel)) {
                            // Cancel also records the prompt, so declining stops later automatic
                            // prompts just as Allow does.
                            updateBeaconLocationPermissionAsked(baseActivity.dataManager)
                        }
                    }.show() as AlertDialog
                }
            }
        }
    }

    fun checkBeaconService(dataManager: DataManager?) {
        // Every condition must hold or the service is stopped. For example, with the app closed
        // and only foreground permission granted, the background check fails and stopBeaconService
        // runs.
        if (isBeaconEnabled(dataManager)
                && dataManager?.isBeaconBackGroundPermissionGranted == true
                && bluetoothAdapter != null && bluetoothAdapter.isEnabled
                && locationService != null && locationService!!.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && ((isAppClosed && BaseUtil.isBackgroundLocationPermissionGranted(context))
                        || (!isAppClosed && BaseUtil.isForegroundLocationPermissionGranted(context)))) {
            // The flag guards against a second start while the service is marked running.
            if (!isBeaconServiceRunning()) {
                // From Android O, a service started this way must be launched with
                // startForegroundService.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    context.startForegroundService(Intent(context, RiseBeaconService::class.java))
                } else {
                    context.startService(Intent(context, RiseBeaconService::class.java))
                }
            }
        } else {
            stopBeaconService()
        }
    }

    /**
     * stop beacon running service if its in foreground otherwise stop the service
     */
    fun stopBeaconService() {
        if (isBeaconServiceRunning()) {
            val beaconServiceIntent = Intent(context, RiseBeaconService::class.java)
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // On O and above the stop is sent as an action the service receives, not as
                // stopService. The running flag is not cleared here.
                beaconServiceIntent.action = "stopForgroundAction"
                context.startForegroundService(beaconServiceIntent)
            } else {
                context.stopService(beaconServiceIntent)
            }
        }

    }

    fun enableBeaconServiceRunning(isEnable: Boolean = true) {
        isRiseBeaconServiceRunning = isEnable
    }

    fun isBeaconServiceRunning() = isRiseBeaconServiceRunning

    fun updateBeaconLocationPermissionAsked(dataManager: DataManager?) {
        // Nothing is recorded when beacons are disabled for this user, so the prompt can still
        // appear if they are enabled later.
        if (isBeaconEnabled(dataManager) && dataManager != null) {
            dataManager.isBeaconLocationPermissionShown = true
        }
    }

    private fun isBeaconEnabled(dataManager: DataManager?): Boolean {
        // isBeaconEnable is nullable. Null counts as disabled, as do non-residents and a null
        // dataManager.
        return dataManager != null && dataManager.isResident && dataManager.isBeaconEnable != null && dataManager.isBeaconEnable == true
    }

    /**
     * Instances come from SingletonHolder, which is given the private constructor as a reference.
     */
    companion object : SingletonHolder<BeaconHelper, Context>(::BeaconHelper)
}
