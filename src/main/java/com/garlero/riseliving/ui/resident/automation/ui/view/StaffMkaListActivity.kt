/*
 * Shows the staff mobile key access screen. It has two door-list tabs that share one
 * SchlageViewModel, drives SchlageHelper through SDK setup, and reacts to changes in Bluetooth,
 * GPS and the credential-revoked flag. onCreate links IntegrationHelper, hands the view model to
 * SchlageHelper, builds the tabs, registers the receivers, subscribes to EventBus, observes state
 * strings from the view model and then starts setup. Progress states show snackbars. A failure
 * state is stored in actionToBePerformed, and onContentLoadStart replays the step it names. The
 * dataManager revoked flag gates search, setup, retries and the info banner.
 */
package com.garlero.riseliving.ui.resident.automation.ui.view

import android.app.SearchManager
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.view.Menu
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityStaffMkaListBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.visible
import com.garlero.riseliving.ui.base.BaseActivityToolbarWithBackground
import com.garlero.riseliving.ui.base.interfaces.PermissionCallBack
import com.garlero.riseliving.ui.common.events.list.view.adapter.EventPagerAdapter
import com.garlero.riseliving.ui.common.receiver.BluetoothBroadCastReceiver
import com.garlero.riseliving.ui.common.receiver.GPSLocationReceiver
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.ui.resident.automation.IntegrationHelper
import com.garlero.riseliving.ui.resident.automation.schlage.SchlageHelper
import com.garlero.riseliving.ui.resident.automation.schlage.staff.SchlageStaffDoorFragment
import com.garlero.riseliving.ui.resident.automation.schlage.viewmodels.SchlageViewModel
import com.garlero.riseliving.utils.BaseUtil

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import timber.log.Timber

/**
 * Implements OnTabSelectedListener only so that reselecting a tab can be passed on to that tab's
 * fragment; select and unselect do nothing.
 */
class StaffMkaListActivity : BaseActivityToolbarWithBackground(), TabLayout.OnTabSelectedListener {

    //Bluetooth variables
    internal var bluetoothAdapter: BluetoothAdapter? = null
    /**
     * Receiver fields stay null until registered and are set back to null after unregistering, so
     * the null checks in addBluetoothAndLocationReceiver never register the same kind twice.
     */
    private var bluetoothBroadcastReceiver: BluetoothBroadCastReceiver? = null
    private var gpsLocationBroadcastReceiver: GPSLocationReceiver? = null

    /**
     * Holds the EventBus subscription from addObservableEventBus; it is disposed in onDestroy.
     */
    private var disposable: Disposable? = null
    /**
     * Set in addBluetoothAndLocationReceiver. While it is null, the `?.isProviderEnabled(...) ==
     * false` checks evaluate to false, so GPS is treated as enabled.
     */
    internal var locationService: LocationManager? = null

    /**
     * Follows focus of the search query field; onSupportNavigateUp uses it to decide between
     * collapsing search and going back.
     */
    private var searchViewIsExpanded: Boolean = false

    /**
     * Keeps the most recent progress snackbar so that success, failure and revocation can dismiss
     * it; each progress state replaces the reference.
     */
    internal var progressSnackbar: Snackbar? = null

    private var schlageViewModel: SchlageViewModel? = null

    private var tabPagerAdapter: EventPagerAdapter? = null
    /**
     * Both fragments are created with the activity and added by initAdapter in this order, so the
     * common-door tab is page 0 and the units tab is page 1.
     */
    private var commonDoorListFragment: SchlageStaffDoorFragment = SchlageStaffDoorFragment.newInstance(1)
    private var unitsDoorListFragment: SchlageStaffDoorFragment = SchlageStaffDoorFragment.newInstance(2)
    /**
     * Empty means there is nothing to retry. Otherwise it holds the failure state name set by
     * showRetryOption, which onContentLoadStart maps to the SchlageHelper call to repeat.
     */
    internal var actionToBePerformed: String = ""
    internal var binding: ActivityStaffMkaListBinding? = null
    internal var searchView: SearchView? = null

