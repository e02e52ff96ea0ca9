/*
 * Opens Salto doors with a mobile key through the Clay SDK and keeps that key current.
 * initDataHelper must run first: every check reads DBHelper and DataManager through nullable
 * fields, and if they are missing the checks just return. The SDK is created lazily for one user
 * id and the decrypted key is cached in saltoMkeyData. A key refresh sends a LiveData result to a
 * self-removing observer, which stores the new key and calls addSaltoLockListener.
 * addSaltoLockListener is the one place that calls openDoor; saltoState blocks a second attempt
 * until a callback puts it back to IDLE, passes the result to the listener and saves an access
 * log.
 */
package com.garlero.riseliving.ui.resident.automation.salto

import android.content.Context
import android.os.Handler

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.myclay.claysdk.api.ClaySDK
import com.myclay.claysdk.api.IClaySDK
import com.myclay.claysdk.api.ILockDiscoveryCallback
import com.myclay.claysdk.api.error.ClayException
import com.garlero.riseliving.models.common.mobilekey.AccessLogRequest
import com.garlero.riseliving.models.common.mobilekey.salto.SaltoLoginRequest
import com.garlero.riseliving.network.TokenHelper
import com.garlero.riseliving.ui.resident.automation.common.repository.AccessLogRepositoryImpl
import com.garlero.riseliving.ui.resident.automation.salto.interfaces.SaltoLockListener
import com.garlero.riseliving.ui.resident.automation.salto.model.SaltoMkeyDataResponse
import com.garlero.riseliving.ui.resident.automation.salto.repository.SaltoRepository
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.SingletonHolder
import com.saltosystems.justinmobile.sdk.exceptions.JustinException

import timber.log.Timber

class SaltoHelper private constructor(val context: Context) {

    private val accessLogRepository = AccessLogRepositoryImpl()
    private val saltoRepository = SaltoRepository()
    private var dataManager: DataManager? = null
    private var dbHelper: DBHelper? = null
    private var claySDK: IClaySDK? = null
    private var saltoMkeyData: String? = null
    /**
     * User id that the current claySDK was built with; stopSaltoProcess sets it back to "", so the
     * next initialization builds a new SDK.
     */
    private var clayUUID: String? = ""

    /**
     * Holds "IDEAL" or "DOOR_OPEN_PROGRESS"; only addSaltoLockListener sets the second value, and
     * it refuses to start while that value is set.
     */
    private var saltoState = "IDEAL"
    private var saltoLockListener: SaltoLockListener? = null
    /**
     * Replaced by every getNewMkeyData call, so removeObserver detaches from whichever LiveData is
     * in the field at that time.
     */
    private var mutableMkeyResponseData = MutableLiveData<SaltoMkeyDataResponse>()

    private val saltoMkeyDataObserver = object : Observer<SaltoMkeyDataResponse> {
        override fun onChanged(t: SaltoMkeyDataResponse?) {
            // A non-empty key marks the user logged in, saves the key and starts a door open with
            // the current listener. An empty key with action "salto_login" clears Salto data and
            // reports a logout. Any other empty response leaves the state unchanged.
            if (!t?.saltoMkeyData.isNullOrEmpty()) {
                dataManager?.saltoLoginRequired = false
                dataManager?.saltoUserLoggedIn = true
                resetSaltoMkeyData(t?.saltoMkeyData)
                addSaltoLockListener(saltoLockListener)
            } else {
                if (t?.action == "salto_login") {
                    dataManager?.resetSalto()
                    saltoMkeyData = null
                    saltoLockListener?.onUserLoggedOut()
                }
            }
            // Runs after every emission, so each refresh request is handled once.
            removeObserver()
        }
    }

