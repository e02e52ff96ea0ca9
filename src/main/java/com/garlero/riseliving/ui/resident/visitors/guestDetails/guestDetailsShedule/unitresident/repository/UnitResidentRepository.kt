/*
 * Fetches the resident list for the unit stored in DataManager and hands the result back through a
 * LiveData. getUnitResident starts the request and returns a fresh LiveData at once. The callback
 * later fills it with either the server response or a placeholder response that carries only an
 * error message. Success and failure both arrive on the same LiveData.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.unitresident.repository

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.user.UnitResidentResponse
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.util.data.DataManager
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import retrofit2.Call

open class UnitResidentRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val dataManager: DataManager,
    private val serverResidentAPI: ServerResidentAPI
) {
    /**
     * Each call builds a new LiveData and sends a new request, so separate calls share nothing.
     * The LiveData stays empty until the callback runs.
     */
    open fun getUnitResident(): MutableLiveData<UnitResidentResponse> {
        val mutableUnitResidentLiveData = MutableLiveData<UnitResidentResponse>()
        val residentUnit: Call<UnitResidentResponse> = serverResidentAPI.getUnitResident(
            unitsId = dataManager.unitsId
        )
            ApiHelper.enqueueWithRetry(
                residentUnit,
                object: OnCallbackListener<UnitResidentResponse> {
                    override fun onResponse(response: UnitResidentResponse?) {
                        if (response != null) {
                            // Only a body code of 200 counts as success. Any other code, a null
                            // body or a failed call all lead to the same error value.
                            when (response.code) {
                                200 -> {
                                    mutableUnitResidentLiveData.postValue(response)
                                }
                                else -> {
                                    setUnitResidentErrorDataValue(mutableUnitResidentLiveData)
                                }
                            }
                        }
                        else {
                            setUnitResidentErrorDataValue(mutableUnitResidentLiveData)
                        }

                    }

                    override fun onFailure(
                        call: Call<UnitResidentResponse>,
                        errorModel: ErrorModel,
                        isRetryOption: Boolean
                    ) {
                        setUnitResidentErrorDataValue(mutableUnitResidentLiveData)
                    }

                }

            )

        return mutableUnitResidentLiveData
    }


    /**
     * Builds an empty UnitResidentResponse whose errorMessage is msg, or the common
     * unexpected-error text when msg is null, as it is for every call here. Unlike postValue
     * above, assigning value sets it at once and must happen on the main thread.
     */
    fun setUnitResidentErrorDataValue(
        data: MutableLiveData<UnitResidentResponse>,
        msg: String? = null
    ) {
        val errorResponse = UnitResidentResponse()
        errorResponse.errorMessage = msg ?: context.getString(R.string.common_unexpected_error)
        data.value = errorResponse
    }
}
