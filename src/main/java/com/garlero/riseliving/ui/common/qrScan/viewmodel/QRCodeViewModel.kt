/*
 * Owns the QR screen's three LiveData holders and passes them to the repository, which fills them
 * asynchronously. A screen observes qrCodeResponse, errorMessage and hideLoader, then calls
 * generateQRCode to start a request.
 */
package com.garlero.riseliving.ui.common.qrScan.viewmodel

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.garlero.riseliving.models.common.GetQRCodeResponse
import com.garlero.riseliving.ui.common.qrScan.repository.QRCodeRepository

class QRCodeViewModel : ViewModel() {
  private var mutableHideLoader = MutableLiveData<Boolean>()
  private var mutableQRCode = MutableLiveData<GetQRCodeResponse>()
  private var mutableQRCodeError = MutableLiveData<String>()

  /**
   * JvmName fixes the Java getter name as getQRCodeResponse; unlike hideLoader, this property and
   * errorMessage expose the mutable holders.
   */
  @get:JvmName("getQRCodeResponse")
  val qrCodeResponse: MutableLiveData<GetQRCodeResponse>
    get() = mutableQRCode

  val errorMessage: MutableLiveData<String>
    get() = mutableQRCodeError

  val hideLoader: LiveData<Boolean>
    get() = mutableHideLoader

  fun generateQRCode(context: Context) {
    QRCodeRepository.generateQRCode(
      context,
      mutableQRCode,
      mutableQRCodeError,
      mutableHideLoader
    )
  }

}
