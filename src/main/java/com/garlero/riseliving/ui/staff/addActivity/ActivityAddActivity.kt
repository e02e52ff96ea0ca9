/*
 * Lets a user compose one activity and post it to the server. The picker callbacks write the
 * chosen type and category into this screen's fields. `addActivity` later reads those fields, the
 * signed-in user's token, property and user ids, and the intent's "activity_type" extra. The
 * screen finishes only when the server answers with code 200. Any other answer, or a transport
 * failure, hides the progress indicator and leaves the form as it was.
 */
package com.garlero.riseliving.ui.staff.addActivity

import android.os.Bundle

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.staff.AddActivityRequest
import com.garlero.riseliving.models.staff.AddActivityResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivityToolbarWithBackground

import kotlinx.android.synthetic.main.activity_add_activity.*

import retrofit2.Call

/**
 * A new activity for the list it was opened from (extra "activity_type", as the list has it): its
 * title and text, its type from PickerTypeActivityFragment and its category from
 * PickerCategoryfragment, sent to /rise_api/addActivityApp; the list shows it when it comes back.
 */
class ActivityAddActivity : BaseActivityToolbarWithBackground() {

    /** 1 normal, 2 incident, as the list's rows read it; 0 until one is picked. */
    private var type = 0
    /**
     * Position of the last picked category. It is handed back to the picker so the picker reopens
     * on it, and it stays 0 before any pick.
     */
    private var categoryIndex = 0
    /**
     * Stays null until a category is picked, and the request then carries null.
     */
    private var category: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_activity)
        setToolbar()
        initUi()
    }

    override fun initUi() {
        llType.setOnClickListener {
            // Incident opens the picker on its second entry. Both normal and "nothing picked yet"
            // (type 0) open it on the first entry.
            val picker = PickerTypeActivityFragment(if (type == 2) 1 else 0)
            picker.setListener(object : PickerTypeActivityFragment.FragmentListener {
                override fun onSetValue(value: String) {
                    // Any value other than "Incident" counts as normal. For example, "Normal"
                    // gives 1 and "Incident" gives 2.
                    type = if (value == "Incident") 2 else 1
                    tvType.setText(if (type == 2) R.string.incident else R.string.normal)
                }
            })
            picker.show(supportFragmentManager, PickerTypeActivityFragment.TAG)
        }
        llCategory.setOnClickListener {
            val picker = PickerCategoryfragment(categoryIndex)
            picker.setListener(object : PickerCategoryfragment.FragmentListener {
                override fun onSetValue(value: String, index: Int) {
                    categoryIndex = index
                    category = value
                    tvCategory.text = value
                }
            })
            picker.show(supportFragmentManager, PickerCategoryfragment.TAG)
        }
        btnSave.setOnClickListener { addActivity() }
    }

    private fun addActivity() {
        // Without a connection the method returns before building the request or showing progress.
        if (!checkConnection()) return
        val request = AddActivityRequest()
        request.token = dataManager.token
        request.propertyId = dataManager.propertyId
        request.usersId = dataManager.userId
        // The same category ids as ActivitiesListActivity
        request.servicesCategoryId = if (intent.getIntExtra("activity_type", 0) == 2) {
            "59968018535167e485f8b12c"
        } else {
            "598043eaba0297a60a765647"
        }
        // Title and text are only trimmed. Empty strings are sent as they are.
        request.title = etTitle.text.toString().trim()
        request.content = etContent.text.toString().trim()
        // A type never picked (0) is sent as null rather than 0.
        request.type = type.takeIf { it > 0 }
        request.category = category
        showProgress()
        ApiHelper.enqueueWithRetry(App.appComponent.serverAPI.addActivity(request), object : OnCallbackListener<AddActivityResponse> {
            override fun onResponse(response: AddActivityResponse?) {
                hideProgress()
                // Only code 200 closes the screen. A null response, or one with another code,
                // shows the server's message, or the generic error when that message is null or
                // empty.
                if (response?.code == 200) finish()
                else showDialogAlert(response?.message?.takeIf { it.isNotEmpty() } ?: getString(R.string.common_server_error), getString(R.string.common_alert))
            }

            // Transport and HTTP failures go to the shared error display. Progress is hidden on
            // this path as well.
            override fun onFailure(call: Call<AddActivityResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideProgress()
                displayErrorFromErrorModel(errorModel)
            }
        })
    }
}
