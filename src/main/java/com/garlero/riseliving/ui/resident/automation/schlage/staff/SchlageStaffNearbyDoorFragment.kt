/*
 * Shows a list of nearby Schlage doors that is pushed in from outside rather than loaded page by
 * page. onCreateView inflates the binding and takes the activity-scoped SchlageViewModel.
 * initAdapter hands nearbySchlageDoorList to a SchlageDoorAdapter. setDoorListNearby refills that
 * list, toggles the heading and list visibility, posts the door count to the view model and
 * refreshes the adapter.
 */
package com.garlero.riseliving.ui.resident.automation.schlage.staff

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.garlero.riseliving.databinding.FragmentSchlageStaffNearByDoorBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.resident.automation.schlage.SchlageDoorAdapter
import com.garlero.riseliving.ui.resident.automation.schlage.model.SchlageDevice
import com.garlero.riseliving.ui.resident.automation.schlage.viewmodels.SchlageViewModel
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible
import timber.log.Timber

class SchlageStaffNearbyDoorFragment: BaseFragmentWithScrollRecyclerView()  {
    /**
     * This is null until onCreateView runs, so every use goes through safe calls and is skipped
     * before then.
     */
    private var fragmentSchlageStaffNearByDoorBinding: FragmentSchlageStaffNearByDoorBinding? = null
    var schlageViewModel: SchlageViewModel? = null
    /**
     * The adapter receives this same instance, so setDoorListNearby changes it in place with clear
     * and addAll instead of assigning a new list.
     */
    var nearbySchlageDoorList: ArrayList<SchlageDevice> = ArrayList()

    companion object {
        fun newInstance(type: Int): SchlageStaffNearbyDoorFragment {
            val fragment = SchlageStaffNearbyDoorFragment()
            val bundle = Bundle()
            // In this file, DOOR_TYPE is read only by the log in setDoorListNearby.
            bundle.putInt("DOOR_TYPE", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        activity?.let {
            // Scoping the provider to the activity gives every fragment of that activity the same
            // view model, which lets the count posted below reach other screens.
            schlageViewModel =
                ViewModelProvider(it).get(SchlageViewModel::class.java)
        }

        fragmentSchlageStaffNearByDoorBinding =
            FragmentSchlageStaffNearByDoorBinding.inflate(inflater, container, false)

        context?.let {
            return fragmentSchlageStaffNearByDoorBinding?.root ?: null
        }
        return fragmentSchlageStaffNearByDoorBinding?.root ?: null
    }

    override fun getLayoutManager(): WrapContentLinearLayoutManager? {
        return WrapContentLinearLayoutManager(context)

    }

    override fun initAdapter() {
        // With no context the adapter is not created and recyclerViewAdapter keeps its earlier
        // value.
        context?.let {
            fragmentSchlageStaffNearByDoorBinding?.rvData?.isNestedScrollingEnabled = false
            recyclerViewAdapter = SchlageDoorAdapter(
                it,
                true,
                null,
                dataManager,
                nearbySchlageDoorList,
                childFragmentManager
            )
        }
    }

    override fun getDataListSize(): Int {
        return nearbySchlageDoorList.size
    }

    /**
     * Data comes only through setDoorListNearby, so page requests do nothing here.
     */
    override fun getListData(page: Int) {
    }

    override fun isLoadMoreInProgress(): Boolean {
        return true
    }

    fun setDoorListNearby(schlageDoorList: ArrayList<SchlageDevice>?) {
        Timber.d("setDoorListNearby, Door type: ${arguments?.getInt("DOOR_TYPE")}, Doors Count: ${schlageDoorList?.size}")
        // The list is cleared first, so null or empty input leaves no stale doors behind.
        nearbySchlageDoorList.clear()
        // In the null or empty case only visibility changes: nothing is posted and the adapter is
        // not notified.
        if (schlageDoorList.isNullOrEmpty()) {
            fragmentSchlageStaffNearByDoorBinding?.tvHeadingNearBy?.gone()
            fragmentSchlageStaffNearByDoorBinding?.rvData?.gone()
        } else {
            fragmentSchlageStaffNearByDoorBinding?.tvHeadingNearBy?.visible()
            fragmentSchlageStaffNearByDoorBinding?.rvData?.visible()

            nearbySchlageDoorList.addAll(schlageDoorList)
            // dataListSize is the list size after addAll, so three incoming doors post 3.
            // postValue hands the value to the main thread, so this method may be called from a
            // background thread.
            schlageViewModel?.mutableSchlage?.postValue(dataListSize)
            recyclerViewAdapter?.notifyDataSetChanged()
        }
    }
}
