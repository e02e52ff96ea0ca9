/*
 * Runs the mobile-key flow for doors: it keeps a string state, caches the decrypted mobile key and
 * a door list, and hooks one-shot LiveData observers onto a SaltoSvnViewModel for user
 * registration, key fetch and door listing. Callers first supply collaborators through
 * updateActivityLink, updateSaltoSvnViewModel and initDataHelper; most flow methods do nothing
 * while dbHelper or dataManager is null or the property check fails. registerUser or
 * getNewMkeyData subscribe an observer that stores the key through TokenHelper, updates the state,
 * fetches doors and then unsubscribes itself. addSaltoLockListener uses the cached key to start a
 * BLE opening through JustinBle, reports the outcome to the listener and saves an access log.
 */
package com.garlero.riseliving.ui.resident.automation.saltoSvn

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.garlero.riseliving.models.common.mobilekey.AccessLogRequest
import com.garlero.riseliving.network.TokenHelper
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.automation.IntegrationHelper
import com.garlero.riseliving.ui.resident.automation.common.repository.AccessLogRepositoryImpl
import com.garlero.riseliving.ui.resident.automation.saltoSvn.interfaces.SaltoLockListener
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnDoor
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnDoorResponse
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnMKeyDataResponse
import com.garlero.riseliving.ui.resident.automation.saltoSvn.viewModel.SaltoSvnViewModel
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.SingletonHolder
import com.saltosystems.justinmobile.sdk.ble.IJustinBleResultAndDiscoverCallbacks
import com.saltosystems.justinmobile.sdk.ble.JustinBle
import com.saltosystems.justinmobile.sdk.exceptions.JustinException
import com.saltosystems.justinmobile.sdk.model.MobileKey
import com.saltosystems.justinmobile.sdk.model.Result

import timber.log.Timber

/**
 * The context is kept for the whole life of the singleton and is used for the JustinBle and
 * IntegrationHelper lookups.
 */
