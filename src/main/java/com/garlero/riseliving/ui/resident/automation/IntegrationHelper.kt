/*
 * Coordinates the door-access integrations (Hid, VingCard, Salto, Salto Svn, OpenPath, Kastle,
 * Schlage) by fanning each call out to the matching helper's getInstance(context). The app, data
 * objects and current screen are stored here through initApp, initDataHelper and
 * updateActivityLink, and are passed on to the helpers. Those calls have to come before the rest,
 * because nearly every other step reads these fields through null-safe calls and silently does
 * nothing while they are unset. The main path is checkIntegrationSetup, then the consent popup,
 * then startIntegrationProcess (location prompt), then checkBluetooth (Bluetooth prompt), then
 * openMkaScreen. Separately, showResetMobileAccessOption lets the user pick integrations for
 * resetMobileAccessCredentials.
 */
package com.garlero.riseliving.ui.resident.automation

import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Build
import android.widget.Toast
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.dismissDialog
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.base.interfaces.PermissionCallBack
import com.garlero.riseliving.ui.common.beacon.BeaconHelper
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.ui.resident.automation.hid.HidHelper
import com.garlero.riseliving.ui.resident.automation.kastle.KastleHelper
import com.garlero.riseliving.ui.resident.automation.openpath.OpenPathHelper
import com.garlero.riseliving.ui.resident.automation.salto.SaltoHelper
import com.garlero.riseliving.ui.resident.automation.saltoSvn.SaltoSvnHelper
import com.garlero.riseliving.ui.resident.automation.schlage.SchlageHelper
import com.garlero.riseliving.ui.resident.automation.ui.view.MkaListActivity
import com.garlero.riseliving.ui.resident.automation.ui.view.StaffMkaListActivity
import com.garlero.riseliving.ui.resident.automation.vingcard.VingCardHelper
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.SingletonHolder
import org.jetbrains.anko.alert
import timber.log.Timber

/**
 * Holds the shared links and prompt dialogs for all integrations; the constructor is private, so
 * instances come through the companion.
 */
class IntegrationHelper private constructor(val context: Context) {

    /**
     * The companion passes the private constructor reference to SingletonHolder, and the
     * getInstance(context) calls elsewhere in this file go through it.
     */
    companion object : SingletonHolder<IntegrationHelper, Context>(::IntegrationHelper)

    private var appInstance: App? = null
    /**
     * The current screen, used to show every dialog and start every activity; while it is null
     * those steps are skipped and hasLocationBluetoothPermission returns false.
     */
    internal var activityInstance: BaseActivity? = null
    /**
     * Each dialog is kept in a field so an earlier copy can be dismissed before a new one replaces
     * it.
     */
    private var mkaAccessAlertDialog: AlertDialog? = null
    private var locationAlertDialog: AlertDialog? = null
    private var locationService: LocationManager? = null
    /**
     * Null when the device has no Bluetooth; every check compares isEnabled to true, so a null
     * adapter counts as Bluetooth off.
     */
    private var bluetoothAdapter: BluetoothAdapter? = null
    internal var bluetoothAlertDialog: AlertDialog? = null
    internal var dbHelper: DBHelper? = null
    internal var dataManager: DataManager? = null

    init {
        locationService = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
    }

    /**
     * Only Hid, VingCard, OpenPath, Kastle and Schlage receive the app here; the two Salto helpers
     * are not given it.
     */
    fun initApp(app: App) {
        this.appInstance = app
        HidHelper.getInstance(context).initApp(app)
        VingCardHelper.getInstance(context).initApp(app)
        OpenPathHelper.getInstance(context).initApp(app)
        KastleHelper.getInstance(context).initApp(app)
        SchlageHelper.getInstance(context).initApp(app)
    }

    /**
     * Stores both objects for this class and hands the same pair to all seven helpers.
     */
    fun initDataHelper(dbHelper: DBHelper, dataManager: DataManager) {
        this.dbHelper = dbHelper
        this.dataManager = dataManager
        HidHelper.getInstance(context).initDataHelper(dbHelper, dataManager)
        VingCardHelper.getInstance(context).initDataHelper(dbHelper, dataManager)
        SaltoHelper.getInstance(context).initDataHelper(dbHelper, dataManager)
        SaltoSvnHelper.getInstance(context).initDataHelper(dbHelper, dataManager)
        OpenPathHelper.getInstance(context).initDataHelper(dbHelper, dataManager)
        KastleHelper.getInstance(context).initDataHelper(dbHelper, dataManager)
        SchlageHelper.getInstance(context).initDataHelper(dbHelper, dataManager)
    }

