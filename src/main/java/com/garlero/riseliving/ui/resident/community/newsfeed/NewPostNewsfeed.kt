/*
 * Lets the user write a newsfeed post and sends it to the server. initUi wires the back, add-photo
 * and post buttons; showDialogSourceImage, initPhotoAdapter and photoListUri are inherited from
 * GettingImagesActivity. createPost checks the text and the connection, fills the injected request
 * from dataManager and the form, and sends it through ApiHelper.enqueueWithRetry. Success ends the
 * screen; failure leaves it open with an alert.
 */
package com.garlero.riseliving.ui.resident.community.newsfeed

import android.app.Activity
import android.os.Bundle
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.staff.CreateNewsRequest
import com.garlero.riseliving.models.staff.CreateNewsResponse
import com.garlero.riseliving.models.staff.details.NewsDetailsRequest
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.resident.helper.GettingImagesActivity
import com.garlero.riseliving.utils.ViewUtil
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_new_post_newsfeed.*
import retrofit2.Call

/**
 * A new newsfeed post (category 4) of the user: title, text and photos from the gallery or the
 * camera. Once the server has it, the screen closes with RESULT_OK.
 */
@AndroidEntryPoint(GettingImagesActivity::class)
class NewPostNewsfeed : Hilt_NewPostNewsfeed() {

    @Inject
    lateinit var request: CreateNewsRequest

    @Inject
    lateinit var newsDetailsRequest: NewsDetailsRequest

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_post_newsfeed)
        initUi()
    }

    override fun initUi() {
        ivBack.setOnClickListener { onBackPressed() }
        tvAddPhoto.setOnClickListener { showDialogSourceImage() }
        initPhotoAdapter()
        btnPost.setOnClickListener { createPost() }
    }

    /**
     * The injected request object is filled field by field on every attempt, so a retry after a
     * failure overwrites every value sent before.
     */
    private fun createPost() {
        // Trimmed first, so text of only spaces or line breaks counts as empty and stops the post;
        // the title gets no such check and may be sent empty.
        val content = etContent.text.toString().trim()
        if (content.isEmpty()) {
            showDialogAlert(getString(R.string.newsfeed_enter_text), getString(R.string.common_alert))
            return
        }
        if (!checkConnection()) return
        request.property_id = dataManager.propertyId.orEmpty()
        request.token = dataManager.token.orEmpty()
        request.users_id = dataManager.userId.orEmpty()
        request.firstname = dataManager.firstName.orEmpty()
        request.lastname = dataManager.lastName
        // The stored user type is text: "2" becomes 2, while null or a non-numeric value becomes
        // 0.
        request.user_type_id = dataManager.getUserType()?.toIntOrNull() ?: 0
        request.category = 4
        request.servicesCategoryId = "5787389761f925afa18240c5"
        request.title = etTitle.text.toString().trim()
        request.content = content
        // The chosen photos are serialized here, at send time, from the URIs collected on this
        // screen.
        request.images = ViewUtil.prepareSerializedBitmaps(photoListUri, applicationContext, this)
        showProgress()
        ApiHelper.enqueueWithRetry(App.appComponent.serverAPI.createNews(request), object : OnCallbackListener<CreateNewsResponse> {
            override fun onResponse(response: CreateNewsResponse?) {
                hideProgress()
                // RESULT_OK tells the screen that started this one that a post was made.
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun onFailure(call: Call<CreateNewsResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideProgress()
                showDialogAlert(errorModel?.msg, getString(R.string.common_alert))
            }
        })
    }
}
