/*
 * Runs the HID mobile-key chain as a series of asynchronous hops: two network calls, observed with
 * observeForever, and two SDK transactions, reported through MobileKeysCallback. Each success
 * handler starts the next hop, and each failure handler puts hidState back to IDEAL. Progress goes
 * to the attached HidViewModel through postState; a snackbar is used only when no view model is
 * attached. The data helpers and the activity are injected after construction, and until
 * initDataHelper runs, isHidProperty is false. The SDK is initialized lazily by whichever step
 * first needs it.
 */
package com.garlero.riseliving.ui.resident.automation.hid

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.assaabloy.mobilekeys.api.ApiConfiguration
import com.assaabloy.mobilekeys.api.EndpointSetupConfiguration
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.MobileKeysCallback
import com.assaabloy.mobilekeys.api.MobileKeysException
import com.assaabloy.mobilekeys.api.ble.OpeningResult
import com.assaabloy.mobilekeys.api.ble.OpeningStatus
import com.assaabloy.mobilekeys.api.ble.OpeningTrigger
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionCallback
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.api.ble.TapOpeningTrigger
import com.google.android.material.snackbar.Snackbar
import com.selbevia.origo.api.OrigoMobileKey
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.mobilekey.AccessLogRequest
import com.garlero.riseliving.models.resident.hid.HidInvitationCodeResponse
import com.garlero.riseliving.models.resident.hid.SaveHidCardCodeToAccessControlResponse
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.automation.IntegrationHelper
import com.garlero.riseliving.ui.resident.automation.common.UnlockNotification
import com.garlero.riseliving.ui.resident.automation.common.repository.AccessLogRepositoryImpl
import com.garlero.riseliving.ui.resident.automation.hid.repository.HidRepository
import com.garlero.riseliving.ui.resident.automation.hid.viewModel.HidViewModel
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.SingletonHolder

import timber.log.Timber

/**
 * Process-wide singleton that drives the HID mobile key: invitation code, endpoint set-up, card
 * save, endpoint update (which loads the keys) and scanning, each step starting the next on
 * success. Like VingCardHelper it is itself the callback of the endpoint update.
 *
 * hidState values: IDEAL, INVITATION_CODE_PROGRESS, END_POINT_SETUP_PROGRESS,
 * SAVE_CARD_CODE_PROGRESS, END_POINT_UPDATE_PROGRESS, END_POINT_UPDATED. The same steps are
 * posted to the view model as HID_..._PROGRESS / _SUCCESS / _ERROR.
 */
class HidHelper private constructor(val context: Context) : MobileKeysCallback {

    /**
     * The helper is shared through SingletonHolder and keeps the Context it was built with.
     */
    companion object : SingletonHolder<HidHelper, Context>(::HidHelper)

    /**
     * Both values reach the SDK only in initializeSdk's first successful set-up; changing them
     * later has no effect on an SDK that is already initialized.
     */
    private val applicationIdHid = "HID_MOBILE_ACCESS"
    private val lockServiceCode = 1
    private var appInstance: App? = null
    private var activityInstance: BaseActivity? = null
    /**
     * Both helpers stay null until initDataHelper runs; a null DataManager reads as "no card
     * saved".
     */
    private var dbHelper: DBHelper? = null
    private var dataManager: DataManager? = null
    private var hidViewModel: HidViewModel? = null
    private var mobileKeysApi: MobileKeysApi? = null
    private var snackBar: Snackbar? = null
    private val hidRepository = HidRepository()
    private val accessLogRepository = AccessLogRepositoryImpl()
    /**
     * Replaced by the repository's new LiveData on each request. The remove helpers act on
     * whichever instance is current, so this field is reassigned before observeForever.
     */
    private var mutableInvitationCodeData = MutableLiveData<HidInvitationCodeResponse>()
    private var mutableSaveCardCodeData = MutableLiveData<SaveHidCardCodeToAccessControlResponse>()

    /**
     * Guards re-entry: checkHidIntegration starts a chain only from IDEAL, and
     * getHidInvitationCode refuses a second request while one is pending. Every failure path
     * returns it to IDEAL so that a later check can retry.
     */
    var hidState: String = "IDEAL"
        private set

    fun initApp(app: App) {
        appInstance = app
    }

    fun initDataHelper(dbHelper: DBHelper, dataManager: DataManager) {
        this.dbHelper = dbHelper
        this.dataManager = dataManager
    }

    /**
     * Snackbars and error messages go to whichever activity was set last; with none set, they are
     * dropped.
     */
    fun updateActivityLink(activity: BaseActivity) {
        activityInstance = activity
    }

    /**
     * Passing null detaches the view model: postState then does nothing and showProgress falls
     * back to snackbars.
     */
    fun updateHidViewModel(hidViewModel: HidViewModel?) {
        this.hidViewModel = hidViewModel
    }

