/*
 * Shows a paged list of forms for the "type" argument (1 is marked pending and 2 submitted in the
 * code), taking rows first from the Realm cache and then from the server. onViewCreated asks
 * dbHelper for cached rows, and onDBDataLoaded shows them only while no server page has arrived.
 * getListData calls getList, which requests page numberOfPages, tags each item with FORM_TYPE plus
 * the type, caches page 1 and hands the items to showList, which appends or replaces rows and
 * moves the page counter forward. A shared loadingItem acts as the paging footer: addLoaderInList
 * adds it and removeLoadMoreLoader takes it out. Tapping a row opens FormDetailsActivity for a
 * result, and that result is forwarded to mFormsFragmentListener.
 */
package com.garlero.riseliving.ui.resident.forms.formsList

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.interfaces.OnItemClickListener
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.forms.FormListItem
import com.garlero.riseliving.models.common.forms.FormsListResponse
import com.garlero.riseliving.models.common.forms.SubmittedFormsListResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.resident.forms.formsDetails.FormDetailsActivity
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

import io.realm.RealmObject
import io.realm.RealmResults

import org.jetbrains.anko.intentFor

import retrofit2.Call

import kotlinx.android.synthetic.main.fragment_forms_list.*

class FormsListFragment : BaseFragmentWithScrollRecyclerView(), OnDBDataLoadedListener {

    // Gets onLoadListFinish at the end of every showList call.
    private var listener: Listener? = null
    // The backing list passed to FormsAdapter; it may hold loadingItem as its last row while a
    // page loads.
    private var formList = ArrayList<FormListItem>()
    // One placeholder row, reused for every page; onViewCreated sets its showLoading flag, and
    // that flag is how the footer is found and removed.
    private val loadingItem = FormListItem()
    // Set when a server page succeeds and reset by onRefresh; while it is set, cached rows are
    // ignored, and only then does showList advance numberOfPages.
    private var isServerDataLoaded = false
    // Set on first visibility and never cleared here, so the load in setMenuVisibility fires at
    // most once per instance.
    private var isVisibleToUser = false
    var mFormsFragmentListener: FormsFragmentListener? = null

    companion object {
        /**
         * With the type appended it forms keys such as "FORM_TYPE_2", which are stored on each
         * item's formType and used to query the cache.
         */
        const val FORM_TYPE = "FORM_TYPE_"
        fun newInstance(type: Int): FormsListFragment {
            val fragment = FormsListFragment()
            val args = Bundle()
            args.putInt("type", type)
            fragment.arguments = args
            return fragment
        }
    }

    interface FormsFragmentListener {
        fun onActivityResultListener(requestCode: Int, resultCode: Int, data: Intent?)
    }

