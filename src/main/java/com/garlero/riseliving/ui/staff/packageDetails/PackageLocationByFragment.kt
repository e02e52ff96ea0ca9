/*
 * Shows a bottom sheet that lists the package rooms for the current property and lets staff pick
 * one. When the view is created, the adapter is bound to packageRoomList. The list is filled first
 * from the local cache and then replaced by the view model's network result, which is also written
 * back to the cache. After each fill, showPackageLocations marks the room whose id matches
 * packageRoomId and refreshes the list. Callers must call setListener before the sheet runs,
 * because it is the only place that sets the preselected id, the listener and the analytics names.
 */
package com.garlero.riseliving.ui.staff.packageDetails

import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentPackageLocationBinding
import com.garlero.riseliving.models.common.property.PackageRoom
import com.garlero.riseliving.models.common.property.PackageRoomResponse
import com.garlero.riseliving.network.constants.AnalyticsNames
import com.garlero.riseliving.ui.staff.packagesList.adapter.PackageRoomAdapter
import com.garlero.riseliving.ui.staff.packagesList.viewmodel.PackageLocationViewModel
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

import dagger.hilt.android.AndroidEntryPoint

import io.realm.Realm

import javax.inject.Inject

@AndroidEntryPoint(BottomSheetDialogFragment::class)
class PackageLocationByFragment : Hilt_PackageLocationByFragment() {

    private var fragmentPackageLocationBinding: FragmentPackageLocationBinding? = null
    private var mListener: Listener? = null
    private var packageLocationViewModel: PackageLocationViewModel? = null
    private var packageRoomAdapter: PackageRoomAdapter? = null
    /**
     * An empty id means nothing is preselected, because showPackageLocations skips matching when
     * the id is empty.
     */
    private var packageRoomId = ""
    private var analyticsNames: AnalyticsNames? = null
    /**
     * The adapter receives this list. The cache path and the network path both refill it in place
     * with clear and addAll, and each refill is followed by showPackageLocations to notify the
     * adapter.
     */
    val packageRoomList = ArrayList<PackageRoom>()

    @Inject
    lateinit var dbHelper: DBHelper

    @Inject
    lateinit var mRealm: Realm

    @Inject
    lateinit var dataManager : DataManager

    /**
     * If this is never called, no room is preselected, taps notify nobody and no screen view is
     * sent.
     */
    fun setListener(analyticsNames: AnalyticsNames ,listener: Listener, packageRoomId:String) {
        this.packageRoomId = packageRoomId
        this.mListener = listener
        this.analyticsNames = analyticsNames
    }

    interface Listener {
        fun onPackageSelect()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Open the bottom sheet fully expanded
        dialog?.setOnShowListener { dialog ->
            val bottomSheetDialog = dialog as BottomSheetDialog
            // design_bottom_sheet is the Material container inside BottomSheetDialog. If it is not
            // found, the behavior stays null and the state change to expanded is skipped.
            val bottomSheet = bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet)
            var bottomSheetBehavior: BottomSheetBehavior<View?>? = null
            if (bottomSheet != null) {
                bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
            }
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }

        fragmentPackageLocationBinding = FragmentPackageLocationBinding.inflate(inflater, container, false)
        return fragmentPackageLocationBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        packageLocationViewModel = ViewModelProvider(this)[PackageLocationViewModel::class.java]