    /** A phone with no saved card gets its key from a new invitation code first; one with a card scans. */
    fun checkHidIntegration() {
        if (isHidProperty()) {
            // For example, IDEAL with no saved card asks for an invitation code, while
            // END_POINT_SETUP_PROGRESS starts no second chain.
            if (dataManager?.isHidCardSaved() != true && hidState == "IDEAL") getHidInvitationCode()
            // Called even right after a chain starts; it returns early until the card is saved,
            // and the chain calls it again when it ends.
            startScanning()
        } else {
            stopHidProcess()
        }
    }

    /**
     * Scanning needs a HID property, a saved card, location and Bluetooth permission and an
     * initialized SDK; otherwise this does nothing.
     */
    fun startScanning() {
        if (!isHidProperty()) return
        // Without a saved card or the permission, it returns quietly and posts no state.
        if (dataManager?.isHidCardSaved() != true || !IntegrationHelper.getInstance(context).hasLocationBluetoothPermission()) return
        // Must run before mobileKeysApi is read, because that field stays null until the first
        // initialization attempt.
        initializeSdk()
        try {
            val controller = mobileKeysApi?.getReaderConnectionController() ?: return
            // Skips the start when already scanning, so repeated calls from checkHidIntegration or
            // the endpoint update do not restart the foreground scan.
            if (!controller.isScanning()) {
                controller.enableHce()
                controller.startForegroundScanning(UnlockNotification.create(context))
                Timber.d("HidHelper: startScanning")
            }
        } catch (e: Exception) {
            Timber.d("HidHelper: startScanning failed: ${e.message}")
        }
    }

    fun stopScanning() {
        // Does not initialize the SDK: if no step has created mobileKeysApi yet, there is nothing
        // to stop and it returns.
        try {
            val controller = mobileKeysApi?.getReaderConnectionController() ?: return
            if (controller.isScanning()) {
                controller.stopScanning()
                Timber.d("HidHelper: stopScanning")
            }
        } catch (e: Exception) {
            Timber.d("HidHelper: stopScanning failed: ${e.message}")
        }
    }

    /**
     * Stops scanning and drops any step in flight; stored HID data is left to the caller.
     */
    fun stopHidProcess() {
        // Resetting first lets a later request start over. Only the LiveData observers are
        // removed; an SDK transaction already started is not cancelled here, and its callback
        // still runs if it arrives.
        hidState = "IDEAL"
        stopScanning()
        removeObservers()
        snackBar?.dismiss()
    }

    /**
     * Unregisters the endpoint from the SDK when isUnregisterRequired is true, i.e. only after an
     * endpoint set-up; the outcome is only logged.
     */
    fun unregisterHid(isUnregisterRequired: Boolean) {
        if (!isUnregisterRequired) return
        initializeSdk()
        try {
            mobileKeysApi?.getMobileKeys()?.unregisterEndpoint(object : MobileKeysCallback {
                override fun handleMobileKeysTransactionCompleted() {
                    Timber.d("HidHelper: unregisterHid completed")
                }

                override fun handleMobileKeysTransactionFailed(mobileKeysException: MobileKeysException?) {
                    Timber.d("HidHelper: unregisterHid failed: ${mobileKeysException?.message}")
                }
            })
        } catch (e: Exception) {
            Timber.d("HidHelper: unregisterHid failed: ${e.message}")
        }
    }

    /**
     * Drops the current key (endpoint and stored HID data) and sets up a new one from a fresh
     * invitation code.
     */
    fun resetHidSetup() {
        if (!isHidProperty()) return
        // Read before stopHidProcess and resetHidData, so the unregister decision reflects the
        // endpoint that existed before the reset.
        val wasEndpointSetup = dataManager?.isHidEndPointSetup() == true
        stopHidProcess()
        unregisterHid(wasEndpointSetup)
        dataManager?.resetHidData()
        // stopHidProcess has already set IDEAL, so the pending-request guard lets this new request
        // through.
        getHidInvitationCode()
    }

    private fun getHidInvitationCode() {
        // Only a pending invitation request is refused; other in-progress states are not checked
        // here.
        if (!isHidProperty() || hidState == "INVITATION_CODE_PROGRESS") return
        hidState = "INVITATION_CODE_PROGRESS"
        postState("HID_INVITATION_CODE_PROGRESS")
        showProgress(R.string.mka_creating_virtual_key_card)
        mutableInvitationCodeData = hidRepository.getHidInvitationCode()
        // The observer removes itself on the first response, so each request is handled exactly
        // once.
        mutableInvitationCodeData.observeForever(invitationCodeObserver)
    }

