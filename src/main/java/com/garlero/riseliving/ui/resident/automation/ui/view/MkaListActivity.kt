/*
 * The mobile key screen's life cycle revolves around the shared IntegrationHelper. onCreate links
 * the screen to it, gives each lock system's helper its view model, builds the list, registers the
 * Bluetooth and GPS receivers and subscribes to the app's EventBus. From then on, each Bluetooth,
 * GPS or permission event rechecks the info panel, restarts the scans and redraws the door
 * fragments. The Enable tap and onResume feed the same checks. onDestroy undoes the subscriptions,
 * the helper's link and the receivers, and hides any progress dialog.
 */
package com.garlero.riseliving.ui.resident.automation.ui.view

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.dismissDialog
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible
import com.garlero.riseliving.ui.base.BaseActivityToolbarWithBackground
import com.garlero.riseliving.ui.base.interfaces.PermissionCallBack
import com.garlero.riseliving.ui.common.receiver.BluetoothBroadCastReceiver
import com.garlero.riseliving.ui.common.receiver.GPSLocationReceiver
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.ui.resident.automation.IntegrationHelper
import com.garlero.riseliving.ui.resident.automation.hid.HidHelper
import com.garlero.riseliving.ui.resident.automation.hid.viewModel.HidViewModel
import com.garlero.riseliving.ui.resident.automation.howItWorks.HowItWorksActivity
import com.garlero.riseliving.ui.resident.automation.kastle.KastleHelper
import com.garlero.riseliving.ui.resident.automation.kastle.viewModel.KastleViewModel
import com.garlero.riseliving.ui.resident.automation.openpath.OpenPathDoorFragment
import com.garlero.riseliving.ui.resident.automation.openpath.OpenPathHelper
import com.garlero.riseliving.ui.resident.automation.openpath.viewmodels.OpenPathViewModel
import com.garlero.riseliving.ui.resident.automation.salto.viewModel.SaltoViewModel
import com.garlero.riseliving.ui.resident.automation.saltoSvn.SaltoSvnHelper
import com.garlero.riseliving.ui.resident.automation.saltoSvn.view.SaltoSvnDoorFragment
import com.garlero.riseliving.ui.resident.automation.saltoSvn.viewModel.SaltoSvnViewModel
import com.garlero.riseliving.ui.resident.automation.schlage.SchlageDoorFragment
import com.garlero.riseliving.ui.resident.automation.schlage.SchlageHelper
import com.garlero.riseliving.ui.resident.automation.schlage.viewmodels.SchlageViewModel
import com.garlero.riseliving.ui.resident.automation.ui.viewModel.MkaViewModel
import com.garlero.riseliving.ui.resident.automation.vingcard.VingCardHelper
import com.garlero.riseliving.ui.resident.automation.vingcard.viewModel.VingCardViewModel
import com.garlero.riseliving.utils.BaseUtil

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import timber.log.Timber

/**
 * The resident's mobile key screen. Being the linked activity of IntegrationHelper while shown,
 * it is where the integration set-up asks for consent, location and Bluetooth and shows its
 * progress. Started with the boolean extra "ENABLE_BLUETOOTH", it turns Bluetooth on at once.
 * Its list (MkaListAdapter) holds one row per lock system of the property and one per HID or
 * VingCard key, which the helpers post to the view models this screen hands them.
 */
class MkaListActivity : BaseActivityToolbarWithBackground() {

