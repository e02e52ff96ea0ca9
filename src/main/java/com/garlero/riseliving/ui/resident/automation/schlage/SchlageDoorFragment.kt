/*
 * Shows Schlage devices in two lists, nearby and online, fed by a SchlageViewModel scoped to the
 * host activity. After the view exists, the adapters are built around the fragment's own lists,
 * and only then are the view model's two streams observed. Each setter refills its list in place,
 * posts its size to the shared count LiveData and notifies its adapter. The background container
 * stays visible while either list has entries. Taps on online rows start an unlock, and its
 * response clears that row and shows a message.
 */
package com.garlero.riseliving.ui.resident.automation.schlage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible
import com.garlero.riseliving.interfaces.OnItemClickListener
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.automation.schlage.model.SchlageDevice
import com.garlero.riseliving.ui.resident.automation.schlage.model.UnlockDeviceResponse
import com.garlero.riseliving.ui.resident.automation.schlage.viewmodels.SchlageViewModel
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

class SchlageDoorFragment : BaseFragment(), OnItemClickListener {

    var rvAdapterNearBy: SchlageDoorAdapter? = null
    var rvAdapterOnline: SchlageDoorAdapter? = null
    var schlageViewModel: SchlageViewModel? = null
    var deviceItemListOnline: ArrayList<SchlageDevice> = ArrayList()
    var deviceItemListNearby: ArrayList<SchlageDevice> = ArrayList()



    companion object{
        fun newInstance() = SchlageDoorFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With no activity the view model stays null, and every later view-model call is skipped
        // by the safe calls.
        activity?.let {
            schlageViewModel = ViewModelProvider(it).get(SchlageViewModel::class.java)
        }
        return inflater.inflate(R.layout.fragment_schlae_door_list,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapters must be built before observing starts, because the setters refresh the
        // lists through them.
        initAdapter()
        onContentLoadStart()
        observeDeviceListItems()
    }

    fun initAdapter(){
        context?.let {
            // The nearby adapter gets a no-op click listener, so taps on nearby rows do nothing.
            // Only the online adapter routes taps to onClick.
            rvAdapterNearBy = SchlageDoorAdapter(
                it, isStaffNearbySection = false, null, dataManager = this.dataManager,
                schlageItems = deviceItemListNearby, childFragmentManager = childFragmentManager , onItemClickListener = object : OnItemClickListener { override fun onClick(position: Int) {} }
            )
            requireView().findViewById<RecyclerView>(R.id.rvDataNearBy)?.adapter = rvAdapterNearBy
            requireView().findViewById<RecyclerView>(R.id.rvDataNearBy)?.layoutManager =
                WrapContentLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            (requireView().findViewById<RecyclerView>(R.id.rvDataNearBy)?.itemAnimator)?.changeDuration =
                0

            rvAdapterOnline = SchlageDoorAdapter(
                it,isStaffNearbySection = false,null,this.dataManager,deviceItemListOnline, childFragmentManager = childFragmentManager,  onItemClickListener = this
            )
            requireView().findViewById<RecyclerView>(R.id.rvDataOnline)?.adapter = rvAdapterOnline
            requireView().findViewById<RecyclerView>(R.id.rvDataOnline)?.layoutManager =
                WrapContentLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            (requireView().findViewById<RecyclerView>(R.id.rvDataOnline)?.itemAnimator)?.changeDuration =
                0
        }
    }

    /**
     * Only the nearby adapter is refreshed here.
     */
    fun updateDoorList(){
        rvAdapterNearBy?.notifyDataSetChanged()
    }

    fun setDoorListOnline(schlageDoorList: ArrayList<SchlageDevice>?) {
        if (!schlageDoorList.isNullOrEmpty()) {
            // The whole incoming list is stored before filtering, so the database also receives
            // devices whose isLock is not true.
            dbHelper.updateArrayListDBAsync(schlageDoorList)
                requireView().findViewById<TextView>(R.id.tvHeadingOnline)?.visible()
                requireView().findViewById<RecyclerView>(R.id.rvDataOnline)?.visible()
                deviceItemListOnline.clear()
                // Only devices with isLock == true are kept. For example, flags true, false and
                // null leave 1 device, and 1 is posted as the count.
                deviceItemListOnline.addAll(schlageDoorList.filter { it.isLock==true}.toList())
                // The nearby setter posts to the same LiveData, so it holds the size from
                // whichever setter ran last.
                schlageViewModel?.mutableSchlage?.postValue(deviceItemListOnline.size)
                rvAdapterOnline?.notifyDataSetChanged()
        } else {
            requireView().findViewById<TextView>(R.id.tvHeadingOnline)?.gone()
            requireView().findViewById<RecyclerView>(R.id.rvDataOnline)?.gone()
        }
        setDeviceListVisibility()
    }

    fun setDoorListNearby(schlageDoorList: ArrayList<SchlageDevice>?) {
        if (!schlageDoorList.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tvHeadingNearBy)?.visible()
            requireView().findViewById<RecyclerView>(R.id.rvDataNearBy)?.visible()
            deviceItemListNearby.clear()
            deviceItemListNearby.addAll(schlageDoorList)
            schlageViewModel?.mutableSchlage?.postValue(deviceItemListNearby.size)
            rvAdapterNearBy?.notifyDataSetChanged()
        } else {
            requireView().findViewById<TextView>(R.id.tvHeadingNearBy)?.gone()
            requireView().findViewById<RecyclerView>(R.id.rvDataNearBy)?.gone()
        }
        setDeviceListVisibility()
    }

