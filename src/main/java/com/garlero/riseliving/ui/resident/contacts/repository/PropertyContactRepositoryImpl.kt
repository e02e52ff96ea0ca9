/*
 * Loads the contact list for the current property on the IO dispatcher and returns it wrapped in a
 * Result. The request is built from the property id held by DataManager and run through
 * processNetworkCall. Any Exception it throws is caught and turned into a Failure instead of being
 * passed on to the caller.
 */
package com.garlero.riseliving.ui.resident.contacts.repository

import android.content.Context
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.ui.resident.contacts.model.PropertyContactResponse
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.ui.util.processNetworkCall
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PropertyContactRepositoryImpl(
    private val context: Context,
    private val dataManager: DataManager,
    private val serverResidentAPI: ServerResidentAPI
) : IPropertyContactRepository {

    override suspend fun getPropertyContactList(): Result<PropertyContactResponse> {
        return withContext(Dispatchers.IO) {
            try {
                val propertyContactResponse: PropertyContactResponse =
                    processNetworkCall<PropertyContactResponse>(
                        context,
                        serverResidentAPI.getPropertyContactList(dataManager.propertyId)
                    )
                Result.Success(propertyContactResponse)
            } catch (e: Exception) {
                // When the caught exception has a null message, the something_went_wrong string
                // resource is used, so the Failure's exception always has a non-null message.
                Result.Failure(
                    Exception(
                        e.message ?: context.resources.getString(R.string.something_went_wrong)
                    )
                )
            }
        }
    }
}
