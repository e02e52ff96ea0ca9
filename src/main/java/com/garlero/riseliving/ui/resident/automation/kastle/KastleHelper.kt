package com.garlero.riseliving.ui.resident.automation.kastle

import android.Manifest
import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.os.Build
import android.widget.Toast
import androidx.core.app.ActivityCompat
import com.kastle.kastlesdk.KSBLEFailureCallback
import com.kastle.kastlesdk.KSGeneratePDFCallback
import com.kastle.kastlesdk.KSInitBLECallback
import com.kastle.kastlesdk.KastleManager
import com.kastle.kastlesdk.ble.KSBLECallback
import com.kastle.kastlesdk.ble.model.KSBLEReaderErrorModel
import com.kastle.kastlesdk.ble.model.KSBLEReaderModel
import com.kastle.kastlesdk.config.KSConfiguration
import com.kastle.kastlesdk.logging.KSLogger
import com.kastle.kastlesdk.logging.model.KSPDFDataModel
import com.kastle.kastlesdk.permission.KSPermission
import com.kastle.kastlesdk.permission.KSPermissionsStatusCallback
import com.kastle.kastlesdk.services.api.common.KSServiceCallback
import com.kastle.kastlesdk.services.api.model.KSServiceResponse
import com.kastle.kastlesdk.services.api.model.request.KSRegisterUserWithOutPin
import com.kastle.kastlesdk.services.api.model.response.KSAuthorizedUserResponse
import com.kastle.kastlesdk.services.api.model.response.KSRefreshReadersResponse
import com.kastle.kastlesdk.services.api.model.response.KSRegisterUserResponse
import com.kastle.kastlesdk.services.api.model.response.KSUnregisterUserResponse
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.dismissDialog
import com.garlero.riseliving.models.common.mobilekey.AccessLogRequest
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.base.interfaces.PermissionCallBack
import com.garlero.riseliving.ui.resident.automation.common.repository.AccessLogRepositoryImpl
import com.garlero.riseliving.ui.resident.automation.kastle.interfaces.KastleAuthorizedUserListener
import com.garlero.riseliving.ui.resident.automation.kastle.interfaces.KastleReaderListener
import com.garlero.riseliving.ui.resident.automation.kastle.viewModel.KastleViewModel
import com.garlero.riseliving.ui.resident.automation.ui.view.MkaListActivity
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.SingletonHolder
import org.jetbrains.anko.alert
import timber.log.Timber

class KastleHelper private constructor(val context: Context) {
    private lateinit var appInstance: App
    private var kastleViewModel: KastleViewModel? = null
    private var activityInstance: BaseActivity? = null
    private var kastleManager: KastleManager? = null
    /**
     * The state string mirrors values posted to KastleViewModel; registration and login guards
     * compare it directly.
     */
    var kastleState: String = "REGISTER_REQUIRED"
    private var kastlePermissionAlertDialog : AlertDialog? = null

    private var dataManager: DataManager? = null
    private var dbHelper: DBHelper? = null

    private val accessLogRepository: AccessLogRepositoryImpl = AccessLogRepositoryImpl()

    @Suppress("MemberVisibilityCanBePrivate")
    var isUserLoggedIn = false


    /**
     * Scanning is reported only once login and BLE setup both succeeded.
     */
    val isScanning: Boolean
        get() = (isUserLoggedIn && isBLESetup)


    /**
     * The result of this permission request should be routed to updateSDKPermissionResult.
     */
    fun getKastlePermissionRequestCode() = 1001

    /**
     * One instance per process; the Context given on first use is kept for toasts and resources.
     */
    companion object : SingletonHolder<KastleHelper, Context>(::KastleHelper)

    fun initApp(app: App) {
        this.appInstance = app
    }

    fun initDataHelper(dbHelper: DBHelper, dataManager: DataManager) {
        this.dbHelper = dbHelper
        this.dataManager = dataManager
    }

    private var isBLESetup = false