class SaltoSvnHelper private constructor(
    val context: Context
) {
    /**
     * The constructor is private, so instances come only from this companion, which passes the
     * constructor reference to SingletonHolder.
     */
    companion object : SingletonHolder<SaltoSvnHelper, Context>(::SaltoSvnHelper)

    private val accessLogRepository = AccessLogRepositoryImpl()
    /**
     * In-memory copy of the decrypted mobile key. Null means it is not loaded yet, so
     * getSaltoMkeyData will try to decrypt the stored key.
     */
    private var saltoMkeyData: String? = null
    private var activityInstance: BaseActivity?= null
    private var saltoLockListener: SaltoLockListener?= null
    /**
     * This stays the same list instance for the helper's lifetime. Setters and the door observer
     * clear and refill it in place, and getSaltoSvnDoorsList returns this live list rather than a
     * copy.
     */
    private val saltoSvnDoorsList = arrayListOf<SaltoSvnDoor>()
    private var saltoSvnViewModel: SaltoSvnViewModel? = null
    private var dbHelper: DBHelper? = null
    private var dataManager: DataManager? = null
    /**
     * Holds IDEAL, REGISTER_PROGRESS, REGISTER_SUCCESS, REGISTER_FAIL, MKEY_PROGRESS,
     * MKEY_SUCCESS, MKEY_FAIL or DOOR_OPEN_PROGRESS. Only updateState also posts the value to the
     * view model.
     */
    private var saltoState = "IDEAL"

    fun updateActivityLink(activity: BaseActivity) {
        activityInstance = activity
    }

    fun updateSaltoSvnViewModel(mSaltoSvnViewModel: SaltoSvnViewModel?) {
        saltoSvnViewModel = mSaltoSvnViewModel
    }

    fun initDataHelper(mDBHelper: DBHelper?, mDataManager: DataManager?) {
        dbHelper = mDBHelper
        dataManager = mDataManager
    }

    /**
     * The elements are copied into the owned list, so later changes to doorList do not reach it.
     */
    fun setSaltoSvnDoorList(doorList : ArrayList<SaltoSvnDoor>) {
        saltoSvnDoorsList.clear()
        saltoSvnDoorsList.addAll(doorList)
    }

    /**
     * Only the state and the listener are reset here; unlike stopSaltoProcess, the cached key and
     * the door list stay.
     */
    fun stopScanning() {
        saltoState = "IDEAL"
        removeSaltoLockListener()
    }

    fun startScanning() {
        val dbHelper = dbHelper
        if (dbHelper != null) {
            val isSaltoFeatureAllowed = dbHelper.isSaltoSvnProperty()

            if (isSaltoFeatureAllowed) {
                if (getSaltoMkeyData()?.isNotEmpty() == true) {
                }
            }
        }
    }

    /**
     * Registration is tried only when the property allows the feature and the user is not yet
     * marked active. The observer then handles success, already-registered or failure.
     */
    fun registerUser() {
        val dbHelper = dbHelper
        if (dbHelper != null) {
            val isSaltoFeatureAllowed = dbHelper.isSaltoSvnProperty()
            val dataManager = dataManager
            if (dataManager != null) {
                val isSaltoActive = dataManager.isSaltoSvnUser()

                if (isSaltoFeatureAllowed && !isSaltoActive) {
                    updateState("REGISTER_PROGRESS")
                    // observeForever has no lifecycle owner, so the observer must remove itself
                    // inside onChanged, or it would fire on every later emission.
                    saltoSvnViewModel?.observeOnUserRegistration()
                        ?.observeForever(saltoRegisterUserObserver)
                }
            }
        }
    }

    /**
     * Counterpart of registerUser for a user who is already active: it requests a fresh key and
     * sets MKEY_PROGRESS.
     */
    fun getNewMkeyData() {
        val dbHelper = dbHelper
        if (dbHelper != null) {
            val isSaltoFeatureAllowed = dbHelper.isSaltoSvnProperty()
            val dataManager = dataManager
            if (dataManager != null) {
                val isSaltoActive = dataManager.isSaltoSvnUser()

                if (isSaltoFeatureAllowed && isSaltoActive) {
                    updateState("MKEY_PROGRESS")
                    saltoSvnViewModel?.observeOnSaltoMkeyData()
                        ?.observeForever(saltoMkeyDataObserver)
                }
            }
        }
    }

    fun fetchDoorsListing(isRestart: Boolean = false) {
        val dbHelper = dbHelper
        if (dbHelper != null) {
            val isSaltoFeatureActive = dbHelper.isSaltoSvnProperty()
            if (isSaltoFeatureActive) {
                val saltoMKey = getSaltoMkeyData()
                if (!saltoMKey.isNullOrEmpty() &&
                    IntegrationHelper.getInstance(context).isMKAScreen()
                ) {

                    // Subscribing only while the door LiveData has no active observers stops
                    // duplicate subscriptions when several paths call this method.
                    if(saltoSvnViewModel?.mutableSaltoSvnDoorResponseLiveData != null &&
                        saltoSvnViewModel?.mutableSaltoSvnDoorResponseLiveData?.hasActiveObservers() == false) {
                        // Without isRestart the request is skipped once doors are cached. For
                        // example, with 3 cached doors and isRestart false, nothing is requested.
                        if (isRestart || getSaltoSvnDoorsList().isEmpty()) {
                            saltoSvnViewModel?.observeOnSaltoDoorResponse()
                                ?.observeForever(saltoSvnDoorListObserver)

                        }
                    }

                }
            }
        }
    }

    fun getSaltoSvnDoorsList(): ArrayList<SaltoSvnDoor>{
        return saltoSvnDoorsList
    }

    /**
     * This tears everything down when the property no longer allows the feature. resetSaltoSetup
     * covers the opposite case, so between them stopSaltoProcess runs whenever dbHelper is set.
     */
    fun checkSaltoIntegration() {
        val dbHelper = dbHelper
        if (dbHelper != null) {
            val isSaltoSvnProperty = dbHelper.isSaltoSvnProperty()
            if (!isSaltoSvnProperty) {
                stopSaltoProcess()
            }
        }
    }

    fun resetSaltoSetup() {
        Timber.d("resetSaltoSetup saltoState: $saltoState")

        val dbHelper = dbHelper
        if (dbHelper != null) {
            val isSaltoFeatureAllowed = dbHelper.isSaltoSvnProperty()

            if (isSaltoFeatureAllowed) {
                stopSaltoProcess()
            }
        }
    }

    /**
     * The in-memory key, door list, listener and state are cleared, and dataManager is asked to
     * reset its stored data. The observers on the view model are not touched here.
     */
    fun stopSaltoProcess() {
        saltoState = "IDEAL"
        saltoLockListener = null
        saltoMkeyData = null
        setSaltoSvnDoorList(arrayListOf())
        dataManager?.resetSaltoSvn()
    }

    /**
     * A null or empty key only clears the in-memory copy. A non-empty key is also handed to
     * TokenHelper.encryptMkeyData.
     */
    fun resetSaltoMkeyData(mkeyData: String?) {
        saltoMkeyData = mkeyData
        if (!mkeyData.isNullOrEmpty()) {
            TokenHelper.encryptMkeyData(mkeyData, false)
        }
    }

    /**
     * Loads lazily: it decrypts through TokenHelper only when the cache is null and dataManager
     * reports a non-empty stored key. Otherwise it returns the cache as it is, and that may be
     * null.
     */
    fun getSaltoMkeyData(): String? {
        if (saltoMkeyData == null) {
            if (dataManager?.getSaltoSvnMKeyData() != null) {
                if (dataManager?.getSaltoSvnMKeyData()?.isNotEmpty() == true) {
                    saltoMkeyData = TokenHelper.decryptMkeyData(false)
                }
            }
        }

        return saltoMkeyData
    }

    fun getSaltoCurrentState(): String {
        return saltoState
    }

    fun removeSaltoLockListener() {
        saltoLockListener = null
    }

    /**
     * The listener is stored first, so it is kept even when a guard below stops the opening. The
     * saltoMkeyData field is read directly, not through getSaltoMkeyData, so a key must already be
     * cached.
     */
    fun addSaltoLockListener(listener: SaltoLockListener? = null) {
        Timber.d("SaltoSvnHelper, addSaltoLockListener, saltoState:${saltoState}")
        try {
            saltoLockListener = listener

            if (!saltoMkeyData.isNullOrEmpty()) {

                val isActiveProp = dataManager?.isActive() == true
                if (isActiveProp) {

                    val dbHelper = dbHelper
                    if (dbHelper != null) {
                        val isSaltoFeatureAllowed = dbHelper.isSaltoSvnProperty()

                        if (isSaltoFeatureAllowed) {
                            // The door-opening feature is recognised only by this slug being
                            // present in the DB.
                            val isFeatureOpenDoor = dbHelper.getFeatureBySlugFromDB("mob_access_key") != null
                            // The state check blocks a second opening while one is in progress.
                            // Each callback and the catch block set the state back to IDEAL.
                            if (isFeatureOpenDoor && saltoState != "DOOR_OPEN_PROGRESS") {
                                fetchDoorsListing() //Default event to fetch doors listing

                                saltoState = "DOOR_OPEN_PROGRESS"

                                val justinBle = JustinBle.getInstance(context)
                                if (justinBle != null) {
                                    justinBle.startOpening(MobileKey(
                                        saltoMkeyData
                                    ), object : IJustinBleResultAndDiscoverCallbacks {
                                        override fun onSuccess(result: Result?) {
                                            saltoState = "IDEAL"
                                            Timber.d("SaltoSvnHelper, onSuccess, result: $result, opResult: ${result?.opResult}, auditTrailEvents: ${result?.auditTrailEvents}")

                                            saltoLockListener?.onLockOpenSuccess()
                                            saveAccessLog(true, result)
                                        }

                                        override fun onFailure(exception: JustinException?) {
                                            exception?.printStackTrace()
                                            saltoState = "IDEAL"
                                            Timber.d("SaltoSvnHelper, onFailure, Code: ${exception?.errorCode}, exception: ${exception?.message}")

                                            // Error code 401 is neither reported to the listener nor logged
                                            if (exception?.errorCode != 401) {
                                                saltoLockListener?.onFailure(exception)
                                                saveAccessLog(false)
                                            }
                                        }

                                        // Finding the peripheral also sets the state back to
                                        // IDEAL, so another opening can start before onSuccess or
                                        // onFailure arrives.
                                        override fun onPeripheralFound() {
                                            saltoState = "IDEAL"
                                            Timber.d("SaltoSvnHelper, onPeripheralFound")
                                            saltoLockListener?.onSaltoLockFound()
                                        }
                                    })
                                }
                            }

                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception thrown while starting clears both the stored key and the cached key,
            // then reports a JustinException built with code 402 to the listener.
            e.printStackTrace()
            saltoState = "IDEAL"
            Timber.d("SaltoSvnHelper, Catch, exception: $e")
            Timber.d("SaltoSvnHelper, Catch, exception: ${e.message}")
            val exception = JustinException(402)
            dataManager?.resetSaltoSvn()
            resetSaltoMkeyData(null)
            saltoLockListener?.onFailure(exception)
        }
    }

    /**
     * Builds a request with the fixed platformType 6 and the outcome flag, and passes it to the
     * repository.
     */
    private fun saveAccessLog(status: Boolean, result: Result? = null) {
        val requestModel = AccessLogRequest()
        requestModel.platformType = 6
        requestModel.status = status
        accessLogRepository.saveAccessLog(requestModel)
    }

    /**
     * Keeps the local field and the view model's LiveData in step. postValue lets this run from
     * any thread, and observers receive the value on the main thread.
     */
    private fun updateState(state: String) {
        saltoState = state

        saltoSvnViewModel?.mutableSaltoStateLiveData?.postValue(state)
    }

    /**
     * Detaches the key observer, so each getNewMkeyData call is handled once.
     */
    private fun removeObserver() {
        saltoSvnViewModel?.mutableSaltoMkeyLiveData?.removeObserver(saltoMkeyDataObserver)
    }

    private fun removeUserRegisterObserver() {
        saltoSvnViewModel?.mutableUserRegisterLiveData?.removeObserver(saltoRegisterUserObserver)
    }

    private fun removeSaltoDoorListObserver() {
        saltoSvnViewModel?.mutableSaltoSvnDoorResponseLiveData?.removeObserver(saltoSvnDoorListObserver)
    }


    /**
     * Created once on first use, so the same object is registered with observeForever and later
     * removed.
     */
    private val saltoMkeyDataObserver by lazy {
        object : Observer<SaltoSvnMKeyDataResponse> {
            override fun onChanged(saltoMkey: SaltoSvnMKeyDataResponse?) {
                // A mobileKey that is null or empty, or a missing response, counts as no key.
                val isKeyAvailable = !saltoMkey?.saltoMkeyData?.mobileKey.isNullOrEmpty()

                if (isKeyAvailable) {
                    dataManager?.setSaltoSvnUser(true)
                    dataManager?.setSaltoSvnMkeyExpiration(saltoMkey?.saltoMkeyData?.expireAt)
                    resetSaltoMkeyData(saltoMkey?.saltoMkeyData?.mobileKey)

                    fetchDoorsListing()
                    updateState("MKEY_SUCCESS")
                } else {
                    // For this action the user flag is cleared and everything is torn down.
                    // REGISTER_REQUIRED is posted directly, so saltoState stays IDEAL, and the
                    // listener is told the user is logged out.
                    if(saltoMkey?.action == "salto_svn_user_register") {
                        activityInstance?.showSnackBarMessage(saltoMkey.msg)
                        dataManager?.setSaltoSvnUser(false)
                        stopSaltoProcess()
                        saltoSvnViewModel?.mutableSaltoStateLiveData?.postValue("REGISTER_REQUIRED")
                        saltoLockListener?.onUserLoggedOut()
                    } else {
                        activityInstance?.showSnackBarMessage(saltoMkey?.msg)
                        updateState("MKEY_FAIL")
                    }
                }
                // The observer is removed on every outcome, so one request leads to exactly one
                // handling.
                removeObserver()
            }
        }
    }

    private val saltoRegisterUserObserver by lazy {
        object : Observer<SaltoSvnMKeyDataResponse> {
            override fun onChanged(saltoMkey: SaltoSvnMKeyDataResponse?) {
                val isKeyAvailable = !saltoMkey?.saltoMkeyData?.mobileKey.isNullOrEmpty()

                if (isKeyAvailable) {
                    dataManager?.setSaltoSvnUser(true)
                    dataManager?.setSaltoSvnMkeyExpiration(saltoMkey?.saltoMkeyData?.expireAt)
                    resetSaltoMkeyData(saltoMkey?.saltoMkeyData?.mobileKey)

                    updateState("REGISTER_SUCCESS")
                    fetchDoorsListing()
                } else {
                    // Already registered sets the user flag and then chains into getNewMkeyData.
                    // Since the flag is now set, that call passes its active-user check,
                    // subscribes the key observer and sets MKEY_PROGRESS.
                    if (saltoMkey?.action == "salto_svn_user_already_registered") { // already Registered Event
                        dataManager?.setSaltoSvnUser(true)
                        getNewMkeyData()
                    } else {
                        activityInstance?.showSnackBarMessage(saltoMkey?.msg)
                        updateState("REGISTER_FAIL")
                    }
                }
                // Removed on every branch, including the already-registered chain, which uses a
                // different observer.
                removeUserRegisterObserver()
            }
        }
    }

    private val saltoSvnDoorListObserver by lazy {
        object : Observer<SaltoSvnDoorResponse> {
            override fun onChanged(saltoSvnDoor: SaltoSvnDoorResponse) {
                val doorList = saltoSvnDoor.saltoSvnDoorList
                // A null list leaves the cached doors untouched, but the observer still
                // unsubscribes below.
                if (doorList != null) {
                    saltoSvnDoorsList.clear()
                    saltoSvnDoorsList.addAll(doorList)

                    // The live list instance itself is posted, so whoever receives it sees later
                    // in-place refills.
                    saltoSvnViewModel?.observeOnSaltoSvnDoorList()?.postValue(saltoSvnDoorsList)
                }
                removeSaltoDoorListObserver()
            }
        }
    }
}
