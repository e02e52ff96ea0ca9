/*
 * Base controller that a details screen sets up with initController, handing over its views,
 * activity and service id. From then on it renders the comments, shows the user's own messages at
 * once and posts them. A text send ends in addThread and a photo pick ends in sendImages, and
 * subclasses override both to change the endpoint. Both paths show the message locally before the
 * server answers, and on success they call Listener.onCommentAdded. The screen must forward
 * onRequestPermissionsResult and onActivityResult here, because the permission request and the
 * EasyImage picker are started on its activity.
 */
package com.garlero.riseliving.ui.resident.helper.coments

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.invisible
import com.garlero.riseliving.models.common.ThreadDatum
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.staff.AddThreadRequest
import com.garlero.riseliving.models.staff.AddThreadResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.community.marketplaceDetails.CommentAdapter
import com.garlero.riseliving.ui.resident.community.marketplaceDetails.Message
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible

import java.io.File

import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage

import retrofit2.Call

import timber.log.Timber

/**
 * The comment thread under a details screen: shows the comments in rvChat, sends the text typed
 * in etComment (ivSend) and photos picked through ivCamera. This base posts to the thread of a
 * service (work order); subclasses post elsewhere by overriding addThread and sendImages.
 */
open class CommentsController {

    /**
     * Every callback does nothing unless overridden, so a screen implements only what it needs.
     */
    interface Listener {
        fun onCommentAdded() {}
        fun onCommentItemClicked() {}
        fun onCommentItemClickedMark() {}
        fun onCommentItemClickedLike() {}
        fun onCommentItemClickedUnLike() {}
        fun onCommentItemShowEdit(newsCommentId: String, comments: String) {}
        fun onCommentItemClickedComment(newsCommentId: String) {}
    }

    /**
     * Backs adapterComment; it is changed in place and the adapter is notified, so the list object
     * itself never changes.
     */
    val commentList = ArrayList<Message>()
    var adapterComment: CommentAdapter? = null
    var mListener: Listener? = null

    /**
     * Set by initController. Methods that read these before then throw, except the two result
     * handlers, which check activity first.
     */
    lateinit var context: Context
    lateinit var activity: BaseActivity
    var progressBar: ProgressBar? = null
    var svMainScroll: NestedScrollView? = null
    var serviceId: String? = null
    var fragmentManager: FragmentManager? = null
    var contentResolver: ContentResolver? = null
    var etComment: EditText? = null
    var ivSend: ImageView? = null
    var ivCamera: ImageView? = null
    var rvChat: RecyclerView? = null
    var ivComent: ImageView? = null

    /**
     * The picked photos of the last send; the request reads the images from here.
     */
    var imageListUri = ArrayList<Uri>()

    /**
     * When true, photos are scaled to heightImageForResize pixels high before they are sent.
     */
    var isResizedImages = false
    /**
     * Read only when isResizedImages is true; it defaults to DEFAULT_RESIZE_HEIGHT (1024).
     */
    var heightImageForResize = DEFAULT_RESIZE_HEIGHT

    fun initController(
        progressBar: ProgressBar?,
        context: Context,
        svMainScroll: NestedScrollView?,
        serviceId: String?,
        fragmentManager: FragmentManager,
        contentResolver: ContentResolver,
        etComment: EditText?,
        ivSend: ImageView?,
        ivCamera: ImageView?,
        window: Window,
        activity: BaseActivity,
        rvChat: RecyclerView?,
        ivComent: ImageView?
    ) {
        this.progressBar = progressBar
        this.context = context
        this.svMainScroll = svMainScroll
        this.serviceId = serviceId
        this.fragmentManager = fragmentManager
        this.contentResolver = contentResolver
        this.etComment = etComment
        this.ivSend = ivSend
        this.ivCamera = ivCamera
        this.activity = activity
        this.rvChat = rvChat
        this.ivComent = ivComent

        // Resizing the window for the keyboard keeps the comment field in view while typing.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        adapterComment = CommentAdapter(commentList, context, activity, fragmentManager)
        rvChat?.layoutManager = WrapContentLinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        // Nested scrolling is off because the list sits inside svMainScroll, which does the
        // scrolling and is moved to the bottom after new comments.
        rvChat?.isNestedScrollingEnabled = false
        rvChat?.adapter = adapterComment

        // Blank text, or a send while checkConnection fails, does nothing and leaves the field's
        // text as it is. Otherwise the field is cleared and the message is shown before addThread
        // posts it.
        ivSend?.setOnClickListener {
            val message = etComment?.text?.toString()?.trim().orEmpty()
            if (message.isNotEmpty() && activity.checkConnection()) {
                etComment?.setText("")
                activity.hideKeyboard()
                addMessageItem(ArrayList(), message)
                progressBar?.visible()
                addThread(message)
            }
        }
        // The camera icon only starts the permission and source-dialog flow; the picked files come
        // back through activityResult.
        ivCamera?.setOnClickListener { checkPhotoPermission(activity) }
        ivComent?.setOnClickListener {
            etComment?.requestFocus()
            mListener?.onCommentItemClicked()
        }
    }

