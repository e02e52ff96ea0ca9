/*
 * Shows the signed-in user's QR code and their package pin code, and marks the window secure. The
 * view model is asked for QR text on every resume and pause, and its LiveData observers turn that
 * text into a bitmap. The bitmap is encoded on an IO thread and kept in a shared LRU cache keyed
 * by the text. Pin state is loaded from the profile API when the property setting is on. The
 * generate and reset buttons both call the same pin endpoint, and setPinCode then switches which
 * pin views are shown.
 */
package com.garlero.riseliving.ui.common.qrScan

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.GetQRCodeResponse
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.common.GenerateAddPinCodeRequest
import com.garlero.riseliving.models.resident.common.GenerateAddPinCodeResponse
import com.garlero.riseliving.models.resident.common.GetProfileInfoResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivityToolbarWithBackground
import com.garlero.riseliving.ui.common.qrScan.viewmodel.QRCodeViewModel
import com.garlero.riseliving.utils.CacheUtils
import com.garlero.riseliving.utils.qrcode.QRGContents
import com.garlero.riseliving.utils.qrcode.QRGEncoder
import com.garlero.riseliving.utils.views.SnackbarUtil
import com.garlero.riseliving.visible

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.Callable

import retrofit2.Call

class QRCodeActivity : BaseActivityToolbarWithBackground() {

    // region Variable
    companion object {
        /**
         * Key prefix for the LRU cache. The QR text is appended to it, so each distinct text has
         * its own cached bitmap.
         */
        private const val USER_IMAGE_BITMAP = "user_image_bitmap"
    }

    private var context: Context? = null
    private var qrCodeViewModel: QRCodeViewModel? = null
    /**
     * Set by whichever button was tapped before generatePinCode runs. setPinCode reads it to
     * decide whether to show the reset message.
     */
    private var isPinReset = false

    // endregion Variable

    // region Lifecycle methods
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // FLAG_SECURE keeps the QR and pin out of screenshots and off non-secure displays. It is
        // set before the content view is inflated.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        setContentView(R.layout.activity_qrcode)

        context = this
        setToolbar()
        // initUi creates qrCodeViewModel, so it must run before qrCodeObservable. Otherwise the
        // safe calls there find null and no observer is attached.
        initUi()

        checkIsFromPush()

