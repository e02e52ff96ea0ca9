/*
 * Runs the VingCard mobile key lifecycle on top of the mobile keys SDK: fetching an invitation
 * code, setting up the endpoint, saving card credentials, updating the endpoint, scanning for
 * readers, revoking, resetting and unregistering. Each step that reaches the backend observes a
 * repository LiveData with observeForever, and its observer removes itself after one response, so
 * every request gets exactly one handler call. SDK steps report back through MobileKeysCallback:
 * endpoint setup goes to its own callback object, while applicationStartup and endpointUpdate both
 * land in this class's own overrides. The string vingcardState is shared by all steps and acts as
 * a guard so a step already in progress isn't started twice. Progress and results go out as state
 * strings posted to the view model, and a progress snackbar is shown only when no view model is
 * attached.
 */
package com.garlero.riseliving.ui.resident.automation.vingcard

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.assaabloy.mobilekeys.api.ApiConfiguration
import com.assaabloy.mobilekeys.api.EndpointSetupConfiguration
import com.assaabloy.mobilekeys.api.MobileKey
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.MobileKeysApiErrorCode
import com.assaabloy.mobilekeys.api.MobileKeysCallback
import com.assaabloy.mobilekeys.api.MobileKeysException
import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType
import com.assaabloy.mobilekeys.api.ble.BluetoothMode
import com.assaabloy.mobilekeys.api.ble.OpeningResult
import com.assaabloy.mobilekeys.api.ble.OpeningStatus
import com.assaabloy.mobilekeys.api.ble.OpeningTrigger
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionCallback
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.api.ble.ScanMode
import com.assaabloy.mobilekeys.api.ble.TapOpeningTrigger
import com.assaabloy.mobilekeys.api.hce.HceConnectionCallback
import com.assaabloy.mobilekeys.api.hce.HceConnectionListener
import com.assaabloy.mobilekeys.api.hce.NfcConfiguration
import com.google.android.material.snackbar.Snackbar
import com.selbevia.origo.api.OrigoMobileKey
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.mobilekey.AccessLogRequest
import com.garlero.riseliving.models.resident.vinCard.SaveVingCardCredentialVisionLineResponse
import com.garlero.riseliving.models.resident.vinCard.VingCardInvitationCodeResponse
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.automation.IntegrationHelper
import com.garlero.riseliving.ui.resident.automation.common.LockTrigger
import com.garlero.riseliving.ui.resident.automation.common.ReaderBatteryStatus
import com.garlero.riseliving.ui.resident.automation.common.UnlockNotification
import com.garlero.riseliving.ui.resident.automation.common.repository.AccessLogRepositoryImpl
import com.garlero.riseliving.ui.resident.automation.interfaces.UnregisterCallBack
import com.garlero.riseliving.ui.resident.automation.vingcard.repository.VingCardRepository
import com.garlero.riseliving.ui.resident.automation.vingcard.viewModel.VingCardViewModel
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.SingletonHolder
import com.garlero.riseliving.utils.ViewUtil

import timber.log.Timber

/**
 * The constructor is private, so instances come only through the companion built on
 * SingletonHolder. initDataHelper must be called before anything else does work, because nearly
 * every method checks dbHelper and dataManager and quietly does nothing while they are null.
 */