    /**
     * Success means a non-empty invitationCode. A null response or an empty code is an error, and
     * the server's err text is shown only when present.
     */
    private val invitationCodeObserver: Observer<HidInvitationCodeResponse> = Observer { response ->
        snackBar?.dismiss()
        // Removed before any handling, so a second emission on the same LiveData is not acted on.
        removeInvitationCodeObserver()
        val invitationCode = response?.invitationCode
        if (invitationCode.isNullOrEmpty()) {
            response?.err?.let { activityInstance?.showSnackBarMessage(it) }
            hidState = "IDEAL"
            postState("HID_INVITATION_CODE_ERROR")
        } else {
            postState("HID_INVITATION_CODE_SUCCESS")
            // HID_INVITATION_CODE_SUCCESS and the HID_END_POINT_SETUP_PROGRESS that setupEndpoint
            // posts next go out back to back. LiveData.postValue keeps only the latest pending
            // value, so an observer may see only the second.
            setupEndpoint(invitationCode)
        }
    }

    private fun setupEndpoint(invitationCode: String) {
        // This is the first hop that needs the SDK on a phone without a saved card.
        initializeSdk()
        hidState = "END_POINT_SETUP_PROGRESS"
        postState("HID_END_POINT_SETUP_PROGRESS")
        showProgress(R.string.mka_setting_up_endpoint)
        try {
            // The outcome arrives on endpointSetupCallback, not on this helper's own overrides,
            // which serve only endpointUpdate. A synchronous throw takes the same error path.
            mobileKeysApi?.getMobileKeys()?.endpointSetup(endpointSetupCallback, invitationCode, EndpointSetupConfiguration.Builder().build())
        } catch (e: Exception) {
            Timber.d("HidHelper: endpoint set-up failed: ${e.message}")
            hidState = "IDEAL"
            postState("HID_END_POINT_SETUP_ERROR")
        }
    }

    /**
     * A separate object keeps set-up results apart from update results. On completion it records
     * the endpoint flag, which resetHidSetup later reads to decide on unregistering, and moves on
     * to saving the card.
     */
    private val endpointSetupCallback = object : MobileKeysCallback {
        override fun handleMobileKeysTransactionCompleted() {
            snackBar?.dismiss()
            dataManager?.setHidEndPointSetup(true)
            postState("HID_END_POINT_SETUP_SUCCESS")
            saveHidCardCode()
        }

        override fun handleMobileKeysTransactionFailed(mobileKeysException: MobileKeysException?) {
            Timber.d("HidHelper: endpoint set-up failed, ${mobileKeysException?.errorCode}: ${mobileKeysException?.message}")
            snackBar?.dismiss()
            activityInstance?.showSnackBarMessage(mobileKeysException?.message)
            hidState = "IDEAL"
            postState("HID_END_POINT_SETUP_ERROR")
        }
    }

    private fun saveHidCardCode() {
        // Reached only after a completed endpoint set-up. The repository call takes no argument
        // from this helper.
        hidState = "SAVE_CARD_CODE_PROGRESS"
        postState("HID_SAVE_CARD_CODE_PROGRESS")
        showProgress(R.string.mka_save_card_info)
        mutableSaveCardCodeData = hidRepository.saveHidCardCode()
        mutableSaveCardCodeData.observeForever(saveCardCodeObserver)
    }

    private val saveCardCodeObserver: Observer<SaveHidCardCodeToAccessControlResponse> = Observer { response ->
        snackBar?.dismiss()
        removeSaveCardCodeObserver()
        // Only code 200 counts as saved. A null response also takes the error path, because
        // null?.code is not 200.
        if (response?.code != 200) {
            response?.err?.let { activityInstance?.showSnackBarMessage(it) }
            hidState = "IDEAL"
            postState("HID_SAVE_CARD_CODE_ERROR")
        } else {
            // Set before updateEndpoint, so the startScanning at the end of the chain passes its
            // saved-card check.
            dataManager?.setHidCardSaved(true)
            postState("HID_SAVE_CARD_CODE_SUCCESS")
            updateEndpoint()
        }
    }

    /**
     * The result comes to this helper's transaction callbacks, which load the keys.
     */
    private fun updateEndpoint() {
        initializeSdk()
        hidState = "END_POINT_UPDATE_PROGRESS"
        postState("HID_END_POINT_UPDATE_PROGRESS")
        showProgress(R.string.mka_updating_endpoint)
        try {
            // Passes this helper as the callback, so its overrides below receive the result.
            mobileKeysApi?.getMobileKeys()?.endpointUpdate(this)
        } catch (e: Exception) {
            Timber.d("HidHelper: endpoint update failed: ${e.message}")
            hidState = "IDEAL"
            postState("HID_END_POINT_UPDATE_ERROR")
        }
    }

