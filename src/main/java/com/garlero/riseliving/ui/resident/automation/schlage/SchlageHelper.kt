/*
 * Drives a mobile-key unlock flow for Schlage BLE locks through the Allegion access SDK and tracks
 * its progress in one string state that is also posted to the view model. A run starts at
 * getSchlageConfigInfo and moves forward on each success: config info, SDK setup, credentials,
 * device enrollment, rights, payload, and then a device scan that, for residents, also loads the
 * server device list. Tokens, keys and ids pass between steps through DataManager, while the
 * chosen right, payload and device lists live in fields of this instance. initApp, initDataHelper
 * and updateSchlageViewModel must be called first, or the null-safe calls quietly skip their work.
 * Unlock requests reuse the stored payload, and each outcome is written to the access log.
 */
package com.garlero.riseliving.ui.resident.automation.schlage

import android.app.Application
import android.content.Context
import android.widget.Toast
import androidx.lifecycle.Observer
import com.allegion.accesssdk.actions.AlDeviceSearchUtility
import com.allegion.accesssdk.actions.AlEnrollmentManager
import com.allegion.accesssdk.actions.AlPlatinumDevice
import com.allegion.accesssdk.actions.AlRightsManager
import com.allegion.accesssdk.actions.AlSdkConfiguration
import com.allegion.accesssdk.enums.AlDeviceType
import com.allegion.accesssdk.enums.AlPayloadState
import com.allegion.accesssdk.interfaces.IAlAccessDevice
import com.allegion.accesssdk.listeners.IAlAccessDeviceListener
import com.allegion.accesssdk.listeners.IAlDeviceSearchListener
import com.allegion.accesssdk.listeners.IAlListener
import com.allegion.accesssdk.models.AlAccessRequest
import com.allegion.accesssdk.models.AlAccessResponse
import com.allegion.accesssdk.models.AlConfig
import com.allegion.accesssdk.models.AlEnrollDeviceRequest
import com.allegion.accesssdk.models.AlEnrollDeviceResponse
import com.allegion.accesssdk.models.AlPayload
import com.allegion.accesssdk.models.AlPayloadsRequest
import com.allegion.accesssdk.models.AlPullPayloadsRequest
import com.allegion.accesssdk.models.AlPullPayloadsResponse
import com.allegion.accesssdk.models.AlPullRightsRequest
import com.allegion.accesssdk.models.AlPullRightsResponse
import com.allegion.accesssdk.models.AlRight
import com.google.common.base.Joiner
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.mobilekey.AccessLogRequest
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.automation.common.repository.AccessLogRepositoryImpl
import com.garlero.riseliving.ui.resident.automation.schlage.model.CredentialsResponse
import com.garlero.riseliving.ui.resident.automation.schlage.model.SchlageConfigInfoResponse
import com.garlero.riseliving.ui.resident.automation.schlage.model.SchlageDevice
import com.garlero.riseliving.ui.resident.automation.schlage.model.SchlageDeviceResponse
import com.garlero.riseliving.ui.resident.automation.schlage.viewmodels.SchlageViewModel
import com.garlero.riseliving.ui.resident.automation.ui.view.MkaListActivity
import com.garlero.riseliving.ui.resident.automation.ui.view.StaffMkaListActivity
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.SingletonHolder
import java.util.UUID
import org.apache.commons.codec.binary.Base64
import org.apache.commons.codec.binary.Hex
import org.jetbrains.anko.runOnUiThread
import timber.log.Timber

/**
 * The constructor is private, so instances are built only through the companion's SingletonHolder.
 * The context is kept for toasts, string resources and posting work to the UI thread.
 */
class SchlageHelper private constructor(val context: Context) {