    private fun initializeSaltoClaySDK() {
        Timber.d("SaltoHelper, initializeSaltoClaySDK, userId: ${dataManager?.userId}, clayUUID: $clayUUID")
        if (dataManager?.userId.isNullOrEmpty().not() && dataManager?.saltoSdkApiKey.isNullOrEmpty().not()) {
            // Reuses the SDK when it already exists for the same user id; a different user id
            // builds a new SDK bound to that id.
            if (claySDK != null && clayUUID == dataManager?.userId) return

            Timber.d("SaltoHelper, initializeSaltoClaySDK")
            clayUUID = dataManager?.userId
            claySDK = ClaySDK.init(context, dataManager?.saltoSdkApiKey, clayUUID)
            // The key is reloaded from encrypted storage each time the SDK is rebuilt. For a Salto
            // user with a stored key, a door open starts with no listener and a fresh key is
            // requested.
            saltoMkeyData = TokenHelper.decryptMkeyData()
            if (dataManager?.isSaltoUser == true) {
                if (!saltoMkeyData.isNullOrEmpty()) {
                    addSaltoLockListener()
                    getNewMkeyData()
                }
            }
        }
    }

    fun initializeClaySDK() {
        Timber.d("SaltoHelper, initializeClaySDK")
        initializeSaltoClaySDK()
    }

    fun initDataHelper(dbHelper: DBHelper?, dataManager: DataManager?) {
        this.dbHelper = dbHelper
        this.dataManager = dataManager
    }

    fun startScanning() {
        if (dbHelper?.isSaltoProperty == true) {
            if (getSaltoMkeyData().isNullOrEmpty().not()) {
                addSaltoLockListener(saltoLockListener)
            }
        }
    }

    fun stopScanning() {
        saltoState = "IDEAL"
        removeSaltoLockListener()
    }

    private fun removeObserver() {
        mutableMkeyResponseData.removeObserver(saltoMkeyDataObserver)
    }

    fun getNewMkeyData() {
        if (dbHelper?.isSaltoProperty == true && dataManager?.isSaltoUser == true) {
            if (saltoMkeyData.isNullOrEmpty().not()) {
                val saltoLoginRequest = SaltoLoginRequest()
                saltoLoginRequest.endpointId = dataManager?.endPointID
                // getSaltoPublicKey runs initializeSaltoClaySDK, so this can build the SDK. The
                // key is null when the user id or API key is missing.
                saltoLoginRequest.saltoSDKPublicKey =
                    getInstance(context).getSaltoPublicKey()
                mutableMkeyResponseData = saltoRepository.getMkeyData(saltoLoginRequest)
                mutableMkeyResponseData.observeForever(saltoMkeyDataObserver)
            }
        }
    }

    fun checkSaltoIntegration() {
        // Only an explicit false stops the process; a null dbHelper goes to startScanning, which
        // then does nothing because it needs true.
        if (dbHelper?.isSaltoProperty == false) {
            stopSaltoProcess()
        } else {
            startScanning()
        }
    }

    fun resetSaltoSetup() {
        Timber.d("resetSaltoSetup saltoState: $saltoState")
        if (dbHelper?.isSaltoProperty == true) {
            // Passes false so dataManager.resetSalto is skipped. Clearing the API key and the
            // stored key then makes later initialization return early until a new API key is set.
            stopSaltoProcess(isResetSaltoData = false)
            dataManager?.saltoSdkApiKey = null
            dataManager?.resetSaltoMkeyData()
        }
    }

    fun stopSaltoProcess(isResetSaltoData: Boolean = true) {
        saltoState = "IDEAL"
        saltoLockListener = null
        claySDK = null
        clayUUID = ""
        saltoMkeyData = null
        if (isResetSaltoData) {
            dataManager?.resetSalto()
        }
    }

    fun resetSaltoMkeyData(saltoMkeyData: String?) {
        this.saltoMkeyData = saltoMkeyData
        if (saltoMkeyData.isNullOrEmpty().not()) {
            TokenHelper.encryptMkeyData(saltoMkeyData)
        }
    }

    fun getSaltoMkeyData(): String? {
        // Reads storage only while the cached value is null, and decrypts only when DataManager
        // reports a non-empty stored key.
        if (saltoMkeyData == null) {
            val saltoMKeyData = dataManager?.saltoMKeyData
            if (saltoMKeyData != null && saltoMKeyData.isNotEmpty()) {
                saltoMkeyData = TokenHelper.decryptMkeyData()
            }
        }
        return saltoMkeyData
    }

