/*
 * Builds the screen for creating or editing a marketplace listing and declares two intent-key
 * constants for marketplace results. initUi wires the back, add-photo and post buttons. In edit
 * mode it also retitles the toolbar and fills the form through loadListing. The post button goes
 * through validPrice, then checkConnection, and then builds either the injected CreateNewsRequest
 * or a fresh EditNewsRequest. Both requests take identity fields from dataManager and photos from
 * photoListUri, serialized by ViewUtil. Progress is shown until ApiHelper's callback arrives, and
 * on failure the server message appears in an alert while the form keeps its input.
 */
package com.garlero.riseliving.ui.resident.community.marketplace

import android.app.Activity
import android.os.Bundle
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.staff.CreateNewsRequest
import com.garlero.riseliving.models.staff.CreateNewsResponse
import com.garlero.riseliving.models.staff.details.NewsDetailsResponse
import com.garlero.riseliving.models.staff.newsfeed.EditNewsRequest
import com.garlero.riseliving.models.staff.newsfeed.EditNewsResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.resident.helper.GettingImagesActivity
import com.garlero.riseliving.utils.ViewUtil
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_new_post_marketplace.*
import retrofit2.Call

const val IS_ADD_NEW_MARKETPLACE = "add_new_marketplace"
const val IS_DELETE_MARKETPLACE = "add_delete_marketplace"

/**
 * A new marketplace listing (category 3) of the user: title, price, description and photos; with
 * "isEdit", the listing of "service_id" is shown and changed instead (its new photos are added).
 * Once the server has it, the screen closes with RESULT_OK.
 */
@AndroidEntryPoint(GettingImagesActivity::class)
class NewPostMarketplace : Hilt_NewPostMarketplace() {

    /**
     * Injected and then filled field by field; every field that createListing uses is reassigned
     * before each send.
     */
    @Inject
    lateinit var request: CreateNewsRequest

    /**
     * Read from the launching intent on every access; false when the extra is absent.
     */
    private val isEdit get() = intent.getBooleanExtra("isEdit", false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_post_marketplace)
        initUi()
    }

    override fun initUi() {
        ivBack.setOnClickListener { onBackPressed() }
        tvAddPhoto.setOnClickListener { showDialogSourceImage() }
        initPhotoAdapter()
        // The same button creates or edits, depending on the intent flag at the time of the click.
        btnPost.setOnClickListener { if (isEdit) editListing() else createListing() }
        if (isEdit) {
            tvToolbarTitle.text = getString(R.string.marketplace_edit_listing)
            loadListing()
        }
    }

    /** The title and the price are needed; null when one is missing (the user is told which). */
    private fun validPrice(): Float? {
        // The price is parsed after trimming. Empty text or text such as "12,5" gives null, so the
        // price check fails. The title is checked first, so when both are missing only the title
        // message is shown.
        val price = etPrice.text.toString().trim().toFloatOrNull()
        val missing = when {
            etTitle.text.toString().isBlank() -> R.string.marketplace_enter_title
            price == null -> R.string.marketplace_enter_price
            else -> null
        }
        missing?.let { showDialogAlert(getString(it), getString(R.string.common_alert)) }
        // The price is returned only when nothing is missing. It is non-null then, because a null
        // price would have matched the price branch.
        return if (missing == null) price else null
    }

    private fun createListing() {
        // Validation runs before the connection check, so input errors are reported even when
        // offline.
        val price = validPrice() ?: return
        if (!checkConnection()) return
        request.property_id = dataManager.propertyId.orEmpty()
        request.token = dataManager.token.orEmpty()
        request.users_id = dataManager.userId.orEmpty()
        request.firstname = dataManager.firstName.orEmpty()
        request.lastname = dataManager.lastName
        // A user type that is missing or not numeric is sent as 0.
        request.user_type_id = dataManager.getUserType()?.toIntOrNull() ?: 0
        request.category = 3
        // A fixed category id, sent unchanged with each new listing.
        request.servicesCategoryId = "578738bc61f925afa18240c6"
        request.title = etTitle.text.toString().trim()
        request.content = etContent.text.toString().trim()
        request.price = price
        // Photos collected by the GettingImagesActivity base are serialized here. On edit the same
        // list goes to newImages, so only photos added on this screen are sent.
        request.images = ViewUtil.prepareSerializedBitmaps(photoListUri, applicationContext, this)
        showProgress()
        ApiHelper.enqueueWithRetry(App.appComponent.serverAPI.createNews(request), object : OnCallbackListener<CreateNewsResponse> {
            override fun onResponse(response: CreateNewsResponse?) {
                hideProgress()
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun onFailure(call: Call<CreateNewsResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideProgress()
                showDialogAlert(errorModel?.msg, getString(R.string.common_alert))
            }
        })
    }

    private fun loadListing() {
        // The details request comes from the app component and only its newsId is set here. No
        // progress indicator is shown while it loads.
        val detailsRequest = App.appComponent.newsDetailsRequest
        detailsRequest.newsId = intent.getStringExtra("service_id")
        ApiHelper.enqueueWithRetry(App.appComponent.serverAPI.getNewsDetails(detailsRequest), object : OnCallbackListener<NewsDetailsResponse> {
            override fun onResponse(response: NewsDetailsResponse?) {
                // A null body or result leaves the form empty. The price is put into the field
                // exactly as the server returns it.
                val result = response?.result ?: return
                etTitle.setText(result.title)
                etPrice.setText(result.price)
                etContent.setText(result.content)
            }

            override fun onFailure(call: Call<NewsDetailsResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                showDialogAlert(errorModel?.msg, getString(R.string.common_alert))
            }
        })
    }

    private fun editListing() {
        val price = validPrice() ?: return
        if (!checkConnection()) return
        val edit = EditNewsRequest()
        edit.token = dataManager.token
        edit.newsId = intent.getStringExtra("service_id")
        edit.usersId = dataManager.userId
        edit.propertyId = dataManager.propertyId
        edit.category = 3
        edit.title = etTitle.text.toString().trim()
        edit.content = etContent.text.toString().trim()
        // The edit request takes the price as text, so 12.5f is sent as "12.5", whereas the create
        // request sends the Float.
        edit.price = price.toString()
        edit.newImages = ViewUtil.prepareSerializedBitmaps(photoListUri, applicationContext, this)
        showProgress()
        ApiHelper.enqueueWithRetry(App.appComponent.serverAPI.editNews(edit), object : OnCallbackListener<EditNewsResponse> {
            override fun onResponse(response: EditNewsResponse?) {
                hideProgress()
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun onFailure(call: Call<EditNewsResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideProgress()
                showDialogAlert(errorModel?.msg, getString(R.string.common_alert))
            }
        })
    }
}
