/*
 * Shows the resident's lease renewal offers from RenewalListViewModel, either as a list or, when
 * the response marks a selected lease, as a summary of the first offer. onViewCreated sets up the
 * view model and its observers before building the adapter, which shares offerItemList with the
 * fragment, so edits to that list plus notify calls refresh the rows. Tapping a row saves the
 * offer through dbHelper and pushes a details fragment whose content-update callback starts a
 * refresh. Each response clears the list, hides the progress bar and stops the refresh spinner.
 */
package com.garlero.riseliving.ui.resident.leaseRenewal.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.RenewalListFragmentBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.resident.leaseRenewal.listener.ContentUpdateListener
import com.garlero.riseliving.ui.resident.leaseRenewal.model.LeaseOffers
import com.garlero.riseliving.ui.resident.leaseRenewal.model.RenewalOfferListResponse
import com.garlero.riseliving.ui.resident.leaseRenewal.viewModel.RenewalListViewModel
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

class RenewalListFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    private var viewModel: RenewalListViewModel? = null
    private var binding: RenewalListFragmentBinding? = null
    /**
     * Shared with LeaseRenewalAdapter by reference; only setOfferListData fills or clears it, and
     * each change there is followed by notifyDataSetChanged.
     */
    val offerItemList: ArrayList<LeaseOffers> = ArrayList()
    var leaseRenewalAdapter: RecyclerView.Adapter<LeaseRenewalAdapter.ViewHolder>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = RenewalListFragmentBinding.inflate(inflater, container, false)
        return if (context != null) {
            binding?.root
        } else {
            binding?.root
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment; it must be set before the observers and the adapter are
        // created, since all of them read it.
        viewModel = ViewModelProvider(this).get(RenewalListViewModel::class.java)
        observeOnRenewalListUpdate()
        observeOnListItemClick()
        initAdapter()
        context?.let {
            val color = ContextCompat.getColor(it, R.color.colorAccent)
            binding?.refreshLayout?.setColorSchemeColors(color)
        }
        binding?.refreshLayout?.setOnRefreshListener(this)
    }

    companion object {
        fun newInstance(args: Bundle?): RenewalListFragment {
            val fragment = RenewalListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private fun initAdapter() {
        leaseRenewalAdapter = LeaseRenewalAdapter(offerItemList, context, viewModel)
        binding?.let { it.rvData.adapter = leaseRenewalAdapter }
        // Rows are laid out vertically; a changeDuration of 0 turns off the cross-fade when an
        // item changes.
        binding?.let { it.rvData.layoutManager = WrapContentLinearLayoutManager(activity, RecyclerView.VERTICAL, false) }
        binding?.let { it.rvData.itemAnimator?.changeDuration = 0 }
    }

    private fun observeOnRenewalListUpdate() {
        // Observed with viewLifecycleOwner so updates stop when the view is destroyed; onRefresh
        // reloads by calling this again, which registers one more observer on whatever getRequest
        // returns.
        viewModel?.getRequest()?.observe(viewLifecycleOwner, object : Observer<RenewalOfferListResponse> {
            override fun onChanged(t: RenewalOfferListResponse) {
                setOfferListData(t)
            }
        })
    }

    private fun observeOnListItemClick() {
        viewModel?.getSelectedLeaseOffer()?.observe(viewLifecycleOwner, object : Observer<LeaseOffers> {
            override fun onChanged(t: LeaseOffers) {
                // Taps are ignored while a refresh runs, and also when binding is null, since null
                // == false is false.
                if (binding?.refreshLayout?.isRefreshing == false) {
                    val bundle = Bundle()
                    // The tapped offer is saved through dbHelper; setOfferListData removes all
                    // saved LeaseOffers when the next response arrives.
                    dbHelper.saveObjectToDBAsync(t)
                    bundle.putString("termId", t.termId)
                    bundle.putString("title", "")
                    bundle.putBoolean("isDefaultToolbarVisible", false)
                    bundle.putBoolean("isVisibleBottomTabs", false)
                    bundle.putString("toolbarType", "toolbarWithBackIcon")
                    val renewalDetailsFragment = RenewalOfferDetailsFragment.newInstance(bundle)
                    HandleBackStack.addFragmentAndBackStack(R.id.navigation_features, renewalDetailsFragment)
                    // When the details screen reports a change, the spinner is shown and the list
                    // is reloaded.
                    renewalDetailsFragment.setOnContentUpdateListener(object : ContentUpdateListener {
                        override fun onContentUpdate() {
                            binding?.refreshLayout?.isRefreshing = true
                            onRefresh()
                        }
                    })
                }
            }
        })
    }

    private fun setOfferListData(renewalOfferListResponse: RenewalOfferListResponse) {
        // The list is cleared on every response and the adapter is notified right away, so no
        // branch leaves stale rows behind.
        offerItemList.clear()
        leaseRenewalAdapter?.notifyDataSetChanged()
        // An error message takes priority over any list data: for required_permission_missing the
        // message is shown in tvNoResults, while any other error hides tvNoResults and goes to
        // displayError.
        if (!renewalOfferListResponse.errorMessage.isNullOrEmpty()) {
            if (renewalOfferListResponse.errorCode.equals("required_permission_missing")) {
                binding?.let { it.tvNoResults.text = renewalOfferListResponse.errorMessage }
            }else{
                binding?.let { it.tvNoResults.gone() }
                displayError(renewalOfferListResponse.errorMessage ?: "")
            }
        } else if (!renewalOfferListResponse.renewalData?.renewalList.isNullOrEmpty()) {
            binding?.let { it.tvNoResults.gone() }
            // With a selected lease only the first offer is shown, in the summary view, and
            // offerItemList stays empty.
            if (renewalOfferListResponse.renewalData?.hasSelectedLease == true) {
                var leaseOffers: LeaseOffers? = null
                renewalOfferListResponse.renewalData?.let { leaseOffers = it.renewalList?.get(0) }
                displaySelectedLeaseInfo(leaseOffers)
            } else {
                // Without a selected lease the summary is hidden and the list is shown; view!!
                // requires the fragment to still have its view.
                val layoutBottom = view!!.findViewById<ConstraintLayout>(R.id.leaseSummaryView)
                layoutBottom.gone()
                binding?.let { it.refreshLayout.visible() }
                renewalOfferListResponse.renewalData?.let { data -> data.renewalList?.let { offerItemList.addAll(it) } }
                leaseRenewalAdapter?.notifyDataSetChanged()
            }
        } else {
            // A missing or empty offer list falls back to the no-offers text.
            binding?.let { it.tvNoResults.text = resources.getString(R.string.no_lease_renewal_offer_text) }
        }
        binding?.let { it.progressBar.gone() }
        binding?.let { it.refreshLayout.isRefreshing = false }
        // Runs after every response, whichever branch was taken.
        dbHelper.removeAllObjectsByClass(LeaseOffers())
    }

    /**
     * The summary replaces the list: the refresh layout is hidden and the offer is bound at once
     * to the fragment binding's own leaseOffers variable.
     */
    private fun displaySelectedLeaseInfo(leaseOffers: LeaseOffers?) {
        view!!.findViewById<ConstraintLayout>(R.id.leaseSummaryView)?.visible()
        binding?.let { it.refreshLayout.gone() }

        binding?.let {
            it.leaseOffers = leaseOffers
            it.executePendingBindings()
        }
    }

    override fun onRefresh() {
        // Only re-observes the view model request; the spinner is cleared in setOfferListData once
        // the response arrives.
        observeOnRenewalListUpdate()
    }
}
