/*
 * Runs the OpenPath mobile-access SDK for a property: it registers the user with the backend,
 * fetches a mobile access token, provisions the SDK with that token, starts the SDK's foreground
 * scanning service, and exposes the resulting door list and unlock results. One shared string
 * state, openPathState, marks which step is in flight, blocks repeat calls of that step, and is
 * mirrored to an optional view model. The app, data helpers and activity are injected after
 * construction; until they are set, calls on them are skipped silently. SDK callbacks chain the
 * steps: token observers call callProvision, provision success calls startOpenPath, and fatal
 * errors call callUnProvision. Provision and start responses are saved as text in a Realm
 * OpenPathData record, which sendLockFeedback reads back.
 */
package com.garlero.riseliving.ui.resident.automation.openpath

import android.app.Application
import android.content.Context
import android.os.Handler
import android.widget.Toast

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.openpath.mobileaccesscore.OpenpathItem
import com.openpath.mobileaccesscore.OpenpathLocationStatus
import com.openpath.mobileaccesscore.OpenpathLockdownPlan
import com.openpath.mobileaccesscore.OpenpathMobileAccessCore
import com.openpath.mobileaccesscore.OpenpathOrderingItem
import com.openpath.mobileaccesscore.OpenpathProvisionResponse
import com.openpath.mobileaccesscore.OpenpathRequestResponse
import com.openpath.mobileaccesscore.OpenpathResponse
import com.openpath.mobileaccesscore.OpenpathStartResponse
import com.openpath.mobileaccesscore.OpenpathUserSettings
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.mobilekey.AccessLogRequest
import com.garlero.riseliving.models.common.mobilekey.openpath.AddOpenPathUserResponse
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.automation.common.repository.AccessLogRepositoryImpl
import com.garlero.riseliving.ui.resident.automation.openpath.model.OpenPathData
import com.garlero.riseliving.ui.resident.automation.openpath.repository.OpenPathRepository
import com.garlero.riseliving.ui.resident.automation.openpath.viewmodels.OpenPathViewModel
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.SingletonHolder

import kotlin.concurrent.thread

import org.json.JSONObject

import timber.log.Timber

/**
 * Single instance that the SDK calls back into as its event handler; every collaborator field is
 * nullable and assigned later through the init and update methods.
 */
