/*
 * Shows the labor entries of one work order in a list, with an add button and a long-press menu
 * for editing or deleting entries. newInstance packs the labors as JSON strings into the
 * arguments, along with the service id, work order status and property id. onViewCreated gets a
 * WorkorderManagerViewModel, observes its labor-rate data and asks it to load the rates for the
 * property when any of three feature slugs is stored. When that load fails, or once its result is
 * saved to the database, initUi restores the labors from the arguments and builds the adapter.
 * Later, updateList and deletes change the shared labors list in place and notify the adapter.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.labors

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.common.APIResponse
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.workorders.Labor
import com.garlero.riseliving.models.common.workorders.LaborsRateListResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.WorkorderManagerViewModel
import com.garlero.riseliving.ui.staff.workordersManager.workorderOffline.WorkorderOfflineHelper
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.utils.views.SnackbarUtil

import io.realm.RealmList

import kotlinx.android.synthetic.main.fragment_labor.*

import retrofit2.Call

/**
 * Fragment for labor list.
 */
class LaborsFragment: BaseFragment() {

    private var workorderManagerViewModel: WorkorderManagerViewModel? = null
    /**
     * The adapter is given this exact list object, so updateList and deleteItemFromServer must
     * change it in place and then call notifyDataSetChanged rather than replace it.
     */
    val labors = RealmList<Labor>()
    lateinit var adapter: LaborsAdapter
    /**
     * The status drives permissions. With 2, the add button and the Delete menu item are shown.
     * With 123, no long-press menu is attached. The value is copied from the arguments in initUi
     * and overwritten by updateList.
     */
    private var mWorkorderStatus = 0
    companion object {
        /**
         * Each labor is stored as one JSON string under laborsString. A null list stores an empty
         * string list, so initUi then adds nothing.
         */
        fun newInstance(
            labors: RealmList<Labor>?,
            serviceId: String, workorderStatus: Int,
            propertyId: String): LaborsFragment {
            val laborsFragment = LaborsFragment()
            val arguments = Bundle()
            val laborString = arrayListOf<String>()
            if (labors != null) {
                for (entry in labors) {
                    laborString.add(BaseUtil.toJson(entry))
                }
            }
            arguments.putStringArrayList("laborsString", laborString)
            arguments.putString("service_id", serviceId)
            arguments.putInt("workorderStatus", workorderStatus)
            arguments.putString("propertyId", propertyId)
            laborsFragment.arguments = arguments
            return laborsFragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_labor, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model must exist before getLaborList observes laborsLiveData and calls getLabor
        // on it.
        workorderManagerViewModel = ViewModelProvider(this).get(WorkorderManagerViewModel::class.java)
        getLaborList(view)
    }

    /**
     * Observes the labor list, saves it to the database and then builds the UI;
     * requests the labor list for the property when a work order feature is enabled
     */
    private fun getLaborList(view: View) {
        // The observer is bound to viewLifecycleOwner, so it stops with the view. Loading results
        // are ignored. A failure toasts the message and still builds the UI, with the labors from
        // the arguments. A success builds the UI only after the async save reports completion.
        workorderManagerViewModel?.laborsLiveData?.observe(
            viewLifecycleOwner,
            object : Observer<Result<LaborsRateListResponse>> {
                override fun onChanged(result: Result<LaborsRateListResponse>) {
                    when (result) {
                        is Result.Loading -> {}
                        is Result.Failure -> {
                            result.exception.message?.let { toast(it) }
                            initUi(view)
                        }
                        is Result.Success -> {
                            getDbHelper().saveArrayToDBAsync(result.data.data, object : OnDBDataLoadedListener {
                                override fun onDBDataSaved() {
                                    initUi(view)
                                }
                            })
                        }
                    }
                }
            })

        // getLabor is called only when a propertyId argument exists and any of the slugs wom, nwo
        // or ewo is found as a feature. initUi runs only when laborsLiveData emits a result.
        if (arguments != null) {
            val propertyId = arguments?.getString("propertyId")
            if (propertyId != null) {
                if (getDbHelper().getFeatureBySlugFromDB("wom") != null || getDbHelper().getFeatureBySlugFromDB("nwo") != null || getDbHelper().getFeatureBySlugFromDB("ewo") != null) {
                    workorderManagerViewModel?.getLabor(propertyId)
                }
            }
        }
    }

    /**
     * Initialize the UI
     */
    internal fun initUi(view: View) {
        // Only status 2 shows the add button. Missing arguments hide it.
        if (arguments != null && arguments!!.getInt("workorderStatus") == 2) {
            btnAdd.visible()
        } else {
            btnAdd.gone()
        }

        if (arguments != null) {
            mWorkorderStatus = arguments!!.getInt("workorderStatus")
        }

        // Tapping add opens AddLaborActivity with the service and property ids. The service id
        // goes through toString, so a missing value is sent as the text "null".
        btnAdd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                startActivity(
                    Intent(context, AddLaborActivity::class.java).putExtra(
                        "service_id",
                        arguments?.getString("service_id").toString()
                    ).putExtra("property_id", arguments?.getString("propertyId"))
                )
            }
        })

        // The list is refilled from the arguments only while it is empty. This way, a list already
        // filled by updateList or an earlier initUi call is not duplicated. For example, two
        // stored JSON strings yield two Labor entries.
        if (labors.isEmpty()) {
            if (arguments != null) {
                val laborString = arguments!!.getStringArrayList("laborsString")
                if (laborString != null) {
                    for (entry in laborString) {
                        val labor = BaseUtil.fromJson(entry, Labor::class.java) as Labor
                        labors.add(labor)
                    }
                }
            }
        }

        setNoContentMsgVisibility()
        try {
            initAdapter(view)
        } catch (e: Exception) {
        }
    }

    /**
     * Update Ui based on list size, i.e, if labor list is 0 then show no data text else hide
     */
    private fun setNoContentMsgVisibility() {
        if (labors.isEmpty()) {
            tvInfo.visible()
        } else {
            tvInfo.gone()
        }
    }

    /**
     * Update the labor list
     */
    fun updateList(materials: RealmList<Labor>?, workorderStatus: Int) {
        // The materials parameter carries the new labors, and null leaves the list empty. The
        // adapter must already exist: it is lateinit, so calling this before initAdapter throws
        // UninitializedPropertyAccessException.
        this.labors.clear()
        if (materials != null) {
            this.labors.addAll(materials)
        }
        mWorkorderStatus = workorderStatus

        // This follows the same rule as initUi: the add button is visible only for status 2.
        if (workorderStatus != 2) {
            btnAdd.gone()
        } else {
            btnAdd.visible()
        }
        setNoContentMsgVisibility()
        adapter.notifyDataSetChanged()
    }

    /**
     * Initialize the adapter for labor list
     */
    fun initAdapter(v: View) {
        // The adapter holds the labors list itself, which is why in-place changes followed by
        // notifyDataSetChanged reach the screen.
        adapter = LaborsAdapter(v.context, labors, getDbHelper())
        rvData.adapter = adapter
        rvData.layoutManager =
            WrapContentLinearLayoutManager(
                v.context,
                RecyclerView.VERTICAL,
                false
            )

        // With status 123, the list stays read-only because no long-press handler is attached. The
        // adapter and layout manager are still set before this return.
        if (mWorkorderStatus == 123) {
            return
        }

        RvItemClickSupport.addTo(rvData).setOnItemLongClickListener(object :
            RvItemClickSupport.OnItemLongClickListener {
            override fun onItemLongClicked(
                recyclerView: RecyclerView?,
                position: Int,
                view: View?
            ): Boolean {
                // Edit is always offered, while Delete is added only for status 2. Both items
                // share group Menu.FIRST and order 1.
                val menu = PopupMenu(v.context, view!!)
                menu.menu.add(Menu.FIRST, R.id.edit, 1, "Edit")
                if (mWorkorderStatus == 2) {
                    menu.menu.add(Menu.FIRST, R.id.delete, 1, "Delete")
                }

                menu.setOnMenuItemClickListener { item ->
                    when (item.itemId) {
                        R.id.edit -> {
                            // The chosen labor is handed to WorkorderOfflineHelper before
                            // AddLaborActivity starts. The activity also receives add_edit_item
                            // true and the list position as index.
                            WorkorderOfflineHelper.setLaborData(labors.get(position))
                            startActivity(
                                Intent(context, AddLaborActivity::class.java).putExtra(
                                    "service_id",
                                    arguments?.getString("service_id").toString()
                                ).putExtra("property_id", arguments?.getString("propertyId"))
                                    .putExtra("add_edit_item", true)
                                    .putExtra("index", position)
                            )
                            true
                        }
                        R.id.delete -> {
                            deleteItemFromServer(position)
                            true
                        }
                        else -> false
                    }
                }
                menu.show()
                return true
            }
        })
    }

    /**
     * Deletes the labor at the given position on the server and removes it from the list
     */
    internal fun deleteItemFromServer(position: Int) {
        // Only a labor with a non-null id is sent. Otherwise nothing happens and no progress is
        // shown.
        val item = labors?.get(position)
        item?.id?.let {
            showProgress()
            // The delete request carries the bearer token, the service id and the labor id, and is
            // sent through enqueueWithRetry. The position captured at long-press time is used
            // again in the response handler.
            ApiHelper.enqueueWithRetry(App.appComponent.getServerAPI().deleteLaborFromWorkOrder(
                "Bearer "+ App.dataManager?.getAuthToken(),
                arguments?.getString("service_id").toString(),
                it
            ), object : OnCallbackListener<APIResponse> {
                override fun onResponse(response: APIResponse) {
                    // On success, the entry at the same position is removed. For example, deleting
                    // position 1 of three labors leaves the former positions 0 and 2.
                    labors?.removeAt(position)
                    adapter.notifyDataSetChanged()
                    hideProgress()
                    // The response can arrive after the view is gone. Because of this, the
                    // empty-state text is updated only while a view exists.
                    if (view != null) setNoContentMsgVisibility()
                }

                override fun onFailure(
                    call: Call<APIResponse>,
                    errorModel: ErrorModel?,
                    isRetryOption: Boolean
                ) {
                    // A failure shows the server message when one is present. In every case it
                    // hides the progress indicator.
                    if (errorModel != null) {
                        errorModel.msg?.let { showSnackBarMessage(it) }
                    }
                    hideProgress()
                }
            })
        }
    }

    /**
     * Show snack bar for API response message
     */
    fun showSnackBarMessage(errorMessage: String) {
        // The snackbar is anchored to rvData, so it needs the fragment's view to still exist.
        SnackbarUtil.displaySnackbar(rvData, errorMessage)
    }
}