    /**
     * The background hides only when both lists are empty, and it shows if either has entries.
     */
    private fun setDeviceListVisibility() {
        if (deviceItemListNearby.isEmpty() && deviceItemListOnline.isEmpty()) {
            requireView().findViewById<ConstraintLayout>(R.id.clBackground)?.gone()
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.clBackground)?.visible()
        }
    }

    private fun observeDeviceListItems() {
        // The observers are bound to viewLifecycleOwner, so they are removed when the view is
        // destroyed and re-added on the next onViewCreated.
        schlageViewModel?.observeOnSchlageDoorListNearby()?.observe(viewLifecycleOwner, Observer(::setDoorListNearby))
        schlageViewModel?.observeOnSchlageDoorListOnline()?.observe(viewLifecycleOwner, Observer( ::setDoorListOnline ))
    }

    //region adapter callbacks

    var itemPosition = -1

    /**
     * The bounds check skips taps whose position no longer fits the online list. A null id is sent
     * as an empty string. The position is passed along so the response can name the row to clear.
     */
    override fun onClick(position: Int) {
        if (position in 0 until deviceItemListOnline.size) schlageViewModel?.unlockSchlageDevice(deviceItemListOnline[position].id.orEmpty(), position)?.observe(viewLifecycleOwner, unlockDeviceObserver)
    }

    /**
     * One observer instance is reused for every click, each attached to the LiveData returned by
     * that unlock call.
     */
    private val  unlockDeviceObserver  = object : Observer<UnlockDeviceResponse>{
        override fun onChanged(data: UnlockDeviceResponse) {
            hideProgress()
            // A negative position skips clearing. findViewHolderForAdapterPosition returns null
            // for rows that are not laid out, so only on-screen rows are cleared.
            if (data.itemPosition>=0){
                (requireView().findViewById<RecyclerView>(R.id.rvDataOnline).findViewHolderForAdapterPosition(data.itemPosition) as? SchlageDoorAdapter.ViewHolder)?.let { viewHolder ->
                    rvAdapterOnline?.clearData(viewHolder)
                }
            }
            // A non-empty errorMessage wins. Otherwise msg is shown, so a message appears for
            // every response.
            displayError(if (data.errorMessage.isNullOrEmpty()) data.msg else data.errorMessage)
        }

    }
}
