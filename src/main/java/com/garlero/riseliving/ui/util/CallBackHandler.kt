/*
 * Wraps two callback-based APIs as suspend extension functions on Context. Each suspends in
 * suspendCancellableCoroutine and resumes from the callbacks. fetchHomeCheckData asks
 * BaseServerDataHelper to load and store home-check data. It returns once the user data has been
 * saved to the database, or throws with the failure message. processNetworkCall enqueues a
 * Retrofit call through ApiHelper's retry helper and returns the non-null response, or throws.
 */
package com.garlero.riseliving.ui.util

import android.content.Context

import com.garlero.riseliving.R
import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.common.HomeCheckResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import com.garlero.riseliving.ui.util.data.DataManager

import io.realm.RealmObject
import io.realm.RealmResults

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.suspendCancellableCoroutine

import retrofit2.Call

/* Fetch HomeCheck data and save it */
suspend fun Context.fetchHomeCheckData(dataManager: DataManager): HomeCheckResponse {
    return suspendCancellableCoroutine { continuation ->
        BaseServerDataHelper.getHomeCheckAndSave(this, false, object : BaseServerDataHelper.Listener {
            // The freshly loaded response is ignored here. The coroutine waits for the
            // database-save callback instead, so callers get the data only after it is stored.
            override fun onUserDataLoad(homeCheckResponse: HomeCheckResponse?) {}
            override fun onUserDataFailed(errorMessage: String) {
                continuation.resumeWithException(Exception(errorMessage))
            }
        }, dataManager, object : OnDBDataLoadedListener {
            override fun onPropertyDBDataSaved(homeCheckResponse: HomeCheckResponse) {
                super.onPropertyDBDataSaved(homeCheckResponse)
            }

            override fun onUserDBDataSaved(homeCheckResponse: HomeCheckResponse) {
                super.onUserDBDataSaved(homeCheckResponse)
                // Only this callback resumes with success; the other database callbacks just run
                // their default behaviour.
                continuation.resume(homeCheckResponse)  // Resume with the non-nullable data
            }

            override fun onDBDataSaved() {
                super.onDBDataSaved()
            }

            override fun onDBDataLoaded(realmObject: RealmResults<RealmObject>) {
                super.onDBDataLoaded(realmObject)
            }
        })
    }
}


/* Enqueue network call with retry */
suspend fun <T> Context.processNetworkCall(call: Call<T>): T {
    return suspendCancellableCoroutine { continuation ->
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<T> {
            override fun onResponse(response: T?) {
                // A null response counts as a failure and carries the generic string-resource
                // message from the receiver Context.
                if (response != null) {
                    continuation.resume(response)
                } else {
                    continuation.resumeWithException(Exception(getString(R.string.something_went_wrong)))
                }
            }

            override fun onFailure(call: Call<T>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                // The ErrorModel's msg becomes the exception text; without an ErrorModel, the
                // generic message is used instead.
                if (errorModel != null) {
                    continuation.resumeWithException(Exception(errorModel.msg))
                } else {
                    continuation.resumeWithException(Exception(getString(R.string.something_went_wrong)))
                }
            }
        })
    }
}
