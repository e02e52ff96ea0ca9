/*
 * Shows a lease renewal offer and lets the resident add optional rentable items before sending a
 * renewal request. On view creation it reads a term id from the arguments, asks
 * OfferDetailsViewModel for the offer and the rentable item groups, and observes both to fill the
 * layout. Each rentable group becomes an inflated section whose select link opens a shared
 * RentableItemFragment sheet. Picks are kept per group id in selectedItemsMap and drawn as rows,
 * and each section's rent sum is stored per container, so the shown price is the offer total plus
 * all section sums. Submitting goes through a confirmation dialog, then sends the offer's term
 * data and the selected ids, and on success notifies the content update listener and goes back.
 */
package com.garlero.riseliving.ui.resident.leaseRenewal.view

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.garlero.riseliving.gone
import com.garlero.riseliving.R
import com.garlero.riseliving.visible
import com.garlero.riseliving.databinding.RenewalOfferDetailsFragmentBinding
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.dialogs.ActionAlertDialog
import com.garlero.riseliving.ui.common.dialogs.ProgressAlertDialog
import com.garlero.riseliving.ui.resident.leaseRenewal.listener.ContentUpdateListener
import com.garlero.riseliving.ui.resident.leaseRenewal.listener.SelectedItemListener
import com.garlero.riseliving.ui.resident.leaseRenewal.model.LeaseOffers
import com.garlero.riseliving.ui.resident.leaseRenewal.model.LeaseSubmitRequest
import com.garlero.riseliving.ui.resident.leaseRenewal.model.RentableItems
import com.garlero.riseliving.ui.resident.leaseRenewal.model.RentableItemsResponse
import com.garlero.riseliving.ui.resident.leaseRenewal.viewModel.OfferDetailsViewModel
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.Utils

import org.json.JSONObject

class RenewalOfferDetailsFragment : BaseFragment() {

    /**
     * Notified only after a submit result with no error message, just before the fragment backs
     * out.
     */
    private var contentUpdateListener: ContentUpdateListener? = null

    fun setOnContentUpdateListener(listener: ContentUpdateListener) {
        this.contentUpdateListener = listener
    }

    private var rentableItemsResponse: RentableItemsResponse? = null

    private var leaseOffers : LeaseOffers? = null

    /**
     * Base price taken from the offer's total; stays 0.0 until an offer with a non-null total
     * arrives.
     */
    private var totalAmount: Double = 0.0

    /**
     * Add-on rent sum per section list view, so one section can be recomputed without losing the
     * others' sums.
     */
    private val sectionTotals: HashMap<LinearLayout?, Double> = hashMapOf()

    private var binding: RenewalOfferDetailsFragmentBinding? = null

    private var viewModel: OfferDetailsViewModel? = null

    /**
     * One sheet instance is reused by every section; its data and listener are set again on each
     * open.
     */
    private val rentableItemFragment = RentableItemFragment.newInstance()

    var rootView : View? = null

    private var actionAlertDialog: ActionAlertDialog? = null

    private var progressAlertDialog: ProgressAlertDialog? = null

    /**
     * Read from the arguments in onViewCreated, falling back to "0", and passed to the offer
     * request.
     */
    var termId : String = ""

    /**
     * Selected item ids per rentable group id. A group is removed when its selection becomes
     * empty, and submitRequest skips any empty list.
     */
    var selectedItemsMap : HashMap<String, ArrayList<String>> = hashMapOf()


    companion object {
        // The args become the fragment arguments; onViewCreated reads the "termId" string from
        // them.
        fun newInstance(args: Bundle?): RenewalOfferDetailsFragment {
            val fragment = RenewalOfferDetailsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View? {
        binding = RenewalOfferDetailsFragmentBinding.inflate(inflater, container, false)
        return if (context != null) binding?.root else binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        termId = arguments?.getString("termId") ?: "0"
        // Both requests start before the observers are attached; their results arrive through the
        // data observed in setDataObservables.
        viewModel = ViewModelProvider(this).get(OfferDetailsViewModel::class.java)
        viewModel?.getOfferDetails(termId)
        viewModel?.getRentableItemsRequest()
        setDataObservables()
        // Any clicked view other than the close button opens the confirmation dialog, and only its
        // action button runs submitRequest.
        binding?.setClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val id = v?.id
                if(id == binding?.tvClose?.id){
                    activity?.onBackPressed()
                }else{
                    actionAlertDialog?.show(object : ActionAlertDialog.OnActionClickListener {
                        override fun onActionClick() {
                            submitRequest()
                        }
                    })
                }
            }
        })
        // Both dialogs are built only when a context exists; otherwise they stay null and the safe
        // calls to show and dismiss do nothing.
        progressAlertDialog = if (context != null) {
            ProgressAlertDialog.Builder(context!!)
                .setMessage(Utils.getStringWithEllipsize(context, R.string.common_submitting_request))
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .build()
        } else {
            null
        }