    /**
     * Initializes the Kastle SDK with the required configuration.
     */
    fun initializeKastleSDK() {
        logKastleInfo("initializeKastleSDK")
        //Kastle SDK Setup
        val failureCallback = object : KSBLEFailureCallback {
            override fun onBLEProcessFailed(ksbleReaderErrorModel: KSBLEReaderErrorModel) {
                logKastleInfo("KSBLEFailureCallback, onBLEProcessFailed, Error Code: ${ksbleReaderErrorModel.errorCode}, Error Message : ${ksbleReaderErrorModel.errorMessage}")
            }
        }

        //Init the Kastle SDK
        kastleManager = KastleManager.getInstance()
        // If initApp has not run, kastleManager is still set but neither init nor configuration
        // happens. Later null checks then skip re-initialization, so initApp must be called before
        // the first Kastle call.
        if (::appInstance.isInitialized) {
            logKastleInfo("kastleManager init Called")
            kastleManager?.init(appInstance as Application, failureCallback)

            // Config the Kastle SDK for Push Notification Handling
            val configuration = KSConfiguration.Builder().setNotificationColor(
                BaseUtil.getNotificationIconColor(
                    context
                )
            )
                .setNotificationContentTitle(context.getString(R.string.app_name)).setNotificationSmallIconResId(R.drawable.ic_push_notification)
                .build()

            // The configuration uses the app name and notification icon for the SDK's push
            // notifications.
            KastleManager.getInstance().setConfiguration(configuration)
        }
        logKastleInfo("kastleManager Initialized: $kastleManager")
    }

     fun updateActivityLink(activity: BaseActivity?) {
        activityInstance = activity
    }

    fun startScanning(){
        // Scanning starts only after login; before that, login itself starts BLE via initBLE.
        if(dbHelper?.isKastleProperty == true && isUserLoggedIn) {
            initBLE()
            refreshReaderData()
        }
    }
    fun stopScanning(){
        if(null == kastleManager){
            initializeKastleSDK()
        }

        // The callback is removed before the BLE service is forced to stop, and isBLESetup is
        // cleared so the next initBLE sets up again.
        unregisterReaderCallback()
        kastleManager?.forceStopBLEService()
        isBLESetup = false
    }

    /**
     * Resets the Kastle setup if it is configured for the property.
     * This method stops any ongoing Kastle processes and reinitializes Kastle integration.
     */
    fun resetKastleSetup() {
        Timber.d("KastleHelper ---> resetKastleSetup kastleState: $kastleState")
        if(dbHelper?.isKastleProperty == true){
            // Stop any ongoing Kastle processing
            stopKastleProcessing()
            // Reinitialize Kastle integration
            initKastleIntegration()
        }
    }

