/*
 * Handles the reply to the property-manager contacts request. A reply with a result is saved to
 * the database on the UI thread, and the staff users are then read back through the helper for the
 * listener. A reply without a result, or a failed call, goes to the listener's failure callback.
 */
package com.garlero.riseliving.ui.util.data

import com.garlero.riseliving.App
import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.common.AllUserContactsResponse
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import org.jetbrains.anko.runOnUiThread
import retrofit2.Call
import timber.log.Timber

class AllPmContactsCallback constructor(
    private val helper: BaseServerDataHelper,
    private val listener: BaseServerDataHelper.UsersDataListener) : OnCallbackListener<AllUserContactsResponse> {

    override fun onResponse(response: AllUserContactsResponse?) {
        if (response?.result != null) {
            // Without a timestamp this is a full reload, so drop the stored staff users first
            if (response.timestamp == null) BaseServerDataHelper.dbHelper?.removeUsersDataFromDB(2)

            // When the data manager is not active, nothing is saved, the timestamp is left
            // unchanged and the listener gets no call.
            if (App.dataManager?.isActive == true) {
                helper.context.runOnUiThread {
                    BaseServerDataHelper.dbHelper?.saveUsersArrayToDBAsync(response.result, object : OnDBDataLoadedListener {
                        override fun onDBDataSaved() {
                            super.onDBDataSaved()
                            // The staff users are read back only after the save reports
                            // completion, so getStaffUsers sees the newly stored rows.
                            helper.getStaffUsers(listener)
                        }
                    })
                }
                response.timestamp?.let { App.dataManager.pmAPITimestamp = it }
            }
            Timber.d("getAllPmContacts Total Staff users: ${response.result?.size} -- ${response.timestamp}")
        } else listener.onUserDataFailed()
    }

    override fun onFailure(call: Call<AllUserContactsResponse>, error: ErrorModel?, isRetryOption: Boolean) {
        listener.onUserDataFailed()
    }
}
