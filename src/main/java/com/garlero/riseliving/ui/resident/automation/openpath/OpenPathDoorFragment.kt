/*
 * Lists OpenPath doors in a recycler view fed by the OpenPathViewModel shared with the host
 * activity. The base class asks for the adapter through initAdapter and for data through
 * getListData, which subscribes to the view model's door list. Each delivered list replaces the
 * shown doors in place and posts their count back to the view model.
 */
package com.garlero.riseliving.ui.resident.automation.openpath

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.openpath.mobileaccesscore.OpenpathItem
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.resident.automation.openpath.viewmodels.OpenPathViewModel
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible

class OpenPathDoorFragment: BaseFragmentWithScrollRecyclerView() {

    var openPathItemList = ArrayList<OpenpathItem>()
    var openPathViewModel: OpenPathViewModel? = null

    companion object {
        fun newInstance(): OpenPathDoorFragment {
            return OpenPathDoorFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        activity?.let {
            // Scoped to the activity, so the same instance is shared with the activity and its
            // other fragments; without an activity it stays null and the later calls on it do
            // nothing.
            openPathViewModel = ViewModelProvider(it).get(OpenPathViewModel::class.java)
        }
        return inflater.inflate(R.layout.fragment_openpathdoor_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Zero durations make list refreshes from notifyDataSetChanged appear without add, remove
        // or move animations.
        requireView().findViewById<RecyclerView>(R.id.rvData)?.itemAnimator?.removeDuration = 0
        requireView().findViewById<RecyclerView>(R.id.rvData)?.itemAnimator?.addDuration = 0
        requireView().findViewById<RecyclerView>(R.id.rvData)?.itemAnimator?.moveDuration = 0
        this.onContentLoadStart()
    }

    override fun isLoadMoreInProgress(): Boolean  = true

    override fun initAdapter() {
        context?.let {
            // The same list object is given to the adapter, and setDoorList edits it in place
            // instead of replacing it, so the adapter always sees the current doors.
            openPathItemList = ArrayList()
            setRecyclerViewAdapter(OpenPathDoorAdapter(it, openPathItemList))
        }
    }

    override fun getListData(page: Int) {
        // The page number is not used, because the whole list comes from the view model.
        observeOpenPathItems()
    }

    override fun getLayoutManager(): WrapContentLinearLayoutManager {
        return WrapContentLinearLayoutManager(activity, RecyclerView.VERTICAL, false)
    }

    override fun getDataListSize(): Int {
        return openPathItemList.size
    }

    fun updateDoorList() {
        recyclerViewAdapter?.notifyDataSetChanged()
    }

    fun setDoorList(openPathDoorList: ArrayList<OpenpathItem>?) {
        // A null or empty list only hides the background and keeps the previous doors; a list of
        // three doors replaces the old contents and posts 3.
        if (!openPathDoorList.isNullOrEmpty()) {
            requireView().findViewById<ConstraintLayout>(R.id.clBackground)?.visible()
            openPathItemList.clear()
            openPathItemList.addAll(openPathDoorList)
            // postValue delivers the count later on the main thread, not immediately.
            openPathViewModel?.mutableOpenPath?.postValue(openPathItemList.size)
            recyclerViewAdapter?.notifyDataSetChanged()
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.clBackground)?.gone()
        }
    }

    private fun observeOpenPathItems() {
        // The fragment itself is the lifecycle owner, so delivery stops when the fragment is
        // destroyed, not when its view is.
        openPathViewModel?.observeOnOpenPathDoorList()?.observe(
            this,
            Observer<ArrayList<OpenpathItem>> { list ->
                setDoorList(list)
            })
    }

}