    interface Listener {
        fun onLoadListFinish()
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_forms_list, container, false)
    }

    override fun getLayoutManager(): WrapContentLinearLayoutManager? {
        return WrapContentLinearLayoutManager(activity)
    }

    // The guard keeps a second footer out when one is already in the list.
    override fun addLoaderInList() {
        if (!isLoadMoreInProgress()) {
            formList.add(loadingItem)
        }
    }

    override fun isLoadMoreInProgress(): Boolean {
        // True if any row has showLoading set, which in practice is loadingItem.
        val element = formList.firstOrNull { it.showLoading }
        return element?.showLoading ?: false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The flag must be set before any footer is added, or isLoadMoreInProgress and
        // removeLoadMoreLoader would not recognise loadingItem.
        loadingItem.showLoading = true
        getDataFromLocal()
    }

    override fun initAdapter() {
        // With no context, no adapter is built.
        val context = context ?: return
        recyclerViewAdapter = FormsAdapter(
            context, formList,
            object : OnItemClickListener {
                override fun onClick(position: Int) {
                    val formListSize = formList.size
                    // The bounds check drops clicks on positions that no longer exist after the
                    // list changed.
                    if (position >= 0 && formListSize > position) {
                        val args = arguments
                        // Defaults to 1 when the key is missing; if arguments is null, type is
                        // null and neither branch runs.
                        val type = args?.getInt("type", 1)
                        if (type == 1) {
                            // Pending forms open with request code 1 and only the form id, sent as
                            // a string.
                            startActivityForResult(
                                activity!!.intentFor<FormDetailsActivity>(
                                    "service_id" to formList[position].id.toString(),
                                    "type" to arguments?.getInt("type", 1).toString().toInt()
                                ), 1
                            )
                        } else if (type == 2) {
                            // Submitted forms also pass submittedId as "state_id" and use request
                            // code 2.
                            startActivityForResult(
                                activity!!.intentFor<FormDetailsActivity>(
                                    "service_id" to formList[position].id.toString(),
                                    "state_id" to formList[position].submittedId.toString(),
                                    "type" to arguments?.getInt("type", 1).toString().toInt()
                                ), 2
                            )
                        }
                    }
                }
            })
    }

    // The page argument is ignored; getList reads numberOfPages instead.
    override fun getListData(page: Int) {
        getList()
    }

    override fun getDataListSize(): Int {
        return formList.size
    }

    private fun getList() {
        // With no default, getInt gives 0 for a missing key, and then no request is made.
        val type = arguments?.getInt("type")
        // userId falls back to an empty string, and the last argument is true only when userType
        // is "4".
        if (type == 1) {
            //Pending
            val call = App.appComponent.getServerAPI().getFormsList(
                dataManager.userId ?: "", dataManager.userType?.toInt(), "pending", numberOfPages,
                dataManager.userType == "4"
            )
            ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<FormsListResponse> {
                override fun onResponse(response: FormsListResponse?) {
                    // The footer is removed before the response is checked, so it goes away on
                    // every outcome.
                    removeLoadMoreLoader()
                    if (response != null) {
                        if (response.code == 200) {
                            if (response.results == null) {
                                toast(getString(R.string.common_unexpected_error))
                            } else {
                                isServerDataLoaded = true
                                val formListItems = response.results
                                formListItems?.let {
                                    // Any page shorter than 10 marks the end: a page of 7 sets
                                    // isLastPage, while a page of exactly 10 lets paging go on.
                                    if (it.isEmpty() || it.size < 10) {
                                        isLastPage = true
                                    }
                                    val itemsList = ArrayList<FormListItem>()
                                    formListItems.forEach { formItem ->
                                        formItem.formType = FORM_TYPE + arguments?.getInt("type")
                                        itemsList.add(formItem)
                                    }
                                    // Only page 1 is written to the database, so the cache mirrors
                                    // the first screen.
                                    if (numberOfPages == 1) {
                                        dbHelper.saveArrayToDBAsync(itemsList)
                                    }
                                    // Any exception from showList, such as requireView failing
                                    // after the view is gone, is discarded here.
                                    try {
                                        showList(itemsList, itemsList.size)
                                    } catch (e: Exception) {

                                    }
                                }
                            }
                        }
                    } else this@FormsListFragment.handleError()
                }

                override fun onFailure(
                    call: Call<FormsListResponse>,
                    errorModel: ErrorModel?,
                    isRetryOption: Boolean
                ) {
                    // Failure ends the loading state, removes the footer and shows the error from
                    // the model.
                    onContentLoadEnd()
                    removeLoadMoreLoader()
                    displayErrorFromErrorModel(errorModel)
                }
            })
        } else if (type == 2) {
            //Submitted
            val call = App.appComponent.getServerAPI().getSubmittedFormsList(
                dataManager.userId ?: "", dataManager.userType?.toInt(), "submitted", numberOfPages
            )
            ApiHelper.enqueueWithRetry(
                call, object : OnCallbackListener<SubmittedFormsListResponse> {
                    override fun onResponse(response: SubmittedFormsListResponse?) {
                        removeLoadMoreLoader()
                        if (response != null) {
                            if (response.code == 200) {
                                if (response.results == null) {
                                    toast(getString(R.string.common_unexpected_error))
                                } else {
                                    isServerDataLoaded = true
                                    val formListItems = response.results
                                    formListItems?.let {
                                        // The end-of-list check counts raw results, before entries
                                        // with no formId are dropped below.
                                        if (it.isEmpty() || it.size < 10) {
                                            isLastPage = true
                                        }
                                        val itemsList = ArrayList<FormListItem>()
                                        formListItems.forEach { formItem ->
                                            val formListItem = formItem.formId
                                            formListItem?.let {
                                                formListItem.submittedId = formItem.id
                                                formListItem.formType =
                                                    FORM_TYPE + arguments?.getInt("type")
                                                formListItem.createdAt = formItem.createdAt
                                                itemsList.add(formListItem)
                                            }
                                        }
                                        // As with pending forms, only page 1 is cached.
                                        if (numberOfPages == 1) {
                                            dbHelper.saveArrayToDBAsync(itemsList)
                                        }
                                        try {
                                            showList(itemsList, itemsList.size)
                                        } catch (e: Exception) {

                                        }
                                    }
                                }
                            }
                        } else this@FormsListFragment.handleError()
                    }

                    override fun onFailure(
                        call: Call<SubmittedFormsListResponse>,
                        errorModel: ErrorModel?,
                        isRetryOption: Boolean
                    ) {
                        // Same failure handling as the pending branch.
                        onContentLoadEnd()
                        removeLoadMoreLoader()
                        displayErrorFromErrorModel(errorModel)
                    }
                })
        }
    }

    private fun getDataFromLocal() {
        // An async query for FormListItem rows whose formType matches this type's key; the results
        // come back through onDBDataLoaded because this fragment is the listener.
        dbHelper.getObjectListByClassAndFieldAsync(
            FormListItem::formType.name,
            FORM_TYPE + arguments?.getInt("type"),
            FormListItem(),
            this
        )
    }

    override fun onDBDataLoaded(realmObject: RealmResults<RealmObject>) {
        //Check for if server response is not loaded then only show db response
        if (!isServerDataLoaded) {
            val list = realmObject.filterIsInstance<FormListItem>()
            // If any result is not a FormListItem the whole set is discarded; otherwise rows are
            // sorted newest first by createdAt.
            val itemsList = list.takeIf { it.size == realmObject.size }
                ?.sortedByDescending { it.createdAt }
            itemsList?.let {
                // Rows are appended, not replaced; a later page-1 server result clears them in
                // showList.
                formList.addAll(it)
                recyclerViewAdapter?.notifyDataSetChanged()

                if (formList.size > 0)
                    shimmerViewContainer?.gone()
            }
        }
    }

    fun showList(list: List<FormListItem>?, listSize: Int) {
        // Later pages append. For example, after page 1 with 10 items the counter is 2, so page
        // 2's rows go onto the end and the counter becomes 3.
        if (numberOfPages > 1) {
            requireView().findViewById<TextView>(R.id.tvNoResults)?.gone()

            list?.let {
                formList.addAll(it)
            }
            recyclerViewAdapter?.notifyDataSetChanged()
            if (isServerDataLoaded) numberOfPages++

        } else {
            // On page 1 a non-empty result replaces everything, including any cached rows.
            if (listSize > 0) {
                requireView().findViewById<TextView>(R.id.tvNoResults)?.gone()
                formList.clear()
                list?.let {
                    formList.addAll(it)
                }
                recyclerViewAdapter?.notifyDataSetChanged()
                if (isServerDataLoaded) numberOfPages++
            } else {
                // An empty page 1 clears the list, shows the no-results text and keeps the counter
                // at 1.
                formList.clear()
                recyclerViewAdapter?.notifyDataSetChanged()
                showNoResult()
                numberOfPages = 1
            }
        }
        listener?.onLoadListFinish()
        onContentLoadEnd()
    }

    override fun onRefresh() {
        // Both are reset before the load starts, so the next request asks for page 1 and its
        // result replaces rather than appends.
        numberOfPages = 1
        isServerDataLoaded = false
        onContentLoadStart()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        mFormsFragmentListener?.onActivityResultListener(requestCode, resultCode, data)
    }

    override fun onContentLoadEnd() {
        super.onContentLoadEnd()
        // Views are touched only while the activity is alive and the view exists; the refresh flag
        // is cleared in a post, on the view's message queue.
        if (activity != null && !activity!!.isFinishing && view != null) {
            shimmerViewContainer?.gone()
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.post {
                view?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
                    ?.isRefreshing = false
            }
        }
    }

    private fun showNoResult() {
        // Shown only when no rows are left, so earlier rows keep it hidden.
        requireView().findViewById<TextView>(R.id.tvNoResults)?.visibility =
            if (formList.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        // On first visibility with no server data, only type 2 starts a load here.
        if (menuVisible) {
            if (!isVisibleToUser && !isServerDataLoaded) {
                isVisibleToUser = true
                if (arguments?.getInt("type") == 2)
                    onContentLoadStart()
            }
        }
    }

    private fun removeLoadMoreLoader() {
        // Drops every row with showLoading, notifies the adapter only if rows remain, then ends
        // the loading state.
        formList.removeAll { it.showLoading }
        if (formList.isNotEmpty()) {
            recyclerViewAdapter?.notifyDataSetChanged()
        }
        onContentLoadEnd()
    }
}