    /**
     * Holds the current step of the flow as a string, starting at IDEAL. Only this class writes
     * it. Each step sets it before posting the same text to the view model, so in-class checks
     * such as canSchlageDeviceSearchPerformed see the new value at once.
     */
    var schlageState = "IDEAL"
        private set
    /**
     * Used for snackbars and for filtering scan results. A found device is kept only when this is
     * one of the two key-list activities.
     */
    internal var activityInstance: BaseActivity? = null
    private var dataManager: DataManager? = null
    private var schlageViewModel: SchlageViewModel? = null
    private var isServiceStarted: Boolean = false
    private var appInstance: App? = null
    private var dbHelper: DBHelper? = null
    /**
     * Credential payload set by fetchCredentialPayload. openDeviceLock does nothing while it is
     * null.
     */
    private var alPayload: AlPayload? = null
    /**
     * First right returned by fetchRights. Its id and its first payload type shape the payload
     * request.
     */
    private var accessRight: AlRight? = null
    /**
     * Online devices supplied from outside through updateSchlageOnlineDeviceCacheList. Unlike
     * schlageItemListOnline, searchDevices does not clear it, so residents can match nearby locks
     * before the fresh server list arrives.
     */
    private var schlageOnlineDeviceCacheList: ArrayList<SchlageDevice> = ArrayList()
    /**
     * Server devices for residents. fetchDeviceListObserver appends to it, and each searchDevices
     * call clears it first.
     */
    private var schlageItemListOnline: ArrayList<SchlageDevice> = ArrayList()
    /**
     * Locks found by the current scan, newest first. updateDeviceUnlockState looks up devices only
     * in this list.
     */
    private var schlageItemListNearby: ArrayList<SchlageDevice> = ArrayList()
    private val accessLogRepository = AccessLogRepositoryImpl()

    /**
     * Must run before initializeSchlageSDK, which hands this app to the SDK config as the
     * Application.
     */
    fun initApp(app: App) {
        appInstance = app
    }

    /**
     * Without these, the integration checks are skipped and every DataManager read and write in
     * the flow becomes a no-op.
     */
    fun initDataHelper(dbHelper: DBHelper, dataManager: DataManager) {
        this.dbHelper = dbHelper
        this.dataManager = dataManager
    }

    /**
     * Pass null when the screen goes away, so snackbars and scan filtering stop using it.
     */
    fun updateActivityLink(activity: BaseActivity?) {
        activityInstance = activity
    }

    /**
     * Builds the SDK config from the stored subscription key, reformatted as a UUID.
     * UUID.fromString throws if the stored key is not in the expected 32-character form.
     */
    fun initializeSchlageSDK() {

        Timber.d(" SchlageHelper :: initializeSchlageSDK - ${dataManager?.getGetSchlageIntegrationID()} ")

        AlSdkConfiguration.setConfig(
                AlConfig()
                        .setSubscriptionKey(UUID.fromString(getSubscriptionKeyInUUIDFormat()))
                        .setApplication(appInstance as Application?)
        )
    }

    /**
     * Clears all Schlage state unless the property is confirmed as Schlage; a null result from
     * isSchlageProperty counts as not integrated. Does nothing when no DBHelper was set.
     */
    fun checkSchlageIntegration(){
        if (dbHelper != null) {
            val isSchlageIntegrated = dbHelper?.isSchlageProperty()
            if (isSchlageIntegrated != true) {
                stopSchlageProcess()
            }
        }
    }

    /**
     * Returns to IDEAL and wipes the in-memory lists, right and payload, plus every stored token,
     * key, id and expiry. The next run must therefore start again from getSchlageConfigInfo.
     */
    fun stopSchlageProcess(){
        // reset current state and cached data
        schlageState = "IDEAL"
        isServiceStarted = false
        schlageItemListNearby.clear()
        schlageItemListOnline.clear()
        schlageOnlineDeviceCacheList.clear()
        alPayload = null
        accessRight = null
        dataManager?.setSchlageAccessToken("")
        dataManager?.setSchlageIdToken("")
        dataManager?.setSchlageUserGUID("")
        dataManager?.setSchlageUserRegistered(false)
        dataManager?.setSchlageSubscriptionKey("")
        dataManager?.setSchlageIntegrationId("")
        dataManager?.setSchlageCredentialsExpiryTime(0L)
    }