    /**
     * Null on a device without Bluetooth. Every check below treats null the same as Bluetooth
     * being off.
     */
    internal var bluetoothAdapter: BluetoothAdapter? = null
    /**
     * The GPS checks compare isProviderEnabled with false, so a null service never counts as GPS
     * being off.
     */
    internal var locationService: LocationManager? = null
    /**
     * The receivers are kept so that the same instances can be unregistered. A null field means
     * that receiver is not registered.
     */
    private var bluetoothBroadcastReceiver: BluetoothBroadCastReceiver? = null
    private var gpsLocationBroadcastReceiver: GPSLocationReceiver? = null
    /**
     * The EventBus subscription, disposed in onDestroy so that events stop reaching a destroyed
     * screen.
     */
    private var disposable: Disposable? = null
    private var mkaListAdapter: MkaListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mka_list)
        setToolbar()
        supportActionBar?.title = resources.getString(R.string.mobile_key_access)

        // These three calls come before the list and the receivers are set up, so
        // IntegrationHelper already holds the app, this screen and the data helpers when later
        // calls reach it.
        IntegrationHelper.getInstance(this).initApp((application as App))
        IntegrationHelper.getInstance(this).updateActivityLink(this)
        IntegrationHelper.getInstance(this).initDataHelper(dbHelper, dataManager)

        locationService = getSystemService(LOCATION_SERVICE) as LocationManager
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()

        // Runs before the EventBus subscription, so every helper has its view model before any
        // event restarts a scan.
        initKeyList()
        findViewById<TextView>(R.id.tvEnable)?.setOnClickListener { onEnableClicked() }
        addBluetoothAndLocationReceiver()
        addObservableEventBus()

        // Compared with true because the intent is read through a safe call. A missing extra reads
        // as false and leaves Bluetooth alone.
        if (intent?.getBooleanExtra("ENABLE_BLUETOOTH", false) == true) {
            enableBluetooth()
        }
    }

    override fun onResume() {
        super.onResume()
        // Another screen may have become the linked activity while this one was covered.
        IntegrationHelper.getInstance(this).updateActivityLink(this)
        // Catches changes made in system settings while the screen was covered, such as the GPS
        // switch opened by onEnableClicked, before the set-up is checked again.
        checkBluetoothAndLocation()
        IntegrationHelper.getInstance(this).checkIntegrationSetup()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposed first, so no EventBus event can run its handlers against a screen that is being
        // torn down.
        disposable?.dispose()
        mkaListAdapter?.removeSubscription()
        IntegrationHelper.getInstance(this).removeMkaComponent()
        removeBluetoothAndLocationReceiver()
        // Also closes a progress dialog that enableBluetooth left up when no Bluetooth event
        // arrived.
        hideProgAlertDialog()
    }

    /**
     * Hands the lock systems' view models to their helpers and lists the rows: the lock systems'
     * rows at once, the HID and VingCard keys as their helpers post them.
     */
    private fun initKeyList() {
        // Scoped to this activity, so each get returns the one instance that the helpers, the
        // adapter's rows and the observers below all share.
        val provider = ViewModelProvider(this)
        val hidViewModel = provider.get(HidViewModel::class.java)
        val vingCardViewModel = provider.get(VingCardViewModel::class.java)
        val saltoSvnViewModel = provider.get(SaltoSvnViewModel::class.java)
        val openPathViewModel = provider.get(OpenPathViewModel::class.java)
        val kastleViewModel = provider.get(KastleViewModel::class.java)
        val schlageViewModel = provider.get(SchlageViewModel::class.java)
        val mkaViewModel = provider.get(MkaViewModel::class.java)
        HidHelper.getInstance(this).updateHidViewModel(hidViewModel)
        VingCardHelper.getInstance(this).updateVingcardViewModel(vingCardViewModel)
        SaltoSvnHelper.getInstance(this).updateSaltoSvnViewModel(saltoSvnViewModel)
        OpenPathHelper.getInstance(this).updateOpenPathModel(openPathViewModel)
        KastleHelper.getInstance(this).updateKastleViewModel(kastleViewModel)
        SchlageHelper.getInstance(this).updateSchlageViewModel(schlageViewModel)

        // The SaltoViewModel goes only to the adapter; no helper is given it here.
        val adapter = MkaListAdapter(
            this, supportFragmentManager, dbHelper, dataManager, hidViewModel, vingCardViewModel,
            provider.get(SaltoViewModel::class.java), saltoSvnViewModel, openPathViewModel, kastleViewModel,
            schlageViewModel, mkaViewModel, this,
        )
        mkaListAdapter = adapter
        findViewById<RecyclerView>(R.id.rvData)?.let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        // The HID rows are set at once with an empty list, before any key is posted. VingCard rows
        // get nothing until their helper posts a list.
        adapter.setHidVingcardKeyInfo("TYPE_HID", emptyList())
        // Each post replaces that type's keys in the adapter. These observers follow this
        // activity's lifecycle.
        hidViewModel.observeOnHidKeysList().observe(this) { adapter.setHidVingcardKeyInfo("TYPE_HID", it) }
        vingCardViewModel.observeOnVingcardKeysList().observe(this) { adapter.setHidVingcardKeyInfo("TYPE_VINGCARD", it) }
        // A regeneration request names the key type. Values other than the two types are ignored.
        mkaViewModel.observeOnMkaKeyRegeneration().observe(this) {
            when (it) {
                "TYPE_HID" -> HidHelper.getInstance(this).resetHidSetup()
                "TYPE_VINGCARD" -> VingCardHelper.getInstance(this).resetVingCardSetup()
            }
        }
        // Any posted value, whatever it holds, revokes the credentials.
        mkaViewModel.observeOnMkaKeyRevoke().observe(this) { IntegrationHelper.getInstance(this).revokeMobileAccessCredentials() }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Added in code with a fixed id, which onOptionsItemSelected matches. Every other item
        // goes to the base class.
        menu.add(Menu.NONE, R.id.action_how_it_works, Menu.NONE, R.string.how_it_works)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_how_it_works) {
            startActivity(Intent(this, HowItWorksActivity::class.java))
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Does nothing when Bluetooth is already on. With an adapter, it turns Bluetooth on directly
     * and shows progress. With none, it can only open the Bluetooth settings screen.
     */
    internal fun enableBluetooth() {
        if (bluetoothAdapter == null || bluetoothAdapter?.isEnabled == false) {
            if (bluetoothAdapter != null) {
                // Hidden again by the Bluetooth event handler or in onDestroy.
                showProgAlertDialog()
                bluetoothAdapter?.enable()
            } else {
                val intent = Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
                // startActivity throws when no activity handles the intent. The error is printed
                // and the tap has no effect.
                try {
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Resolves one missing condition per tap: Bluetooth, then the GPS provider, then the location
     * permission; with all of them met the integration set-up runs again.
     */
    private fun onEnableClicked() {
        // Only the first missing condition is handled. Example: with Bluetooth on, GPS off and the
        // permission granted, the location settings open, and onResume rechecks on return.
        if (bluetoothAdapter == null || bluetoothAdapter?.isEnabled == false) {
            enableBluetooth()
        } else if (locationService?.isProviderEnabled(LocationManager.GPS_PROVIDER) == false) {
            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        } else if (!isForegroundLocationPermissionGranted()) {
            // The prompt is reached only when Bluetooth and GPS are both on, so a grant is the
            // last missing piece and the set-up can run at once.
            checkLocationPermission(arrayOf(getLocationPermission()), object : PermissionCallBack {
                override fun onPermissionGranted() {
                    checkBluetoothAndLocation()
                    IntegrationHelper.getInstance(this@MkaListActivity).checkIntegrationSetup()
                }

                override fun onPermissionDenied(isNeverAskAgain: Boolean) {
                    // After never-ask-again the system no longer shows the prompt, so the app's
                    // settings page is the only way left. A plain denial does nothing.
                    if (isNeverAskAgain) {
                        BaseUtil.startSettingForPermission(this@MkaListActivity)
                    }
                }
            })
        }
    }

    /**
     * Shows the info panel, with what is missing, while Bluetooth, the GPS provider or the location
     * permission is missing; hides it otherwise.
     */
    internal fun checkBluetoothAndLocation() {
        val clInfo = findViewById<ConstraintLayout>(R.id.clInfo)
        val tvInfo = findViewById<TextView>(R.id.tvInfo)
        // Location counts as missing when the permission is absent or the GPS provider is off. A
        // null locationService counts only through the permission.
        val isLocationMissing = !isForegroundLocationPermissionGranted() ||
                locationService?.isProviderEnabled(LocationManager.GPS_PROVIDER) == false
        // Read again on each call instead of trusting the field set in onCreate, then stored back
        // for enableBluetooth and the event handlers.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        val isBluetoothMissing = bluetoothAdapter == null || bluetoothAdapter?.isEnabled == false
        // The combined case is tested first, otherwise the Bluetooth-only branch would hide the
        // location half. Example: permission granted, GPS on and Bluetooth off give the Bluetooth
        // text.
        when {
            isLocationMissing && isBluetoothMissing -> {
                clInfo?.visible()
                tvInfo?.text = resources.getString(R.string.mobile_key_access_location_and_bluetooth_permission)
            }
            isBluetoothMissing -> {
                clInfo?.visible()
                tvInfo?.text = resources.getString(R.string.mobile_key_access_bluetooth_permission)
            }
            isLocationMissing -> {
                clInfo?.visible()
                tvInfo?.text = resources.getString(R.string.mobile_key_access_location_permission)
            }
            else -> clInfo?.gone()
        }
    }

    private fun addBluetoothAndLocationReceiver() {
        // The null checks keep a second call from registering a second receiver for the same
        // broadcast.
        if (bluetoothBroadcastReceiver == null) {
            bluetoothBroadcastReceiver = BluetoothBroadCastReceiver()
            registerReceiver(bluetoothBroadcastReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
        }
        if (gpsLocationBroadcastReceiver == null) {
            gpsLocationBroadcastReceiver = GPSLocationReceiver()
            registerReceiver(gpsLocationBroadcastReceiver, IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION))
        }
    }

    private fun removeBluetoothAndLocationReceiver() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. That error is printed and ignored, and the field is cleared either way so a
        // later add registers afresh.
        bluetoothBroadcastReceiver?.let {
            try {
                unregisterReceiver(it)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        bluetoothBroadcastReceiver = null
        gpsLocationBroadcastReceiver?.let {
            try {
                unregisterReceiver(it)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        gpsLocationBroadcastReceiver = null
    }

    private fun addObservableEventBus() {
        // No scheduler is set on the subscription, so the handlers move to the UI thread
        // themselves with runOnUiThread. The error consumer only logs, and in RxJava an error ends
        // the subscription, so no later events arrive.
        disposable = EventBus.events.subscribe(Consumer {
            when (it.event) {
                "EVENT_LOCATION_PERMISSION",
                "event_bluetooth_on",
                "event_bluetooth_off",
                "event_gps_location_on",
                "event_gps_location_off" -> runOnUiThread {
                    // Closes the progress shown by enableBluetooth as soon as any Bluetooth or
                    // location change arrives.
                    hideProgAlertDialog()
                    checkBluetoothAndLocation()
                    // The Bluetooth alert is dismissed only once Bluetooth is actually on. For an
                    // off event it stays up.
                    if (bluetoothAdapter?.isEnabled == true) IntegrationHelper.getInstance(this).bluetoothAlertDialog?.dismissDialog()
                    // Each lock system of the list tries again, as StaffMkaListActivity's Schlage scan does.
                    IntegrationHelper.getInstance(this).startScanning()
                    KastleHelper.getInstance(this).startScanning()
                    // The doors listed open only with Bluetooth and location on: their rows are drawn again.
                    supportFragmentManager.fragments.forEach {
                        (it as? OpenPathDoorFragment)?.updateDoorList()
                        (it as? SaltoSvnDoorFragment)?.updateDoorList()
                        (it as? SchlageDoorFragment)?.updateDoorList()
                    }
                    // The Schlage search runs only when its helper allows it and IntegrationHelper
                    // reports both the location and the Bluetooth permission.
                    if (SchlageHelper.getInstance(this).canSchlageDeviceSearchPerformed() &&
                        IntegrationHelper.getInstance(this).hasLocationBluetoothPermission()) {
                        SchlageHelper.getInstance(this).searchDevices()
                    }
                }
                // The user has just allowed mobile access: the lock systems set up at once, and the
                // Kastle row's set-up, which found no consent when the row was made, runs again.
                "EVENT_MKA_VIRTUAL_CARD_ASK_PERMISSION_ALLOWED" -> runOnUiThread {
                    IntegrationHelper.getInstance(this).checkIntegrationSetup()
                    KastleHelper.getInstance(this).initKastleIntegration()
                }
            }
        }, Consumer {
            Timber.d("MkaListActivity, throwable : $it")
        })
    }
}