class VingCardHelper private constructor(val context: Context): MobileKeysCallback {
    /**
     * Passed to ApiConfiguration.Builder as the SDK application id when the SDK is initialized.
     */
    private val APPLICATION_ID_VING_CARD = "YOUR_APPLICATION_ID"
    private val AAMK_VING_CARD_APP_ID_DESCRIPTION = "Acme SEOS implementation"
    private var dataManager: DataManager? = null
    /**
     * The nine LOCK_SERVICE_CODE values are passed in order to ScanConfiguration.Builder, after
     * the opening triggers.
     */
    private val LOCK_SERVICE_CODE_1 = 1
    private val LOCK_SERVICE_CODE_2 = 2
    private val LOCK_SERVICE_CODE_3 = 3
    private val LOCK_SERVICE_CODE_4 = 4
    private val LOCK_SERVICE_CODE_5 = 5
    private val LOCK_SERVICE_CODE_6 = 6
    private val LOCK_SERVICE_CODE_7 = 7
    private val LOCK_SERVICE_CODE_8 = 8
    private val LOCK_SERVICE_CODE_9 = 9
    private var dbHelper: DBHelper? = null
    /**
     * Stays null until initializeVingCardSdk first runs its guarded block and fetches
     * MobileKeysApi.getInstance(). Every SDK call uses ?., so until then those calls do nothing.
     */
    private var mobileKeysFactory: MobileKeysApi? = null
    private var lockTrigger: LockTrigger? = null
    private var activityInstance: BaseActivity? = null
    private var vingCardViewModel: VingCardViewModel? = null
    private var appInstance: App? = null
    /**
     * Each of these three LiveData fields is replaced by the repository's new LiveData on every
     * request, before the observer is attached. Because of that, the matching remove*Observer call
     * always acts on the latest request's LiveData.
     */
    private var mutableInvitationCodeData: MutableLiveData<VingCardInvitationCodeResponse> = MutableLiveData()
    private var mutableVingCardSaveCardData: MutableLiveData<SaveVingCardCredentialVisionLineResponse> = MutableLiveData()
    private var mutableVingCardRevokeData: MutableLiveData<VingCardInvitationCodeResponse> = MutableLiveData()
    private val accessLogRepository = AccessLogRepositoryImpl()
    private val vingCardRepository = VingCardRepository()
    private var lockListener: LockTrigger.LockOpenListener? = null
    private var snackBar: Snackbar? = null
    /**
     * Time of the last reader or HCE event in epoch milliseconds, or 0 if none has happened yet.
     * Only playSoundVibrate reads and writes it.
     */
    private var startMillis: Long = 0
    private var readerConnectionCallback: ReaderConnectionCallback? = null
    private var hceConnectionCallback: HceConnectionCallback? = null
    /**
     * Read and written from the UI-facing methods and from the SDK and LiveData callbacks. Each
     * guard compares it to one PROGRESS value, so a failure handler that resets it to an earlier
     * stage lets that stage be retried.
     */
    var vingcardState: String = "IDEAL"

    /*
     Possible values of vingcardState
     IDEAL , INVITATION_CODE_SETUP_PROGRESS , INVITATION_CODE_SETUP , END_POINT_SETUP_PROGRESS , END_POINT_SETUP ,
     END_POINT_UPDATE_PROGRESS, END_POINT_UPDATED, SAVE_CARD_CODE_PROGRESS , REVOKE_PROGRESS, RESET_PROGRESS
     */

    private val vingCardEndPointSetupCallback: MobileKeysCallback = object : MobileKeysCallback {
        // Runs after endpointSetup succeeds. The endpoint flag is set and the save step started
        // only while dataManager reports active. Otherwise the state goes back to IDEAL and the
        // flag stays unset, so updateEndpoint and saveVingCardCredentials will refuse to run.
        override fun handleMobileKeysTransactionCompleted() {
            Timber.d("VingCardHelper: endpointSetup handleMobileKeysTransactionCompleted ")
            if (dataManager?.isActive() == true) {
                vingcardState = "END_POINT_SETUP"
                snackBar?.dismiss()
                /**
                 * setVingCardEndPointSetup to true only after getting endpoint setup successful callback from VingCard
                 */
                dataManager?.setVingCardEndPointSetup(true)
                // Chains into the backend save. Its guard needs the endpoint flag that was just
                // set.
                saveVingCardCredentials()
            }
            else
                vingcardState = "IDEAL"
        }

        override fun handleMobileKeysTransactionFailed(mobileKeysException: MobileKeysException?) {
            Timber.d("VingCardHelper: endpointSetup handleMobileKeysTransactionFailed errorCode: ${mobileKeysException?.errorCode}")
            Timber.d("VingCardHelper: endpointSetup handleMobileKeysTransactionFailed causeMessage: ${mobileKeysException?.message}")
            activityInstance?.showSnackBarMessage(mobileKeysException?.message)
            // Clearing the stored invitation code makes the next getVingCardInvitationCode call
            // fetch a fresh code instead of skipping.
            dataManager?.setVingCardInvitationCode("")
            vingcardState = "IDEAL"
            vingCardViewModel?.observeOnVingcardState()?.postValue("VINGCARD_END_POINT_SETUP_ERROR")
            snackBar?.dismiss()
        }
    }
    // Vibrate only if no reader activity happened within the last 3 seconds
    private fun playSoundVibrate(){
        val now = System.currentTimeMillis()
        // Every event resets the window, so only the first event of a burst vibrates. Example:
        // events at t=0, 2000 and 4500 ms. At 0, startMillis is 0, so it vibrates. At 2000, the
        // gap is 2000 ≤ 3000, so it stays silent. At 4500, the gap from 2000 is 2500, so it is
        // still silent. The gap must be strictly over 3000 ms to vibrate again.
        if (startMillis == 0L || now - startMillis > 3 * 1000) {
            startMillis = System.currentTimeMillis()
            ViewUtil.vibrate(context, 500)
        } else {
            startMillis = System.currentTimeMillis()
        }
    }
    /**
     * Returns the SDK's current key list. It returns null when the SDK isn't available or listing
     * throws, and callers treat null as no keys.
     */
    private fun loadKeys(): List<MobileKey>? {
        // Ensure the unlock triggers are initialized
        var keysListMain: List<MobileKey>? = null
        try {
            initializeVingCardSdk()
            mobileKeysFactory?.getMobileKeys()?.let {
                val keysList: List<MobileKey>? = it.listMobileKeys()
                keysListMain = keysList
            }
        } catch (e: Exception) {
            Timber.d("VingCardHelper: Failed to list keys e ${e.message}")
        }
        return keysListMain
    }