    fun setListener(listener: Listener) {
        mListener = listener
    }

    /**
     * Posts message to the thread of serviceId.
     */
    open fun addThread(message: String) {
        // Only serviceId, the text and an empty image list are filled in the request that
        // getAddThreadRequest supplies.
        val request = App.appComponent.getAddThreadRequest()
        request.serviceId = serviceId
        request.message = message
        request.images = ArrayList()
        postThread(request)
    }

    /**
     * Posts the photos of imageListUri to the thread of serviceId; bitmapList is their preview.
     */
    open fun sendImages(bitmapList: ArrayList<Bitmap>) {
        try {
            val request = App.appComponent.getAddThreadRequest()
            request.serviceId = serviceId
            request.message = " "
            // Any failure while serializing, including running out of memory, skips both the
            // preview and the send and shows the too-large alert.
            request.images = if (isResizedImages) {
                ViewUtil.prepareSerializedBitmapsWithResizeByHeight(imageListUri, context, activity, heightImageForResize)
            } else {
                ViewUtil.prepareSerializedBitmaps(imageListUri, context, activity)
            }
            // The progress bar is shown only after serialization has succeeded.
            progressBar?.visible()
            addMessageItem(bitmapList)
            postThread(request)
        } catch (e: Exception) {
            activity.showDialogAlert(context.getString(R.string.common_image_too_large_message), context.getString(R.string.common_alert))
        } catch (e: OutOfMemoryError) {
            activity.showDialogAlert(context.getString(R.string.common_image_too_large_message), context.getString(R.string.common_alert))
        }
    }