    /**
     * Order matters here: the view model is created and handed to SchlageHelper before the state
     * observers and the SDK calls at the end, so helper work started by initSdkInitializeProcess
     * already has a view model.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.activity_staff_mka_list, null, false)
        setContentView(binding?.root)
        setToolbar()
        initIntegrationHelper()

        schlageViewModel = ViewModelProvider(this).get(SchlageViewModel::class.java)
        schlageViewModel?.resetPreviousInstances()
        SchlageHelper.getInstance(applicationContext).updateSchlageViewModel(schlageViewModel)

        initViews()
        addBluetoothAndLocationReceiver()
        addObservableEventBus()
        observeOnSchlageState()
        initSdkInitializeProcess()
        checkCredentialsRevokeStatus()
    }

    /**
     * Runs again each time the screen returns, for example after the user comes back from the
     * location or Bluetooth settings opened by tvEnable, so the banner matches the current device
     * state.
     */
    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.staffMobileKeyAccess)
        checkBluetoothAndLocation()
    }

    /**
     * Undoes the setup from onCreate: disposes the subscription, unlinks the MKA component,
     * unregisters both receivers and hides any dialog left open by enableBluetooth.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
        IntegrationHelper.getInstance(this).removeMkaComponent()
        removeBluetoothAndLocationReceiver()
        hideProgAlertDialog()
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        //NO-OP
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        //NO-OP
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
        // Uses the pager's current page if the tab is null. If both are null, position is null and
        // the check below fails.
        val position = tab?.position ?: binding?.vpPager?.currentItem

        // The range check keeps getFragment within the added pages; with two fragments only 0 and
        // 1 pass. A null adapter gives a count of 0 and an empty range, so nothing is called.
        if (position in 0 until (tabPagerAdapter?.count ?: 0) && position != null) {
            tabPagerAdapter?.getFragment(position)?.onTabReselected()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up collapses an expanded search first; only a second press navigates back.
        if (searchViewIsExpanded) {
            searchView?.onActionViewCollapsed()
        } else {
            onBackPressed()
        }
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        menu.findItem(R.id.action_done)?.isVisible = false
        // Search is shown only when the revoked flag is exactly false, so null hides it as well.
        // checkCredentialsRevokeStatus calls invalidateOptionsMenu so that this runs again.
        menu.findItem(R.id.action_search)?.isVisible = dataManager.isSchlageCredentialsRevoked == false
        return super.onPrepareOptionsMenu(menu)
    }

    //search menu which is used to create option menu
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.search_menu, menu)

        val searchItem = menu.findItem(R.id.action_search)
        // mutate() gives this menu icon its own drawable state, so the tint does not change other
        // users of the same drawable.
        searchItem?.icon?.mutate()?.setTint(ContextCompat.getColor(this, R.color.icon_color))
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager

        if (searchItem != null)
            searchView = searchItem.actionView as SearchView

        if (searchView != null) {
            // search_src_text is AppCompat's inner EditText of SearchView. The safe cast skips the
            // hint and colour setup if that view is not found.
            val searchPlate = searchView?.findViewById(androidx.appcompat.R.id.search_src_text) as? EditText
            searchPlate?.hint = resources.getString(R.string.search_doors)
            searchPlate?.setTextColor(ContextCompat.getColor(this, R.color.textColorSecondary))
            searchPlate?.setHintTextColor(ContextCompat.getColor(this, R.color.textHintColor))
            searchView?.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        }

        // Focus is the only signal for the expanded state, so losing focus without collapsing also
        // counts as not expanded.
        searchView?.setOnQueryTextFocusChangeListener { _, hasFocus ->
            searchViewIsExpanded = hasFocus
        }

        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean {
                // Each keystroke posts the query to the view model's device-filter LiveData, which
                // the door fragments can observe; submit is consumed and does nothing more.
                schlageViewModel?.observeOnDeviceFilter()?.postValue(newText)
                return true
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                return true
            }
        })

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Maps the stored failure state to the step that failed; for example, "FETCH_RIGHTS_FAILED"
     * calls fetchRights again. An empty or unknown value leaves only the base behaviour.
     */
    override fun onContentLoadStart() {
        super.onContentLoadStart()
        when (actionToBePerformed) {
            "INITIALIZE_FAILED" -> SchlageHelper.getInstance(applicationContext).getSchlageConfigInfo()
            "GENERATE_CREDENTIALS_FAILED" -> SchlageHelper.getInstance(applicationContext).generateCredentials()
            "REGISTER_FAILED" -> SchlageHelper.getInstance(applicationContext).enrollDevice()
            "FETCH_RIGHTS_FAILED" -> SchlageHelper.getInstance(applicationContext).fetchRights()
            "FETCH_PAYLOADS_FAILED" -> SchlageHelper.getInstance(applicationContext).fetchCredentialPayload()
            "SCANNING_FAILED" -> startSchlageSdkScan()
        }
    }

    /**
     * Scans only when SchlageHelper allows it and location and Bluetooth permissions are held;
     * otherwise it returns without scanning or telling the user.
     */
    internal fun startSchlageSdkScan() {
        if (SchlageHelper.getInstance(applicationContext).canSchlageDeviceSearchPerformed() &&
            IntegrationHelper.getInstance(applicationContext).hasLocationBluetoothPermission()) {
            SchlageHelper.getInstance(applicationContext).searchDevices()
        }
    }

    /**
     * Links this activity and its data sources into the IntegrationHelper singleton; onDestroy
     * removes the MKA component again.
     */
    private fun initIntegrationHelper() {
        IntegrationHelper.getInstance(this).initApp((application as App))
        IntegrationHelper.getInstance(this).updateActivityLink(this)
        IntegrationHelper.getInstance(this).initDataHelper(dbHelper, dataManager)
    }

    private fun initViews() {
        tabPagerAdapter = EventPagerAdapter(baseContext, supportFragmentManager)

        binding?.tlSchlageDoorTabs?.setTabTextColors(
            ContextCompat.getColor(baseContext, R.color.inactiveTabTextColor),
            ContextCompat.getColor(baseContext, R.color.activeTabTextColor)
        )

        // Swiping is locked, so pages change only through the tab layout.
        binding?.vpPager?.setSwipeLocked(true)
        initAdapter()

        // Handles the first missing prerequisite in order: Bluetooth, then the GPS provider, then
        // the foreground location permission. The user may need several taps to clear them all.
        binding?.tvEnable?.setOnClickListener {
            // A null adapter also goes to enableBluetooth, which then opens Bluetooth settings
            // instead of enabling directly.
            if (bluetoothAdapter == null || bluetoothAdapter?.isEnabled == false) {
                enableBluetooth()
            } else {
                if (locationService?.isProviderEnabled(LocationManager.GPS_PROVIDER) == false) {
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    startActivity(intent)
                } else {
                    if (!isForegroundLocationPermissionGranted()) {
                        // When permission is granted, refresh the banner and try the scan that was
                        // blocked. A permanent denial can only be reversed in the app settings, so
                        // those are opened.
                        checkLocationPermission(arrayOf(getLocationPermission()), object : PermissionCallBack {
                            override fun onPermissionGranted() {
                                checkBluetoothAndLocation()
                                startSchlageSdkScan()
                            }

                            override fun onPermissionDenied(isNeverAskAgain: Boolean) {
                                Timber.d("StaffMkaListActivity, onPermissionDenied")
                                if (isNeverAskAgain) {
                                    BaseUtil.startSettingForPermission(this@StaffMkaListActivity)
                                }
                            }
                        })
                    }
                }
            }
        }
    }

    /**
     * Both fragments are added before the adapter is attached so the pager sees both pages from
     * the start; setupWithViewPager then builds the tabs from the adapter's titles.
     */
    private fun initAdapter() {
        binding?.tlSchlageDoorTabs?.visible()
        tabPagerAdapter?.addFragment(resources.getString(R.string.schlage_common_door_tab), commonDoorListFragment)
        tabPagerAdapter?.addFragment(resources.getString(R.string.common_units), unitsDoorListFragment)

        binding?.tlSchlageDoorTabs?.addOnTabSelectedListener(this)
        binding?.vpPager?.adapter = tabPagerAdapter
        binding?.tlSchlageDoorTabs?.setupWithViewPager(binding?.vpPager)
    }

    //initialize process if current credentials are expired or user is not registered on schlage sdk
    private fun initSdkInitializeProcess() {
        // Does nothing while credentials are revoked or the flag is null. A registered user whose
        // expiry, as measured by the helper, is more than 5 minutes away goes straight to SDK
        // setup and fetching rights. Otherwise the flow restarts from config info; for example, a
        // result of 3 takes the else branch.
        if (dataManager.isSchlageCredentialsRevoked == false) {
            //If user is already registered on SDK and credentials are still valid then initialize SDK and fetch rights
            if (dataManager.isUserRegisteredOnSchlage &&
                BaseUtil.minutesDifferenceFromCurrentTimeInMs(dataManager.getSchlageCredentialsExpiryTime) > 5) {

                SchlageHelper.getInstance(applicationContext).initializeSchlageSDK()
                SchlageHelper.getInstance(applicationContext).fetchRights()
            } else {
                SchlageHelper.getInstance(applicationContext).getSchlageConfigInfo()
            }
        }
    }

    //Observe on schlage state, when an operation fails then need to show retry option
    //based on the state it will ask to retry the previous failed operation
    private fun observeOnSchlageState() {
        // Removes this screen's earlier observers first, so the same owner is not subscribed twice
        // and does not react twice to one state.
        if (schlageViewModel?.observeOnSchlageState()?.hasActiveObservers() == true) {
            schlageViewModel?.observeOnSchlageState()?.removeObservers(this)
        }

        schlageViewModel?.observeOnSchlageState()?.observe(this, { state ->
            Timber.d("observeOnSchlageState, SchlageState: $state")
            // Every emission clears the pending retry first, so only a failure state leaves
            // something for onContentLoadStart to replay.
            actionToBePerformed = ""

            when (state) {
                "INITIALIZE_PROGRESS" -> {
                    progressSnackbar = displayProgressSnackbar(resources.getString(R.string.initializing_schlage), Snackbar.LENGTH_SHORT)
                }
                "FETCH_RIGHTS_PROGRESS" -> {
                    progressSnackbar = displayProgressSnackbar(resources.getString(R.string.fetching_rights), Snackbar.LENGTH_SHORT)
                }
                "SCANNING_PROGRESS" -> {
                    progressSnackbar = displayProgressSnackbar(resources.getString(R.string.scanning_doors), Snackbar.LENGTH_SHORT)
                }
                "FETCH_PAYLOADS_PROGRESS" -> {
                    progressSnackbar = displayProgressSnackbar(resources.getString(R.string.fetching_payloads), Snackbar.LENGTH_SHORT)
                }
                "REGISTER_PROGRESS" -> {
                    progressSnackbar = displayProgressSnackbar(resources.getString(R.string.registering_device), Snackbar.LENGTH_SHORT)
                }
                "SCANNING_SUCCESS" -> {
                    // A successful scan only dismisses the snackbar; the door lists are left to
                    // the fragments.
                    progressSnackbar?.dismiss()
                }
                "GENERATE_CREDENTIALS_PROGRESS" -> {
                    progressSnackbar = displayProgressSnackbar(resources.getString(R.string.getting_credentials), Snackbar.LENGTH_SHORT)
                }
                "INITIALIZE_FAILED", "GENERATE_CREDENTIALS_FAILED",
                "REGISTER_FAILED", "FETCH_RIGHTS_FAILED",
                "FETCH_PAYLOADS_FAILED", "SCANNING_FAILED" -> {
                    // On any failure the progress snackbar goes away and the retry prompt replaces
                    // it.
                    progressSnackbar?.dismiss()
                    showRetryOption(state)
                }
            }
        })

        // The emitted value is ignored; any emission retries the pending failed step, but only
        // while credentials are not revoked.
        schlageViewModel?.observeOnStaffSchlageSdkOperation()?.observe(this, {
            if (dataManager.isSchlageCredentialsRevoked == false && actionToBePerformed.isNotEmpty()) {
                onContentLoadStart()
            }
        })
    }

    /**
     * When credentials are revoked or the flag is null, no state is stored, so no retry can run
     * later.
     */
    private fun showRetryOption(state: String) {
        if (dataManager.isSchlageCredentialsRevoked == false) {
            actionToBePerformed = state
            showSnackBarWithAction(resources.getString(R.string.operation_failed_try_again))
        }
    }

    // Check For Staff MKA Credentials are Revoked or Not if Revoked show Info Message
    // Else Show Schlage Staff List for Mobile Key Access
    internal fun checkCredentialsRevokeStatus() {
        // Uses `== false` and `== true` on purpose: when the flag is null, the tabs, shadow, pager
        // and revoked message are all hidden.
        binding?.tlSchlageDoorTabs?.setVisible(dataManager.isSchlageCredentialsRevoked == false)
        binding?.tabsShadow?.setVisible(dataManager.isSchlageCredentialsRevoked == false)
        binding?.vpPager?.setVisible(dataManager.isSchlageCredentialsRevoked == false)

        binding?.tvMobileKeyCredentialRevoked?.setVisible(dataManager.isSchlageCredentialsRevoked == true)

        invalidateOptionsMenu()
    }

    //Create BroadCast Receiver
    private fun addBluetoothAndLocationReceiver() {
        // Fetched here rather than as a field initializer, because system services need the
        // activity's context, which is ready only after onCreate starts.
        locationService = getSystemService(LOCATION_SERVICE) as LocationManager

        if (bluetoothBroadcastReceiver == null) {
            bluetoothBroadcastReceiver = BluetoothBroadCastReceiver()
            val bluetoothFilter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
            registerReceiver(bluetoothBroadcastReceiver, bluetoothFilter)
        }

        if (gpsLocationBroadcastReceiver == null) {
            gpsLocationBroadcastReceiver = GPSLocationReceiver()
            val locationFilter = IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION)
            registerReceiver(gpsLocationBroadcastReceiver, locationFilter)
        }
    }

    //Remove BroadCast Receiver
    private fun removeBluetoothAndLocationReceiver() {
        // unregisterReceiver throws if the receiver is not registered, so each call is wrapped.
        // The field is nulled either way so it can be added again.
        if (bluetoothBroadcastReceiver != null) {
            try {
                unregisterReceiver(bluetoothBroadcastReceiver)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            bluetoothBroadcastReceiver = null
        }

        if (gpsLocationBroadcastReceiver != null) {
            try {
                unregisterReceiver(gpsLocationBroadcastReceiver)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            gpsLocationBroadcastReceiver = null
        }
    }

    //Observer on Event Bus and perform action based on event type
    private fun addObservableEventBus() {
        // The subscription names no scheduler, so UI work for revocation is posted with
        // runOnUiThread. An error reaching the second Consumer ends the RxJava subscription, and
        // later events are no longer handled.
        disposable = EventBus.events.subscribe(Consumer {
            Timber.d("StaffMkaListActivity, Event : ${it.event}")
            when (it.event) {
                "EVENT_LOCATION_PERMISSION" -> {
                    checkBluetoothAndLocation()
                }

                "EVENT_SCHLAGE_CREDENTIALS_DELETE" -> {
                    // Acts only if the flag is already true. It clears the pending retry, the
                    // progress snackbar, the banner and the search, then shows the revoked layout
                    // and hides the search menu item.
                    if (dataManager.isSchlageCredentialsRevoked == true) {
                        runOnUiThread {
                            Toast.makeText(applicationContext, resources.getString(R.string.vingcard_key_revoked), Toast.LENGTH_SHORT).show()
                            dataManager.setShowSchlageCredentialsRevokedMessage(false)
                            binding?.clInfo?.gone()
                            progressSnackbar?.dismiss()
                            actionToBePerformed = ""
                            searchView?.onActionViewCollapsed()
                            checkCredentialsRevokeStatus()
                        }
                    }
                }

                "event_bluetooth_on",
                "event_bluetooth_off",
                "event_gps_location_on",
                "event_gps_location_off" -> {
                    // Any Bluetooth or GPS toggle retries the scan (which still checks its own
                    // conditions), closes the enabling dialog and redraws the banner.
                    startSchlageSdkScan()
                    hideProgAlertDialog()
                    checkBluetoothAndLocation()
                }
            }
        }, Consumer {
            Timber.d("StaffMkaListActivity, throwable : $it")
        })
    }

    // Function to check that Schlage MKA action is allow or not, display info message if
    // Bluetooth and Location is turned off or enable location permission
    internal fun checkBluetoothAndLocation() {
        if (dataManager.isSchlageCredentialsRevoked == false) {
            binding?.clInfo?.gone()
            if (!isForegroundLocationPermissionGranted() || locationService?.isProviderEnabled(LocationManager.GPS_PROVIDER) == false) {
                binding?.clInfo?.visible()
                binding?.tvInfo?.text = resources.getString(R.string.mobile_key_access_location_permission)
            }

            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            if (bluetoothAdapter != null && bluetoothAdapter?.isEnabled == false) {
                binding?.clInfo?.visible()
                binding?.tvInfo?.text = resources.getString(R.string.mobile_key_access_bluetooth_permission)
            }

            if (bluetoothAdapter != null && bluetoothAdapter?.isEnabled == false &&
                (!isForegroundLocationPermissionGranted() || locationService?.isProviderEnabled(LocationManager.GPS_PROVIDER) == false)) {
                binding?.clInfo?.visible()
                binding?.tvInfo?.text = resources.getString(R.string.mobile_key_access_location_and_bluetooth_permission)
            }
        }
    }

    // Function to Enable Bluetooth
    internal fun enableBluetooth() {
        // With an adapter, Bluetooth is switched on directly and a progress dialog is shown until
        // a Bluetooth event or onDestroy hides it. With no adapter, Bluetooth settings are opened,
        // and a failure to start them is only printed.
        if (bluetoothAdapter == null || bluetoothAdapter?.isEnabled == false) {
            if (bluetoothAdapter != null) {
                showProgAlertDialog()
                bluetoothAdapter?.enable()
            } else {
                val intent = Intent()
                intent.action = android.provider.Settings.ACTION_BLUETOOTH_SETTINGS
                try {
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