    /**
     * Passes the new screen to six helpers; SaltoHelper is not among them.
     */
    fun updateActivityLink(activity: BaseActivity) {
        this.activityInstance = activity
        SaltoSvnHelper.getInstance(context).updateActivityLink(activity)
        HidHelper.getInstance(context).updateActivityLink(activity)
        VingCardHelper.getInstance(context).updateActivityLink(activity)
        OpenPathHelper.getInstance(context).updateActivityLink(activity)
        KastleHelper.getInstance(context).updateActivityLink(activity)
        SchlageHelper.getInstance(context).updateActivityLink(activity)
    }

    /**
     * Runs OpenPath setup only when the data manager reports active and an OpenPath provision is
     * set; a null dataManager fails both checks.
     */
    fun initializeOpenPath()
    {
        if(dataManager?.isActive() == true){
            if (dataManager?.isOpenPathProvisionSet() == true) {
                OpenPathHelper.getInstance(context).initializeOpenPath()
            }
        }
    }

    /**
     * Clears the cached door lists with empty lists and the view models with null, so list screens
     * stop showing the previous data.
     */
    fun removeMkaComponent()
    {
        SaltoSvnHelper.getInstance(context).setSaltoSvnDoorList(ArrayList())
        HidHelper.getInstance(context).updateHidViewModel(null)
        VingCardHelper.getInstance(context).updateVingcardViewModel(null)
        OpenPathHelper.getInstance(context).updateOpenPathModel(null)
        OpenPathHelper.getInstance(context).setOpenPathDoorList(ArrayList())
        SchlageHelper.getInstance(context).setSchlageDoorList(ArrayList())
        SchlageHelper.getInstance(context).updateSchlageViewModel(null)
    }

    fun sendLockFeedback()
    {
        OpenPathHelper.getInstance(context).sendLockFeedback()
    }

    fun exportKastleLogs()
    {
        KastleHelper.getInstance(context).exportKastleLogs()
    }

    /**
     * Compares the stored activity's type with MkaListActivity; a null activity gives false.
     */
    fun isMKAScreen() = activityInstance is MkaListActivity

    /**
     * Builds the reset dialog. Its labels must match the strings that resetMobileAccessCredentials
     * checks, or a ticked item resets nothing.
     */
    fun showResetMobileAccessOption() {
        // Add enabled integrations to the list for resident
        val enabledIntegrationsList: ArrayList<String> = ArrayList()
        val selectedItemList: ArrayList<String> = ArrayList()
        // Residents see every integration that is enabled for the property, checking Hid through
        // its subscription-or-perpetual flag. Other users can only be offered Schlage.
        if (dataManager?.isResident() == true) {
            if (dbHelper?.isHidSubscriptionOrPerpetual() == true) {
                enabledIntegrationsList.add("Hid")
            }
            if (dbHelper?.isVingCardProperty() == true) {
                enabledIntegrationsList.add("Vingcard")
            }
            if (dbHelper?.isSaltoProperty() == true) {
                enabledIntegrationsList.add("Salto")
            }
            if (dbHelper?.isSaltoSvnProperty() == true) {
                enabledIntegrationsList.add("Salto Svn")
            }
            if (dbHelper?.isKastleProperty() == true) {
                enabledIntegrationsList.add("Kastle")
            }
            if (dbHelper?.isOpenPathProperty() == true) {
                enabledIntegrationsList.add("OpenPath")
            }
            if (dbHelper?.isSchlageProperty() == true) {
                enabledIntegrationsList.add("Schlage")
            }
        } else {
            // Add enabled integrations to the list for staff
            if (dbHelper?.isSchlageProperty() == true) {
                enabledIntegrationsList.add("Schlage")
            }
        }
        // Declared before the builder so the checkbox listener can reach the dialog's button once
        // it exists.
        var alert: AlertDialog? = null
        val builder = AlertDialog.Builder(activityInstance)
        builder.setTitle(context.resources.getString(R.string.mobile_access_reset))
        var isButtonEnabled = false
        // With zero or one integration, the dialog shows a confirmation message instead of a
        // checklist, preselects that entry and enables Reset. For example, only "Kastle" gives
        // selectedItemList = ["Kastle"]. An empty list still enables Reset, but pressing it takes
        // the snackbar path.
        if (enabledIntegrationsList.size <= 1) {
            isButtonEnabled = true
            selectedItemList.addAll(enabledIntegrationsList)
            builder.setMessage(context.resources.getString(R.string.mobile_access_reset_confirm_message))
        } else {
            builder.setMultiChoiceItems(enabledIntegrationsList.toTypedArray(), null) { _, which, isChecked ->
                // Add or remove the item from the selected list based on its selection state
                if (isChecked) {
                    selectedItemList.add(enabledIntegrationsList[which])
                } else {
                    selectedItemList.remove(enabledIntegrationsList[which])
                }

                // Enable button if any item is selected, disable it otherwise
                alert?.getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled = selectedItemList.isNotEmpty()
            }
        }
        // Set up the buttons
        builder.setPositiveButton(context.resources.getString(R.string.common_reset)) { _, _ ->
            if (selectedItemList.isNotEmpty()) {
                resetMobileAccessCredentials(selectedItemList)
                activityInstance?.let {
                    val message = context.resources.getString(R.string.mka_setting_up)
                    val toast: Toast = Toast.makeText(it, message, Toast.LENGTH_SHORT)
                    toast.show()
                }
            } else {
                activityInstance?.showSnackBarMessage(context.resources.getString(R.string.mobile_key_access_disable))
            }
        }
        builder.setNegativeButton(context.resources.getString(R.string.common_cancel), null)
        // The button state is applied only after show(), because the dialog's buttons exist only
        // once it has been shown.
        alert = builder.create()
        alert.show()
        alert?.let {
            it.getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled = isButtonEnabled
        }
    }

