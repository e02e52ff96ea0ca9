/*
 * Shows the resident's feature categories in a list whose scrolling and loading states come from
 * BaseFragmentWithScrollRecyclerView. initAdapter creates the view model, adds dividers to the
 * real and shimmer lists, and builds FeaturesAdapter over this fragment's own list object.
 * getListData then observes a cached and a network LiveData through one shared observer. Each
 * emission ends loading, replaces the list contents or shows the error, and toggles the no-results
 * label. featureViewModel stays null until initAdapter runs, and before that the safe calls in
 * getListData register nothing.
 */
package com.garlero.riseliving.ui.resident.features.view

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
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.common.recyclerViewDecorator.DividerItemDecorator
import com.garlero.riseliving.ui.resident.features.viewModel.FeatureViewModel
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

class FeaturesFragment : BaseFragmentWithScrollRecyclerView() {


    private var featureViewModel: FeatureViewModel? = null
    /**
     * The adapter keeps this same instance, so it must be changed in place with clear and add;
     * assigning a new list would leave the adapter showing the old one.
     */
    var featureServiceCategoryList: ArrayList<FeatureServiceCategory>  = ArrayList()
    var binding: FragmentFeaturesBinding? = null

    companion object {
        fun newInstance(): FeaturesFragment {
            val args = Bundle()
            args.putBoolean("isVisibleBottomTabs", true)
            val fragment = FeaturesFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The reload runs only after isFragmentInitialized is true.
     */
    override fun onBottomNavigationTabSwitch() {
        super.onBottomNavigationTabSwitch()
        if (isFragmentInitialized) {
            onContentLoadStart()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        binding = FragmentFeaturesBinding.inflate(inflater, container, false)
        return if (context != null) {
            binding?.root
        } else {
            binding?.root
        }
    }

    override fun onResume() {
        super.onResume()
        // The screen view is logged on every resume, including returns from other screens.
        sendFirebaseAnalyticsScreenView(analyticsNames.residentFeaturesActivity)
    }

    override fun getLayoutManager(): WrapContentLinearLayoutManager {
        return WrapContentLinearLayoutManager(context)
    }

    override fun initAdapter() {
        // Scoped to this fragment, so a later call returns the same view model instance.
        featureViewModel =  ViewModelProvider(this).get(FeatureViewModel::class.java)
        context?.let {
            binding?.veilRecyclerView?.recyclerView?.addItemDecoration(
                DividerItemDecorator(
                    it,
                    ContextCompat.getDrawable(it, R.drawable.divider_line),
                    R.color.inactiveTabTextColor
                )
            )
        }
        context?.let {
            binding?.veilRecyclerView?.shimmerRecyclerView?.addItemDecoration(
                DividerItemDecorator(
                    it,
                    ContextCompat.getDrawable(it, R.drawable.divider_line),
                    R.color.inactiveTabTextColor
                )
            )
        }
        // The adapter is created only when the fragment has a context.
        context?.let {
            recyclerViewAdapter =
                FeaturesAdapter(it,
                    featureServiceCategoryList,
                    analyticsNames,
                    dataManager
                )
        }
    }

    /**
     * page is not used; once the list has items no new request is made and loading simply ends.
     */
    override fun getListData(page: Int) {

        if (featureServiceCategoryList.isEmpty()) {
            // Both sources go to one observer tied to the view's lifecycle; each emission replaces
            // the whole list, so whichever of cache or network arrives last is shown.
            featureViewModel?.getHomeCheckCache()?.observe(viewLifecycleOwner,
                featureServiceCategoryResponseObserver)
            featureViewModel?.getHomeCheckResponse()?.observe(viewLifecycleOwner,
                featureServiceCategoryResponseObserver)
        } else {
            onContentLoadEnd()
        }

    }

    private val featureServiceCategoryResponseObserver: Observer<FeatureServiceCategoryResponse?> = Observer<FeatureServiceCategoryResponse?>  { serviceCategoryResponse ->
        onContentLoadEnd()
        // A null response also counts as success, because the safe call yields a null
        // errorMessage.
        if (serviceCategoryResponse?.errorMessage.isNullOrEmpty()) {
            featureServiceCategoryList.clear()
            featureServiceCategoryList.addAllListItem(serviceCategoryResponse?.featureServiceCategory)
            // A full refresh is used because the list was cleared and refilled rather than edited
            // item by item.
            recyclerViewAdapter?.notifyDataSetChanged()
        } else displayError(serviceCategoryResponse?.errorMessage)
        // The label shows whenever the list ends up empty, either after an empty result or after
        // an error when nothing had loaded before.
        binding?.tvNoResults?.setVisible(featureServiceCategoryList.isEmpty())
    }

    /**
     * Reports the current item count to the base class.
     */
    override fun getDataListSize(): Int {
        return featureServiceCategoryList.size
    }

    override fun isLoadMoreInProgress(): Boolean {
        return true
    }
}
