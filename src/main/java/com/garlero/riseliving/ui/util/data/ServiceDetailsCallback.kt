/*
 * Turns the service-details reply into listener calls. A null reply or a failed call reports
 * failure, and a reply with code 200 is passed on as loaded. Any other code also reports failure,
 * after first showing the server's message in an alert when there is one.
 */
package com.garlero.riseliving.ui.util.data

import android.content.Context
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.common.ServiceDetailsResponse
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import retrofit2.Call
import timber.log.Timber

class ServiceDetailsCallback internal constructor(
    private val listener: BaseServerDataHelper.ListenerServiceDetails,
    private val activity: BaseActivity, private val context: Context) :
    OnCallbackListener<ServiceDetailsResponse> {

    override fun onResponse(response: ServiceDetailsResponse?) {
        if (response == null) listener.onServiceDetailsLoadFail()
        else if (response.code == 200) listener.onServiceDetailsLoadFinish(response)
        else {
            val message = response.message
            // When the server sends a message, the alert dialog is shown and the listener is
            // also told of the failure.
            if (message != null) {
                activity.showDialogAlert(message, context.getString(R.string.common_alert))
                listener.onServiceDetailsLoadFail()
            }
            else {
                // Without a server message, no dialog is shown; the failure is reported and
                // logged.
                listener.onServiceDetailsLoadFail()
                Timber.e("error getServiceDetails")
            }
        }
    }

    override fun onFailure(call: Call<ServiceDetailsResponse>, error: ErrorModel?, isRetryOption: Boolean) {
        listener.onServiceDetailsLoadFail()
    }
}