    /**
     * Only VingCard has a revoke step here.
     */
    fun revokeMobileAccessCredentials()
    {
        VingCardHelper.getInstance(context).revokeVingCardKey()
    }


    /**
     * Stops every integration; OpenPath is stopped by unprovisioning it.
     */
    fun stopMobileAccessProcess()
    {
        HidHelper.getInstance(context).stopHidProcess()
        VingCardHelper.getInstance(context).stopVingCardProcess()
        SaltoHelper.getInstance(context).stopSaltoProcess()
        SaltoSvnHelper.getInstance(context).stopSaltoProcess()
        OpenPathHelper.getInstance(context).callUnProvision()
        KastleHelper.getInstance(context).stopKastleProcessing()
        SchlageHelper.getInstance(context).stopSchlageProcess()
    }

    /**
     * Scanning starts only when the "mob_access_key" feature is stored, and only Salto, Hid and
     * VingCard scan here.
     */
    fun startScanning()
    {
        if (dbHelper?.getFeatureBySlugFromDB("mob_access_key") != null) {
            SaltoHelper.getInstance(context).startScanning()
            HidHelper.getInstance(context).startScanning()
            VingCardHelper.getInstance(context).startScanning()
        }
    }

    /**
     * Stops the same three scanners without checking the feature; Salto Svn scanning is stopped
     * only in checkIntegrationSetup.
     */
    fun stopScanning()
    {
        HidHelper.getInstance(context).stopScanning()
        VingCardHelper.getInstance(context).stopScanning()
        SaltoHelper.getInstance(context).stopScanning()
    }

    /**
     * Clears consent when the device switches users. If a stored previous user differs from the
     * current email, the three mobile-access flags are reset and Hid credentials removed. With
     * both flags false, the next checkIntegrationSetup shows the consent popup again. A null or
     * empty previous user skips this step.
     */
    fun checkPreviousUserIntegration() {
        Timber.d("checkPreviousUserIntegration isHidEndPointSetup ${dataManager?.isHidEndPointSetup()}")
        Timber.d("checkPreviousUserIntegration isHidCardSaved ${dataManager?.isHidCardSaved()}")
        val previousUser =  dataManager?.getPreviousUser()
        if (!previousUser.isNullOrEmpty()) {
            if(previousUser != dataManager?.getUserEmail()) {
                dataManager?.setUserWantsUseMobileAcess(false)
                dataManager?.setDoNotUserWantsUseMobileAcess(false)
                dataManager?.setUserAllowsMobileAccess(false)
                removeHidCredentials()
            }
        }

        // On VingCard properties, Hid credentials are removed regardless of which user is signed
        // in.
        if (dbHelper?.isVingCardProperty() == true) {
            removeHidCredentials()
        }
    }