    /**
     * Uses the opposite test to checkSchlageIntegration: it clears the setup only when the
     * property is confirmed Schlage, so a later run starts from scratch.
     */
    fun resetSchlageSetup() {
        if (dbHelper != null) {
            val isSchlageIntegrated = dbHelper?.isSchlageProperty()
            if (isSchlageIntegrated == true) {
                stopSchlageProcess()
            }
        }
    }

    /**
     * Every state post and LiveData request goes through this view model. While it is null,
     * getSchlageConfigInfo and generateCredentials only set the state, because their observers are
     * never attached.
     */
    fun updateSchlageViewModel(schlageViewModel: SchlageViewModel?) {
        this.schlageViewModel = schlageViewModel
    }

    /**
     * First step of the chain. The observer is attached with observeForever, which needs no
     * lifecycle owner, so it stays until configInfoObserver removes it.
     */
    fun getSchlageConfigInfo() {

        Timber.d(" SchlageHelper :: getSchlageConfigInfo")
        schlageState = "INITIALIZE_PROGRESS"
        schlageViewModel?.observeOnSchlageState()?.postValue("INITIALIZE_PROGRESS")
        schlageViewModel?.getSchlageConfigInfo()?.observeForever(configInfoObserver)
    }

    /**
     * A non-empty error message fails the step. Otherwise the key and integration id are stored
     * before initializeSchlageSDK reads them, and credentials are then requested.
     * removeConfigInfoObserver runs whatever the outcome, so the chain advances once per response,
     * provided configInfoLiveData is the LiveData the observer was attached to.
     */
    private val configInfoObserver = Observer<SchlageConfigInfoResponse> {
        if (!it?.errorMessage.isNullOrEmpty()) {
            schlageState = "INITIALIZE_FAILED"
            schlageViewModel?.observeOnSchlageState()?.postValue("INITIALIZE_FAILED")
            displayError(it?.errorMessage)
        } else {

            // A null field leaves the previously stored value in place.
            it.data?.subscriptionKeyPrimary?.let { subscriptionKey->
                dataManager?.setSchlageSubscriptionKey(subscriptionKey)
            }

            it.data?.integrationId?.let { integrationId->
                dataManager?.setSchlageIntegrationId(integrationId)
            }

            initializeSchlageSDK()
            generateCredentials()
        }
        removeConfigInfoObserver()
    }

    /**
     * Second server step. It is reached from configInfoObserver but is public, so it can also be
     * started directly.
     */
    fun generateCredentials() {

        Timber.d(" SchlageHelper :: generateCredentials")
        schlageState = "GENERATE_CREDENTIALS_PROGRESS"
        schlageViewModel?.observeOnSchlageState()?.postValue("GENERATE_CREDENTIALS_PROGRESS")
        schlageViewModel?.generateCredentials()?.observeForever(credentialsObserver)
    }

    /**
     * Stores each credential field that is present, with expiryTime converted to Long, and then
     * enrolls this device. The observer removes itself after handling one response, whether or not
     * there was an error.
     */
    private val credentialsObserver = Observer<CredentialsResponse> {
        if (!it?.errorMessage.isNullOrEmpty()) {
            schlageState = "GENERATE_CREDENTIALS_FAILED"
            schlageViewModel?.observeOnSchlageState()?.postValue("GENERATE_CREDENTIALS_FAILED")
            displayError(it?.errorMessage)
        } else {
            it?.data?.idToken?.let { idToken ->
                dataManager?.setSchlageIdToken(idToken)
            }
            it?.data?.accessToken?.let { accessToken ->
                dataManager?.setSchlageAccessToken(accessToken)
            }
            it?.data?.guid?.let { guid ->
                dataManager?.setSchlageUserGUID(guid)
            }
            it?.data?.expiryTime?.let { expiryTime ->
                dataManager?.setSchlageCredentialsExpiryTime(expiryTime.toLong())
            }

            enrollDevice()
        }
        removeCredentialsObserver()
    }

