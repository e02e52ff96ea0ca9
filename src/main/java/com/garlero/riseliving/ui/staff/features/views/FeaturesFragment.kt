/*
 * Shows the staff feature categories as a list and keeps each category's notification count up to
 * date. The base class calls initAdapter and then getListData. The category observer refills
 * featureServiceCategoryList in place. The count observer merges counts into that same list
 * through the fragment's view model, then refreshes the adapter and forwards the counts to an
 * activity-scoped view model and the host activity. A change in the active-task flag re-reads the
 * cached categories, and onResume fetches counts again when the data manager flags that an update
 * is needed.
 */
package com.garlero.riseliving.ui.staff.features.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.garlero.riseliving.R
import com.garlero.riseliving.addAllListItem
import com.garlero.riseliving.databinding.FragmentFeaturesBinding
import com.garlero.riseliving.models.common.feature.FeatureServiceCategory
import com.garlero.riseliving.models.common.feature.FeatureServiceCategoryResponse
import com.garlero.riseliving.models.staff.notification.NotificationCountResponse
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.common.recyclerViewDecorator.DividerItemDecorator
import com.garlero.riseliving.ui.staff.features.viewModel.FeatureViewModel
import com.garlero.riseliving.ui.staff.homeNavigation.StaffHostActivity
import com.garlero.riseliving.ui.staff.homeNavigation.viewmodel.NotificationCountViewModel
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

class FeaturesFragment: BaseFragmentWithScrollRecyclerView() {

    /**
     * Holds the inflated view binding; every later UI access goes through it null-safely.
     */
    var binding: FragmentFeaturesBinding? = null
    private var featureViewModel: FeatureViewModel? = null
    /**
     * Latest active-task flag from the activity-scoped view model, passed to featureViewModel
     * before each load.
     */
    private var isActiveTaskExist: Boolean = false
    private var notificationCountViewModel: NotificationCountViewModel? = null
    /**
     * The adapter receives this same instance, so it is cleared and refilled in place rather than
     * reassigned; a new list would leave the adapter showing stale data.
     */
    var featureServiceCategoryList: ArrayList<FeatureServiceCategory> = ArrayList()