class OpenPathHelper private constructor(val context: Context) :
    OpenpathMobileAccessCore.OpenpathEventHandler {
    private val TAG = "OpenPathHelper"
    private var appInstance: Application? = null
    private var activityInstance: BaseActivity? = null
    private var dbHelper: DBHelper? = null
    private var dataManager: DataManager? = null
    private var isServiceStarted = false
    private var openPathViewModel: OpenPathViewModel? = null
    private var openPathItemList = ArrayList<OpenpathItem>()
    private val openPathItemCacheList = ArrayList<OpenpathItem>()

    /**
     * Values written here are IDEAL, REGISTER_PROGRESS/SUCCESS, MOBILE_TOKEN_PROGRESS/SUCCESS,
     * PROVISION_PROCESSING/SUCCESS/FAILED and SCANNING_PROGRESS/SUCCESS/FAILED; the value posted
     * to the view model does not always match the value stored, as in the two token observers.
     */
    var openPathState: String = "IDEAL"
    /**
     * Replaced on every register or token request, and observed with observeForever; the remove
     * methods read these fields, so an observer is detached from the LiveData of the latest
     * request.
     */
    private var mutableAddUserResponseLiveData: MutableLiveData<AddOpenPathUserResponse> = MutableLiveData()
    private var mutableMobileAccessTokenResponseLiveData: MutableLiveData<AddOpenPathUserResponse> = MutableLiveData()

    private val accessLogRepository = AccessLogRepositoryImpl()
    private val openPathRepository = OpenPathRepository()

    /**
     * The companion builds the single instance through SingletonHolder, passing the private
     * constructor.
     */
    companion object : SingletonHolder<OpenPathHelper, Context>(::OpenPathHelper)

    /**
     * Clears the started flag, so restartOpenPath does nothing until a start response arrives.
     */
    override fun onInit() {
        Timber.d("$TAG--->onInit")
        isServiceStarted = false
    }

    /**
     * The response is cached before it is handled. An error unprovisions and drops the token, so
     * the next callProvision fetches a new token. Success stores the user id, marks the SDK
     * provisioned and goes straight on to scanning.
     */
    override fun onProvisionResponse(provisionResponse: OpenpathProvisionResponse) {
        Timber.d("$TAG--->onProvisionResponse, provisionResponse.hasError(): ${provisionResponse.hasError()}, ${provisionResponse.error?.code}, ${provisionResponse.error?.message}")
        updateOpenPathCacheData(provisionResponse = provisionResponse, startResponse = null)
        if (provisionResponse.hasError()) {
            callUnProvision()
            dataManager?.openPathMobileAccessToken = null
            openPathState = "PROVISION_FAILED"
            openPathViewModel?.observeOnOpenPathState()?.postValue("PROVISION_FAILED")
        } else {
            Timber.d("$TAG ---> provisionResponse.user?.id: ${provisionResponse.user?.id}")
            // The stored user id is kept when the response carries none.
            provisionResponse.user?.id?.let { dataManager?.openPathUserId = it }
            openPathState = "PROVISION_SUCCESS"
            dataManager?.openPathProvision = true
            openPathViewModel?.observeOnOpenPathState()?.postValue("PROVISION_SUCCESS")
            startOpenPath()
        }
    }

    /**
     * Item updates and item sets both replace the whole door list; the ordering list is not used.
     */
    override fun onItemsUpdated(openPathItemList: ArrayList<OpenpathItem>?) {
        Timber.d("$TAG--->onItemsUpdated, doorList Size: ${openPathItemList?.size}")
        updateOpenPathDoorItemList(openPathItemList)
    }

    override fun onItemsSet(
        openPathItemList: ArrayList<OpenpathItem>?,
        orderingItemList: ArrayList<OpenpathOrderingItem>?,
    ) {
        Timber.d("$TAG--->onItemsSet, doorList Size: ${openPathItemList?.size}")
        updateOpenPathDoorItemList(openPathItemList)
    }

    /**
     * Only status code 200 is logged as a successful unlock; a null response is logged as a
     * failure.
     */
    override fun onUnlockResponse(openpathRequestResponse: OpenpathRequestResponse?) {
        Timber.d("$TAG ---> onUnlockResponse--->, statusCode: ${openpathRequestResponse?.statusCode}, requestId: ${openpathRequestResponse?.requestId}, intCode: ${openpathRequestResponse?.intCode}")
        saveAccessLog(openpathRequestResponse?.statusCode == 200)
    }

    override fun onStartResponse(startResponse: OpenpathStartResponse) {
        Timber.d("$TAG--->onStartResponse, startResponse.hasError(): ${startResponse.hasError()}, Code: ${startResponse.error?.code}, message: ${startResponse.error?.message}, exception: ${startResponse.error?.exception}")
        updateOpenPathCacheData(provisionResponse = null, startResponse = startResponse)
        // Set even when the start fails, so restartOpenPath can still sync the user after an
        // error.
        isServiceStarted = true
        if (startResponse.hasError()) {
            // This error code drops the provisioning and clears the door list
            if (startResponse.error?.code == "2-101") {
                callUnProvision()
                dataManager?.openPathMobileAccessToken = null
                openPathItemList.clear()
                openPathItemCacheList.clear()
                // Posts the internal list object itself, now empty, so observers clear their door
                // view.
                openPathViewModel?.observeOnOpenPathDoorList()?.postValue(openPathItemList)
                openPathState = "PROVISION_FAILED"
                openPathViewModel?.observeOnOpenPathState()?.postValue("PROVISION_FAILED")
                activityInstance?.showSnackBarMessage(context.resources.getString(R.string.openpath_provision_failed))
            } else {
                // Any other start error keeps the provisioning and only marks scanning as failed;
                // the SDK's message is shown when there is one.
                openPathState = "SCANNING_FAILED"
                openPathViewModel?.observeOnOpenPathState()?.postValue("SCANNING_FAILED")
                startResponse.error?.message?.let { activityInstance?.showSnackBarMessage(it) }
            }
        } else {
            openPathState = "SCANNING_SUCCESS"
            openPathViewModel?.observeOnOpenPathState()?.postValue("SCANNING_SUCCESS")
        }

        // Runs after every start response, success or error, but only while an activity is linked;
        // each authorization status below zero is passed to requestAuthorization with that
        // activity.
        activityInstance?.let { activity ->
            val authorizationStatusesArr = OpenpathMobileAccessCore.getInstance().authorizationStatuses


            for (authorizationStatuses in authorizationStatusesArr) {
                println("${authorizationStatuses.type} ${authorizationStatuses.status}")
if(authorizationStatuses.status<0){
    OpenpathMobileAccessCore.getInstance().requestAuthorization(activity, authorizationStatuses.type)

}
            }
        }
    }

    override fun onUnprovisionResponse() {
        Timber.d("$TAG--->onUnprovisionResponse")
    }

    override fun onBatteryOptimizationStatusChanged(status: Boolean) {}
    override fun onBluetoothStatusChanged(isBluetoothConnect: Boolean, isBluetoothEnabled: Boolean) {}
    override fun onEvent(event: JSONObject?) {}
    override fun onFeedbackResponse(response: OpenpathResponse?) {}

    override fun onInternetStatusChanged(isInternetConnected: Boolean) {}
    override fun onLocationStatusChanged(locationStatus: OpenpathLocationStatus) {}
    override fun onLockdownPlansSet(lockdownPlans: ArrayList<OpenpathLockdownPlan>?) {}
    override fun onNotificationClicked(itemType: String, itemId: Int) {}
    override fun onOverrideResponse(response: OpenpathRequestResponse?) {}
    override fun onRevertLockdownPlanResponse(response: OpenpathRequestResponse?) {}
    override fun onRevertResponse(response: OpenpathRequestResponse?) {}
    override fun onTriggerLockdownPlanResponse(response: OpenpathRequestResponse?) {}
    override fun onUserSettingsSet(userSettings: OpenpathUserSettings) {}

    /**
     * Without an app instance, initializeOpenPath skips SDK init entirely.
     */
    fun initApp(_appInstance: App?) {
        appInstance = _appInstance
    }

    fun initDataHelper(_dbHelper: DBHelper, _dataManager: DataManager) {
        dbHelper = _dbHelper
        dataManager = _dataManager
    }

    fun updateActivityLink(_activityInstance: BaseActivity?) {
        activityInstance = _activityInstance
    }

    fun isOpenPathServiceStarted() = isServiceStarted

    /**
     * Returns the live internal list, not a copy, so later door updates change what the caller
     * holds.
     */
    fun getOpenPathDoorList(): ArrayList<OpenpathItem> {
        return openPathItemList
    }

    /**
     * Replaces the contents in place; a null argument leaves the list empty.
     */
    fun setOpenPathDoorList(openPathList: ArrayList<OpenpathItem>?) {
        openPathItemList.clear()
        openPathList?.let { openPathItemList.addAll(it) }
    }

    fun updateOpenPathModel(openPathViewModel: OpenPathViewModel?) {
        this.openPathViewModel = openPathViewModel
    }

    /**
     * Handles the registration result once and then detaches itself. A missing or empty token
     * counts as failure: the state returns to IDEAL so registerUser can run again, and
     * REGISTER_FAILED is posted. Otherwise the registration flag, token and creation time are
     * stored and provisioning begins.
     */
    private var dataObserver = Observer<AddOpenPathUserResponse> { value ->
        if (value?.openPathData?.token.isNullOrEmpty()) {
            value?.msg?.let { this.activityInstance?.showSnackBarMessage(errorMessage = it) }
            openPathState = "IDEAL"
            openPathViewModel?.observeOnOpenPathState()?.postValue("REGISTER_FAILED")
        } else {
            dataManager?.openPathUserRegister = true
            dataManager?.openPathMobileAccessToken = value?.openPathData?.token
            dataManager?.openPathTokenCreatedTime = BaseUtil.getCurrentTimeInMilliSecond()
            openPathState = "REGISTER_SUCCESS"
            openPathViewModel?.observeOnOpenPathState()?.postValue("REGISTER_SUCCESS")
            callProvision()
        }
        removeRegisterObserver()
    }

    /**
     * On failure the stored state becomes REGISTER_SUCCESS, not MOBILE_TOKEN_PROGRESS, so
     * getOpenPathToken is no longer blocked by its guard, while MOBILE_TOKEN_FAILED is posted to
     * the view model.
     */
    private var openPathTokenDataObserver = Observer<AddOpenPathUserResponse> { value ->
        Timber.d("$TAG ---> openPathTokenDataObserver, hasToken: ${!value?.openPathData?.token.isNullOrEmpty()}")
        if (value?.openPathData?.token.isNullOrEmpty()) {
            value?.msg?.let { this.activityInstance?.showSnackBarMessage(errorMessage = it) }
            openPathState = "REGISTER_SUCCESS"
            openPathViewModel?.observeOnOpenPathState()?.postValue("MOBILE_TOKEN_FAILED")
        } else {
            dataManager?.openPathMobileAccessToken = value?.openPathData?.token
            dataManager?.openPathTokenCreatedTime = BaseUtil.getCurrentTimeInMilliSecond()
            openPathState = "MOBILE_TOKEN_SUCCESS"
            openPathViewModel?.observeOnOpenPathState()?.postValue("MOBILE_TOKEN_SUCCESS")
            callProvision()
        }
        removeMobileTokenObserver()
    }

    /**
     * Tears down the current provisioning and fetches a new token. callUnProvision sets the state
     * to IDEAL first, so the token request's guard passes. Nothing happens while scanning is being
     * started.
     */
    fun resetOpenPathSetup() {
        Timber.d("$TAG ---> resetOpenPathSetup openPathState: $openPathState, isOpenPathUserRegistered: ${dataManager?.isOpenPathUserRegistered}, \n" + "isOpenPathProperty(): ${dbHelper?.isOpenPathProperty}")
        if (dbHelper?.isOpenPathProperty == true && openPathState != "SCANNING_PROGRESS") {
            callUnProvision()
            getOpenPathToken()
        }
    }

    /**
     * Registers this object as the SDK's event handler; all later SDK callbacks depend on this
     * call. Failures are only printed.
     */
    fun initializeOpenPath() {
        Timber.d("$TAG ---> appInstance: $appInstance")
        try {
            appInstance?.let { OpenpathMobileAccessCore.getInstance().init(it, this) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs only for OpenPath properties and only when the registered flag is exactly false; a
     * missing DataManager skips it. The chain continues in dataObserver, then callProvision,
     * onProvisionResponse, startOpenPath and finally onStartResponse.
     */
    fun registerUser() {
        Timber.d("$TAG ---> registerUser openPathState: $openPathState, isOpenPathUserRegistered: ${dataManager?.isOpenPathUserRegistered}, \n" + "isOpenPathProperty(): ${dbHelper?.isOpenPathProperty}")
        if (dbHelper?.isOpenPathProperty == true && openPathState != "REGISTER_PROGRESS") {
            if (dataManager?.isOpenPathUserRegistered == false) {
                Timber.d("$TAG ---> registerUser Inside registering")
                openPathState = "REGISTER_PROGRESS"
                mutableAddUserResponseLiveData = openPathRepository.registerUserOnOpenPath(dataManager?.endPointID)
                mutableAddUserResponseLiveData.observeForever(dataObserver)
                openPathViewModel?.observeOnOpenPathState()?.postValue("REGISTER_PROGRESS")
            }
        }
    }

    /**
     * Unlike registerUser, this needs the user to be registered already; the response is handled
     * in openPathTokenDataObserver.
     */
    fun getOpenPathToken() {
        Timber.d("$TAG ---> getOpenPathToken openPathState: $openPathState, isOpenPathUserRegistered: ${dataManager?.isOpenPathUserRegistered}, \n" + "isOpenPathProperty(): ${dbHelper?.isOpenPathProperty}")
        if (dbHelper?.isOpenPathProperty == true && openPathState != "MOBILE_TOKEN_PROGRESS") {
            if (dataManager?.isOpenPathUserRegistered == true) {
                Timber.d("$TAG ---> getOpenPathToken Inside fetching")
                openPathState = "MOBILE_TOKEN_PROGRESS"
                mutableMobileAccessTokenResponseLiveData = openPathRepository.getOpenPathToken(dataManager?.endPointID)
                mutableMobileAccessTokenResponseLiveData.observeForever(openPathTokenDataObserver)
                openPathViewModel?.observeOnOpenPathState()?.postValue("MOBILE_TOKEN_PROGRESS")
            }
        }
    }

    /**
     * Unprovisions a device that is still provisioned after its property stopped being an OpenPath
     * property.
     */
    fun checkOpenPathIntegration() {
        if (dbHelper?.isOpenPathProperty == false && dataManager?.isOpenPathProvisionSet == true) {
            callUnProvision()
        }
    }

    /**
     * Needs a prior start response (isServiceStarted) and runs syncUser on a new thread so the
     * caller is not blocked.
     */
    fun restartOpenPath() {
        try {
            if (dbHelper?.isOpenPathProperty == true && isServiceStarted && openPathState != "SCANNING_PROGRESS") {
                openPathState = "SCANNING_PROGRESS"
                thread {
                    OpenpathMobileAccessCore.getInstance().syncUser()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The state is set before the delayed start, so a second call during the 1500 ms wait is
     * ignored. Handler() binds to the calling thread's Looper, so the calling thread must have
     * one. The foreground service is then started on a worker thread.
     */
    fun startOpenPath() {
        try {
            if (openPathState != "SCANNING_PROGRESS") {
                openPathState = "SCANNING_PROGRESS"
                openPathViewModel?.observeOnOpenPathState()?.postValue("SCANNING_PROGRESS")
                Handler().postDelayed({
                    thread {
                        OpenpathMobileAccessCore.getInstance().startForegroundService()
                    }
                }, 1500)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Picks one of three paths. With no token it fetches one, and that observer calls back here.
     * With a token and no PROVISION_SUCCESS state it provisions the SDK. Otherwise it starts
     * scanning; for example, state PROVISION_SUCCESS with a stored token goes straight to
     * startOpenPath.
     */
    fun callProvision() {
        Timber.d("$TAG ---> callProvision, openPathState: $openPathState, hasOpenPathMobileAccessToken: ${!dataManager?.openPathMobileAccessToken.isNullOrEmpty()}")
        if (dataManager?.openPathMobileAccessToken.isNullOrEmpty()) {
            getOpenPathToken()
        } else if (openPathState != "PROVISION_SUCCESS") {
            openPathState = "PROVISION_PROCESSING"
            openPathViewModel?.observeOnOpenPathState()?.postValue("PROVISION_PROCESSING")
            try {
                Timber.d("$TAG ---> Calling provision")
                OpenpathMobileAccessCore.getInstance()?.provision("Rise", dataManager?.openPathMobileAccessToken)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            startOpenPath()
        }
    }

    /**
     * Order matters: the SDK is unprovisioned, local state is reset, the cache is dropped, and
     * both observers are detached so a late register or token response cannot provision again. An
     * exception in any step skips the steps after it.
     */
    fun callUnProvision() {
        Timber.d("$TAG--->callUnProvision")
        try {
            OpenpathMobileAccessCore.getInstance()?.unprovision()
            resetOpenPath()
            clearOpenPathLogCache()
            removeRegisterObserver()
            removeMobileTokenObserver()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The request id is the current time in milliseconds truncated to Int, so it wraps and can be
     * negative.
     */
    fun openDoorLock(id: String, doorID: Int) {
        Timber.d("$TAG--openDoorLock---$id $doorID")
        OpenpathMobileAccessCore.getInstance()
            .unlock(id, doorID, System.currentTimeMillis().toInt(), 500)
    }

    /**
     * Does nothing for non-OpenPath properties. Without a valid cached record, the default message
     * is sent. The feedback is only sent when a connection is available; a toast reports the
     * outcome either way.
     */
    fun sendLockFeedback() {
        var message: String? = "OpenPath setup not started"
        if (dbHelper?.isOpenPathProperty == true) {
            val openPathCache = dbHelper?.getObjectByClass(OpenPathData::class.java)
            if (openPathCache != null && openPathCache.isValid()) {
                // Each cached part already ends with a newline, because updateOpenPathCacheData
                // builds them that way.
                message = openPathCache.userId + openPathCache.organisationId + openPathCache.provisionResponse + openPathCache.startResponse
                if (openPathItemCacheList.isNotEmpty()) {
                    message += "OpenPath DoorList Response is: ${BaseUtil.toJson(openPathItemCacheList)}" + "\n"
                }
            }

            Timber.d("$TAG ---> isOpenPathUserRegistered: ${dataManager?.isOpenPathUserRegistered}, " + "isOpenPathProperty: ${dbHelper?.isOpenPathProperty}, feedBackMessage: $message")
            val errorMessage = if (BaseUtil.checkConnection(context)) {
                OpenpathMobileAccessCore.getInstance()
                    .sendFeedback(context.resources.getString(R.string.mka_open_path_log_title), message)
                context.resources.getString(R.string.mka_lock_sent_success)
            } else {
                context.resources.getString(R.string.common_enable_internet)
            }
            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Deletes the cached record keyed by the stored user id, on the UI thread; without a linked
     * activity nothing is deleted.
     */
    private fun clearOpenPathLogCache() {
        activityInstance?.runOnUiThread {
            dbHelper?.deleteCache(dataManager?.openPathUserId?.toString(), OpenPathData())
        }
    }

    /**
     * Builds text snapshots off the UI thread and upserts them on it. Example of the id choice: a
     * stored id of 0 and a provision user id of 42 give record id "42"; if all three ids are
     * missing or zero, the start response's id, possibly null, is used.
     */
    private fun updateOpenPathCacheData(provisionResponse: OpenpathProvisionResponse?, startResponse: OpenpathStartResponse?) {
        // Prefer the stored user id, then the provisioned one, then the one from the start response
        val openPathUserId: Int? = dataManager?.openPathUserId?.takeIf { it != 0 }
            ?: provisionResponse?.user?.id?.takeIf { it != 0 }
            ?: startResponse?.user?.id
        var localProvisionResponseMessage: String? = null
        var localStartResponseMessage: String? = null
        provisionResponse?.let {
            val provisionData = JSONObject()
            val localJsonObject = JSONObject()

            provisionResponse.user?.let { localJsonObject.put("user", JSONObject(BaseUtil.toJson(it))) }
            provisionResponse.credential?.let { localJsonObject.put("credential", JSONObject(BaseUtil.toJson(it))) }
            provisionResponse.environment?.let { localJsonObject.put("environment", JSONObject(BaseUtil.toJson(it))) }

            localJsonObject.put("entryCount", provisionResponse.entryCount)
            if (provisionResponse.hasError()) {
                // Falls back to a generic error object when hasError is true but no error object
                // is present.
                val errorObject = provisionResponse.error?.let { JSONObject(BaseUtil.toJson(it)) } ?: JSONObject("{\"msg\":\"OpenPath Provision Error\"}")
                localJsonObject.put("error", errorObject)
            }
            provisionData.put("data", localJsonObject)
            localProvisionResponseMessage = "OpenPath Provisioned Response is: $provisionData\n"
        }

        startResponse?.let {
            val startJSONObject = JSONObject()
            // The whole start response is serialized, so every field the JSON helper emits ends up
            // in the cache.
            val startData = JSONObject(BaseUtil.toJson(startResponse))
            startJSONObject.put("data", startData)
            localStartResponseMessage = "OpenPath StartService Response is: $startJSONObject\n"
        }
        // Only runs while an activity is linked; otherwise nothing is persisted.
        activityInstance?.runOnUiThread {
            dbHelper?.mRealm?.executeTransaction {
                // Reuses the record with this id or creates one; only a new record gets its id and
                // user-id header.
                val openPathData = dbHelper?.mRealm?.where(OpenPathData::class.java)
                    ?.equalTo("id", openPathUserId?.toString())?.findFirst() ?: OpenPathData()
                if (openPathData.id.isNullOrEmpty()) {
                    openPathData.id = openPathUserId?.toString()
                    openPathData.userId = "OpenPath User ID: $openPathUserId\n"
                }
                // Fields are overwritten only by the response passed in this call, so a start
                // response alone keeps the earlier provision text.
                if (!localProvisionResponseMessage.isNullOrEmpty()) {
                    openPathData.provisionResponse = localProvisionResponseMessage.orEmpty()
                    provisionResponse?.user?.org?.let { openPathData.organisationId = "OpenPath Organisation ID is: ${it.id}\n" }
                }
                if (!localStartResponseMessage.isNullOrEmpty()) {
                    openPathData.startResponse = localStartResponseMessage.orEmpty()
                }
                // Upserts by primary key, so repeated responses update one record per user instead
                // of adding rows.
                dbHelper?.mRealm?.copyToRealmOrUpdate(openPathData)
            }
        }
    }

    /**
     * Leaves the token and registration flag alone, so the next setup can fetch a token without
     * registering again; callers that need a new token clear it themselves.
     */
    private fun resetOpenPath() {
        dataManager?.openPathTokenCreatedTime = 0L
        dataManager?.openPathProvision = false
        isServiceStarted = false
        openPathItemList.clear()
        openPathItemCacheList.clear()
        openPathState = "IDEAL"
    }

    /**
     * Sorts the SDK's list in place with in-range doors first; for example [A out of range, B in
     * range] becomes [B, A]. The cache always receives the list, but the list returned by
     * getOpenPathDoorList is filled only while a view model is attached. A null list leaves
     * everything unchanged.
     */
    private fun updateOpenPathDoorItemList(openPathItemList: ArrayList<OpenpathItem>?) {
        openPathItemList?.let {
            this.openPathItemList.clear()
            openPathItemCacheList.clear()
            if (openPathItemList.size > 1) {
                openPathItemList.sortByDescending { obj: OpenpathItem -> obj.isInRange }
            }
            openPathItemCacheList.addAll(openPathItemList)
            openPathViewModel?.observeOnOpenPathDoorList()?.postValue(openPathItemList)
            openPathViewModel?.let {
                this.openPathItemList.addAll(openPathItemList)
            }
        }
    }

    /**
     * Records only whether the unlock succeeded, with a fixed platform type; no door or request id
     * is sent.
     */
    private fun saveAccessLog(status: Boolean) {
        val request = AccessLogRequest()
        request.platformType = 3
        request.status = status
        accessLogRepository.saveAccessLog(request)
    }

    /**
     * Removal targets whichever LiveData the field holds now, which is the one from the latest
     * request.
     */
    private fun removeRegisterObserver() {
        mutableAddUserResponseLiveData.removeObserver(dataObserver)
    }

    private fun removeMobileTokenObserver() {
        mutableMobileAccessTokenResponseLiveData.removeObserver(openPathTokenDataObserver)
    }
}