   /**
    * True only when a screen is set, the Bluetooth adapter is on, some location permission is
    * granted and the GPS provider is enabled.
    */
   fun hasLocationBluetoothPermission(): Boolean = activityInstance?.run {
       (bluetoothAdapter?.isEnabled == true && isAnyLocationPermissionGranted() && (locationService?.isProviderEnabled(LocationManager.GPS_PROVIDER) == true))
    } ?: false

    /**
     * Decides what to do from the property and the user's consent. If neither the wants flag nor
     * the declined flag is set, it asks for consent. If the user declined but is on the MKA
     * screen, it asks again. If the user consented, every helper checks its integration. If the
     * user declined elsewhere, it does nothing. The flags are read through the activity's
     * dataManager, so with no activity set no branch acts.
     */
    fun checkIntegrationSetup() {
        Timber.d("checkIntegrationSetup, isIntegrationEnabledProperty: ${dbHelper?.isIntegrationEnabledProperty()}")
        if (dbHelper?.isIntegrationEnabledProperty() == true) {
            if (dbHelper?.getFeatureBySlugFromDB("mob_access_key") != null) {
                Timber.d("isUserWantsUseMobileAccess: ${activityInstance?.dataManager?.isUserWantsUseMobileAccess()}")
                Timber.d("isUserDoNotWantsUseMobileAccess: ${activityInstance?.dataManager?.isUserDoNotWantsUseMobileAccess()}")
                Timber.d("isHidProperty: ${dbHelper?.isHidProperty()}")
                Timber.d("isHidSubscriptionProperty: ${dbHelper?.isHidSubscriptionProperty()}")
                Timber.d("isVingCardProperty: ${dbHelper?.isVingCardProperty()}")
                Timber.d("isSaltoProperty: ${dbHelper?.isSaltoProperty()}")
                Timber.d("isSaltoSvnProperty: ${dbHelper?.isSaltoSvnProperty()}")
                Timber.d("isOpenPathProperty: ${dbHelper?.isOpenPathProperty()}")
                Timber.d("isKastleProperty: ${dbHelper?.isKastleProperty()}")
                Timber.d("isSchlageProperty: ${dbHelper?.isSchlageProperty()}")
                if (activityInstance?.dataManager?.isUserWantsUseMobileAccess() == false && activityInstance?.dataManager?.isUserDoNotWantsUseMobileAccess() == false) {
                    showMkaPermissionPopup()
                } else {
                    if (isMKAScreen() && activityInstance?.dataManager?.isUserDoNotWantsUseMobileAccess() == true) {
                        showMkaPermissionPopup()
                    } else {
                        if (activityInstance?.dataManager?.isUserWantsUseMobileAccess() == true) {
                            HidHelper.getInstance(context).checkHidIntegration()
                            VingCardHelper.getInstance(context).checkVingCardIntegration()
                            SaltoHelper.getInstance(context).checkSaltoIntegration()
                            SaltoSvnHelper.getInstance(context).checkSaltoIntegration()
                            OpenPathHelper.getInstance(context).checkOpenPathIntegration()
                            KastleHelper.getInstance(context).checkKastleIntegration()
                            SchlageHelper.getInstance(context).checkSchlageIntegration()
                        }
                    }
                }
                // Returning here keeps the scanners below running; they are stopped only when the
                // property has no integration or lacks the feature.
                return
            }
        }
        HidHelper.getInstance(context).stopScanning()
        VingCardHelper.getInstance(context).stopScanning()
        SaltoHelper.getInstance(context).stopScanning()
        // Salto Svn is included in this stop, unlike stopScanning.
        SaltoSvnHelper.getInstance(context).stopScanning()
    }

