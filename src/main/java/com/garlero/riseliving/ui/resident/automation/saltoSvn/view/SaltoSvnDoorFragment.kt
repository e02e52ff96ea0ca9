/*
 * Lists Salto SVN doors and opens a door when the user swipes it. The activity-scoped view model
 * supplies the data: getListData subscribes to observeOnSaltoSvnDoorList. Each emission refills
 * saltoSvnDoorList, which is the same list the adapter was built with, and then refreshes the
 * adapter. A swipe asks the view model to open the door by its guid and shows the response
 * message. If the response action is "salto_svn_user_register", the fragment clears the stored
 * user flag, stops the Salto process and posts REGISTER_REQUIRED. The view model is resolved in
 * onCreateView, so it exists before onViewCreated starts loading.
 */
package com.garlero.riseliving.ui.resident.automation.saltoSvn.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.resident.automation.saltoSvn.SaltoSvnHelper
import com.garlero.riseliving.ui.resident.automation.saltoSvn.interfaces.DoorSlideListener
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnDoor
import com.garlero.riseliving.ui.resident.automation.saltoSvn.viewModel.SaltoSvnViewModel
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible

class SaltoSvnDoorFragment : BaseFragmentWithScrollRecyclerView() {

    /**
     * The adapter holds this exact list, so it is changed in place with clear and addAll, never
     * reassigned.
     */
    private val saltoSvnDoorList = ArrayList<SaltoSvnDoor>()

    var saltoSvnViewModel: SaltoSvnViewModel? = null

    companion object {
        fun newInstance(): SaltoSvnDoorFragment {
            return SaltoSvnDoorFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        activity?.let {
            saltoSvnViewModel = ViewModelProvider(it).get(SaltoSvnViewModel::class.java)
        }
        return inflater.inflate(com.garlero.riseliving.R.layout.fragment_openpathdoor_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tvHeading)?.apply {
            text = this@SaltoSvnDoorFragment.context?.resources?.getString(R.string.select_door_staff)
        }

        // With remove, add and move durations set to zero, list changes show at once without
        // animation.
        view.findViewById<RecyclerView>(R.id.rvData)?.itemAnimator?.removeDuration = 0
        view.findViewById<RecyclerView>(R.id.rvData)?.itemAnimator?.addDuration = 0
        view.findViewById<RecyclerView>(R.id.rvData)?.itemAnimator?.moveDuration = 0

        onContentLoadStart()
    }

    override fun initAdapter() {
        context?.let {
            setRecyclerViewAdapter(
                SaltoSvnDoorAdapter(
                    context = it,
                    dataManager = dataManager,
                    saltoDoorsList = saltoSvnDoorList,
                    doorSlideListener = object : DoorSlideListener {
                        override fun onDoorSlide(saltoSvnDoor: SaltoSvnDoor) {
                            // Each swipe adds a new observer to the LiveData returned for that
                            // door. The observer is tied to viewLifecycleOwner, so it is removed
                            // when the view is destroyed.
                            saltoSvnViewModel?.observeOnSaltoSvnOpenDoor(saltoSvnDoor.guid)
                                ?.observe(viewLifecycleOwner, Observer { response ->
                                    displayError(response?.msg)
                                    // A registration response clears the stored user flag, stops
                                    // the running Salto process and moves the shared state to
                                    // REGISTER_REQUIRED.
                                    if (response?.action == "salto_svn_user_register") {
                                        dataManager.setSaltoSvnUser(false)
                                        // Here `it` is the context captured by the enclosing let,
                                        // not the response.
                                        SaltoSvnHelper.getInstance(it).stopSaltoProcess()
                                        saltoSvnViewModel?.mutableSaltoStateLiveData?.postValue("REGISTER_REQUIRED")
                                    }
                                })
                        }
                    }
                )
            )
        }
    }

    override fun getLayoutManager(): WrapContentLinearLayoutManager =
        WrapContentLinearLayoutManager(context)

    /**
     * The size comes from the backing list, which matches what the adapter shows.
     */
    override fun getDataListSize(): Int = saltoSvnDoorList.size

    fun updateDoorList() {
        getRecyclerViewAdapter()?.notifyDataSetChanged()
    }

    fun setDoorList(doorList: ArrayList<SaltoSvnDoor>?) {
        // A null or empty list only hides the background container and leaves the previously
        // loaded doors in saltoSvnDoorList.
        if (doorList.isNullOrEmpty()) {
            // Call this only while the view exists, because requireView throws once there is no
            // view.
            requireView().findViewById<ConstraintLayout>(R.id.clBackground)?.gone()
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.clBackground)?.visible()
            saltoSvnDoorList.clear()
            saltoSvnDoorList.addAll(doorList)
            getRecyclerViewAdapter()?.notifyDataSetChanged()
        }
    }

    private fun observeSaltoSvnDoorsItems() {
        saltoSvnViewModel?.observeOnSaltoSvnDoorList()?.observe(viewLifecycleOwner) {
            setDoorList(it)
        }
    }

    override fun isLoadMoreInProgress(): Boolean = true

    /**
     * The page number is ignored. Each call registers another observer on the door list LiveData.
     */
    override fun getListData(page: Int) {
        observeSaltoSvnDoorsItems()
    }
}
