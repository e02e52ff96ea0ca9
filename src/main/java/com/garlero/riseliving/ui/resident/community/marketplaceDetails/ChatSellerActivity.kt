/*
 * Shows the comments under a marketplace listing as a chat with the seller and lets the user add
 * text or photo comments. onCreate turns the serialized GroupComment strings from the "chat_list"
 * extra into MessageChat rows, taking names and avatars from dbHelper contacts. Sending adds a
 * local row to the list first. It then posts an AddCommentMarketplcaceRequest carrying the listing
 * and comment ids from the intent and the token and user id from the "loginData" preferences.
 * Photos come from the gallery (request 3) or the camera (request 2, after permission request 1)
 * and are sent through sendImages as base64 JPEG data URIs. isCommentAdded decides whether leaving
 * the screen reports RESULT_OK.
 */
package com.garlero.riseliving.ui.resident.community.marketplaceDetails

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.view.KeyEvent
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.invisible
import com.garlero.riseliving.models.common.GroupComment
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.marketplace.AddCommentMarketplcaceRequest
import com.garlero.riseliving.models.resident.marketplace.AddCommentMarketplcaceResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.messages.chatConversation.views.ChatAdapter
import com.garlero.riseliving.ui.common.messages.chatConversation.views.MessageChat
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.DateUtils
import com.garlero.riseliving.utils.KeyboardUtils
import com.garlero.riseliving.utils.ObjectJSONSerializer
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

import java.io.ByteArrayOutputStream
import java.io.IOException

import kotlinx.android.synthetic.main.activity_chat_seller.*

import retrofit2.Call

import timber.log.Timber

const val COMMENTS_LIST: String = "chat_list"
const val NEWS_COMMENT_ID: String = "news_comment_id"
/**
 * A top-level variable, so the camera output uri is kept between takePicture or the permission
 * callback and onActivityResult. It is shared by every instance of this activity.
 */
var mHighQualityImageUri: Uri? = null

class ChatSellerActivity : BaseActivity() {