    /**
     * Enrolls this phone with the SDK using the stored id token and integration id. On success it
     * marks the user registered and moves on to fetchRights. It runs whatever
     * isUserRegisteredOnSchlage returns, because that value is only logged. UUID.fromString throws
     * if the stored integration id is not a valid UUID.
     */
    fun enrollDevice() {
        Timber.d(" SchlageHelper :: enrollDevice ${dataManager?.isUserRegisteredOnSchlage()}")

            schlageState = "REGISTER_PROGRESS"
            schlageViewModel?.observeOnSchlageState()?.postValue("REGISTER_PROGRESS")

            val enrollmentManager = AlEnrollmentManager()
            val request = AlEnrollDeviceRequest()
                    .setIdToken(dataManager?.getGetSchlageIdToken())
                    .setIntegrationId(UUID.fromString(dataManager?.getGetSchlageIntegrationID()))

            enrollmentManager.setEnrollDeviceListener(object : IAlListener<AlEnrollDeviceResponse> {
                override fun onSuccess(enrollDeviceResponse: AlEnrollDeviceResponse?) {
                    schlageState = "REGISTER_SUCCESS"
                    schlageViewModel?.observeOnSchlageState()?.postValue("REGISTER_SUCCESS")
                    dataManager?.setSchlageUserRegistered(true)
                    fetchRights()
                }

                // A failure stops the chain at REGISTER_FAILED; the error is shown before the
                // state is posted.
                override fun onError(throwable: Throwable) {
                    displayError(throwable.localizedMessage)
                    schlageState = "REGISTER_FAILED"
                    schlageViewModel?.observeOnSchlageState()?.postValue("REGISTER_FAILED")
                }
            })
            enrollmentManager.enrollDevice(request)
    }

