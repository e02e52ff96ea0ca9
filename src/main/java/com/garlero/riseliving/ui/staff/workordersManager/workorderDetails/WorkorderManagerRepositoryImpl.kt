/*
 * Loads materials and labor rates from ServerAPI and turns each response into a Result. Both
 * methods follow the same path: switch to the IO dispatcher, make the call, pass the response
 * through processNetworkCall, then check the returned code. Any exception is caught and returned
 * as a Failure, so callers never see a throw. The context supplies the generic error text.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails

import android.content.Context
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.workorders.LaborsRateListResponse
import com.garlero.riseliving.models.common.workorders.MaterialsListResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.ui.util.processNetworkCall
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import javax.inject.Inject

class WorkorderManagerRepositoryImpl @Inject constructor(
    val context: Context,val serverAPI: ServerAPI, val dataManager: DataManager
): IWorkorderManagerRepository {


    override suspend fun getMaterial(propertyId:String,userTypeId: String): com.garlero.riseliving.models.common.Result<MaterialsListResponse> {
        // The network call and processing run on the IO dispatcher; the caller resumes with the
        // Result on its own dispatcher.
        return  withContext(Dispatchers.IO) {
            try {
                val resp=serverAPI.getMaterials(propertyId,userTypeId)
                // A failed call throws; the catch below turns that into a Failure.
                val data= processNetworkCall(context, resp)

                // Only code 200 counts as success; a null code or any other value, such as 404,
                // becomes a Failure with the generic message, and the response body is not passed
                // on.
                if (data.code != null && data.code == 200) {
                    com.garlero.riseliving.models.common.Result.Success(data)
                } else
                    com.garlero.riseliving.models.common.Result.Failure(
                    Exception(context.resources.getString(R.string.something_went_wrong))
                )
            } catch (ex: Exception) {

                // Keeps the thrown exception's message, falling back to the generic text when that
                // message is null.
                com.garlero.riseliving.models.common.Result.Failure(
                    Exception(
                        ex.message ?: context.resources.getString(R.string.something_went_wrong)
                    )
                )
            }
        }
    }

    override suspend fun getLabors(propertyId: String): com.garlero.riseliving.models.common.Result<LaborsRateListResponse> {
        return  withContext(Dispatchers.IO) {
            try {
                val resp=serverAPI.getLabors(propertyId)
                // Same flow as getMaterial: a failed call ends in the catch below, not thrown to
                // the caller.
                val data= processNetworkCall(context, resp)

                // Same rule as getMaterial: code 200 gives Success, anything else the generic
                // Failure.
                if (data.code != null && data.code == 200) {
                    com.garlero.riseliving.models.common.Result.Success(data)
                } else
                    com.garlero.riseliving.models.common.Result.Failure(
                        Exception(context.resources.getString(R.string.something_went_wrong))
                    )
            } catch (ex: Exception) {

                com.garlero.riseliving.models.common.Result.Failure(
                    Exception(
                        ex.message ?: context.resources.getString(R.string.something_went_wrong)
                    )
                )
            }
        }
    }
}