    /**
     * Replaces any open consent dialog with a new one.
     */
    private fun showMkaPermissionPopup() {
        mkaAccessAlertDialog?.dismissDialog()
        mkaAccessAlertDialog = activityInstance?.alert(context.resources.getString(R.string.are_you_sure_you_want_use_mobile_credentials)) {
            positiveButton(context.resources.getString(R.string.common_ok)) {
                // Accepting records consent and clears any earlier decline, starts the Salto SDK
                // on Salto properties, broadcasts the success event, then moves on to the location
                // step.
                activityInstance?.dataManager?.setUserWantsUseMobileAcess(true)
                activityInstance?.dataManager?.setUserAllowsMobileAccess(true)
                activityInstance?.dataManager?.setDoNotUserWantsUseMobileAcess(false)
                if (dbHelper?.isSaltoProperty() == true) {
                    SaltoHelper.getInstance(context).initializeClaySDK()
                }
                EventBus.passEvent(Event().getVirtualCardAccessPermissionSuccessEvent())
                startIntegrationProcess()
            }
            negativeButton(context.resources.getString(R.string.common_cancel)) {
                // Declining records the choice, so off the MKA screen checkIntegrationSetup stops
                // asking. On the MKA screen, the screen is closed.
                dataManager?.setDoNotUserWantsUseMobileAcess(true)
                if (isMKAScreen()) {
                    activityInstance?.finish()
                }
            }
        }?.show()
        // Backing out closes the MKA screen without recording a decline, so the next
        // checkIntegrationSetup asks again.
        mkaAccessAlertDialog?.setOnCancelListener {
            if (isMKAScreen()) {
                activityInstance?.finish()
            }
        }
    }

