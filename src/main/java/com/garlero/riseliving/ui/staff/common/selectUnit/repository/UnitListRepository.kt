/*
 * Loads a property's unit list either from the server or from the local Realm cache. Each outcome
 * is wrapped in a UnitsListResponse inside a new MutableLiveData. A server reply that has a result
 * is also written to the cache when the user is active. Failures and empty replies become a
 * response that carries only an error message.
 */
package com.garlero.riseliving.ui.staff.common.selectUnit.repository

import androidx.lifecycle.MutableLiveData

import com.garlero.riseliving.R
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.staff.UnitModel
import com.garlero.riseliving.models.staff.UnitsListResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager

import io.realm.Realm

import javax.inject.Inject

import retrofit2.Call

open class UnitListRepository @Inject constructor(
    private val serverAPI: ServerAPI,
    private val dbHelper: DBHelper,
    private val dataManager: DataManager,
    private val realm: Realm,
) {

    //getting unit list
    fun getUnitList(propertyId: String?): MutableLiveData<UnitsListResponse> {
        val data = MutableLiveData<UnitsListResponse>()
        // The LiveData is returned at once and gets a value only when the listener below is
        // called. LiveData allows setting value only on the main thread, so the listener must run
        // there. A null property id is sent as an empty string.
        ApiHelper.enqueueWithRetry(
            serverAPI.getUnitList(propertyId ?: ""),
            object : OnCallbackListener<UnitsListResponse> {
                override fun onResponse(response: UnitsListResponse?) {

                    // A reply without a result counts as an error, even though the call itself
                    // succeeded.
                    if (response?.result != null) {
                        //add or update in DB
                        if (dataManager.isActive() == true)
                            // isActive() is nullable, so null is treated like false and skips the
                            // cache write.
                            dbHelper.updateUnitListDBAsync(propertyId, response.result)

                        data.value = response
                    } else {
                        setErrorDataValue(data)
                    }
                }

                override fun onFailure(
                    call: Call<UnitsListResponse>,
                    errorModel: ErrorModel?,
                    isRetryOption: Boolean,
                ) {
                    // With no error model or no message, the generic unexpected-error text is
                    // used.
                    setErrorDataValue(data, errorModel?.msg)
                }
            },
        )
        return data
    }

    //getting unit list from DB
    fun getUnitListFromDB(propertyId: String?): MutableLiveData<UnitsListResponse> {
        val data = MutableLiveData<UnitsListResponse>()

        // Super staff with a property id get only the units whose propertyId field matches;
        // everyone else gets every stored unit.
        val unitModels =
            if (dataManager.isSuperStaff() == true && propertyId != null) {
                dbHelper.getObjectListByClassAndField("propertyId", propertyId, UnitModel())
            } else {
                dbHelper.getObjectListByClass(UnitModel())
            }

        //model data list
        var localObjectList = unitModels?.filterIsInstance<UnitModel>()

        //check filtered objects count is equal or not with local DB objects count
        localObjectList = if (localObjectList?.size == unitModels?.size) localObjectList else null

        //build response from local data list
        if (localObjectList != null) {
            // The copy happens only when every row was a UnitModel. For example, 3 stored units
            // give a result of 3 and a count of 3, and an empty table gives count 0. If the copy
            // is not an ArrayList, the cast yields null, so result and count are both null.
            val list = realm.copyFromRealm(localObjectList) as? ArrayList<UnitModel>
            val apiUnitsResponse: UnitsListResponse?
            apiUnitsResponse = UnitsListResponse()

            apiUnitsResponse.result = list
            apiUnitsResponse.count = list?.size

            data.value = apiUnitsResponse
        }

        // If the query returned null or held other types, data goes back with no value.
        return data
    }

    //set error message in case of failure or missing result
    fun setErrorDataValue(data: MutableLiveData<UnitsListResponse>, msg: String? = null) {
        // Only errorMessage is set on the new response, and it replaces any earlier value in data.
        data.value = UnitsListResponse().apply {
            errorMessage = msg ?: ResourceProvider.getString(R.string.common_unexpected_error)
        }
    }
}
