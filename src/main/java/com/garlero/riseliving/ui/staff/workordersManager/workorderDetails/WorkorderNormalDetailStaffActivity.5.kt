package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails

import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.garlero.riseliving.AppRater
import com.garlero.riseliving.R
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.workorders.Questions
import com.garlero.riseliving.models.common.workorders.StartWorkorderRequest
import com.garlero.riseliving.models.newApi.common.NewNotificationsStaffItem
import com.garlero.riseliving.models.staff.WorkorderDetailsResponse
import com.garlero.riseliving.models.staff.details.WorkorderNormalDetailsResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.workorders.workorderDetails.QuestionAnswerAdapter
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.labors.LaborsFragment
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.materials.MaterialsFragment
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.tasks.TasksFragment
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

import io.realm.RealmList

import javax.inject.Inject

import retrofit2.Call

import timber.log.Timber

class WorkorderNormalDetailStaffActivity : BaseActivity(){

    @Inject
    lateinit var serverAPI: ServerAPI

    @Inject
    lateinit var startWorkorderRequest: StartWorkorderRequest

    private var serviceId = ""
    private var propertyId = ""
    private var workOrderStatus = 0

    private var viewPagerAdapter: DetailsViewPagerAdapter? = null

    private fun showResidentDetail(workorderNormalDetailsResponse: WorkorderNormalDetailsResponse) {
        try {
            if (workorderNormalDetailsResponse.serviceData?.residentFacing == true) {
                var phoneNumber: String? = null
                // Only the first notify entry is used; the try/catch also absorbs the exception
                // from get(0) on an empty list, leaving both rows hidden.
                workorderNormalDetailsResponse.serviceData?.notifyIdDetail?.get(0)?.userDisplayName?.let {
                    // The leading space separates the value from the label text in the layout.
                    findViewById<TextView>(R.id.tvResidentName).text = " $it"
                    findViewById<LinearLayout>(R.id.llResidentName).visible()
                }

                phoneNumber = workorderNormalDetailsResponse.serviceData?.notifyIdDetail?.get(0)?.phoneNumber
                if (phoneNumber != null) {
                    workorderNormalDetailsResponse.serviceData?.notifyIdDetail?.get(0)?.phoneNumber?.let {
                        findViewById<TextView>(R.id.tvResidentPhoneNumber).text = " $it"
                        findViewById<LinearLayout>(R.id.llResidentNumber).visible()
                    }
                }

            }

        }
        catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initViewPagerAdapter(workorderNormalDetailsResponse: WorkorderNormalDetailsResponse) {

        // The tab set is built only once, from the first response; later calls only push new data
        // into the existing fragments, so a tab missing at first (such as Tasks with no open task)
        // does not appear on a later refresh.
        if (viewPagerAdapter == null) {
            Timber.d("viewPagerAdapter == null")

            viewPagerAdapter = DetailsViewPagerAdapter(supportFragmentManager, applicationContext)

            // Each task is passed to the fragment as a JSON string; the same conversion is
            // repeated on refresh so both paths hand over the same format.
            val searlizedList = arrayListOf<String>()
            val gson = Gson()
            workorderNormalDetailsResponse.taskData?.forEach {
                searlizedList.add(gson.toJson(it))
            }

            val havePets = workorderNormalDetailsResponse.serviceData?.havePet == true
            val permissionToEnter = workorderNormalDetailsResponse.serviceData?.permissionToEnter == true
            val isEstimateNeeded = workorderNormalDetailsResponse.serviceData?.estimateNeeded == true

            // True only when at least one task has isClosed == false; a null isClosed does not
            // count as open, and a null taskData gives false.
            val shouldShowTasksTab = workorderNormalDetailsResponse.taskData?.any { task ->
                task.isClosed == false
            } ?: false


            // Unless tasks are enabled for the property, the tasks tab only shows while an open task exists
            if (workorderNormalDetailsResponse.serviceData?.propertyData?.enableTasks != true) {
                if(shouldShowTasksTab) {
                    viewPagerAdapter?.addFragment(TasksFragment.newInstance(
                        searlizedList,
                        havePets,
                        permissionToEnter,
                        isEstimateNeeded,
                        workOrderStatus,
                        serviceId,
                        propertyId
                    ))
                }
            }
            else{
                viewPagerAdapter?.addFragment(TasksFragment.newInstance(
                    searlizedList,
                    havePets,
                    permissionToEnter,
                    isEstimateNeeded,
                    workOrderStatus,
                    serviceId,
                    propertyId
                ))
            }

            // Materials and Labors use the service_id extra rather than serviceId and are added
            // only when the extra is present, so without it the pager may hold just the Tasks tab
            // or no tab at all.
            intent.getStringExtra("service_id")?.let { extraServiceId ->
                viewPagerAdapter?.addFragment(MaterialsFragment.newInstance(
                    workorderNormalDetailsResponse.serviceData?.materials,
                    extraServiceId,
                    workOrderStatus,
                    propertyId
                ))
                viewPagerAdapter?.addFragment(LaborsFragment.newInstance(
                    workorderNormalDetailsResponse.serviceData?.labors,
                    extraServiceId,
                    workOrderStatus,
                    propertyId
                ))
            }


            findViewById<ViewPager>(R.id.viewPager).adapter = viewPagerAdapter
            // A limit of 3 keeps the adjacent pages alive, so when there are at most three tabs no
            // page is destroyed and rebuilt on swipe.
            findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = 3
            // This must come after the adapter is set, because setupWithViewPager builds the tabs
            // from the adapter pages.
            findViewById<TabLayout>(R.id.tlTabs).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))

            findViewById<TabLayout>(R.id.tlTabs)?.setTabTextColors(ContextCompat.getColor(this, R.color.inactiveTabTextColor), ContextCompat.getColor(this, R.color.activeTabTextColor))

        }
        else {
            Timber.d("viewPagerAdapter != null")

            val searlizedList = arrayListOf<String>()
            val gson = Gson()
            workorderNormalDetailsResponse.taskData?.forEach {
                searlizedList.add(gson.toJson(it))
            }

            // Each update is wrapped separately so that a failure in one fragment still lets the
            // others refresh.
            viewPagerAdapter?.fragments?.forEach { fragment ->
                when(fragment){
                    is TasksFragment -> {
                        try {
                            fragment.setTasks(searlizedList, workOrderStatus)
                        }catch (ex: Exception){

                        }
                    }
                    is MaterialsFragment -> {
                        try {
                            fragment.updateList(workorderNormalDetailsResponse.serviceData?.materials, workOrderStatus)
                        }catch (ex: Exception){
                            Timber.d("fragment.updateList error ${ex.message}")
                        }
                    }
                    is LaborsFragment -> {
                        try {
                            fragment.updateList(workorderNormalDetailsResponse.serviceData?.labors, workOrderStatus)
                        }catch (ex: Exception){

                        }
                    }
                }
            }

        }
    }

    private fun displayCustomWorkOrderQuestion(questionList: RealmList<Questions>) {
        // An empty list leaves the question list at its layout default instead of showing an empty
        // view.
        if (questionList.size > 0) {
            findViewById<RecyclerView>(R.id.rvCustomQuestion)?.let {
                it.visible()
            }
            val adapter = QuestionAnswerAdapter(context = this, isResident = dataManager.isResident(), dataList = questionList)
            findViewById<RecyclerView>(R.id.rvCustomQuestion)?.layoutManager = WrapContentLinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.rvCustomQuestion)?.adapter = adapter
        }
    }

    internal fun startWorkorkorder() {
        // The injected request object is reused, so serviceId is set again before every start
        // call.
        startWorkorderRequest.serviceId = serviceId
        showProgress()
        val call = serverAPI.startWorkOrder(startWorkorderRequest)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<WorkorderDetailsResponse> {
            override fun onResponse(response: WorkorderDetailsResponse?) {
                if (response != null) {
                    // Any code other than 200 is treated as a rejection and only shows the server
                    // message; the details are not refreshed and no result is set.
                    if (response.code != 200) {
                        try {
                            showDialogAlert(response.message, resources.getString(R.string.common_alert))
                        }
                        catch (ex: Exception) {
                            handleError()
                        }
                    }
                    else{
                        // The details are reloaded after a successful start so the screen shows
                        // the new status.
                        getDetails(isAddedNewPost = false, isRefreshedFromPushNotifications = false)
                        // The cached notification is looked up by the service_id extra; when it
                        // exists, its status is set to 2 and saved so lists reading the local
                        // database stay in step without a new fetch.
                        val notificationItem = dbHelper.getObjectById(intent.getStringExtra("service_id"), NewNotificationsStaffItem()) as? NewNotificationsStaffItem
                        notificationItem?.let {
                            it.workOrderStatus = 2
                            dbHelper.saveObjectToDB(it)
                        }
                        // RESULT_OK tells the calling screen that the work order was started.
                        setResult(RESULT_OK)
                        AppRater.checkForShowRateDialog(this@WorkorderNormalDetailStaffActivity)
                    }
                }
                else {
                    handleError()
                }
                // The progress indicator is hidden on every response path, including errors and a
                // null body.
                hideProgress()
            }

            // onFailure hides progress first, so the error display is not shown under the loading
            // indicator.
            override fun onFailure(call: Call<WorkorderDetailsResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideProgress()
                displayErrorFromErrorModel(errorModel)
            }

        })
    }
}