    /**
     * Reached only from endpointUpdate, because every other SDK transaction in the helper uses its
     * own callback object.
     */
    override fun handleMobileKeysTransactionCompleted() {
        snackBar?.dismiss()
        hidState = "END_POINT_UPDATED"
        // A null key list, or any exception while listing, becomes an empty list, so the view
        // model always receives a list. Each SDK key is wrapped in OrigoMobileKey.
        val keys = try {
            mobileKeysApi?.getMobileKeys()?.listMobileKeys().orEmpty().map { OrigoMobileKey(it) }
        } catch (e: Exception) {
            emptyList()
        }
        // With no view model attached, the key list is not kept anywhere here.
        hidViewModel?.observeOnHidKeysList()?.postValue(keys)
        postState("HID_END_POINT_UPDATE_SUCCESS")
        // The card-saved flag is now set, so this call starts the foreground scan.
        startScanning()
    }

    /**
     * The endpoint and card flags set earlier stay true, so the next checkHidIntegration skips the
     * invitation code and goes straight to startScanning.
     */
    override fun handleMobileKeysTransactionFailed(mobileKeysException: MobileKeysException?) {
        Timber.d("HidHelper: endpoint update failed, ${mobileKeysException?.errorCode}: ${mobileKeysException?.message}")
        snackBar?.dismiss()
        hidState = "IDEAL"
        postState("HID_END_POINT_UPDATE_ERROR")
    }

    private fun initializeSdk() {
        try {
            // Fetched and stored on every call, so later steps hold the SDK instance even if
            // initialization below throws.
            val api = MobileKeysApi.getInstance()
            mobileKeysApi = api
            // If initialize throws, the receiver below is not registered and the whole block runs
            // again on the next call; once the SDK is initialized, it is not repeated.
            if (!api.isInitialized()) {
                val triggers: Array<OpeningTrigger> = arrayOf(TapOpeningTrigger(context))
                val scanConfiguration = ScanConfiguration.Builder(triggers, lockServiceCode).build()
                val apiConfiguration = ApiConfiguration.Builder().setApplicationId(applicationIdHid).build()
                api.initialize(context, apiConfiguration, scanConfiguration)
                // Each opening is logged as the other lock systems log theirs (HID is platform type 2).
                ReaderConnectionCallback(context).registerReceiver(object : ReaderConnectionListener {
                    override fun onReaderConnectionOpened(reader: Reader?, openingType: OpeningType?) {}

                    override fun onReaderConnectionClosed(reader: Reader?, openingResult: OpeningResult?) {
                        saveAccessLog(openingResult?.openingStatus == OpeningStatus.SUCCESS, reader)
                    }

                    override fun onReaderConnectionFailed(reader: Reader?, openingType: OpeningType?, openingStatus: OpeningStatus?) {
                        saveAccessLog(false, reader)
                    }
                })
            }
        } catch (e: Exception) {
            Timber.d("HidHelper: SDK initialization failed: ${e.message}")
        }
    }

    /**
     * status is true only for a connection that closed with OpeningStatus.SUCCESS; failed
     * connections and any other closing result log false.
     */
    private fun saveAccessLog(status: Boolean, reader: Reader?) {
        val accessLogRequest = AccessLogRequest()
        accessLogRequest.setPlatformType(2)
        accessLogRequest.setStatus(status)
        // The reader's id and name are sent only when the SDK supplies a reader.
        reader?.let {
            val readerInfo = AccessLogRequest.ReaderInfo()
            readerInfo.setReaderId(it.address())
            readerInfo.setReaderName(it.name)
            accessLogRequest.setReaderInfo(readerInfo)
        }
        // The returned LiveData is not observed, so the log request's outcome is not checked here.
        accessLogRepository.saveAccessLog(accessLogRequest)
    }

    /**
     * Until initDataHelper runs, this is false: most entry points then return early, and
     * checkHidIntegration stops the process instead.
     */
    private fun isHidProperty(): Boolean = dbHelper?.isHidSubscriptionOrPerpetual() == true

    /**
     * Nothing is posted without an attached view model; postValue lets network and SDK callbacks
     * call this from any thread.
     */
    private fun postState(state: String) {
        hidViewModel?.observeOnHidState()?.postValue(state)
    }

    /** As in VingCardHelper, the progress snackbar is shown only while no view model is attached. */
    private fun showProgress(messageRes: Int) {
        if (hidViewModel == null) {
            snackBar = activityInstance?.displayProgressSnackbar(context.resources.getString(messageRes))
        }
    }

    private fun removeObservers() {
        removeInvitationCodeObserver()
        removeSaveCardCodeObserver()
    }

    private fun removeInvitationCodeObserver() {
        mutableInvitationCodeData.removeObserver(invitationCodeObserver)
    }

    private fun removeSaveCardCodeObserver() {
        mutableSaveCardCodeData.removeObserver(saveCardCodeObserver)
    }
}
