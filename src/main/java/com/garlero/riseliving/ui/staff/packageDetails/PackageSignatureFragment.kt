/*
 * Shows a dialog where staff draw a signature on a SignaturePad, then saves it as an image file
 * and passes that file's absolute path to a SignatureListener. The form type and an optional
 * existing image path come from the arguments. onViewCreated first preloads any existing signature
 * and then wires the back, clear and done controls and the pad's signing callbacks. A stored
 * signature is read from local storage through ImageCompressor on an IO thread, or fetched through
 * ImageLoader when its path looks remote. The caller must register the listener with
 * setSignature(listener) before Done is pressed, or the file is saved but nobody is told.
 */
package com.garlero.riseliving.ui.staff.packageDetails

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.interfaces.OnBitmapLoadListener
import com.garlero.riseliving.setMargins
import com.garlero.riseliving.ui.base.BaseDialogFragment
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.utils.imageCompressor.ImageCompressor
import com.garlero.riseliving.utils.signature.views.SignaturePad
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.visible
import com.garlero.riseliving.utils.writeBytesToFile

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

import java.io.ByteArrayOutputStream
import java.io.File
import java.util.UUID

class PackageSignatureFragment() : BaseDialogFragment() {

    // The values are kept in the arguments, so the dialog that the system makes anew (a turned
    // phone, a restored app) shows the same; a listener is not kept there.
    constructor(signatureFormType: String, imagePath: String? = null) : this() {
        arguments = Bundle().apply {
            putString("signatureFormType", signatureFormType)
            putString("imagePath", imagePath)
        }
    }

    /**
     * Both getters read the arguments on every access, so requireArguments throws if the fragment
     * was made through the empty constructor with no arguments set; a missing form type reads as
     * "" and so never gets the extra margin below.
     */
    private val signatureFormType: String get() = requireArguments().getString("signatureFormType").orEmpty()
    private val imagePath: String? get() = requireArguments().getString("imagePath")

    /**
     * Called only after the signature file was written, with that file's absolute path.
     */
    interface SignatureListener {
        fun onSubmitSignature(filePath: String?)
    }

    companion object {
        const val TAG = "PackageSignatureFragment"
    }

    private var signatureListener: SignatureListener? = null

    fun setSignature(signatureListener: SignatureListener) {
        this.signatureListener = signatureListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_package_signature, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only this literal form type pushes the back button down by the dimen_35dp size; all
        // other values keep the layout margin.
        if (signatureFormType == "SIGNATURE_FORM_TYPE") {
            requireView().findViewById<ImageView>(R.id.ivBack).setMargins(
                top = context?.resources?.getDimensionPixelSize(R.dimen.dimen_35dp)
            )
        }
        // The preload runs before the listeners are attached, and the file and download paths
        // deliver their bitmaps asynchronously.
        setSignature()

        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.tvClear).setOnClickListener {
            requireView().findViewById<SignaturePad>(R.id.signaturePad).clear()
        }

        requireView().findViewById<TextView>(R.id.tvDone).setOnClickListener {
            // An untouched or cleared pad only shows an alert, and the dialog stays open.
            if (requireView().findViewById<SignaturePad>(R.id.signaturePad).isEmpty) {
                showDialogAlert(context?.resources?.getString(R.string.packages_enter_signature))
            } else {
                try {
                    val bitmap = requireView().findViewById<SignaturePad>(R.id.signaturePad).getSignatureBitmap()
                    if (bitmap != null) {
                        val stream = ByteArrayOutputStream()
                        // PNG is lossless, so the quality value 50 has no effect on the bytes
                        // produced.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream)
                        val bytes = stream.toByteArray()
                        // A random UUID name means every Done press writes a new file rather than
                        // replacing an earlier one.
                        val fileName = UUID.randomUUID().toString() + ".jpg"
                        // If the fragment has no context, the write is skipped, file stays null
                        // and the error alert below is shown instead.
                        val file = context?.let { writeBytesToFile(it, bytes, "from_picker", fileName) }
                        if (file != null) {
                            // A null listener skips the callback, but the dialog is still
                            // dismissed.
                            signatureListener?.onSubmitSignature(file.absolutePath)
                            dismiss()
                        } else {
                            showDialogAlert(context?.resources?.getString(R.string.common_unexpected_error))
                        }
                    }
                } catch (e: Exception) {
                    // failures while saving the signature are ignored
                }
            }
        }

        // The placeholder text is hidden once drawing starts and shown again when the pad reports
        // it was cleared.
        requireView().findViewById<SignaturePad>(R.id.signaturePad).setOnSignedListener(object : SignaturePad.OnSignedListener {

            override fun onStartSigning() {
                requireView().findViewById<TextView>(R.id.tvPlaceHolder).gone()
            }

            override fun onClear() {
                requireView().findViewById<TextView>(R.id.tvPlaceHolder).visible()
            }

            override fun onSigned() {
                //not used
            }
        })
    }

    /**
     * Does nothing when there is no image path or the fragment has no context.
     */
    private fun setSignature() {
        imagePath?.let { path ->
            context?.let { context ->
                if (!path.contains("http") && !path.contains("https"))
                    ImageCompressor.getInstance(context.applicationContext)
                        .compressToBitmapAsObservable(File(path))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { compressedFile: Bitmap? ->
                                if (compressedFile != null) {
                                    // view can be null here if the dialog was closed before the
                                    // bitmap arrived, and then nothing is drawn.
                                    view?.findViewById<SignaturePad>(R.id.signaturePad)?.setSignatureBitmap(compressedFile)
                                    view?.findViewById<TextView>(R.id.tvPlaceHolder)?.gone()
                                } else {
                                    // If compression yields no bitmap, the file is read directly
                                    // through ViewUtil; if that also returns null, the pad stays
                                    // blank with the placeholder showing.
                                    ViewUtil.getFileBitmap(File(path), true)?.let { file ->
                                        view?.findViewById<SignaturePad>(R.id.signaturePad)?.setSignatureBitmap(file)
                                        view?.findViewById<TextView>(R.id.tvPlaceHolder)?.gone()
                                    }
                                }
                            }, { error ->
                                Timber.d("ImageCompressionError : $error")
                            }
                        )
                else {
                    setSignatureFromUrl(path)
                }
            }
        }
    }

    private fun setSignatureFromUrl(path: String){
        // Only the success callback is handled, so a failed download leaves the pad blank with the
        // placeholder visible; a dialog closed before the image arrives has no view to fill.
        ImageLoader.loadBitmapWithListener(path, 0, 0, false, object : OnBitmapLoadListener {
            override fun onBitmapSuccess(resource: Bitmap) {
                view?.findViewById<SignaturePad>(R.id.signaturePad)?.setSignatureBitmap(resource)
                view?.findViewById<TextView>(R.id.tvPlaceHolder)?.gone()
            }
        })
    }
}
