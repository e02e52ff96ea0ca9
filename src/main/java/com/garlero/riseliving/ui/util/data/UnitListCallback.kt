/*
 * Takes the unit list reply from the network for one property and writes its result to the local
 * database asynchronously, keyed by the propertyId given at construction.
 */
package com.garlero.riseliving.ui.util.data

import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.staff.UnitsListResponse
import com.garlero.riseliving.network.apiHelper.OnCallbackListener

import retrofit2.Call

class UnitListCallback(private val propertyId : String?) : OnCallbackListener<UnitsListResponse> {

    override fun onResponse(response: UnitsListResponse?) {
        // A null response or a null result skips the database write.
        response?.let { it ->
            it.result?.let {response ->
                BaseServerDataHelper.dbHelper?.updateUnitListDBAsync(propertyId, response)
            }
        }
    }

    /**
     * Failures are dropped: no retry, error or database change follows.
     */
    override fun onFailure(call: Call<UnitsListResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {

    }
}
