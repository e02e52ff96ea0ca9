package com.garlero.riseliving.ui.staff.managementUpdates

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.staff.NewsListResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity

import retrofit2.Call

/**
 * The property's management updates: the notices, news and polls posted by the management (posts
 * of user type 2), newest first, each as its title and text. Opened with no extras from the
 * resident's quick actions and features menu.
 */
class ManagementUpdatesActivity : BaseActivity() {

    private var llUpdates: LinearLayout? = null
    private var tvNoResults: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_management_updates)
        llUpdates = findViewById(R.id.llUpdates)
        tvNoResults = findViewById(R.id.tvNoResults)
        findViewById<View>(R.id.tvBack).setOnClickListener { onBackPressed() }
        getManagementUpdates()
    }

    private fun getManagementUpdates() {
        val request = App.appComponent.newsListRequest
        dataManager.token?.let { request.token = it }
        dataManager.propertyId?.let { request.property_id = it }
        dataManager.userId?.let { request.users_id = it }
        request.page_number = 0
        // Management posts are the ones of user type 2.
        request.user_type_id = 2
        showProgress()
        ApiHelper.enqueueWithRetry(
            App.appComponent.serverAPI.getNews(request),
            object : OnCallbackListener<NewsListResponse> {
                override fun onResponse(response: NewsListResponse?) {
                    hideProgress()
                    showUpdates(response)
                }

                override fun onFailure(call: Call<NewsListResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    hideProgress()
                    showUpdates(null)
                    displayErrorFromErrorModel(errorModel)
                }
            })
    }

    private fun showUpdates(response: NewsListResponse?) {
        llUpdates?.removeAllViews()
        val updates = response?.result.orEmpty()
        updates.forEach { update ->
            val tvTitle = TextView(this)
            tvTitle.text = update.title
            tvTitle.setTextAppearance(android.R.style.TextAppearance_Medium)
            val tvContent = TextView(this)
            tvContent.text = update.content
            tvContent.setPadding(0, 0, 0, resources.getDimensionPixelSize(R.dimen.dimen_10dp))
            llUpdates?.addView(tvTitle)
            llUpdates?.addView(tvContent)
        }
        tvNoResults?.visibility = if (updates.isEmpty()) View.VISIBLE else View.GONE
    }
}