    /**
     * Prompts for location when permission is missing and the user has either never been asked or
     * is on the MKA screen. When permission is already granted and Bluetooth is on, it starts the
     * beacon check and opens the MKA screen. When permission is missing and the user was already
     * asked, off the MKA screen nothing happens.
     */
    internal fun startIntegrationProcess() {
        activityInstance?.let { activity ->
            if (!activity.isLocationPermissionGranted() && (dataManager?.getAskedAboutLocation() == false || isMKAScreen())) {
                // The longer text is used on Android 10 or later when the property uses background
                // location, or whenever beacon automation is enabled.
                val locationPermissionText: String =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && dbHelper?.isBgLocationIntegration() == true) {
                        context.resources.getString(R.string.mka_location_permission_above_android_10)
                    } else {
                        if (dataManager?.isBeaconAutomationEnabled() == true) {
                            context.resources.getString(R.string.mka_location_permission_above_android_10)
                        } else context.resources.getString(R.string.mka_location_permission)
                    }
                locationAlertDialog?.dismissDialog()
                locationAlertDialog = activityInstance?.alert(
                    locationPermissionText,
                    context.resources.getString(R.string.mka_location_permission_title)
                ) {
                    // Records that the user was asked, then requests permission. A grant
                    // broadcasts the event, checks the beacon service and opens the MKA screen
                    // only if checkBluetooth passes. A never-ask-again denial sends the user to
                    // the app's settings.
                    positiveButton(context.resources.getString(R.string.common_allow)) {
                        dataManager?.setAskedAboutLocation(true)
                        BeaconHelper.getInstance(context).updateBeaconLocationPermissionAsked(dataManager)
                        activityInstance?.checkIntegrationLocationPermission(
                            (dataManager?.isBeaconAutomationEnabled() == true),
                            object : PermissionCallBack {
                                override fun onPermissionGranted() {
                                    Timber.d("onPermissionGranted")
                                    EventBus.passEvent(Event().getLocationPermissionEvent())
                                    BeaconHelper.getInstance(context).checkBeaconService(dataManager)
                                    if(checkBluetooth()) {
                                        openMkaScreen()
                                    }
                                }

                                override fun onPermissionDenied(isNeverAskAgain: Boolean) {
                                    Timber.d("onPermissionGranted, isNeverAskAgain: $isNeverAskAgain")
                                    if (isNeverAskAgain) {
                                        BaseUtil.startSettingForPermission(activityInstance)
                                    }
                                }
                            }
                        )
                    }
                    // Cancelling also records the question, so off the MKA screen the prompt is
                    // not shown again.
                    negativeButton(context.resources.getString(R.string.common_cancel)) {
                        BeaconHelper.getInstance(context).updateBeaconLocationPermissionAsked(dataManager)
                        dataManager?.setAskedAboutLocation(true)
                    }
                }?.show()
            }else if(activity.isLocationPermissionGranted() && checkBluetooth()) {
                BeaconHelper.getInstance(context).checkBeaconService(dataManager)
                openMkaScreen()
            }
        }
    }

    /**
     * Each label comes from showResetMobileAccessOption. Kastle is reset only if a user GUID is
     * stored, and OpenPath only if the user is registered. For Schlage, the revoked flag is
     * cleared before its reset.
     */
    private fun resetMobileAccessCredentials(selectedItemList: ArrayList<String>) {
        if (selectedItemList.contains("Hid")) {
            HidHelper.getInstance(context).resetHidSetup()
        }
        if (selectedItemList.contains("Vingcard")) {
            VingCardHelper.getInstance(context).resetVingCardSetup()
        }
        if (selectedItemList.contains("Salto")) {
            SaltoHelper.getInstance(context).resetSaltoSetup()
        }
        if (selectedItemList.contains("Salto Svn")) {
            SaltoSvnHelper.getInstance(context).resetSaltoSetup()
        }
        if (selectedItemList.contains("Kastle")) {
            if (!dataManager?.getKastleUserGUID().isNullOrEmpty()) {
                KastleHelper.getInstance(context).resetKastleSetup()
            }
        }
        if (selectedItemList.contains("OpenPath")) {
            if(dataManager?.isOpenPathUserRegistered() == true) {
                OpenPathHelper.getInstance(context).resetOpenPathSetup()
            }
        }
        if (selectedItemList.contains("Schlage")) {
            dataManager?.setIsSchlageCredentialsRevoked(false)
            SchlageHelper.getInstance(context).resetSchlageSetup()
        }

        // After the resets, the role decides which list screen opens: residents get
        // MkaListActivity and everyone else gets StaffMkaListActivity.
        if (dataManager?.isResident() == true) {
            activityInstance?.startActivity(Intent(activityInstance, MkaListActivity::class.java))
        } else {
            activityInstance?.startActivity(Intent(activityInstance, StaffMkaListActivity::class.java))
        }
    }

    /**
     * Returns true at once when Bluetooth is on. Otherwise it returns false and, if the user was
     * never asked or is on the MKA screen, shows a prompt. Callers therefore treat false as "stop
     * here", and the prompt carries on by itself.
     */
    internal fun checkBluetooth():Boolean {
        Timber.d("checkBluetooth isBluetoothEnabled: ${bluetoothAdapter?.isEnabled}")
        return if (bluetoothAdapter?.isEnabled == true) {
            return true
        } else {
            if (dataManager?.getAskedAboutBluetooth() == false || isMKAScreen()) {
                bluetoothAlertDialog?.dismissDialog()
                bluetoothAlertDialog = activityInstance?.alert(context.resources.getString(R.string.enable_bluetooth_for_mobile_access_use)) {
                    // Yes records the answer. On the MKA screen it asks that screen to turn
                    // Bluetooth on; elsewhere it opens the MKA screen with ENABLE_BLUETOOTH set to
                    // true.
                    positiveButton(android.R.string.yes) { diBluetooth ->
                        dataManager?.setAskedAboutBluetooth(true)
                        diBluetooth.dismiss()
                        bluetoothAlertDialog?.dismissDialog()
                        if (isMKAScreen()) {
                            val activity = activityInstance as? MkaListActivity
                            activity?.enableBluetooth()
                        } else {
                            val activity = Intent(context, MkaListActivity::class.java)
                            activity.putExtra("ENABLE_BLUETOOTH", true)
                            activityInstance?.startActivity(activity)
                        }
                    }
                    // No also records the answer, so off the MKA screen the prompt is not
                    // repeated.
                    negativeButton(android.R.string.no) { diBluetooth ->
                        dataManager?.setAskedAboutBluetooth(true)
                        diBluetooth.dismiss()
                    }
                }?.show()
            }
            false
        }
    }

    /**
     * Skips starting the screen when it is already the current one, so a second copy is not
     * stacked on top.
     */
    internal fun openMkaScreen() {
        if (!isMKAScreen()) {
            activityInstance?.startActivity(Intent(context, MkaListActivity::class.java))
        }
    }

    /**
     * Stops the Hid process before unregistering, tells unregisterHid whether an endpoint was set
     * up, then clears the stored Hid data.
     */
    private fun removeHidCredentials() {
        HidHelper.getInstance(context).stopHidProcess()
        HidHelper.getInstance(context).unregisterHid(dataManager?.isHidEndPointSetup() == true)
        dataManager?.resetHidData()
    }

}