    private fun postThread(request: AddThreadRequest) {
        val call = App.appComponent.getServerAPI().addThread(request)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<AddThreadResponse> {
            override fun onResponse(response: AddThreadResponse?) {
                progressBar?.invisible()
                // Only code 200 notifies the listener; any other code just hides the progress bar.
                if (response?.code == 200) {
                    mListener?.onCommentAdded()
                }
            }

            override fun onFailure(call: Call<AddThreadResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                progressBar?.invisible()
                // A failure with no message hides the progress bar and shows nothing else.
                errorModel?.msg?.let { activity.showDialogAlert(it, context.getString(R.string.common_alert)) }
            }
        })
    }

    /**
     * Shows the signed-in user's new comment at the end of the list before the server has it; a
     * photo-only comment has a single space as its text.
     */
    fun addMessageItem(bitmapList: ArrayList<Bitmap>, message: String = " ") {
        val dataManager = App.dataManager
        val item = Message(
            firstName = dataManager.firstName ?: "",
            lastName = dataManager.lastName ?: "",
            message = message,
            time = TimeUtil.getCurrentDateWithFormate(SERVER_TIME_FORMAT, "UTC"),
            avatar = dataManager.avatar ?: "",
            user_type = dataManager.userType ?: "",
            userColor = ""
        )
        item.bitmapList = bitmapList
        item.imageList = ArrayList()
        // Only the one new row is inserted. The scroll is posted so that it runs after layout has
        // measured that row.
        commentList.add(item)
        adapterComment?.notifyItemInserted(commentList.size - 1)
        svMainScroll?.post { svMainScroll?.fullScroll(View.FOCUS_DOWN) }
    }

    /**
     * Shows the thread of a service; isAddedNewPost scrolls to the newest comment.
     */
    fun setMessageList(threadData: List<ThreadDatum>?, isAddedNewPost: Boolean) {
        // Clearing first replaces any locally added messages with the server's thread.
        commentList.clear()
        threadData?.forEach { thread ->
            val message = Message(
                firstName = thread.usersId?.firstname ?: "",
                lastName = thread.usersId?.lastname ?: "",
                message = thread.message,
                time = thread.created,
                avatar = thread.usersId?.profile_img ?: "",
                user_type = thread.usersId?.user_type_id?.toString() ?: "",
                userColor = thread.usersId?.colour ?: ""
            )
            message.imageList = ArrayList()
            thread.images?.forEach { image -> message.imageList?.add(image.url) }
            // isBackground is true when the server leaves it out.
            message.isBackground = thread.isBackground ?: true
            commentList.add(message)
        }
        adapterComment?.notifyDataSetChanged()
        if (isAddedNewPost) {
            svMainScroll?.post { svMainScroll?.fullScroll(View.FOCUS_DOWN) }
        }
    }

    /**
     * Asks for the photo permissions if needed, then offers the gallery or the camera.
     */
    fun checkPhotoPermission(activity: Activity) {
        val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Both permissions are requested together even when only one is missing, and the answer
        // comes back through onRequestPermissionsResult under REQUEST_PHOTO_PERMISSIONS.
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            showDialogSourceImage(activity)
        } else {
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_PHOTO_PERMISSIONS)
        }
    }

    /**
     * Opens the pickers with no permission check of its own; both of its callers reach it only
     * once the permissions are granted.
     */
    private fun showDialogSourceImage(activity: Activity) {
        val view = activity.layoutInflater.inflate(R.layout.dialog_choose_avatar, null)
        val alertDialog = AlertDialog.Builder(activity).setView(view).create()
        view.findViewById<TextView>(R.id.btnGallery).setOnClickListener {
            alertDialog.dismiss()
            EasyImage.openGallery(activity, 0)
        }
        view.findViewById<TextView>(R.id.btnCamera).setOnClickListener {
            alertDialog.dismiss()
            EasyImage.openCameraForImage(activity, 0)
        }
        view.findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            alertDialog.dismiss()
        }
        alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog.show()
    }

    /**
     * To be called from the screen's onRequestPermissionsResult.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Other request codes are ignored, so a screen can forward every result, and nothing
        // happens if initController never ran.
        if (requestCode != REQUEST_PHOTO_PERMISSIONS || !this::activity.isInitialized) return
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            showDialogSourceImage(activity)
        } else {
            Toast.makeText(activity, activity.getString(R.string.event_permission_denied_message), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * To be called from the screen's onActivityResult: sends the photos just picked.
     */
    fun activityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (!this::activity.isInitialized) return
        EasyImage.handleActivityResult(requestCode, resultCode, data, activity, object : DefaultCallback() {
            override fun onImagesPicked(imageFiles: List<File>, source: EasyImage.ImageSource?, type: Int) {
                // A fresh list each time, so sendImages sends only the photos of this pick.
                imageListUri = ArrayList()
                val bitmapList = ArrayList<Bitmap>()
                for (file in imageFiles) {
                    val uri = Uri.fromFile(file)
                    imageListUri.add(uri)
                    // PREVIEW_SIZE (200) is passed as both width and height. A file whose preview
                    // fails is still sent, so bitmapList can be shorter than imageListUri.
                    ViewUtil.getBitmapFromReturnedImage(uri, PREVIEW_SIZE, PREVIEW_SIZE, context)?.let { bitmapList.add(it) }
                }
                // An empty pick sends nothing.
                if (imageListUri.isNotEmpty()) sendImages(bitmapList)
            }

            override fun onImagePickerError(e: Exception?, source: EasyImage.ImageSource?, type: Int) {
                Timber.d("CommentsController, image picker error: ${e?.message}")
            }
        })
    }

    companion object {
        private const val REQUEST_PHOTO_PERMISSIONS = 1025
        private const val DEFAULT_RESIZE_HEIGHT = 1024
        private const val PREVIEW_SIZE = 200
        private const val SERVER_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
    }
}