    fun getSaltoCurrentState(): String {
        // Getting the state also builds the SDK when one is missing.
        initializeSaltoClaySDK()
        return saltoState
    }

    fun getSaltoPublicKey(): String? {
        initializeSaltoClaySDK()
        return claySDK?.publicKey
    }

    fun removeSaltoLockListener() {
        saltoLockListener = null
    }

    fun addSaltoLockListener(lockListener: SaltoLockListener? = null) {
        Timber.d("SaltoHelper, addSaltoLockListener, saltoState:$saltoState")
        try {
            // The listener is assigned before the guards, so a call that returns early still
            // replaces the previous listener. The default null clears it.
            saltoLockListener = lockListener
            val mKey = saltoMkeyData
            if (mKey.isNullOrEmpty()) return
            if (dataManager?.isActive != true) return
            if (dbHelper?.isSaltoProperty == false) return
            if (dbHelper?.getFeatureBySlugFromDB("mob_access_key") == null) return
            // During an open already in progress, the new listener receives that attempt's
            // callbacks, but no second openDoor starts.
            if (saltoState == "DOOR_OPEN_PROGRESS") return

            initializeSaltoClaySDK()
            // Set before openDoor, so a re-entrant call made before any callback returns at the
            // guard above.
            saltoState = "DOOR_OPEN_PROGRESS"
            claySDK?.openDoor(saltoMkeyData, object : ILockDiscoveryCallback {
                override fun onPeripheralFound() {
                    saltoState = "IDEAL"
                    Timber.d("SaltoHelper, onPeripheralFound")
                    saltoLockListener?.onSaltoLockFound()
                }

                override fun onSuccess() {
                    saltoState = "IDEAL"
                    Timber.d("SaltoHelper, onSuccess")
                    saltoLockListener?.onLockOpenSuccess()
                    saveAccessLog(isSuccess = true)
                }

                override fun onFailure(exception: ClayException) {
                    exception.printStackTrace()
                    saltoState = "IDEAL"
                    Timber.d("SaltoHelper, onFailure, Code: ${exception.errorCode}, exception: ${exception.message}")
                    // Retry opening after a timeout while the user is still active
                    if (exception.errorCode == ClayException.ErrorCodes.TIMEOUT_REACHED_ERROR &&
                        dataManager?.isActive == true) {
                        // The no-argument Handler posts to the calling thread's looper. After 1200
                        // ms it retries with whichever listener is current then, without notifying
                        // anyone or saving a log.
                        Handler().postDelayed(
                            object : Runnable {
                                override fun run() {
                                    addSaltoLockListener(saltoLockListener)
                                }
                            }, 1200)
                        return
                    }

                    // PROCESS_ALREADY_RUNNING failures are dropped; every other failure goes to
                    // the listener and is saved as an unsuccessful access.
                    if (exception.errorCode != ClayException.ErrorCodes.PROCESS_ALREADY_RUNNING_ERROR) {
                        saltoLockListener?.onFailure(exception)
                        saveAccessLog(isSuccess = false)
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            saltoState = "IDEAL"
            Timber.d("SaltoHelper, Catch, exception: $e")
            Timber.d("SaltoHelper, Catch, exception: ${e.message}")
            // Any exception while starting the open counts as bad key data. The stored and cached
            // keys are cleared, so later calls return at the empty-key guard until a new key is
            // saved.
            val ex = ClayException(JustinException(ClayException.ErrorCodes.INCORRECT_MOBILE_KEY_DATA_ERROR))
            dataManager?.resetSaltoMkeyData()
            resetSaltoMkeyData(null)
            saltoLockListener?.onFailure(ex)
        }
    }

    /**
     * Sets only the platform type and the success flag; the repository result is not observed
     * here.
     */
    private fun saveAccessLog(isSuccess: Boolean) {
        val accessLogRequest = AccessLogRequest()
        accessLogRequest.platformType = 5
        accessLogRequest.status = isSuccess
        accessLogRepository.saveAccessLog(accessLogRequest)
    }

    /**
     * The constructor is private, so instances come only through SingletonHolder and the
     * constructor reference.
     */
    companion object : SingletonHolder<SaltoHelper, Context>(::SaltoHelper)
}