    /**
     * Handed to ChatAdapter as its backing list. Rows are only appended, and the adapter is
     * notified after each append or after the initial fill.
     */
    private var messageChatList = ArrayList<MessageChat>()
    private var chatAdapter: ChatAdapter? = null
    /**
     * Set by addThread before its request is sent. sendImages leaves it unchanged.
     */
    private var isCommentAdded = false
    /**
     * Creation time of the previous parsed comment, used to decide whether the next comment shows
     * a date header.
     */
    private var prevDate = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_seller)
        try {
            progressBar.invisible()
        } catch (e: Exception) {}
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        title = dataManager.userName
        // The adapter must exist before the list is filled below, because the loop only adds to
        // messageChatList and a single notifyDataSetChanged follows it.
        initChat()

        // A missing extra leaves the thread empty. Each string is deserialized and cast to
        // GroupComment.
        intent.getStringArrayListExtra("chat_list")?.let {
            for ((index, item) in it.withIndex()) {
                val groupComment =
                    ObjectJSONSerializer.deserialize(
                        item,
                        GroupComment::class.java
                    ) as GroupComment
                val messageChat =
                    MessageChat(
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        0,
                        "",
                        false,
                        false,
                        "",
                        true,
                        ArrayList()
                    )
                // A user who is not found among the contacts keeps the empty name and avatar from
                // the constructor.
                dbHelper.getUserContactIdById(groupComment.usersId)?.let {
                    messageChat.username = it.userDisplayName
                    it.profileImg?.let { profileImg ->
                        messageChat.avatar = profileImg
                    }
                }
                // The camera emoji is removed from the comment text, so "📷 nice" becomes " nice".
                groupComment.comment?.let { messageChat.message = it.replace("📷", "") }
                messageChat.symbolsName = dbHelper.getUserContactIdById(groupComment.usersId)?.symbolName.toString()
                groupComment.created?.let { messageChat.time = it }
                groupComment.id?.let { messageChat.id = it }

                // View type 2 marks the current user's messages and 1 everyone else's. Rows sent
                // from this screen also use 2.
                if (dataManager.userIdEqualsCurrentUser(groupComment.usersId)) {
                    messageChat.viewType = 2
                } else {
                    messageChat.viewType = 1
                }

                messageChat.imageList = ArrayList()
                groupComment.images?.let { images ->
                    for (imageItem in images) {
                        // Relative image urls are joined to the base url so that ChatAdapter gets
                        // full addresses.
                        messageChat.imageList?.add(BaseUtil.getBaseUrl(applicationContext) + imageItem.url)
                    }
                }

                // The first comment always shows its date, and each later one shows it only when
                // its day differs from the previous comment's. A comment without a created time
                // keeps its default dateVisible and does not update prevDate, so the comment after
                // it is compared with the last known date.
                if (index != 0) {
                    groupComment.created?.let {
                        messageChat.dateVisible =
                            !DateUtils.isEqualsTwoDatesWithoutTimes(prevDate, it)
                    }
                } else {
                    messageChat.dateVisible = true
                }

                groupComment.created?.let {
                    prevDate = it
                }

                messageChatList.add(messageChat)
                Timber.d("messageChat.message " + messageChat.message)
                Timber.d("groupComment.comment " + groupComment.comment)
            }
        }
        chatAdapter?.notifyDataSetChanged()
        // Opens the thread at the newest comment at the bottom.
        rvData.scrollToPosition(messageChatList.size - 1)
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.residentCommentDetails)
    }

    /**
     * Releasing the back key goes through the up-navigation logic, so the result code is set the
     * same way as for the toolbar arrow.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onSupportNavigateUp()
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onSupportNavigateUp(): Boolean {
        // The caller gets RESULT_OK only after a text comment was sent; otherwise normal back
        // handling runs.
        if (isCommentAdded) {
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            onBackPressed()
        }
        return true
    }

    fun initChat() {
        chatAdapter = ChatAdapter(
            messageChatList,
            applicationContext,
            supportFragmentManager
        )
        val layoutManager = WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false)

        rvData.adapter = chatAdapter
        rvData.layoutManager = layoutManager

        // The send icon is tinted by whether the trimmed text is non-empty, the same test the send
        // button uses, so text made only of spaces counts as empty.
        etComment.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (etComment.text.toString().trim().isNotEmpty()) {
                    ivSend.setColorFilter(
                        ContextCompat.getColor(
                            applicationContext,
                            R.color.dividerColor
                        )
                    )
                } else {
                    ivSend.setColorFilter(
                        ContextCompat.getColor(
                            applicationContext,
                            R.color.dividerListsGrey
                        )
                    )
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {

            }
        })

        // Each time the keyboard appears, the list jumps to the last row so the newest message
        // stays visible above it.
        KeyboardUtils.addKeyboardToggleListener(this, object : KeyboardUtils.SoftKeyboardToggleListener {
            override fun onToggleSoftKeyboard(isVisible: Boolean) {
                if (isVisible) {
                    rvData.scrollToPosition(messageChatList.size - 1)
                    etComment.requestFocus()
                }
            }
        })

        // The keyboard is toggled first and hidden again only after a non-empty send, so tapping
        // with an empty field just toggles it.
        ivSend.setOnClickListener {
            etComment.requestFocus()
            (applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).toggleSoftInput(
                InputMethodManager.SHOW_FORCED,
                0
            )

            // The row is added and shown at once, before the server answers. Its text is sent
            // untrimmed.
            if (etComment.text.toString().trim().isNotEmpty()) {
                val messageChat =
                    MessageChat(
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        0,
                        "",
                        false,
                        false,
                        "",
                        true
                    )

                messageChat.username = dataManager.userName.orEmpty()
                messageChat.message = etComment.text.toString()
                dataManager.avatar?.let { messageChat.avatar = it }
                messageChat.symbolsName = dataManager.symbolName.orEmpty()
                messageChat.time = TimeUtil.msToServerFormat(System.currentTimeMillis())
                messageChat.viewType = 2
                messageChatList.add(messageChat)

                chatAdapter?.notifyItemInserted(messageChatList.size - 1)
                rvData.scrollToPosition(messageChatList.size - 1)

                // Called before the field is cleared, because the message is passed on from
                // etComment's current text.
                addThread(etComment.text.toString())

                etComment.setText("")
                val inputManager =
                    applicationContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(
                    currentFocus?.windowToken,
                    0
                )
                etComment.clearFocus()

            }
        }

        ivCamera.setOnClickListener {
            showDialogImagesSource()
        }
    }

    /**
     * Marks the thread as changed before sending, so leaving the screen reports RESULT_OK. Either
     * server callback only hides the progress bar.
     */
    private fun addThread(message: String) {
        isCommentAdded = true
        val serverResidentAPI = App.appResidentComponent.serverResidentAPI
        val request = AddCommentMarketplcaceRequest()
        val prefs = applicationContext?.getSharedPreferences("loginData", Context.MODE_PRIVATE)
        request.newsCommentId = intent.getStringExtra("news_comment_id")
        request.newsId = intent.getStringExtra("service_id")
        // A key missing from the "loginData" preferences is sent as an empty string.
        request.token = prefs?.getString("token", "")
        request.usersId = prefs?.getString("users_id", "")
        request.comment = message

        val addComentMarketPlace = serverResidentAPI.addComentMarketPlace(request)
        ApiHelper.enqueueWithRetry(addComentMarketPlace, object : OnCallbackListener<AddCommentMarketplcaceResponse> {
            override fun onFailure(call: Call<AddCommentMarketplcaceResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                progressBar?.invisible()
            }
            override fun onResponse(response: AddCommentMarketplcaceResponse?) {
                progressBar?.invisible()
            }
        })
    }

    /**
     * Camera and gallery results call this with an empty message. The local row takes etComment's
     * current text as its message and shows the bitmaps directly, while the request carries the
     * message argument.
     */
    fun sendImages(bitmapList: ArrayList<Bitmap>, message: String) {
        val serverResidentAPI = App.appResidentComponent.serverResidentAPI
        val request = AddCommentMarketplcaceRequest()
        val prefs = applicationContext.getSharedPreferences("loginData", Context.MODE_PRIVATE)

        rvData.scrollToPosition(messageChatList.size - 1)

        val messageChat = MessageChat(
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            0,
            "",
            false,
            false,
            "",
            true
        )

        messageChat.username = dataManager.userName.orEmpty()
        messageChat.message = etComment.text.toString()
        dataManager.avatar?.let { messageChat.avatar = it }
        messageChat.symbolsName = dataManager.symbolName.orEmpty()
        messageChat.time = TimeUtil.msToServerFormat(System.currentTimeMillis())
        messageChat.viewType = 2
        messageChat.bitmapList = ArrayList()
        messageChat.bitmapList = bitmapList
        messageChatList.add(messageChat)

        chatAdapter?.notifyItemInserted(messageChatList.size - 1)
        rvData.scrollToPosition(messageChatList.size - 1)

        request.newsCommentId = intent.getStringExtra("news_comment_id")
        request.newsId = intent.getStringExtra("service_id")
        request.token = prefs.getString("token", "")
        request.usersId = prefs.getString("users_id", "")
        // An empty message is sent as a single space, so the comment field of the request is never
        // empty.
        if (message.isEmpty()) request.comment = " " else request.comment = message

        // Each bitmap is compressed to JPEG at quality 100, Base64-encoded without line breaks and
        // prefixed as a data URI. For example, the bytes of "abc" would become
        // "data:image/jpeg;base64,YWJj".
        for (bitmap in bitmapList) {
            val baos = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            val b = baos.toByteArray()
            val encoded = Base64.encodeToString(b, Base64.NO_WRAP)
            val resultImage: String = "data:image/jpeg;base64,$encoded"
            request.images.add(resultImage)
        }

        val addComentMarketPlace = serverResidentAPI.addComentMarketPlace(request)
        ApiHelper.enqueueWithRetry(addComentMarketPlace, object : OnCallbackListener<AddCommentMarketplcaceResponse> {
            override fun onFailure(call: Call<AddCommentMarketplcaceResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {

            }
            override fun onResponse(response: AddCommentMarketplcaceResponse?) {

            }
        })
    }

    /**
     * The keyboard is hidden first so the source dialog is not covered by it.
     */
    private fun showDialogImagesSource() {
        val inputManager = applicationContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(currentFocus?.windowToken, 0)

        val builder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_choose_avatar, nullParent)
        builder.setView(dialogView)
        val alertDialog = builder.create()
        val btnGallery = dialogView.findViewById<TextView>(R.id.btnGallery)
        btnGallery.setOnClickListener {
            alertDialog.dismiss()

            // ACTION_GET_CONTENT with EXTRA_ALLOW_MULTIPLE lets the picker return several images
            // in clipData. Request code 3 routes the result to the gallery branch of
            // onActivityResult.
            val photoPickerIntent = Intent()
            photoPickerIntent.type = "image/*"
            photoPickerIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            photoPickerIntent.action = Intent.ACTION_GET_CONTENT
            startActivityForResult(Intent.createChooser(photoPickerIntent, "Select Picture"), 3)
        }
        val btnCamera = dialogView.findViewById<TextView>(R.id.btnCamera)
        btnCamera.setOnClickListener {
            alertDialog.dismiss()
            takePicture()
        }
        val btnCancel = dialogView.findViewById<TextView>(R.id.btnCancel)
        btnCancel.setOnClickListener { alertDialog.dismiss() }
        alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog.show()
    }

    //  ----------- CAMERA ----------------
    fun takePicture() {
        val permissions =
            arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // A new output uri is made before the permission check. If permission has to be asked for,
        // onRequestPermissionsResult makes another one.
        mHighQualityImageUri = Utils.generateTimeStampPhotoFileUri(applicationContext)
        // Only the camera permission is checked, but all three permissions are requested when it
        // is missing.
        if (ContextCompat.checkSelfPermission(
                applicationContext,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(this, permissions, 1)
        } else {
            val photoPickerIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            photoPickerIntent.putExtra(MediaStore.EXTRA_OUTPUT, mHighQualityImageUri)
            photoPickerIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // Request code 2 routes the capture to the camera branch, which reads the photo from
            // mHighQualityImageUri.
            startActivityForResult(photoPickerIntent, 2)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, imageReturnedIntent: Intent?) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent)
        // A cancelled pick or capture does nothing.
        if (resultCode == RESULT_OK) {
            Timber.d("RESULT_OK")
            val selectedImagesList = ArrayList<Bitmap>()
            if (requestCode == 2) {
                try {
                    // The full-size photo is read back from the uri the camera wrote to. If
                    // reading fails, the error is printed and nothing is sent.
                    mHighQualityImageUri?.let { imageUri ->
                        val bitmap: Bitmap = ViewUtil.getBitmap(contentResolver, imageUri)
                        selectedImagesList.add(bitmap)
                        sendImages(selectedImagesList, "")
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

            // Method to send multiple images
            if (requestCode == 3) {
                Timber.d("PICK_IMAGE_MULTIPLE")
                when {
                    // clipData is checked first because multi-select returns its picks there. Each
                    // uri that fails to read is skipped, and sendImages runs even if the list
                    // stays empty.
                    imageReturnedIntent?.clipData != null -> {
                        val mClipData: ClipData? = imageReturnedIntent.clipData
                        val cout = mClipData?.itemCount ?: 0
                        for (i in 0 until cout) {
                            // adding the bitmap of each picked image to the list
                            val imageUri = imageReturnedIntent.clipData?.getItemAt(i)?.uri
                            imageUri?.let {
                                try {
                                    val bitmap: Bitmap = ViewUtil.getBitmap(contentResolver, it)
                                    selectedImagesList.add(bitmap)
                                } catch (e: IOException) {
                                    e.printStackTrace()
                                }
                            }
                        }
                        sendImages(selectedImagesList, "")
                    }
                    // A single pick arrives in data. Here too, sendImages runs even when reading
                    // the image failed.
                    imageReturnedIntent?.data != null -> { // if single image is selected
                        try {
                            val imageUri: Uri? = imageReturnedIntent.data
                            imageUri?.let {
                                val bitmap: Bitmap = ViewUtil.getBitmap(contentResolver, it)
                                selectedImagesList.add(bitmap)
                            }
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                        sendImages(selectedImagesList, "")
                    }
                    else -> {

                    }
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            1 -> {
                // Only the first result, the camera permission, decides. When granted, the capture
                // starts as in takePicture with a fresh uri; a denial does nothing.
                if (grantResults.isNotEmpty() && grantResults[0] ==
                    PackageManager.PERMISSION_GRANTED
                ) {
                    mHighQualityImageUri = Utils.generateTimeStampPhotoFileUri(applicationContext)
                    val photoPickerIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    photoPickerIntent.putExtra(MediaStore.EXTRA_OUTPUT, mHighQualityImageUri)
                    photoPickerIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    startActivityForResult(photoPickerIntent, 2)
                }
            }
        }
    }
}