        qrCodeObservable()
    }

    private fun qrCodeObservable() {
        qrCodeViewModel?.qrCodeResponse?.observe(this, object : Observer<GetQRCodeResponse?> {
            override fun onChanged(response: GetQRCodeResponse?) {
                if (response != null) {
                    // A null response or missing text is ignored, so the image already on screen
                    // stays.
                    response.qrCodeData?.qrCodeText?.let { userId ->
                        generateQrCode(userId)
                    }
                }
            }
        })

        qrCodeViewModel?.hideLoader?.observe(this, object : Observer<Boolean?> {
            override fun onChanged(aBoolean: Boolean?) {
                // The spinner is hidden whatever Boolean value is posted, including null.
                findViewById<ProgressBar>(R.id.progressBar)?.gone()
            }
        })

        qrCodeViewModel?.errorMessage?.observe(this, object : Observer<String?> {
            override fun onChanged(error: String?) {
                // Error text from the view model is shown as-is in a snackbar over the root
                // content view.
                SnackbarUtil.displaySnackbar(findViewById(android.R.id.content), error)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        if (dataManager.isResident) {
            this.sendFirebaseAnalyticsScreenView(
                analyticsNames.residentQRCodeActivity,
            )
        } else {
            this.sendFirebaseAnalyticsScreenView(
                analyticsNames.staffQRCodeActivity,
            )
        }
        // A new QR request is made on every resume. onPause makes the same call.
        qrCodeViewModel?.generateQRCode(context = this)
    }

    // endregion Lifecycle methods
    override fun initUi() {
        super.initUi()
        qrCodeViewModel = ViewModelProvider(this)[QRCodeViewModel::class.java]

        findViewById<TextView>(R.id.tvTitle)?.setText(dataManager.userName)

        // Rise Receive property setting enabled
        if (dataManager.isRiseRecivePropertySetting != null && dataManager.isRiseRecivePropertySetting!!) {
            // The stored pin is shown with the generate button kept hidden. The profile call then
            // refreshes it. A null setting counts as off and takes the else branch, which allows
            // the generate button.
            setPinCode(false)
            getUserProfileInfo()
        } else {
            setPinCode(true)
        }

        findViewById<TextView>(R.id.btnGenerateCode).setOnClickListener {
            if (checkConnection()) {
                // Both buttons send the same request. Only this flag differs, and it only decides
                // whether the reset snackbar appears.
                isPinReset = false
                generatePinCode()
            }
        }

        findViewById<TextView>(R.id.btnResetCode).setOnClickListener {
            if (checkConnection()) {
                isPinReset = true
                generatePinCode()
            }
        }
    }

    /**
     * Builds the request from the stored user name, property id and user id. The trimmed pin is
     * stored only when the response carries one. setPinCode(false) then refreshes the views
     * without showing the generate button again. The spinner is hidden on success and on failure,
     * and failure shows no message.
     */
    private fun generatePinCode() {
        showProgress()
        val request = GenerateAddPinCodeRequest()
        request.pmUserName = dataManager.userName
        request.propertyId = dataManager.propertyId
        request.staffUserId = dataManager.userId
        val generatePinCode = App.serverResidentAPI.updatePinCode(request)
        ApiHelper.enqueueWithRetry(generatePinCode, object : OnCallbackListener<GenerateAddPinCodeResponse> {
            override fun onResponse(response: GenerateAddPinCodeResponse?) {
                if (response?.pinCode != null) {
                    dataManager.packagePinCode = response.pinCode!!.trim()
                    setPinCode(false)
                }
                hideProgress()
            }

            override fun onFailure(
                call: Call<GenerateAddPinCodeResponse?>?,
                errorModel: ErrorModel?,
                isRetryOption: Boolean
            ) {
                hideProgress()
            }
        })
    }

    // region Helper methods
    private fun generateQrCode(code: String) {
        findViewById<ProgressBar>(R.id.progressBar)?.visible()
        // subscribeOn(io) runs the cache lookup and encoding off the main thread, and
        // observeOn(main) brings the result back for the view updates. The returned Disposable is
        // not kept.
        processImageAsFlowable(code)!!.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ itOne: Bitmap? ->
                findViewById<ProgressBar>(R.id.progressBar)?.gone()
                // A null bitmap only hides the spinner. The previous image stays.
                if (itOne != null) {
                    findViewById<ImageView>(R.id.ivQrCode)?.setImageBitmap(itOne)
                }
            }, { error: Throwable ->
                error.printStackTrace()
                findViewById<ProgressBar>(R.id.progressBar)?.gone()
            })
    }

    private fun processImageAsFlowable(userId: String): Flowable<Bitmap?>? {
        // defer postpones the cache check and encoding until subscription, so they run on the IO
        // scheduler chosen by the caller.
        return Flowable.defer(object : Callable<Flowable<Bitmap?>?> {
            override fun call(): Flowable<Bitmap?> {
                try {

                    // On a cache hit the stored bitmap is emitted without encoding again.
                    if (CacheUtils.getInstance(applicationContext) != null) {
                        if (CacheUtils.getInstance(applicationContext)
                                .getLru()[USER_IMAGE_BITMAP + userId] != null
                        ) {
                            return Flowable.just(
                                CacheUtils.getInstance(applicationContext)
                                    .getLru()[USER_IMAGE_BITMAP + userId]
                            )
                        }
                    }
                    // The code is encoded as a square sized by dimen_250dp, converted to pixels
                    // for the device density.
                    val dimension = resources.getDimensionPixelSize(R.dimen.dimen_250dp)
                    val qrgEncoder = QRGEncoder(
                        userId, Bundle(),
                        QRGContents.Type.TEXT, dimension
                    )
                    val image = qrgEncoder.encodeAsBitmap()
                    // Only non-null bitmaps are cached under prefix plus text.
                    image?.let { CacheUtils.getInstance(applicationContext).getLru()[USER_IMAGE_BITMAP + userId] = it }

                    return Flowable.just(image)
                } catch (error: Exception) {
                    // Any exception becomes an error signal, whose handler in generateQrCode logs
                    // it and hides the spinner.
                    return Flowable.error(error)
                }
            }
        })
    }

    /**
     * Splits s into chunks of interval characters, with any remainder in the last chunk. For
     * example, "12345" with interval 2 gives ceil(5/2)=3 slots: "12", "34", then "5". s must be
     * non-null and non-empty and interval must be positive. setPinCode checks the string first.
     */
    fun splitStringEvery(s: String? = null, interval: Int): Array<String?>? {
        val regex = Math.ceil(s!!.length / (interval.toDouble())).toInt()
        val array = arrayOfNulls<String>(regex)
        var i = 0
        var j = 0
        // k is the last slot. The loop fills every full-width chunk before it.
        val k = array.size - 1
        while (i < k) {
            array[i] = s.substring(j, j + interval)
            i++
            j += interval
        }
        // The last slot takes the remaining 1 to interval characters.
        array[k] = s.substring(j)
        return array
    }

    private fun setPinCode(isButtonGeneratePincodeVisible: Boolean) {
        // With a stored pin, its views replace the generate button whatever the argument is. The
        // argument only matters when there is no pin.
        if (dataManager.packagePinCodeValue != null && dataManager.packagePinCodeValue!!.isNotEmpty()) {
            val pinCode = splitStringEvery(dataManager.packagePinCodeValue, 2)
            if (pinCode != null && pinCode.isNotEmpty()) {
                findViewById<TextView>(R.id.btnGenerateCode).gone()
                findViewById<TextView>(R.id.tvPersonalCodeText).visible()
                findViewById<TextView>(R.id.tvPincode).visible()
                findViewById<TextView>(R.id.btnResetCode).visible()
                // The reset message appears only after the reset button, not after first
                // generation or a profile load.
                if (isPinReset) {
                    SnackbarUtil.displaySnackbar(
                        findViewById(android.R.id.content),
                        getString(R.string.pin_reset_message)
                    )
                }
                // Only the first three chunks are shown, so a six-character pin "123456" displays
                // as "12 34 56". A pin of four or fewer characters shows only the chunks it has.
                findViewById<TextView>(R.id.tvPincode).text = pinCode.take(3).joinToString(" ")
            }
        } else {
            // With no pin, its label, value and reset button are hidden. The generate button is
            // made visible only when the caller allows it and the property setting is true. It is
            // never hidden here, so it keeps whatever visibility it had.
            findViewById<TextView>(R.id.tvPersonalCodeText).gone()
            findViewById<TextView>(R.id.tvPincode).gone()
            findViewById<TextView>(R.id.btnResetCode).gone()
            if (isButtonGeneratePincodeVisible && dataManager.isRiseRecivePropertySetting != null && dataManager.isRiseRecivePropertySetting!!) {
                findViewById<TextView>(R.id.btnGenerateCode).visible()
            }
        }
    }

    /**
     * Loads the profile and stores the trimmed package pin only when the response code is 200 and
     * a pin is present. setPinCode(true) runs on success and on failure, so a user with no pin can
     * see the generate button. Failure also shows the error from the error model.
     */
    private fun getUserProfileInfo() {
        val getProfileInfo = App.serverResidentAPI.getProfileInfo(dataManager.userId)
        ApiHelper.enqueueWithRetry(getProfileInfo, object : OnCallbackListener<GetProfileInfoResponse> {
            override fun onResponse(response: GetProfileInfoResponse?) {
                if (response?.code != null && response.code == 200) {
                    if (response.profileResult?.packagePinCode != null) {
                        dataManager.packagePinCode =
                            response.profileResult?.packagePinCode!!.trim()
                    }
                }
                setPinCode(true)
            }

            override fun onFailure(
                call: Call<GetProfileInfoResponse?>?,
                errorModel: ErrorModel?,
                isRetryOption: Boolean
            ) {
                displayErrorFromErrorModel(errorModel)
                setPinCode(true)
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // Pausing asks the view model for a QR code too, so a request goes out on each pause as
        // well as each resume.
        qrCodeViewModel?.generateQRCode(this)
    }
}