        init()
        setListener()
    }

    override fun onResume() {
        super.onResume()
        activity?.let {
            // A screen view is sent only when an activity is attached, analyticsNames was supplied
            // and its staffPackageEdit value is non-null.
            analyticsNames?.staffPackageEdit?.let { screenName ->
                BaseUtil.sendFirebaseAnalyticsScreenViewFragment(
                    it, this,
                    screenName
                )
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (view?.parent as View).setBackgroundColor(Color.TRANSPARENT)
        val resources: Resources = resources
        val orientation = resources.configuration.orientation
        // In portrait only, the sheet container gets 8dp side margins and a 10dp bottom margin.
        // This happens only when its parent is a CoordinatorLayout, and reassigning layoutParams
        // makes the new margins take effect.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            assert(view != null)
            val v = view?.parent as View
            val params = v.layoutParams
            if (params is CoordinatorLayout.LayoutParams) {
                params.setMargins(
                    resources.getDimensionPixelSize(R.dimen.dimen_8dp),
                    0,
                    resources.getDimensionPixelSize(R.dimen.dimen_8dp),
                    resources.getDimensionPixelSize(R.dimen.dimen_10dp)
                )
                v.layoutParams = params
            }
        }
    }

    /**
     * A null response or a null result is ignored, so any rows already shown from the cache stay
     * visible.
     */
    private val packageLocationObserver = Observer { packageRoomResponse: PackageRoomResponse? ->

        packageRoomResponse?.result?.let {
            packageRoomList.clear()
            packageRoomList.addAll(it)
            dbHelper.updateArrayToDBAsync(it)
            showPackageLocations()
        }
    }

    private fun getLocalLocationList(): Boolean {
        var hasValue = false
        val results =
            dbHelper.getObjectListByClassForCacheListWithoutSort(
                PackageRoom()
            )
        results?.let {
            // takeIf keeps the filtered list only when every cached object is a PackageRoom. If
            // even one object has another type, nothing from the cache is used.
            val newUnitData = results.filterIsInstance<PackageRoom>().takeIf { it.size == results.size }
            newUnitData?.let {
                // copyFromRealm returns unmanaged copies, so isSelectedRoom can later be changed
                // on them outside a Realm write transaction.
                val printableUnreadMessage = mRealm.copyFromRealm(it)
                if (!printableUnreadMessage.isNullOrEmpty()) {
                    packageRoomList.clear()
                    packageRoomList.addAll(printableUnreadMessage)
                    showPackageLocations()
                    hasValue = true
                }
            }
        }
        // Returns true only when the cache yielded at least one room. initPackageAdapter ignores
        // this result and always queries the network afterwards.
        return hasValue
    }

    @Suppress("deprecation")
    private fun setListener() {
        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
    }

    private fun init() {
        initPackageAdapter()
    }

    private fun initPackageAdapter() {
        packageRoomAdapter = PackageRoomAdapter(context, packageRoomList)
        val mLayoutManager = WrapContentLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvPackageRoom).adapter = packageRoomAdapter
        requireView().findViewById<RecyclerView>(R.id.rvPackageRoom).layoutManager = mLayoutManager

        RvItemClickSupport.addTo(requireView().findViewById(R.id.rvPackageRoom))
            .setOnItemClickListener { recyclerView: RecyclerView?, position: Int, view: View ->
                packageRoomList.forEach {
                    // Every flag is cleared first, so at most one room is selected when the
                    // listener runs.
                    it.isSelectedRoom = false
                }
                // A position outside the list leaves all flags cleared and the sheet open, and the
                // listener is not called.
                if (position in 0 until packageRoomList.size) {
                    val isSelected = packageRoomList[position].isSelectedRoom
                    packageRoomList[position].isSelectedRoom = !isSelected
                    mListener?.onPackageSelect()
                    dismiss()
                }
            }

        getLocalLocationList()
        // Cached rooms appear first, and the network result replaces them when it arrives. A null
        // propertyId skips the request.
        getPackageLocations(dataManager.propertyId)
    }

    private fun getPackageLocations(propertyId: String? = null) {
        propertyId?.let {
            packageLocationViewModel?.getPackageLocations(
                it
            )?.observe(this, packageLocationObserver)
        }
    }

    fun showPackageLocations() {
        // Only the first room whose id equals packageRoomId is flagged. Flags on the other rooms
        // are left as they are.
        packageRoomList.firstOrNull { packageRoomId.isNotEmpty() && it.id == packageRoomId }?.isSelectedRoom = true
        packageRoomAdapter?.notifyDataSetChanged()
    }

    companion object {
        const val TAG = "RESIDENT_FRAGMENT"
    }
}