    /**
     * Registers a user with Kastle.
     * This method ensures that the user is not already registered before attempting to register them.
     * It also updates the Kastle state to indicate the ongoing registration process.
     */
    fun registerUser() {
        logKastleInfo("registerUser, kastleState: $kastleState, GUID: ${dataManager?.kastleUserGUID}")
        // Runs only for a user who is not logged in, has a GUID, is not registered yet and has no
        // registration pending; any other call returns silently. REGISTER_KASTLE_PROGRESS is the
        // re-entry guard and is cleared only by the response.
        if (!isUserLoggedIn && isKastleUser() && kastleState != "REGISTER_KASTLE_PROGRESS" && dataManager?.isUserRegisteredOnKastle == false) {
            if (null == kastleManager) {
                initializeKastleSDK()
            }
            // The state is set before the request so that a second call made before the callback
            // sees the in-progress guard.
            updateState("REGISTER_KASTLE_PROGRESS")

            // Configure the user for Kastle registration
            val user = KSRegisterUserWithOutPin().apply {
                emailId = dataManager?.userEmail
                // Fall back to a default number when the user has no phone number
                mobileNumber = if (!dataManager?.userPhone.isNullOrEmpty()){
                    dataManager?.userPhone
                }else{
                    "1234567890"
                }
                userIdentityGUID = dataManager?.kastleUserGUID
            }
            logKastleInfo("registerUserWithoutPin, EmailId: ${user.emailId}, Mobile Number: ${user.mobileNumber}, GUID: ${user.userIdentityGUID}")

            // Register the user with Kastle
            kastleManager?.fetchServiceManagerInteractor()
                ?.registerUserWithoutPin(user, object : KSServiceCallback {
                    override fun onResponse(ksServiceResponse: KSServiceResponse) {
                        logKastleInfo("registerUser response: ${(ksServiceResponse as? KSRegisterUserResponse)?.data?.successMessage}," +
                                    " error: ${ksServiceResponse?.error?.description}, errorCode: ${ksServiceResponse?.error?.code}"
                        )
                        if (ksServiceResponse?.error == null) {
                            // As in checkAuthorizedUser, success for an inactive user turns into
                            // unregistration instead of login.
                            if(dataManager?.isActive == true){
                                updateState("LOGGED_IN_SUCCESS")
                                // The registered flag is stored only for an active user, so
                                // checkKastleIntegration later goes through validation instead of
                                // registration.
                                dataManager?.kastleUserRegistered = true
                                isUserLoggedIn = true
                                initBLE()
                            }else{
                                stopKastleProcessing()
                            }
                        } else {
                            // Registration failed
                            isUserLoggedIn = false
                            updateState("REGISTER_KASTLE_FAILED")
                            ksServiceResponse?.error?.description?.let {
                                Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                })
        }
    }

    fun updateSDKPermissionResult() {
        Timber.d("KastleHelper ---> updateSDKPermissionResult, kastleState: $kastleState")

        if(null == kastleManager){
            initializeKastleSDK()
        }

        kastleManager?.onRequestPermissionsResult(object : KSPermissionsStatusCallback {
            override fun onPermissionStatusUpdate(
                status: Boolean,
                permissions: MutableList<KSPermission>?
            ) {
                Timber.d("KastleHelper ---> updateSDKPermissionResult, onRequestPermissionsResult, isGranted: $status, permissions: $permissions")
                // initBLE is retried whatever the result; with no grant it fails again inside the
                // SDK and handleBLEError reports it.
                initBLE()

                if(status){
                    // While a door-open flow is running, only the UI is told to continue.
                    // Otherwise the full integration check runs, which for a logged-in user ends
                    // in initBLE.
                    if (kastleState == "DOOR_OPEN_PROGRESS") {
                        kastleViewModel?.observeOnKastleState()?.postValue(
                            "KASTLE_BLE_SUCCESS")
                    } else {
                        initKastleIntegration()
                    }
                }
            }

        })
    }

    fun initBLE() {
        logKastleInfo("initBLE, isBLESetup: $isBLESetup, isUserWantsUseMobileAccess: ${dataManager?.isUserWantsUseMobileAccess}")
        // Both the user's mobile-access opt-in and a Kastle-enabled property are required; either
        // missing makes this a no-op.
        if(dataManager?.isUserWantsUseMobileAccess != true){
            return
        }

        if(dbHelper?.isKastleProperty != true){
            return
        }

        if(null == kastleManager){
            initializeKastleSDK()
        }

        // BLE is started once per login: isBLESetup is set only in onInitSuccess and cleared by
        // stopScanning, stopKastleProcessing and handleBLEError. Calls made before login or after
        // a successful setup do nothing.
        if(!isBLESetup && isUserLoggedIn) {
            logKastleInfo("initBLE, Start")
            // The state is not guarded, so a second initBLE call during a pending init issues
            // another SDK init.
            updateState("INIT_BLE")

            kastleManager?.initBLE(object : KSInitBLECallback {
                override fun onInitSuccess() {
                    logKastleInfo("initBLE, onInitSuccess")
                    isBLESetup = true
                    // The field is written directly so observers get KASTLE_BLE_SUCCESS instead of
                    // LOGGED_IN_SUCCESS.
                    kastleState = "LOGGED_IN_SUCCESS"
                    kastleViewModel?.observeOnKastleState()?.postValue("KASTLE_BLE_SUCCESS")
                }

                override fun onInitFailure(errorCode: Int, message: String) {
                    handleBLEError(errorCode, message)
                }

                override fun onInitFailure(
                    errorCode: Int,
                    message: String?,
                    permissionsAndFeature: MutableList<KSPermission>?,
                ) {
                    handleBLEError(errorCode, message, permissionsAndFeature)
                }
            })
        }
    }

    /**
     * Registers a callback to receive updates on the Kastle reader.
     * This method ensures that the callback is only registered if the user is logged in.
     *
     * @param listener Optional listener to handle Kastle lock events.
     */
    fun registerReaderCallBack(listener: KastleReaderListener? = null) {

        if(null == kastleManager){
            initializeKastleSDK()
        }

        if (isUserLoggedIn) {
            Timber.d("KastleHelper ---> registerReaderCallback invoked")
            kastleManager?.registerReaderCallback(object : KSBLECallback() {

                override fun onReaderProcessUpdate(readerModel: KSBLEReaderModel?) {
                    logKastleReaderInformation("onReaderProcessUpdate", readerModel)
                    listener?.onKastleLockFound()
                }

                override fun notifyState(error: KSBLEReaderErrorModel?) {
                    Timber.d("KastleHelper ---> registerReaderCallback, notifyState: $error, errorCode:  ${error?.errorCode}, errorMessage:  ${error?.errorMessage}")
                    // isAuthorizationError is called for every state change and re-registers on
                    // 9003/9009; those errors are not passed to the listener.
                    if(!isAuthorizationError(error?.errorCode)) {
                        listener?.onNotifyStateError(error?.errorCode, error?.errorMessage)
                    }
                }

                override fun onReaderUnlocked(readerModel: KSBLEReaderModel?) {
                    logKastleReaderInformation("onReaderUnlocked", readerModel)
                    listener?.onLockOpenSuccess()
                    saveAccessLog(true, readerModel)
                }
            })
        }
    }

    fun unregisterReaderCallback(){
        if(null == kastleManager){
            initializeKastleSDK()
        }

        kastleManager?.unregisterReaderCallback()
    }

    fun isKastleUser(): Boolean {
        return !dataManager?.kastleUserGUID.isNullOrEmpty()
    }

    /**
     * Initializes Kastle integration by checking if the user wants to use mobile access.
     * If so, it verifies whether the property is Kastle-enabled.
     * If the property is Kastle-enabled, it checks whether the user is authorized on Kastle,
     * otherwise it stops Kastle processing.
     */
    fun initKastleIntegration() {
        // Check if the user wants to use mobile access
        if(dataManager?.isUserWantsUseMobileAccess == true) {
            // Check if the property is Kastle-enabled
            if(dbHelper?.isKastleProperty == true) {
                checkAuthorizedUser(object : KastleAuthorizedUserListener {
                    override fun onKastleAuthorized(authorizedUser: Boolean, message: String?) {
                        Timber.d("KastleHelper ---> checkKastleIntegration, onKastleAuthorized, kastleState: $kastleState")

                        // Only users with a Kastle GUID start BLE after authorization.
                        if (isKastleUser()) {
                            initBLE()
                        }
                    }
                })
            }else{
                stopKastleProcessing()
            }
        }
    }

    fun checkKastleIntegration(){
        // if user not kastle property
        if (dbHelper?.isKastleProperty == false){
            stopKastleProcessing()
        }else if (dataManager?.isUserRegisteredOnKastle == true){
            initKastleIntegration()
        }
    }

    /**
     * Refreshes the reader data from Kastle
     */
    fun refreshReaderData() {

        if(null == kastleManager){
            initializeKastleSDK()
        }

        // proceed only if property have active kastle settings
        if(dbHelper?.isKastleProperty != true || !isUserLoggedIn){
            return
        }

        try {
            logKastleInfo("refreshReaderData, Start")
            kastleManager?.fetchServiceManagerInteractor()
                ?.refreshReaderData(object : KSServiceCallback {
                    override fun onResponse(ksServiceResponse: KSServiceResponse?) {
                        logKastleInfo("refreshReaderData, refreshReaderData ksServiceResponse: ${(ksServiceResponse as? KSRefreshReadersResponse)?.successMessage}, Error: ${ksServiceResponse?.error?.description}, errorCode: ${ksServiceResponse?.error?.code}")

                        // The result is ignored except for the re-registration side effect of an
                        // authorization error.
                        if(isAuthorizationError(ksServiceResponse?.error?.code)){
                            logKastleInfo("refreshReaderData, User not authorized anymore")
                            return
                        }

                    }
                })
        } catch (expcetion: Exception) {
            KSLogger.exception(javaClass, "refreshReaderData Exception", expcetion)
            expcetion.printStackTrace()
        }
    }

    fun stopKastleProcessing() {
        if(null == kastleManager){
            initializeKastleSDK()
        }
        // The reader callback is removed first so no unlock events are logged after the user is
        // unregistered.
        unregisterReaderCallback()
        kastleManager?.fetchServiceManagerInteractor()?.unregisterUser(object : KSServiceCallback {
            override fun onResponse(ksServiceResponse: KSServiceResponse) {
                Timber.d("KastleHelper ---> stopKastleProcessing, unregisterUser ksServiceResponse: ${(ksServiceResponse as? KSUnregisterUserResponse)?.successMessage}, Error: ${ksServiceResponse?.error?.description}, errorCode: ${ksServiceResponse?.error?.code}")
                logKastleInfo("stopKastleProcessing, unregisterUser ksServiceResponse: ${(ksServiceResponse as? KSUnregisterUserResponse)?.successMessage}, Error: ${ksServiceResponse?.error?.description}, errorCode: ${ksServiceResponse?.error?.code}")
            }
        })

        // Local state is reset right away without waiting for the unregister response, so the
        // response result never rolls it back.
        kastleState = "REGISTER_REQUIRED"
        isBLESetup = false
        isUserLoggedIn = false
        dataManager?.kastleUserRegistered = false
    }

    /**
     * Update the Firebase token to Kastle
     *
     * @param token The Firebase token
     */
    fun updateFirebaseToken(token: String) {
        if(null == kastleManager){
            initializeKastleSDK()
        }

        // proceed only if property have active kastle settings
        if(dbHelper?.isKastleProperty == true) {
            logKastleInfo("processToken, Firebase Token Update")
            kastleManager?.fetchPushNotificationInteractor()?.processToken(token)
        }
    }

    /**
     * Update the Firebase message to Kastle
     *
     * @param data The Firebase message data
     */
    fun processFirebaseReceivedMessage(data: MutableMap<String, String>) {

        if(null == kastleManager){
            initializeKastleSDK()
        }
        // proceed only if property have active kastle settings
        if(dbHelper?.isKastleProperty == true) {
            logKastleInfo("processReceivedMessage, Firebase message process")
            // The SDK receives the map as its toString text, e.g. "{type=unlock}", not JSON.
            kastleManager?.fetchPushNotificationInteractor()?.processReceivedMessage(data.toString())
        }
    }

    /**
     * Update the Kastle View Model
     *
     * @param kastleViewModel The Kastle View Model
     */
    fun updateKastleViewModel(kastleViewModel: KastleViewModel?) {
        this.kastleViewModel = kastleViewModel
    }

    /**
     * Export Kastle logs
     */
    fun exportKastleLogs() {
        // Logs are exported only for a Kastle property and a user with a GUID.
        if(dbHelper?.isKastleProperty == true && !dataManager?.kastleUserGUID.isNullOrEmpty()) {

            if(null == kastleManager){
                initializeKastleSDK()
            }
            kastleManager?.fetchLoggingInteractor()?.exportLogs(object : KSGeneratePDFCallback {
                override fun onPDFFileGenerate(ksPdfDataModel: KSPDFDataModel?) {
                    // The mail composer opens only when the SDK produced a file.
                    if (ksPdfDataModel?.fileUri != null) {
                        BaseUtil.startMailComposer(
                            context,
                            "support@helpdesk.example",
                            context.resources.getString(R.string.rise_troubleshooting),
                            context.resources.getString(R.string.mka_kastle_logs),
                            ksPdfDataModel.fileUri
                        )
                    } else {
                        logKastleInfo("File URI is null in exportLogs")
                    }
                }
            })
        }
    }

    /**
     * This method is used to save Automation (mobileKey) access data
     *
     * @param accessStatus true if an access is granted,or false if denied
     * @param reader The KSBLEReaderModel object containing information about the reader.
     */
    private fun saveAccessLog(@Suppress("SameParameterValue") accessStatus: Boolean, reader: KSBLEReaderModel? = null) {
        val accessLogRequest = AccessLogRequest().apply {
            platformType =
                4
            status = accessStatus
            reader?.let {
                readerInfo =
                    AccessLogRequest.ReaderInfo().apply {
                    // A null reader omits readerInfo; a readerId is stored as its string form.
                    readerId = it.readerId.toString()
                }
            }
        }
        accessLogRepository.saveAccessLog(accessLogRequest = accessLogRequest)
    }
    /**
     * Logs detailed information about a Kastle reader.
     *
     * @param callBackPlace The reader callback in which the information was received.
     * @param readerInformation The KSBLEReaderModel object containing information about the reader.
     */
    private fun logKastleReaderInformation(callBackPlace: String, readerInformation: KSBLEReaderModel?) {
        val logMessage = buildString {
            append("registerReaderCallback, ")
            append("$callBackPlace: $readerInformation, ")
            append("deviceType:  ${readerInformation?.deviceType}, ")
            append("description:  ${readerInformation?.description}, ")
            append("doorOpenTime:  ${readerInformation?.doorOpenTime}, ")
            append("isDoorOpened:  ${readerInformation?.isDoorOpened}, ")
            append("isNCBLEIntentRequired:  ${readerInformation?.isNCBLEIntentRequired}, ")
            append("isReaderTappingEnabled:  ${readerInformation?.isReaderTappingEnabled}, ")
            append("readerId:  ${readerInformation?.readerId}, ")
            append("readerModeOfOperation:  ${readerInformation?.readerModeOfOperation}, ")
            append("readerModeOfOperationString:  ${readerInformation?.readerModeOfOperationString}, ")
            append("readerRSSI:  ${readerInformation?.readerRSSI}, ")
            append("readerType:  ${readerInformation?.readerType}, ")
            append("readerTypeString:  ${readerInformation?.readerTypeString}, ")
            append("readerZone:  ${readerInformation?.readerZone}, ")
            append("Identifier: ${readerInformation?.identifier}")
        }
        logKastleInfo("registerReaderCallback, $callBackPlace, readerInformation: $logMessage")
    }


    /**
     * Handles the BLE (Bluetooth Low Energy) error.
     *
     * This method is responsible for handling BLE errors by logging the error message,
     * updating the Kastle state, and checking and asking for permissions.
     *
     * @param errorCode The error code received from the BLE operation.
     * @param message The error message received from the BLE operation.
     * @param permissionsAndFeature The permissions and features received from the BLE operation.
     */
    private fun handleBLEError(errorCode: Int, message: String?, permissionsAndFeature: MutableList<KSPermission>? = null) {
        isBLESetup = false

        // Error code 1 is treated as fatal: the user is unregistered and must log in again. Any
        // other code keeps the user logged in so the user can retry after fixing permissions.
        if(errorCode == 1){
            stopKastleProcessing()
            updateState("LOG_IN_FAILED")
        }else{
            // State stays LOGGED_IN_SUCCESS so checkAuthorizedUser's last branch can retry
            // initBLE. Only the view model hears about the error.
            kastleState = "LOGGED_IN_SUCCESS"
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            kastleViewModel?.observeOnKastleState()?.postValue("KASTLE_BLE_ERROR")
            logKastleInfo("initBLE, onInitFailure, errorCode: $errorCode, error message: $message")

            // Only the first reported permission gets a dialog; the rest are logged below. A null
            // permission name stops the check.
            checkKastleSdkPermissionError(permissionsAndFeature)

            permissionsAndFeature?.forEach {
                Timber.d("KastleHelper ---> initBLE, onInitFailure, permission: ${BaseUtil.toJson(it)}")
            }
        }
    }

    /**
     * Logs a message in both Kastle and Application Log files.
     *
     * @param logMessage The message to be logged
     */
    private fun logKastleInfo(logMessage: String) {
        // The same message goes to the SDK log, which exportKastleLogs can export, and to the app
        // log.
        KSLogger.i(javaClass, javaClass.canonicalName, logMessage)
        Timber.d("KastleHelper ---> $logMessage")
    }

    /**
     * Checks if the user is authorized on Kastle.
     */
    private fun checkAuthorizedUser(listener: KastleAuthorizedUserListener? = null) {
        logKastleInfo("checkAuthorizedUser, kastleState: $kastleState")

        // The LOG_IN_PROGRESS guard drops a second validation while one is pending, so repeated
        // initKastleIntegration calls (resume, permission result, reset) issue one request. A
        // pending call whose callback never arrives leaves the state stuck until something else
        // changes it.
        if (!isUserLoggedIn && dataManager?.isUserRegisteredOnKastle == true && kastleState != "LOG_IN_PROGRESS") {

            if (null == kastleManager) {
                initializeKastleSDK()
            }

            updateState("LOG_IN_PROGRESS")

            logKastleInfo("checkAuthorizedUser, Invoking validateAuthorizedUser")
            kastleManager?.fetchServiceManagerInteractor()
                ?.validateAuthorizedUser(object : KSServiceCallback {
                    override fun onResponse(ksServiceResponse: KSServiceResponse?) {
                        logKastleInfo("checkAuthorizedUser, validateAuthorizedUser response: ${(ksServiceResponse as? KSAuthorizedUserResponse?)?.successMessage}, error: ${ksServiceResponse?.error?.description}, errorCode: ${ksServiceResponse?.error?.code}")
                        if (ksServiceResponse?.error == null) {
                            // A user who is no longer active is unregistered from Kastle even
                            // though validation succeeded.
                            if(dataManager?.isActive == true) {
                                updateState("LOGGED_IN_SUCCESS")
                                isUserLoggedIn = true
                                listener?.onKastleAuthorized(
                                    true,
                                    (ksServiceResponse as KSAuthorizedUserResponse).successMessage
                                )
                                initBLE()
                            }else{
                                stopKastleProcessing()
                            }

                        } else {
                            // authorization errors (9003, 9009) are handled by re-registering
                            if(!isAuthorizationError(ksServiceResponse?.error?.code)){
                                updateState("LOG_IN_FAILED")
                                ksServiceResponse?.error?.description?.let {
                                    Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
                                }
                            }
                        }
                    }
                })
        } else if (isKastleUser() && dataManager?.isUserRegisteredOnKastle == false) {
            registerUser()
        }else if (kastleState == "LOGGED_IN_SUCCESS" && isUserLoggedIn) {
            initBLE()
        }
    }

    /**
     * Checks if the given error code is an authorization error.
     * An authorization error is considered to occur if the error code is 9003 or 9009.
     * In that case the Kastle processing is stopped and the user is registered again.
     *
     * @param errorCode The error code to check for authorization error.
     * @return true if the error code is an authorization error, false otherwise.
     */
    private fun isAuthorizationError(errorCode: Int?): Boolean {
        // Codes 9003 and 9009 trigger recovery as a side effect: a true result has already stopped
        // processing, set REGISTER_REQUIRED and started registerUser, so callers only need to skip
        // their own error handling. Calling this with another code has no side effects.
        if (errorCode == 9003 || errorCode == 9009) {
            // stopKastleProcessing clears kastleUserRegistered and isUserLoggedIn before
            // registerUser checks them, so this order must stay: reversing it would make
            // registerUser return without doing anything.
            stopKastleProcessing()
            updateState("REGISTER_REQUIRED")
            // registerUser runs only while isUserLoggedIn is false and isUserRegisteredOnKastle is
            // false, which stopKastleProcessing has just ensured, so a GUID is the remaining
            // requirement for re-registration.
            registerUser()
            return true
        }
        return false
    }

    /**
     * Updates the Kastle state by setting the provided state.
     * Additionally, this method posts the updated state to the Kastle view model's observer.
     *
     * @param state The new state to set for the Kastle view model
     */
    private fun updateState(state: String) {
        kastleState = state
        // postValue is safe from SDK callback threads, but observers may see only the last of
        // several rapid states.
        kastleViewModel?.observeOnKastleState()?.postValue(state)
    }

    /**
     * Check Kastle Sdk Permission Error
     *
     * @param permissionsAndFeature - List of KSPermission objects containing permission and feature information.
     */
    private fun checkKastleSdkPermissionError(permissionsAndFeature: MutableList<KSPermission>?) {
        if(!permissionsAndFeature.isNullOrEmpty()){
            // Only the first entry is acted on; unlisted permissions are ignored.
            when (permissionsAndFeature[0].permission?:return) {
                Manifest.permission.ACCESS_BACKGROUND_LOCATION -> askBackgroundLocation()
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION -> askLocation()
                Manifest.permission.ACTIVITY_RECOGNITION -> askPhysicalActivityAccess()
                Manifest.permission.READ_PHONE_STATE -> askPhoneStateAccess()
            }
        }
    }

    /**
     * This function displays a dialog to the user requesting their permission to access their location.
     * The dialog is displayed if the current activity is the MkaListActivity or the Location Disclosure
     * has not been shown yet. If the permission can no longer be requested, the user is
     * prompted to open up the app settings to allow location access.
     */
    private fun askLocation() {
        // On MkaListActivity the dialog appears every time; elsewhere only until the disclosure
        // has been shown once.
        if ((activityInstance is MkaListActivity || (dataManager?.isLocationDisclosureShown == false))) {
            activityInstance?.let { baseActivity ->
                // Dismiss any existing dialogs
                if(null != kastlePermissionAlertDialog) kastlePermissionAlertDialog?.let { dismissDialog(it) }
                val dialog = baseActivity.alert(
                    context.resources.getString(R.string.mka_location_permission),
                    context.resources.getString(R.string.mka_location_permission_title)) {
                    positiveButton(context.resources.getString(R.string.common_allow)) {
                        it.dismiss()
                        // Once the system will no longer prompt, the user is sent to app settings
                        // instead.
                        if (baseActivity.canAskPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                            ActivityCompat.requestPermissions(
                                baseActivity,
                                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                                getKastlePermissionRequestCode()
                            )
                        } else {
                            BaseUtil.startSettingForPermission(context)
                        }
                    }
                    negativeButton(context.resources.getString(R.string.common_cancel)) {
                        it.dismiss()
                    }
                }.build() as AlertDialog
                activityInstance?.let {
                    // The disclosure flag is set only when the dialog is shown, so a finishing
                    // activity does not use up the one-time disclosure.
                    if (it.isFinishing.not()) {
                        dataManager?.isLocationDisclosureShown = true
                        dialog.show()
                    }
                }
                // The dialog is stored even when not shown, so the next request dismisses it
                // safely.
                kastlePermissionAlertDialog = dialog
            }
        }
    }

    /**
     * This function displays a dialog to the user requesting their permission to access their background location.
     * The dialog is displayed if the current activity is the MkaListActivity or the Background Location Disclosure
     * has not been shown yet. On Android 10 and above, if the permission is not granted and can no longer be
     * requested, the user is prompted to open up the app settings to allow background location access.
     */
    private fun askBackgroundLocation() {
        if ((activityInstance is MkaListActivity || (dataManager?.isBgLocationDisclosureShown == false))) {
            activityInstance?.let { baseActivity ->
                // Dismiss any existing dialogs
                if(null != kastlePermissionAlertDialog)kastlePermissionAlertDialog?.let { dismissDialog(it) }
                val dialog = baseActivity.alert(
                    context.resources.getString(R.string.mka_location_permission_above_android_10),
                    context.resources.getString(R.string.mka_location_permission_title)) {
                    positiveButton(context.resources.getString(R.string.common_allow)) {
                        it.dismiss()
                        // Background location is a separate permission only from API 29; below
                        // that, or when it is already granted, Allow just closes the dialog.
                        if (Build.VERSION.SDK_INT >= 29 && !baseActivity.isPermissionGranted(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                            if (baseActivity.canAskPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                                ActivityCompat.requestPermissions(
                                    baseActivity,
                                    arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION),
                                    getKastlePermissionRequestCode()
                                )
                            } else {
                                BaseUtil.startSettingForPermission(context)
                            }
                        }
                    }
                    negativeButton(context.resources.getString(R.string.common_cancel)) {
                        it.dismiss()
                    }
                }.build() as AlertDialog
                activityInstance?.let {
                    if (it.isFinishing.not()) {
                        dataManager?.isBgLocationDisclosureShown = true
                        dialog.show()
                    }
                }
                kastlePermissionAlertDialog = dialog
            }
        }
    }

    /**
     * This function displays a dialog to the user requesting their permission to access their physical activity.
     * The dialog is displayed if the current activity is the MkaListActivity or the Physical Activity Disclosure
     * has not been shown yet. If the user denies the permission with "Never Ask Again", they will
     * be prompted to open up the app settings to allow physical activity access.
     */
    private fun askPhysicalActivityAccess() {
        if ((activityInstance is MkaListActivity || (dataManager?.isPhysicalActivityDisclosureShown == false))) {
            activityInstance?.let { baseActivity ->
                // Dismiss any existing dialogs
                if(null != kastlePermissionAlertDialog)kastlePermissionAlertDialog?.let { dismissDialog(it) }
                val dialog = baseActivity.alert(
                    context.resources.getString(R.string.mka_physical_activity_access_description),
                    context.resources.getString(R.string.mka_physical_activity_access)) {
                    positiveButton(context.resources.getString(R.string.common_allow)) {
                        it.dismiss()
                        // ACTIVITY_RECOGNITION is a runtime permission from API 29; older devices
                        // need no request.
                        if (Build.VERSION.SDK_INT >= 29 && !baseActivity.isPermissionGranted(Manifest.permission.ACTIVITY_RECOGNITION)) {
                            baseActivity.checkPermission(Manifest.permission.ACTIVITY_RECOGNITION, object : PermissionCallBack {
                                override fun onPermissionDenied(isNeverAskAgain: Boolean) {
                                    Timber.d("KastleHelper ---> ACTIVITY_RECOGNITION onPermissionDenied")
                                    if (isNeverAskAgain) {
                                        BaseUtil.startSettingForPermission(context)
                                    }
                                }
                            })
                        }
                    }
                    negativeButton(context.resources.getString(R.string.common_cancel)) {
                        it.dismiss()
                    }
                }.build() as AlertDialog
                activityInstance?.let {
                    if (it.isFinishing.not()) {
                        dataManager?.isPhysicalActivityDisclosureShown = true
                        dialog.show()
                    }
                }
                kastlePermissionAlertDialog = dialog
            }
        }
    }

    /**
     * This function displays a dialog to the user requesting their permission to access their phone state.
     * The dialog is displayed if the current activity is the MkaListActivity or the Phone State Disclosure
     * has not been shown yet. If the user denies the permission with "Never Ask Again", they will
     * be prompted to open up the app settings to allow phone state access.
     */
    private fun askPhoneStateAccess() {
        if ((activityInstance is MkaListActivity || (dataManager?.isPhoneStateDisclosureShown == false))) {
            activityInstance?.let { baseActivity ->
                // Dismiss any existing dialogs
                if(null != kastlePermissionAlertDialog)kastlePermissionAlertDialog?.let { dismissDialog(it) }
                val dialog = baseActivity.alert(
                    context.resources.getString(R.string.mka_phone_state_access_description),
                    context.resources.getString(R.string.mka_phone_state_access)) {
                    positiveButton(context.resources.getString(R.string.common_allow)) {
                        it.dismiss()
                        // READ_PHONE_STATE is requested on every version; a denial with never ask
                        // again opens settings.
                        baseActivity.checkPermission(Manifest.permission.READ_PHONE_STATE, object : PermissionCallBack {
                            override fun onPermissionDenied(isNeverAskAgain: Boolean) {
                                Timber.d("KastleHelper ---> READ_PHONE_STATE onPermissionDenied")
                                if (isNeverAskAgain) {
                                    BaseUtil.startSettingForPermission(context)
                                }
                            }
                        })
                    }
                    negativeButton(context.resources.getString(R.string.common_cancel)) {
                        it.dismiss()
                    }
                }.build() as AlertDialog

                activityInstance?.let {
                    if (it.isFinishing.not()) {
                        dataManager?.isPhoneStateDisclosureShown = true
                        dialog.show()
                    }
                }
                kastlePermissionAlertDialog = dialog
            }
        }
    }
}