    companion object {
        fun newInstance(): FeaturesFragment {
            val args = Bundle()
            args.putBoolean("isVisibleBottomTabs",true)
            val fragment = FeaturesFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onBottomNavigationTabSwitch() {
        super.onBottomNavigationTabSwitch()
        // A tab switch restarts loading only after the fragment reports it has been initialized.
        if(isFragmentInitialized()) {
            onContentLoadStart()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentFeaturesBinding.inflate(inflater, container, false)
        // Scoping this view model to the activity shares its counts with everything else that
        // obtains it from the same activity.
        activity?.let { activityContext ->
            notificationCountViewModel = ViewModelProvider(activityContext)[NotificationCountViewModel::class.java]
        }
        // Every branch below ends up returning the binding root, or null when binding is null.
        context?.let {
            binding?.let { fragmentBinding ->
                return fragmentBinding.root
            } ?: return null
        } ?: binding?.let { staffBinding ->
            return staffBinding.root
        }
        return binding?.root
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.residentFeaturesActivity)
        // Counts are refetched on resume only if categories are loaded and the flag is set;
        // clearing the flag stops later resumes from fetching again.
        if (featureServiceCategoryList.isNotEmpty() && dataManager.isFeatureListUpdateNeeded()) {
            featureViewModel?.getNotificationCountFeatures()?.observe(
                viewLifecycleOwner,
                notificationCountObserver
            )
            dataManager.setFeatureListUpdateNeeded(false)
        }
    }

    override fun getLayoutManager(): WrapContentLinearLayoutManager = WrapContentLinearLayoutManager(context)

    override fun initAdapter() {
        // The view model must exist before observeOnTask and getListData run, because both
        // dereference it.
        featureViewModel = ViewModelProvider(this)[FeatureViewModel::class.java]
        observeOnTask()
        context?.let { appContext ->
            featureViewModel?.updateActiveTaskExist(isActiveTaskExist)
            binding?.veilRecyclerView?.recyclerView?.addItemDecoration(
                DividerItemDecorator(
                    appContext,
                    ContextCompat.getDrawable(
                        appContext,
                        R.drawable.divider_line
                    ),
                    R.color.inactiveTabTextColor
                )
            )
            // The shimmer placeholder list gets the same divider so the loading state matches the
            // real list.
            binding?.veilRecyclerView?.shimmerRecyclerView?.addItemDecoration(
                DividerItemDecorator(
                    appContext,
                    ContextCompat.getDrawable(
                        appContext,
                        R.drawable.divider_line
                    ),
                    R.color.inactiveTabTextColor
                )
            )
            setRecyclerViewAdapter(
                FeaturesAdapter(
                    context = appContext,
                    featureServiceCategoryList = featureServiceCategoryList,
                    analyticsNames = analyticsNames,
                    dataManager = dataManager
                )
            )
        }
    }

    override fun getListData(page: Int) {
        featureViewModel?.updateActiveTaskExist(isActiveTaskExist)
        // With no categories yet, the cached and the network results both feed the same observer,
        // and each delivery replaces the list; otherwise loading just ends. Counts are requested
        // in both cases.
        if(featureServiceCategoryList.isEmpty()) {
            featureViewModel?.getHomeCheckCache()?.observe(viewLifecycleOwner, featureServiceCategoryResponseObserver)
            featureViewModel?.getHomeCheckResponse()?.observe(viewLifecycleOwner, featureServiceCategoryResponseObserver)
        } else {
            onContentLoadEnd()
        }
        featureViewModel?.getNotificationCountFeatures()?.observe(
            viewLifecycleOwner,
            notificationCountObserver
        )
    }

    override fun getDataListSize(): Int {
        return featureServiceCategoryList.size
    }

    override fun isLoadMoreInProgress(): Boolean = true

    private fun observeOnTask() {
        // When the active-task flag changes and categories are already shown, the cache is
        // re-observed, which clears and rebuilds the list through the response observer.
        notificationCountViewModel?.observeOnActiveTaskCount()?.observe(viewLifecycleOwner) { isActiveTaskCountExist ->
            isActiveTaskExist = isActiveTaskCountExist
            featureViewModel?.updateActiveTaskExist(isActiveTaskExist)
            if(featureServiceCategoryList.isNotEmpty()) {
                featureViewModel?.getHomeCheckCache()?.observe(viewLifecycleOwner, featureServiceCategoryResponseObserver)
            }
        }
    }

    private val featureServiceCategoryResponseObserver =
        Observer<FeatureServiceCategoryResponse> { featureServiceCategoryResponse ->
            onContentLoadEnd()
            // A null response counts as success because its errorMessage reads as null.
            if (featureServiceCategoryResponse?.errorMessage.isNullOrEmpty()) {
                featureServiceCategoryList.clear()
                featureServiceCategoryList.addAllListItem(featureServiceCategoryResponse?.featureServiceCategory)
                getRecyclerViewAdapter()?.notifyDataSetChanged()
            } else {
                displayError(featureServiceCategoryResponse?.errorMessage)
            }
            // After an error the list keeps its earlier contents, so the no-results label reflects
            // those.
            binding?.tvNoResults?.setVisible(featureServiceCategoryList.isEmpty())

        }

    private val notificationCountObserver =
        Observer<NotificationCountResponse> { response ->
            if (response?.errorMessage.isNullOrEmpty()) {
                // The view model writes counts into the shared list; the adapter is refreshed when
                // it signals completion.
                featureViewModel?.getFeatureListWithNotificationCount(
                    featureServiceCategoryList,
                    response
                )?.observe(viewLifecycleOwner, object : Observer<Boolean> {
                    override fun onChanged(isNotificationCountSet: Boolean?) {
                        getRecyclerViewAdapter()?.notifyDataSetChanged()
                    }
                })
                // Publishes the counts to the activity-scoped view model so other observers of it
                // receive them.
                notificationCountViewModel?.mutableTaskCountLiveData?.value = response
                response?.let { notificationCountObject ->
                    (activity as? StaffHostActivity)?.updateMyTaskCount(notificationCountObject.myTaskCount)
                }
            }
        }
}