        actionAlertDialog  = if (context != null) {
            ActionAlertDialog.Builder(context!!)
                .setTitle(R.string.are_you_sure_want_to_submit_confirmation_msg)
                .setMessage(R.string.lease_request_submit_confirmation_msg)
                .setCancelBtnLabel(R.string.common_cancel)
                .setActionBtnLabel(R.string.common_confirm)
                .setActionBtnColor(R.color.dark_sky_blue)
                .setButtonTextStyle(R.style.alertDialogButtonTextStyle)
                .build()
        } else {
           null
        }

    }

    /**
     * On each pick the group's map entry is replaced or removed, its section rows are rebuilt, the
     * link text switches between edit and select, and every item object in the group is marked
     * unselected again.
     */
    fun displayBottomOptionSheet(textView: TextView, rentableItemView: LinearLayout?, rentableData: RentableItemsResponse.RentableData) {
        // A copy of the stored ids, so the sheet starts from the current picks without holding the
        // map's own list.
        val selectedItemsList = arrayListOf<String>()
        if(selectedItemsMap.containsKey(rentableData.id)){
            selectedItemsMap[rentableData.id]?.let {
                selectedItemsList.addAll(it)
            }
        }
        rentableItemFragment?.show(childFragmentManager, "")
        rentableData?.rentableItems?.let {
            rentableItemFragment?.setData(rentableData?.description,selectedItemsList,it)
        }

        rentableItemFragment?.setListener(object: SelectedItemListener {
            override fun onSelectItem(selectedItems: ArrayList<String>, selectedItemList: ArrayList<RentableItems>) {
                rentableData.id?.let { id ->
                    if(selectedItems.isEmpty()){
                        selectedItemsMap.remove(id)
                    }else{
                        selectedItemsMap.put(id , selectedItems)
                    }
                }
                setDataInListContainer(rentableItemView, selectedItemList)
                if(selectedItems.size > 0) {
                    textView?.text = context?.resources?.getString(R.string.common_edit)
                }else{
                    textView?.text = context?.resources?.getString(R.string.common_select)
                }
               // The chosen ids are kept in selectedItemsMap, so the item objects are reset here
               // before the sheet is opened again.
               rentableData.rentableItems?.forEach {
                   it.setSelected(false)
                }
            }
        })
    }

    /**
     * Rebuilds this section's rows from scratch on each selection, then refreshes the total with
     * the sums of all sections.
     */
    private fun setDataInListContainer(rentableItemView: LinearLayout?, selectedItemList: ArrayList<RentableItems>) {
        rentableItemView?.removeAllViews()
        var tempTotal = 0.0
        // Rows are ordered by item id, and a null rent adds 0. Example: picks with rent 50 and
        // 25.5 give 75.5 for this section; with another section at 30, setTotalAmount receives
        // 105.5.
        selectedItemList.sortedBy { it.getId() }.forEach {
            addSelectedItemInView(rentableItemView, it?.description, it?.rentWithCurrency)
            tempTotal += it?.rent?.toDouble()?:0.0
        }
        sectionTotals[rentableItemView] = tempTotal
        setTotalAmount(sectionTotals.values.sum())
    }

    private fun setDataObservables() {
        // Both observers use the view lifecycle, so updates stop once the view is destroyed.
        viewModel?.getLeaseOfferDetails()?.observe(viewLifecycleOwner, Observer {
            setDataInView(it)
        })

        viewModel?.getRentableItems()?.observe(viewLifecycleOwner, Observer {
            setRentableItemsInView(it)
        })
    }

    /**
     * Binds the offer to the layout and takes its total as the base price. setTotalAmount is then
     * called with no add-on sum, so the price shows the base alone until the next selection.
     */
    fun setDataInView(offerDetails: LeaseOffers?) {
        leaseOffers = offerDetails
        binding?.leaseOffers = offerDetails
        binding?.executePendingBindings()
        leaseOffers?.let { offers ->
            offers.total?.let {
                totalAmount = it.toDouble()
            }
            setTotalAmount()
        }
    }

    private fun setRentableItemsInView(rentableItemsResponse: RentableItemsResponse?) {
        // The loading indicator is hidden for any response, even a null or empty one; the add-ons
        // heading shows only when at least one group exists.
        binding?.progressBar?.gone()
        this.rentableItemsResponse = rentableItemsResponse
        if(rentableItemsResponse?.rentableData?.isNotEmpty() == true){
            binding?.tvOptionalAddons?.visible()
            rentableItemsResponse?.rentableData?.forEach {
                // Each group gets its own inflated section appended to addonsContainer; the
                // section's list view is what later receives that group's rows.
                val inflator: LayoutInflater? = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater
                val sectionView = inflator?.inflate(R.layout.lease_renewal_addons_view, null)
                val tvSectionHeader: TextView? = sectionView?.findViewById(R.id.tvSectionHeader)
                val tvSelect: TextView? = sectionView?.findViewById(R.id.tvSelect)
                val linearListView: LinearLayout? = sectionView?.findViewById(R.id.listViewSection)

                val semiBoldfont = Typeface.createFromAsset(context?.getAssets(), "fonts/sf_pro_display_light.otf")

                tvSectionHeader?.typeface = semiBoldfont
                tvSectionHeader?.text = it.description

                val regularFont = Typeface.createFromAsset(context?.getAssets(), "fonts/SFProTextSemibold.otf")

                tvSelect?.typeface = regularFont
                binding?.addonsContainer?.addView(sectionView)

                // The listener captures this group and its list view, so each select link opens
                // the sheet for its own section.
                tvSelect?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        displayBottomOptionSheet(tvSelect,linearListView,it)
                    }
                })
            }
        }
    }

    /**
     * Builds the request from the offer's termId and minTerm; the rentable items field is set only
     * when at least one group has picks.
     */
    fun submitRequest(){
        val leaseSubmitRequest = LeaseSubmitRequest()
        leaseSubmitRequest?.leaseId = leaseOffers?.termId
        leaseSubmitRequest?.leaseTerm = leaseOffers?.minTerm
        if(selectedItemsMap.size > 0){
            // Groups with an empty id list are left out of the object.
            var jsonObject = JSONObject()
            selectedItemsMap.forEach {
              if(it.value.isNotEmpty()){
                jsonObject.put(it.key,it.value)
               }
            }
            // The lists are serialized as quoted strings; unwrap them into plain JSON arrays
            val finalObject = jsonObject.toString().replace("\"[", "[").replace("]\"", "]").replace("\\", "")
            leaseSubmitRequest?.rentableItems = JsonParser().parse(finalObject) as JsonObject
        }
        // The progress dialog stays up until the submit result arrives; a null or empty error
        // message then counts as success.
        progressAlertDialog?.show()
        viewModel?.submitLeaseRequest(leaseSubmitRequest)?.observe(viewLifecycleOwner, Observer {
            progressAlertDialog?.dismiss()
            if(it.errorMessage.isNullOrEmpty()) {
                contentUpdateListener?.onContentUpdate()
                activity?.onBackPressed()
            }else{
                displayError(it.errorMessage)
            }
        })
    }

    private fun setTotalAmount(tempTotal: Double = 0.0) {
        // The shown price is the offer total plus the given add-on sum. For example, a
        // base of 1200 with picks of 50 and 25.5 shows 1275.5, rounded to 2 places by MathUtil.
        binding?.tvOfferPrice?.text = "$" + MathUtil.roundAndShowDouble(totalAmount + tempTotal, 2)
    }
    /**
     * Adds one horizontal row with the item description on the left and its price text on the
     * right, each weighted 1 so they share the width. Nothing is added when the fragment has no
     * context.
     */
    private  fun addSelectedItemInView(listView: LinearLayout?,title: String?,price : String?){
        if(context != null) {
            val containerView = LinearLayout(context!!)
            val parentLayoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            parentLayoutParams.bottomMargin = resources.getDimension(R.dimen.dimen_8dp).toInt()
            containerView.orientation = LinearLayout.HORIZONTAL
            parentLayoutParams.weight = 2f
            containerView.layoutParams = parentLayoutParams

            val textLayoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            textLayoutParams.weight = 1f


            val semiBoldfont = Typeface.createFromAsset(context?.getAssets(), "fonts/SFProTextSemibold.otf")
            val tvSectionHeader = TextView(context)
            tvSectionHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.dimen_16sp))
            tvSectionHeader.setTextColor(ContextCompat.getColor(context!!, R.color.textColorSecondary))
            tvSectionHeader.typeface = semiBoldfont
            tvSectionHeader.gravity = Gravity.LEFT or Gravity.START
            tvSectionHeader.text = title
            tvSectionHeader.layoutParams = textLayoutParams

            val tvPrice = TextView(context)
            tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.dimen_16sp))
            tvPrice.setTextColor(ContextCompat.getColor(context!!, R.color.textColorSecondary))
            tvPrice.typeface = semiBoldfont
            tvPrice.gravity = Gravity.RIGHT or Gravity.END
            tvPrice.text = price
            tvPrice.layoutParams = textLayoutParams

            containerView.addView(tvSectionHeader)
            containerView.addView(tvPrice)
            listView?.addView(containerView)
        }

    }
}