    /**
     * Residents see a snackbar on the linked activity, and nothing appears if no activity is
     * linked. Other users get a short Toast from the stored context. A null message shows nothing.
     */
    internal fun displayError(errorMessage: String?) {
        if (errorMessage != null) {
            if (dataManager?.isResident() == true){
                activityInstance?.showSnackBarMessage(errorMessage)
            }else{
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * True only when both a right and a payload have been fetched and no scan is running, so a
     * caller can start searchDevices without overlapping a running scan.
     */
    fun canSchlageDeviceSearchPerformed() : Boolean {
        return alPayload !=null
                && accessRight!=null
                && schlageState != "SCANNING_PROGRESS"
    }

    /**
     * Splits the stored key into 8-4-4-4-12 groups joined by hyphens. For example,
     * 0123456789abcdef0123456789abcdef becomes 01234567-89ab-cdef-0123-456789abcdef. A key shorter
     * than 32 characters makes substring throw, and a null key gives an empty string.
     */
    private fun getSubscriptionKeyInUUIDFormat(): String {
        val result: MutableList<String> = ArrayList()
        val subscriptionkey = dataManager?.getGetSchlageSubscriptionKey()
        subscriptionkey?.run {
            result.add(subscriptionkey.substring(0, 8))
            result.add(subscriptionkey.substring(8, 12))
            result.add(subscriptionkey.substring(12, 16))
            result.add(subscriptionkey.substring(16, 20))
            result.add(subscriptionkey.substring(20, 32))
        }
        return Joiner.on('-').join(result)
    }

    /**
     * Pulls the user's access rights with the cache allowed, keeps only the first one and then
     * fetches its payload.
     */
    fun fetchRights() {

        Timber.d(" SchlageHelper :: fetchRights")
        schlageState = "FETCH_RIGHTS_PROGRESS"
        schlageViewModel?.observeOnSchlageState()?.postValue("FETCH_RIGHTS_PROGRESS")

        val rightsManager = AlRightsManager()
        val request = AlPullRightsRequest().setIgnoreCache(false)

        rightsManager.setPullAccessRightsListener(object : IAlListener<AlPullRightsResponse> {
            override fun onSuccess(alPullRightsResponse: AlPullRightsResponse) {
                // An empty rights list ends the chain without any message: no payload is fetched
                // and the state stays FETCH_RIGHTS_PROGRESS.
                if (alPullRightsResponse.rights.isNotEmpty()) {
                    accessRight = alPullRightsResponse.rights[0]
                    fetchCredentialPayload()
                }
            }

            override fun onError(throwable: Throwable) {
                displayError(throwable.localizedMessage)
                schlageState = "FETCH_RIGHTS_FAILED"
                schlageViewModel?.observeOnSchlageState()?.postValue("FETCH_RIGHTS_FAILED")
            }
        })
        rightsManager.pullAccessRights(request)
    }

    /**
     * Requests the payload for the stored right, using the stored access token and the right's
     * first payload type, then starts the scan.
     */
    fun fetchCredentialPayload() {

        Timber.d(" SchlageHelper :: fetchCredentialPayload")
        schlageState = "FETCH_PAYLOADS_PROGRESS"
        schlageViewModel?.observeOnSchlageState()?.postValue("FETCH_PAYLOADS_PROGRESS")

        val rightsManager = AlRightsManager()
        val request: AlPullPayloadsRequest = AlPullPayloadsRequest()
                .setAccessToken(dataManager?.getGetSchlageAccessToken())
                .setRightId(accessRight?.id)
                .setIgnoreCache(false)
                .addPayloadRequests(
                        AlPayloadsRequest()
                                .setPayloadType(accessRight?.payloadTypes?.get(0))
                )

        rightsManager.setPullAccessPayloadsListener(object : IAlListener<AlPullPayloadsResponse?> {
            override fun onSuccess(alPullPayloadsResponse: AlPullPayloadsResponse?) {
                // Only the first payload is kept. An empty or null response leaves alPayload null,
                // yet searchDevices still runs, and openDeviceLock will then do nothing.
                alPayload = alPullPayloadsResponse?.payloads?.firstOrNull()
                searchDevices()
            }

            override fun onError(throwable: Throwable?) {
                displayError(throwable?.localizedMessage)
                schlageState = "FETCH_PAYLOADS_FAILED"
                schlageViewModel?.observeOnSchlageState()?.postValue("FETCH_PAYLOADS_FAILED")
            }
        })
        rightsManager.pullAccessPayloads(request)
    }

    /**
     * Clears the two per-scan lists, asks the server for the resident's device list and scans for
     * BLE Platinum locks, passing 15 to the SDK search. The server list and scan hits can arrive
     * in either order, which is why residents also check the cache list.
     */
    fun searchDevices() {

        Timber.d(" SchlageHelper :: searchDevices ")
        // reset previously fetched and loaded data
        schlageItemListNearby.clear()
        schlageItemListOnline.clear()

        schlageState = "SCANNING_PROGRESS"
        schlageViewModel?.observeOnSchlageState()?.postValue("SCANNING_PROGRESS")

        // Requested before the scan begins, though its result can still arrive after the first
        // scan hits.
        fetchDevices()

        val alDeviceSearchUtility = AlDeviceSearchUtility().apply {
            setDeviceSearchListener(object : IAlDeviceSearchListener {
                // Only the change to not scanning is handled; the start of a scan leaves the state
                // at SCANNING_PROGRESS.
                override fun onScanStateChange(isScanning: Boolean) {
                    if (!isScanning) {
                        schlageState = "SCANNING_SUCCESS"
                        schlageViewModel?.observeOnSchlageState()?.postValue("SCANNING_SUCCESS")
                    }
                }

                override fun onAccessDeviceFound(alAccessDevice: IAlAccessDevice) {
                    Timber.d(" SchlageHelper searchDevices: onAccessDeviceFound: ${alAccessDevice.deviceType}")
                    // A hit is kept only when it is a Platinum lock and the linked screen is one
                    // of the two key-list activities; any other hit is dropped.
                    if (alAccessDevice is AlPlatinumDevice && (activityInstance != null &&
                            (activityInstance is MkaListActivity || activityInstance is StaffMkaListActivity))
                    ) {

                        // The SDK serial number is read as Base64 text, decoded to bytes and
                        // rewritten as lowercase hex. For example, AQI= decodes to bytes 01 02 and
                        // yields 0102, which is then passed to SchlageDevice.
                        val device =
                            Hex.encodeHex(
                                Base64.decodeBase64(
                                    alAccessDevice.currentDevice.serialNumber.toByteArray()
                                )
                            )
                                .concatToString()

                        Timber.d("SchlageHelper AlPlatinumDevice:: ${alAccessDevice.currentDevice.name} -- ${alAccessDevice.currentDevice.uuid} -- ${alAccessDevice.currentDevice.serialNumber} -- ${alAccessDevice.currentDevice.rssiSearchValue} -- ${alAccessDevice.currentDevice.deviceType}-- $device")

                        val schlageDevice =
                            SchlageDevice(device, alAccessDevice)
                        // Residents see only locks that match a server or cached device, tested
                        // with SchlageDevice equality. Duplicates are skipped and new hits go to
                        // the front. The count posted is nearby plus online.
                        if (dataManager?.isResident() == true) {

                            // as online nearby devices cache list will be pre fetched and saved in memory we will now check
                            // both the device list to verify the device nearby is from online accessible list or not
                            if (schlageItemListOnline.contains(schlageDevice) || schlageOnlineDeviceCacheList.contains(schlageDevice)) {
                                if (!schlageItemListNearby.contains(schlageDevice)) {
                                    schlageItemListNearby.add(0, schlageDevice)
                                    schlageViewModel?.observeOnSchlageDoorList()?.postValue(schlageItemListNearby.size + schlageItemListOnline.size)
                                    schlageViewModel?.observeOnSchlageDoorListNearby()?.postValue(schlageItemListNearby)
                                }
                            }
                        } else {
                            // Non-residents get every Platinum lock found, with no server check
                            // and no count update.
                            if (!schlageItemListNearby.contains(schlageDevice)) {
                                // only add nearby devices
                                schlageItemListNearby.add(0, schlageDevice)
                                schlageViewModel?.observeOnSchlageDoorListNearby()?.postValue(schlageItemListNearby)
                            }
                        }
                    }
                }

                // A scan error sets SCANNING_FAILED and disposes the search utility; lists already
                // filled are kept.
                override fun onError(e: Throwable) {
                    schlageState = "SCANNING_FAILED"
                    schlageViewModel?.observeOnSchlageState()?.postValue("SCANNING_FAILED")
                    dispose()
                }
            })
        }

        alDeviceSearchUtility.searchForDevices(arrayOf(AlDeviceType.BLE_Platinum), 15)
    }

    /**
     * Only residents load the server list. LiveData.observeForever must be called on the main
     * thread, and searchDevices can be reached from SDK callbacks, so the registration is posted
     * to the UI thread.
     */
    private fun fetchDevices() {

        Timber.d(" SchlageHelper :: fetchDevices")

        if(dataManager?.isResident() == true) {
            context.runOnUiThread {
                schlageViewModel?.fetchDeviceList()?.observeForever(fetchDeviceListObserver)
            }
        }
    }

    /**
     * On success, each returned device is appended to the online list without clearing it first,
     * since searchDevices already cleared it. The total count and the online list are then posted.
     * The observer removes itself whether or not there was an error.
     */
    private val fetchDeviceListObserver = Observer<SchlageDeviceResponse> {

        if(it?.errorMessage.isNullOrEmpty()){

            it.data?.device?.onEach { result ->
                val schlageDevice = SchlageDevice(deviceResult = result)
                schlageItemListOnline.add(schlageDevice)
            }

            schlageViewModel?.observeOnSchlageDoorList()?.postValue(schlageItemListNearby.size + schlageItemListOnline.size)
            schlageViewModel?.observeOnSchlageDoorListOnline()?.postValue(schlageItemListOnline)
        }
        removeFetchDeviceListObserver()

    }

    private fun gainAccessWithConnection(alPayload: AlPayload, device: SchlageDevice) {

        Timber.d(" SchlageHelper :: gainAccessWithConnection: ${device.isUnlockInProgress} -- $alPayload -- ${device.platinumDevice}")
        if (device.isUnlockInProgress.not() && device.platinumDevice != null) {

            val request = AlAccessRequest().setPayload(alPayload)
            device.platinumDevice?.setAccessDeviceListener(object : IAlAccessDeviceListener {
                override fun onPayloadStateChange(alAccessResponse: AlAccessResponse?) {
                    when (alAccessResponse?.state) {
                        AlPayloadState.CONNECTED -> {

                            device.platinumDevice?.sendPayload(request)

                            saveAccessLog(true, device)

                            Timber.d(" SchlageHelper :: Unlocking device ${device.platinumDevice?.currentDevice?.name}")
                        }
                        else -> {}
                    }
                    Timber.d(" SchlageHelper :: gainAccessWithConnection state: ${alAccessResponse?.state}")
                    updateDeviceUnlockState(device, isInProgress = false)
                }

                override fun onPayloadError(throwable: Throwable?) {
                    displayError(throwable?.localizedMessage)
                    updateDeviceUnlockState(device, isInProgress = false)
                }

                override fun onPayloadTimeout(alAccessResponse: AlAccessResponse?) {
                    Timber.d(" SchlageHelper :: onPayloadTimeout state: ${alAccessResponse?.state}")
                    updateDeviceUnlockState(device, isInProgress = false)
                }
            })
            device.platinumDevice?.connect()
            updateDeviceUnlockState(device, isInProgress = true)

        }
    }

    /**
     * Finds the first nearby device with the same name and sets its flag; if no nearby device
     * matches, nothing changes. gainAccessWithoutConnection checks this flag to refuse a second
     * attempt while one is running.
     */
    internal fun updateDeviceUnlockState(device: SchlageDevice, isInProgress: Boolean){
        schlageItemListNearby.find { schlageDevice -> schlageDevice.name == device.name }
            ?.isUnlockInProgress = isInProgress
    }

    /**
     * Sends the payload straight to the lock without calling connect, and marks the device busy
     * until a callback clears it. Success logs true and shows a snackbar. Failure, timeout and
     * error log false. Other payload states are only written to Timber.
     */
    private fun gainAccessWithoutConnection(alPayload: AlPayload, device: SchlageDevice) {

        Timber.d(" SchlageHelper :: gainAccessWithoutConnection ${device.isUnlockInProgress} -- $alPayload -- ${device.platinumDevice}")
        // Skips the attempt when the device is already unlocking or has no Platinum device
        // attached.
        if (device.isUnlockInProgress.not() && device.platinumDevice != null) {

            val request = AlAccessRequest().setPayload(alPayload)
            device.platinumDevice?.setAccessDeviceListener(object : IAlAccessDeviceListener {
                override fun onPayloadTimeout(alAccessResponse: AlAccessResponse?) {
                    Timber.d(" SchlageHelper :: gainAccessWithoutConnection onPayloadTimeout state: ${alAccessResponse?.state}")
                    updateDeviceUnlockState(device, isInProgress = false)
                    saveAccessLog(false, device)
                }

                override fun onPayloadStateChange(alAccessResponse: AlAccessResponse?) {
                    Timber.d(" SchlageHelper :: gainAccessWithoutConnection onPayloadStateChange ${alAccessResponse?.state}")
                    if (alAccessResponse?.state == AlPayloadState.ACCESS_FAIL) {
                        updateDeviceUnlockState(device, isInProgress = false)
                        saveAccessLog(false, device)

                    } else if (alAccessResponse?.state == AlPayloadState.ACCESS_SUCCESS) {
                        Timber.d(" SchlageHelper :: Device unlocked ${device.platinumDevice?.currentDevice?.name}")
                        updateDeviceUnlockState(device, isInProgress = false)
                        saveAccessLog(true, device)
                        activityInstance?.showSnackBarMessage(context.resources.getString(R.string.door_unlocked_success_msg))
                    }
                }

                override fun onPayloadError(throwable: Throwable?) {
                    Timber.d(" SchlageHelper :: gainAccessWithoutConnection onPayloadError state: ${throwable?.localizedMessage}")
                    activityInstance?.showSnackBarMessage(throwable?.localizedMessage)
                    updateDeviceUnlockState(device, isInProgress = false)
                    saveAccessLog(false, device)
                }
            })
            device.platinumDevice?.sendPayload(request)
            updateDeviceUnlockState(device, isInProgress = true)

        }
    }

    /**
     * Replaces the cache with the given items; a null list just empties it.
     */
    fun updateSchlageOnlineDeviceCacheList(schlageItemList: ArrayList<SchlageDevice>?){
        schlageOnlineDeviceCacheList.clear()

        schlageItemList?.let { schlageDeviceItemList ->
            schlageOnlineDeviceCacheList.addAll(schlageDeviceItemList)
        }
    }

    /**
     * Fills both the nearby and online lists with the same devices and empties the cache, so
     * residents then match scan hits only against this list until the next search.
     */
    fun setSchlageDoorList(schlageItemList: ArrayList<SchlageDevice>?){

        schlageItemListNearby.clear()
        schlageItemListOnline.clear()
        schlageOnlineDeviceCacheList.clear()

        schlageItemList?.let { schlageDeviceItemList ->
            schlageItemListNearby.addAll(schlageDeviceItemList)
            schlageItemListOnline.addAll(schlageDeviceItemList)
        }
    }

    /**
     * Unlock entry point, which uses only the connectionless path. It does nothing when no payload
     * was fetched.
     */
    fun openDeviceLock(device: SchlageDevice) {

        Timber.d(" SchlageHelper :: openDeviceLock payload:- ${device.name} --, alPayload -- $alPayload")
        alPayload?.let { alPayload ->
            gainAccessWithoutConnection(alPayload, device)
        }
    }

    /**
     * Builds and sends one access log entry. platformType is always 1. sourceType is set to 3 only
     * when the user is known not to be a resident, and a null isResident leaves it at its default.
     * Reader id and name come from the device's MAC address and name when present; with no device,
     * readerInfo is not set.
     */
    internal fun saveAccessLog(status: Boolean, schlageDevice: SchlageDevice?=null) {
        val accessLogRequest = AccessLogRequest().apply {
            platformType = 1
            this.status = status
            if (dataManager?.isResident() == false) {
                sourceType = 3
            }
            this.command = "unlock"
            if (schlageDevice != null) {
                val readerInfo = AccessLogRequest.ReaderInfo().apply {
                    schlageDevice.macAddress?.let {
                        readerId = it
                    }
                    schlageDevice.name?.let {
                        readerName = it
                    }
                }
                this.readerInfo = readerInfo
            }
        }
        accessLogRepository.saveAccessLog(accessLogRequest)
    }


    /**
     * Wraps the private constructor in SingletonHolder, so callers obtain the instance through the
     * companion by passing a Context.
     */
    companion object : SingletonHolder<SchlageHelper, Context>(::SchlageHelper)

    /**
     * These three helpers detach the chain's forever observers from the view model's LiveData
     * properties; with no view model they do nothing.
     */
    private fun removeConfigInfoObserver() {
        schlageViewModel?.configInfoLiveData?.removeObserver(configInfoObserver)
    }

    private fun removeCredentialsObserver() {
        schlageViewModel?.credentialsResponseLiveData?.removeObserver(credentialsObserver)
    }

    private fun removeFetchDeviceListObserver() {
        schlageViewModel?.schlageDeviceResponseLiveData?.removeObserver(fetchDeviceListObserver)
    }
}