    /**
     * Called only from initializeVingCardSdk, inside its not-yet-initialized branch. It registers
     * the BLE and HCE broadcast receivers, builds lockTrigger, and starts the SDK with this class
     * as the callback. startScanning adds lockTrigger later, so scanning before this has run has
     * no lock trigger to add.
     */
    private fun setupScanConfig() {
        try {

            readerConnectionCallback = ReaderConnectionCallback(context)
            readerConnectionCallback?.registerReceiver(object : ReaderConnectionListener {
                override fun onReaderConnectionOpened(reader: Reader?, openingType: OpeningType?) {
                    Timber.d("VingCardHelper: Calling onReaderConnectionOpened, reader: $reader, , OpeningType: $openingType")
                    playSoundVibrate()
                }

                override fun onReaderConnectionClosed(reader: Reader?, openingResult: OpeningResult?) {
                    Timber.d(
                        "VingCardHelper: onReaderConnectionClosed, reader: $reader, with opening result: ${
                            openingResult?.openingStatus
                        }"
                    )
                    // The ordinal of the opening status is sent to putInfoAboutVingCard as a
                    // battery status int, and then an access log is written for the reader.
                    openingResult?.openingStatus?.ordinal?.let {
                        putInfoAboutVingCard(it)
                    }
                    saveAccessLog(openingResult?.openingStatus == OpeningStatus.SUCCESS, reader)
                }

                override fun onReaderConnectionFailed(reader: Reader?, openingType: OpeningType?, openingStatus: OpeningStatus?) {
                    Timber.d("VingCardHelper: onReaderConnectionFailed, reader: $reader, openingType: $openingType, openingStatus: $openingStatus")
                }
            })
            hceConnectionCallback = HceConnectionCallback(context)
            hceConnectionCallback?.registerReceiver(object : HceConnectionListener {
                override fun onHceSessionOpened() {
                    Timber.d("VingCardHelper: Calling onHceSessionOpened")
                    playSoundVibrate()
                }

                // On HCE, the close reason int goes through the same battery-status mapping. The
                // access log always records success and carries no reader info, because no Reader
                // object exists on this path.
                override fun onHceSessionClosed(reason: Int) {
                    Timber.d("VingCardHelper: onHceSessionClosed reason: $reason")
                    putInfoAboutVingCard(reason)
                    saveAccessLog(true)
                }

                override fun onHceSessionInfo(info: ReaderConnectionInfoType?) {
                    Timber.d("VingCardHelper: onHceSessionInfo, ReaderConnectionInfoType: $info")
                }
            })
            // The in-range callback is empty. The lock trigger is built with the lockListener
            // field, which nothing in this class assigns, so it gets null here.
            lockTrigger = LockTrigger(object : LockTrigger.LockInRangeListener {
                override fun onLockInRange(lockInRange: Boolean) {
                }
            }, lockListener, context)
            // Startup completion or failure is delivered to this class's
            // handleMobileKeysTransactionCompleted and handleMobileKeysTransactionFailed, the same
            // handlers used for endpointUpdate.
            mobileKeysFactory?.getMobileKeys()?.applicationStartup(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds one access log request per opening and hands it to the repository. Reader id and name
     * are added only when a Reader is given, which happens only on the BLE path.
     */
    private fun saveAccessLog(status: Boolean, openReader: Reader? = null) {
        val accessLogRequest = AccessLogRequest()
        accessLogRequest.setPlatformType(7)
        accessLogRequest.setStatus(status)
        openReader?.apply {
            val readerInfo = AccessLogRequest.ReaderInfo()
            readerInfo.setReaderId(this.address())
            readerInfo.setReaderName(this.name)
            accessLogRequest.setReaderInfo(readerInfo)

        }
        accessLogRepository.saveAccessLog(accessLogRequest)
    }

    /**
     * Safe to call repeatedly and called at the start of most public methods.
     * setVingCardDataFromOldSetup runs on every call, but the SDK setup block runs only for
     * VingCard properties while the SDK isn't initialized.
     */
    private fun initializeVingCardSdk() {
        dataManager?.setVingCardDataFromOldSetup()
        // mobileKeysFactory is null before the first run, so this check passes. If the SDK
        // singleton was already initialized elsewhere, the block still runs: it picks up the
        // instance, skips initialize, and still enables HCE and registers the scan callbacks.
        if (dbHelper?.isVingCardProperty() == true && mobileKeysFactory?.isInitialized() != true) {
            try {
                Timber.d("VingCardHelper: initializeVingCardSdk")
                // Tap is the only opening trigger at setup time. startScanning later adds
                // lockTrigger to the root trigger.
                val triggers: Array<OpeningTrigger> = arrayOf(TapOpeningTrigger(context))
                val scanConfiguration = ScanConfiguration.Builder(
                    triggers,
                    LOCK_SERVICE_CODE_1,
                    LOCK_SERVICE_CODE_2,
                    LOCK_SERVICE_CODE_3,
                    LOCK_SERVICE_CODE_4,
                    LOCK_SERVICE_CODE_5,
                    LOCK_SERVICE_CODE_6,
                    LOCK_SERVICE_CODE_7,
                    LOCK_SERVICE_CODE_8,
                    LOCK_SERVICE_CODE_9
                ).setBluetoothModeIfSupported(BluetoothMode.DUAL).build()
                val apiConfiguration = ApiConfiguration.Builder().setApplicationId(APPLICATION_ID_VING_CARD)
                    .setApplicationDescription(AAMK_VING_CARD_APP_ID_DESCRIPTION)
                    .setNfcParameters(NfcConfiguration.Builder().unsafe_setAttemptNfcWithScreenOff(false).build())
                    .build()
                mobileKeysFactory = MobileKeysApi.getInstance()
                Timber.d("VingCardHelper: initializeMobileKeysApi $mobileKeysFactory")
                if (mobileKeysFactory?.isInitialized() != true) {
                    if (mobileKeysFactory?.isInitialized() != true) {
                        // Initialization isn't checked for success beyond the log below. Later
                        // calls that need an initialized SDK, such as startScanning, check
                        // isInitialized themselves.
                        mobileKeysFactory?.initialize(context, apiConfiguration, scanConfiguration)
                    }
                    if (mobileKeysFactory?.isInitialized() != true) {
                        Timber.d("VingCardHelper: mobileKeysFactory not Initialized")
                    }
                }
                // Starting host card emulation service.
                mobileKeysFactory?.getReaderConnectionController()?.enableHce()
                // Setup for Scan Config
                setupScanConfig()
            }
            catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object : SingletonHolder<VingCardHelper, Context>(::VingCardHelper)

    fun initApp(app: App) {
        appInstance = app
    }

    /**
     * Handles the single invitation-code response. An empty or missing code counts as failure and
     * returns the state to IDEAL, so the fetch can be retried. A valid code is stored, and
     * endpoint setup starts right away.
     */
    private val vingCardInvitationCodeDataObserver: Observer<VingCardInvitationCodeResponse> = Observer { response ->
        snackBar?.dismiss()
        if (response?.getInvitationCode().isNullOrEmpty()) {
            response?.getErr()?.let {
                activityInstance?.showSnackBarMessage(it)
            }
            vingcardState = "IDEAL"
            vingCardViewModel?.observeOnVingcardState()?.postValue("VINGCARD_INVITATION_CODE_SETUP_ERROR")
        } else {
            response?.getInvitationCode()?.let { invitationCode ->
                vingcardState = "INVITATION_CODE_SETUP"
                dataManager?.setVingCardInvitationCode(invitationCode)
                setupInvitationCode(invitationCode)
                vingCardViewModel?.observeOnVingcardState()?.postValue("VINGCARD_INVITATION_CODE_SETUP_SUCCESS")
            }
        }
        removeInvitationCodeObserver()
    }

    /**
     * A save succeeds only if the property is still VingCard and the response code is 200. On
     * failure, the state returns to END_POINT_SETUP, which lets saveVingCardCredentials run again.
     * On success, the saved flag is set and endpointUpdate follows, which leads to key loading and
     * scanning.
     */
    private val vingCardSaveCardCodeDataObserver: Observer<SaveVingCardCredentialVisionLineResponse> = Observer { response ->
        snackBar?.dismiss()

        if (dbHelper?.isVingCardProperty() != true || response?.getCode() != 200) {
            response?.getErr()?.let {
                activityInstance?.showSnackBarMessage(it)
            }
            vingcardState = "END_POINT_SETUP"
            vingCardViewModel?.observeOnVingcardState()?.postValue("VINGCARD_SAVE_CARD_CODE_ERROR")
        } else {
            dataManager?.setVingCardCredentialsSaved(true)
            vingCardViewModel?.observeOnVingcardState()?.postValue("VINGCARD_SAVE_CARD_CODE_SUCCESS")
            updateEndpoint()
        }
        removeSaveCardCodeObserver()
    }

    /**
     * The state becomes IDEAL whatever the result. Only a 200 response stops scanning, unregisters
     * the endpoint, clears local VingCard data and marks the key as revoked.
     */
    private val vingCardRevokeDataObserver: Observer<VingCardInvitationCodeResponse> = Observer { response ->
        snackBar?.dismiss()
        vingcardState = "IDEAL"
        if (response?.getCode() != 200) {
            response?.getErr()?.let {
                activityInstance?.showSnackBarMessage(it)
            }
            vingCardViewModel?.observeOnVingcardState()?.postValue("VINGCARD_REVOKE_ERROR")
        } else {
            stopScanning()
            unregisterVingCard()
            dataManager?.resetVingCardData()
            dataManager?.setIsVingCardKeyWasRevoked(true)
            vingCardViewModel?.observeOnVingcardState()?.postValue("VINGCARD_REVOKE_SUCCESS")
        }
        removeRevokeCredentialObserver()
    }

    private fun removeInvitationCodeObserver() {
        mutableInvitationCodeData.removeObserver(vingCardInvitationCodeDataObserver)
    }

    private fun removeSaveCardCodeObserver() {
        mutableVingCardSaveCardData.removeObserver(vingCardSaveCardCodeDataObserver)
    }

    private fun removeRevokeCredentialObserver() {
        mutableVingCardRevokeData.removeObserver(vingCardRevokeDataObserver)
    }

    fun updateActivityLink(activity: BaseActivity) {
        this.activityInstance = activity
    }

    fun updateVingcardViewModel(vingCardViewModel: VingCardViewModel?) {
        this.vingCardViewModel = vingCardViewModel
    }

    /**
     * Must be called before the flow starts. Without these two helpers every property and flag
     * check sees null and fails.
     */
    fun initDataHelper(dbHelper: DBHelper, dataManager: DataManager) {
        this.dbHelper = dbHelper
        this.dataManager = dataManager
    }

    /**
     * Entry point for the whole flow. For a VingCard property it may start an invitation fetch and
     * also tries to scan. The scan attempt does nothing until credentials have been saved. For any
     * other property the full teardown runs.
     */
    fun checkVingCardIntegration() {
        if (dbHelper?.isVingCardProperty() == true) {
            // A phone with no key yet gets one from the backend's invitation code first.
            getVingCardInvitationCode()
            startScanning()
        } else
            stopVingCardProcess()
    }

    /**
     * Fetches only when no code is stored and no fetch is in progress. A stored code is not set up
     * again here, because the later steps are driven by their own flags.
     */
    fun getVingCardInvitationCode() {
        Timber.d("VingCardHelper: getVingCardInvitationCode vingcardState: $vingcardState, InvitationCode: ${dataManager?.getVingCardInvitationCode()}, \nisVingCardProperty(): ${dbHelper?.isVingCardProperty()}")
        if (dbHelper?.isVingCardProperty() == true && vingcardState != "INVITATION_CODE_SETUP_PROGRESS") {
            if (dataManager?.getVingCardInvitationCode().isNullOrEmpty()) {
                Timber.d("VingCardHelper: getVingCardInvitationCode Inside fetching")
                showInvitationCodeSetup()
                vingcardState = "INVITATION_CODE_SETUP_PROGRESS"
                // The repository's LiveData is stored before observing, so
                // removeInvitationCodeObserver detaches from this exact request.
                mutableInvitationCodeData = vingCardRepository.getVingCardInvitationCode()
                mutableInvitationCodeData.observeForever(vingCardInvitationCodeDataObserver)
                vingCardViewModel?.observeOnVingcardState()
                    ?.postValue("VINGCARD_INVITATION_CODE_SETUP_PROGRESS")
            }
        }
    }

    /**
     * Public, and also called by the invitation observer. The result comes back to
     * vingCardEndPointSetupCallback. An exception thrown synchronously is only logged, which
     * leaves the state at END_POINT_SETUP_PROGRESS.
     */
    fun setupInvitationCode(invitationCode: String?) {
        initializeVingCardSdk()
        showEndPointSetup()
        vingcardState = "END_POINT_SETUP_PROGRESS"
        try {
            mobileKeysFactory?.getMobileKeys()
                ?.endpointSetup(vingCardEndPointSetupCallback, invitationCode, EndpointSetupConfiguration.Builder().build())
        } catch (exception: Exception) {
            Timber.d("VingCardHelper: setupInvitationCode, Exception in setting up endpoint: ${exception.message}")
            exception.printStackTrace()
        }
    }

    fun updateEndpoint() {
        Timber.d("VingCardHelper: updateEndpoint, isVingCardEndPointSetup(): ${dataManager?.isVingCardEndPointSetup()}, vingcardState: $vingcardState")
        // Runs only while dataManager is active, the property is VingCard, the endpoint was set
        // up, and no update is already running. The result goes to this class's own
        // handleMobileKeysTransactionCompleted or handleMobileKeysTransactionFailed.
        if (dataManager?.isActive() == true && dbHelper?.isVingCardProperty() == true && dataManager?.isVingCardEndPointSetup() == true && vingcardState != "END_POINT_UPDATE_PROGRESS") {
            initializeVingCardSdk()
            vingcardState = "END_POINT_UPDATE_PROGRESS"
            showEndPointUpdate()
            vingCardViewModel?.observeOnVingcardState()?.postValue("VINGCARD_END_POINT_UPDATE_PROGRESS")
            try {
                mobileKeysFactory?.getMobileKeys()?.endpointUpdate(this)
            } catch (exception: Exception) {
                Timber.d("VingCardHelper: updateEndpoint, Exception in updating endpoint: ${exception.message}")
                exception.printStackTrace()
            }
        }
    }

    fun saveVingCardCredentials() {
        // Skipped once credentials are saved, before endpoint setup has succeeded, or while a save
        // is in flight. This keeps a repeated chain from posting the card code twice.
        if (dbHelper?.isVingCardProperty() == true && dataManager?.isVingCardCredentialsSaved() != true && dataManager?.isVingCardEndPointSetup() == true && vingcardState != "SAVE_CARD_CODE_PROGRESS") {
            showSavingCardCredentials()
            vingcardState = "SAVE_CARD_CODE_PROGRESS"
            vingCardViewModel?.observeOnVingcardState()?.postValue("VINGCARD_SAVE_CARD_CODE_PROGRESS")
            mutableVingCardSaveCardData = vingCardRepository.saveVingCardCode()
            mutableVingCardSaveCardData.observeForever(vingCardSaveCardCodeDataObserver)
        }
    }

    /**
     * Receives completion of both applicationStartup and endpointUpdate. Keys are reloaded and
     * scanning restarted only after endpoint setup has succeeded. The keys are wrapped as
     * OrigoMobileKey and posted as a list to the view model, which gets an empty list when
     * loadKeys returns null.
     */
    override fun handleMobileKeysTransactionCompleted() {
        Timber.d("VingCardHelper: handleMobileKeysTransactionCompleted isVingCardEndPointSetup ${dataManager?.isVingCardEndPointSetup()}")
        if (dataManager?.isVingCardEndPointSetup() == true) {
            try {
                vingcardState = "END_POINT_UPDATED"
                val keysList: List<MobileKey>? = loadKeys()
                var origoKeysList = ArrayList<OrigoMobileKey>()
                keysList?.forEach {
                    origoKeysList.add(OrigoMobileKey(it))
                }
                vingCardViewModel?.observeOnVingcardKeysList()?.postValue(origoKeysList)
                // startScanning still needs saved credentials and permission, so on a startup
                // before the save this only updates the key list.
                startScanning()
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
            snackBar?.dismiss()
        }
    }

    /**
     * Shared failure path for applicationStartup and endpointUpdate. An invalid invitation code or
     * a missing endpoint wipes local VingCard data and returns to IDEAL, so the next check starts
     * over from a fresh invitation code. Any other error keeps the endpoint stage, so
     * updateEndpoint may be tried again.
     */
    override fun handleMobileKeysTransactionFailed(mobileKeysException: MobileKeysException?) {
        Timber.d("VingCardHelper: handleMobileKeysTransactionFailed, ErrorCode: ${mobileKeysException?.errorCode}, mobileKeysException ${mobileKeysException?.message}")
        snackBar?.dismiss()
        if (mobileKeysException?.errorCode == MobileKeysApiErrorCode.INVALID_INVITATION_CODE || (mobileKeysException?.errorCode ?: "") == MobileKeysApiErrorCode.ENDPOINT_NOT_SETUP) {
            dataManager?.resetVingCardData()
            vingcardState = "IDEAL"
            vingCardViewModel?.observeOnVingcardState()?.postValue("VINGCARD_END_POINT_SETUP_ERROR")
        } else {
            vingcardState = "END_POINT_SETUP"
            vingCardViewModel?.observeOnVingcardState()?.postValue("VINGCARD_END_POINT_UPDATE_ERROR")
        }
        mobileKeysException?.printStackTrace()
    }

    /**
     * Maps the int through ReaderBatteryStatus.fromInt. Any value that doesn't match one of the
     * four named statuses falls to else and sends an empty string. The repository also gets
     * lockTrigger's last communication time, which is null while lockTrigger hasn't been built.
     */
    private fun putInfoAboutVingCard(batteryStatus: Int) {
        var status: String = when (ReaderBatteryStatus.fromInt(batteryStatus)) {
            ReaderBatteryStatus.Good -> {
                "Good"
            }

            ReaderBatteryStatus.Warning -> {
                "Warning"
            }

            ReaderBatteryStatus.Critical -> {
                "Critical"
            }

            ReaderBatteryStatus.NotApplicable -> {
                "NotApplicable"
            }

            else -> {
                ""
            }
        }
        vingCardRepository.putInfoAboutVingCard(lockTrigger?.lastCommunicationTime, status)
    }

    /**
     * Each show* helper stores the progress snackbar so later callbacks can dismiss it. When a
     * view model is attached, no snackbar is shown and progress is reported through posted states
     * only.
     */
    private fun showRevokingVingCard() {
       if(vingCardViewModel == null) snackBar = activityInstance?.displayProgressSnackbar(context.resources.getString(R.string.mka_revoking))
    }

    private fun showResettingVingCard() {
        if(vingCardViewModel == null) snackBar = activityInstance?.displayProgressSnackbar(context.resources.getString(R.string.mka_setting_up))
    }

    private fun showInvitationCodeSetup() {
        if(vingCardViewModel == null) snackBar = activityInstance?.displayProgressSnackbar(context.resources.getString(R.string.mka_creating_virtual_key_card))
    }

    private fun showEndPointSetup() {
        if(vingCardViewModel == null) snackBar = activityInstance?.displayProgressSnackbar(context.resources.getString(R.string.mka_setting_up_endpoint))
    }

    private fun showSavingCardCredentials() {
       if(vingCardViewModel == null) snackBar = activityInstance?.displayProgressSnackbar(context.resources.getString(R.string.mka_save_card_info))
    }

    private fun showEndPointUpdate() {
        if(vingCardViewModel == null) snackBar = activityInstance?.displayProgressSnackbar(context.resources.getString(R.string.mka_updating_endpoint))
    }

    /**
     * Set true after any successful guard pass, even when the SDK was already scanning. Set false
     * only by stopScanning when credentials are saved.
     */
    var isVingCardScanning : Boolean = false

    fun startScanning() {
        initializeVingCardSdk()
        try {
            // Scanning needs all of these: a VingCard property, saved credentials, location and
            // Bluetooth permission, and an initialized SDK. Otherwise the call silently does
            // nothing.
            if (dbHelper?.isVingCardProperty() == true && dataManager?.isVingCardCredentialsSaved() == true &&
                IntegrationHelper.getInstance(context).hasLocationBluetoothPermission() && mobileKeysFactory?.isInitialized() == true) {
                Timber.d("VingCardHelper: startScanning VingCard")
                // Scan mode, RSSI sensitivity and the extra lock trigger are applied only when
                // starting from a stopped state. While scanning is already running, the existing
                // configuration is kept.
                if (mobileKeysFactory?.getReaderConnectionController()?.isScanning() == false) {
                    mobileKeysFactory?.getReaderConnectionController()?.scanConfiguration?.rootOpeningTrigger?.add(lockTrigger)
                    mobileKeysFactory?.getReaderConnectionController()?.scanConfiguration?.setScanMode(ScanMode.OPTIMIZE_PERFORMANCE)
                    mobileKeysFactory?.getReaderConnectionController()?.scanConfiguration?.setRssiSensitivity(RssiSensitivity.HIGH)
                    mobileKeysFactory?.getReaderConnectionController()?.enableHce()
                    val notification = UnlockNotification.create(context)
                    // Scanning runs as a foreground operation, with the notification from
                    // UnlockNotification.create.
                    mobileKeysFactory?.getReaderConnectionController()?.startForegroundScanning(notification)
                }
                isVingCardScanning = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.d("VingCardHelper: startScanning, Exception in start Scanning process")
        }
    }

    fun stopScanning() {
        try {
            initializeVingCardSdk()
            // Only acts when credentials were saved, the same condition startScanning needs to
            // start. With no saved credentials, even the scanning flag is left as it is.
            if (dataManager?.isVingCardCredentialsSaved() == true) {
                isVingCardScanning = false
                Timber.d("VingCardHelper: stopScanning VingCard")
                mobileKeysFactory?.getReaderConnectionController()?.scanConfiguration?.rootOpeningTrigger?.getOpeningTriggers()?.forEach {
                    if (it is TapOpeningTrigger) {
                        it.onCreate()
                    }
                }
                if (mobileKeysFactory?.getReaderConnectionController()?.isScanning() == true) {
                    mobileKeysFactory?.getReaderConnectionController()?.stopScanning()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.d("VingCardHelper: stopScanning, Exception in stop Scanning process")
        }
    }

    /**
     * Revocation needs a stored invitation code and no revoke already running. Otherwise nothing
     * happens and no state is posted.
     */
    fun revokeVingCardKey() {
        if (dbHelper?.isVingCardProperty() == true) {
            initializeVingCardSdk()
            revokeVingCardCredentials()
        }
    }

    // Call this only if required to reset and start new invitation code related activity
    fun resetVingCardSetup() {
        // Order matters here. Scanning stops while credentials still count as saved, because the
        // reset clears them and stopScanning would then skip. The pending invitation observer is
        // detached so a late response can't store an old code.
        if (dbHelper?.isVingCardProperty() == true) {
            initializeVingCardSdk()
            stopScanning()
            dataManager?.resetVingCardData()
            removeInvitationCodeObserver()
            vingcardState = "RESET_PROGRESS"
            vingCardViewModel?.observeOnVingcardState()?.postValue("VINGCARD_RESETTING_PROGRESS")
            showResettingVingCard()
            // Either outcome of unregistering leads back to getVingCardInvitationCode. Its guard
            // passes because the state is RESET_PROGRESS, and it fetches again if the reset left
            // no stored code.
            unregisterVingCard(true, object : UnregisterCallBack {
                override fun unregisterSuccessful() {
                    Timber.d("VingCardHelper: unregisterVingcard Success")
                    getVingCardInvitationCode()
                }

                override fun unregisterError(message: String?) {
                    Timber.d("VingCardHelper: unregisterVingcard unregisterError: $message")
                    getVingCardInvitationCode()
                }
            })
        }
    }

    /**
     * Requires a stored invitation code as evidence that a key was issued. The backend result is
     * handled by vingCardRevokeDataObserver.
     */
    private fun revokeVingCardCredentials() {
        Timber.d("VingCardHelper: revokeVingCardCredentials vingcardState: $vingcardState, InvitationCode: ${dataManager?.getVingCardInvitationCode()}, \nisVingCardProperty(): ${dbHelper?.isVingCardProperty()}")
        if (dbHelper?.isVingCardProperty() == true && vingcardState != "REVOKE_PROGRESS") {
            if (!dataManager?.getVingCardInvitationCode().isNullOrEmpty()) {
                Timber.d("VingCardHelper: Inside revokeVingCardCredentials")
                showRevokingVingCard()
                vingcardState = "REVOKE_PROGRESS"
                mutableVingCardRevokeData = vingCardRepository.revokeVingCard()
                mutableVingCardRevokeData.observeForever(vingCardRevokeDataObserver)
                vingCardViewModel?.observeOnVingcardState()?.postValue("VINGCARD_REVOKING_PROGRESS")
            }
        }
    }

    /**
     * Full teardown, also run from checkVingCardIntegration for properties that aren't VingCard.
     * The SDK endpoint is unregistered only if it was set up, and no callback is passed. All three
     * observers are detached so pending responses are ignored.
     */
    fun stopVingCardProcess(){
        vingcardState = "IDEAL"
        stopScanning()
        // The endpoint flag is read before resetVingCardData, since the reset on the next line may
        // clear it.
        unregisterVingCard((dataManager?.isVingCardEndPointSetup() == true))
        dataManager?.resetVingCardData()
        removeInvitationCodeObserver()
        removeSaveCardCodeObserver()
        removeRevokeCredentialObserver()
    }

    // Dont directly call this unregister only if endpointsetup is successful
    // unregisterCallBack will be called only if isUnregisterRequired is true
    fun unregisterVingCard(isUnregisterRequired : Boolean = true, unregisterCallBack: UnregisterCallBack? = null) {
        // When isUnregisterRequired is false this does nothing, and unregisterCallBack is never
        // called. If the SDK call throws synchronously, only the stack trace is printed, and the
        // callback isn't notified either.
        if(isUnregisterRequired){
            initializeVingCardSdk()
            try {
                mobileKeysFactory?.getMobileKeys()?.unregisterEndpoint(object : MobileKeysCallback {
                    override fun handleMobileKeysTransactionCompleted() {
                        Timber.d( "VingCardHelper: unregisterVingCard Completed" )
                        unregisterCallBack?.unregisterSuccessful()
                    }

                    override fun handleMobileKeysTransactionFailed(e: MobileKeysException?) {
                        Timber.d("VingCardHelper: unregisterVingCard Failed ${e?.message}" )
                        unregisterCallBack?.unregisterError(e?.message)
                    }
                })

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
