/*
 * Requests a QR code from the resident API through ApiHelper's retrying enqueue and reports the
 * outcome into the caller's LiveData holders. A response fills the QR code holder, a null body or
 * a failure message fills the error holder, and the loader holder is set to true on every outcome.
 * postValue lets the callbacks deliver from any thread. Any holder may be null, and it is then
 * skipped.
 */
package com.garlero.riseliving.ui.common.qrScan.repository

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.GetQRCodeResponse
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener

import retrofit2.Call

object QRCodeRepository {
 fun generateQRCode(
  context: Context,
  mutableQRCode: MutableLiveData<GetQRCodeResponse>?,
  mutableQRCodeError: MutableLiveData<String>?,
  mutableHideLoader: MutableLiveData<Boolean>?,
 ) {
  val call = App.serverResidentAPI.getQRCode()
  ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<GetQRCodeResponse> {
   override fun onResponse(response: GetQRCodeResponse?) {
    // The loader is hidden before the result is checked, so it closes for null and non-null bodies
    // alike.
    mutableHideLoader?.postValue(true)
    if (response != null) {
     mutableQRCode?.postValue(response)
    } else {
     mutableQRCodeError?.postValue(context.getString(R.string.common_unexpected_error))
    }
   }

   override fun onFailure(
    call: Call<GetQRCodeResponse>,
    errorModel: ErrorModel?,
    isRetryOption: Boolean
   ) {

    // A failure with no message posts no error at all; only the loader flag is set.
    errorModel?.msg?.let {
     mutableQRCodeError?.postValue(it)
    }
    mutableHideLoader?.postValue(true)
   }
  })
 }
}
