/*
 * Shows a bottom-sheet dialog with a checkable list of rentable items and hands the chosen ones to
 * a listener. setData can run before or after the view exists: it refills the lists in place and
 * marks items whose quoted id appears in selectedItems. The adapter's check callbacks keep the
 * quoted-id strings and the item objects in step. Tapping any view other than close sends both
 * lists to the listener, then dismisses.
 */
package com.garlero.riseliving.ui.resident.leaseRenewal.view

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.LeaseOptionsBottomSheetBinding
import com.garlero.riseliving.ui.resident.leaseRenewal.listener.CheckChangedListener
import com.garlero.riseliving.ui.resident.leaseRenewal.listener.SelectedItemListener
import com.garlero.riseliving.ui.resident.leaseRenewal.model.RentableItems
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

class RentableItemFragment : BottomSheetDialogFragment() {

    private var binding: LeaseOptionsBottomSheetBinding? = null

    var rootView: View? = null

    var rentableItems: ArrayList<RentableItems> = arrayListOf()
    /**
     * Ids are stored wrapped in double-quote characters, so id 7 becomes the four-character string
     * with quotes around 7; matching and removal depend on that exact form.
     */
    var selectedItems: ArrayList<String> = arrayListOf()
    /**
     * Item objects matching the entries of selectedItems; rebuilt by setData and updated by
     * onCheckChanged.
     */
    val selectedItemList: ArrayList<RentableItems> = arrayListOf()
    var headerTitle: String? = null

    var rentableItemAdapter: RecyclerView.Adapter<RentableItemAdapter.ViewHolder>? = null

    var selectedItemListener: SelectedItemListener? = null
    var bottomSheetBehavior: BottomSheetBehavior<View>? = null


    fun setListener(listener: SelectedItemListener) {
        selectedItemListener = listener
    }

    fun setData(
        headerTitle: String?,
        selectedItemsList: ArrayList<String>,
        rentableItem: ArrayList<RentableItems>
    ) {
        selectedItems.clear()
        rentableItems.clear()
        selectedItemList.clear()
        this.selectedItems.addAll(selectedItemsList)
        this.rentableItems.addAll(rentableItem)
        this.headerTitle = headerTitle
        // Must run after rentableItems is refilled, because it searches that list to rebuild
        // selectedItemList.
        checkSelectedItems()
        // Before the dialog is shown, bottomSheetBehavior and binding are null, so these calls do
        // nothing; the show listener and onViewCreated apply the state and header later.
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HALF_EXPANDED
        rentableItemAdapter?.notifyDataSetChanged()
        binding?.tvHeader?.text = headerTitle
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Registered before inflation; when the dialog appears, it stores the sheet's behavior so
        // setData can reset it, and opens the sheet half expanded.
        dialog?.setOnShowListener { dialog ->
            val d = dialog as BottomSheetDialog
            val bottomSheet =
                d.findViewById<View>(R.id.design_bottom_sheet)
            bottomSheetBehavior = if (bottomSheet != null) BottomSheetBehavior.from<View>(bottomSheet) else null
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HALF_EXPANDED
            (bottomSheet as FrameLayout).setBackgroundResource(R.drawable.bg_bottom_sheet_gray)
        }
        binding = LeaseOptionsBottomSheetBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        rentableItemAdapter = RentableItemAdapter(rentableItems)
        binding?.rvData?.adapter = rentableItemAdapter
        binding?.rvData?.layoutManager = WrapContentLinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        // A zero change duration makes notifyItemChanged rebind the row without a crossfade when a
        // checkbox toggles.
        binding?.rvData?.itemAnimator?.changeDuration = 0
        (rentableItemAdapter as RentableItemAdapter).setListener(object :
            CheckChangedListener {
            override fun onCheckChanged(
                itemPosition: Int,
                isChecked: Boolean
            ) {
                val data = rentableItems[itemPosition]
                // Unchecking removes by quoted id and by object equality; checking an item with a
                // null id adds it to selectedItemList but adds nothing to selectedItems.
                if (!isChecked) {
                    selectedItems.remove("\"" + data.id + "\"")
                    selectedItemList.remove(data)
                } else {
                    data.id?.let {
                        selectedItems.add("\"" + it + "\"")
                    }
                    selectedItemList.add(data)
                }
                // Writes the flag and notifies only when it differs, which avoids a redundant
                // rebind when the row already shows this state.
                if (data.isSelected != isChecked) {
                    data.isSelected = isChecked
                    rentableItemAdapter?.notifyItemChanged(itemPosition)
                }
            }
        })

        binding?.setClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val id = view.id
                // Every other clicked view counts as confirm, so both lists reach the listener
                // before the dialog closes.
                if (binding?.tvClose != null && id == binding?.tvClose?.id) {
                    dismiss()
                } else {
                    selectedItemListener?.onSelectItem(selectedItems, selectedItemList)
                    dismiss()
                }

            }
        })
        binding?.tvHeader?.text = headerTitle
    }

    private fun checkSelectedItems() {
        // For each selected string, takes the first item whose quoted id matches it. Unmatched
        // strings stay in selectedItems without adding an item, and a duplicate string adds the
        // same item twice.
        selectedItems.map { selectedItem ->
            val index = rentableItems.indexOfFirst {
                "\"" + it.id + "\"" == selectedItem
            }
            if (index != -1) {
                rentableItems[index].isSelected = true
                rentableItemAdapter?.notifyItemInserted(index)
                selectedItemList.add(rentableItems[index])
            }
        }
    }


    /**
     * Both dismiss paths clear the listener, so any later confirmation reaches a listener only
     * after setListener is called again.
     */
    override fun onDismiss(dialog: DialogInterface) {
        selectedItemListener = null
        super.onDismiss(dialog)
    }

    override fun dismiss() {
        selectedItemListener = null
        super.dismiss()
    }

    companion object {
        fun newInstance() = RentableItemFragment()
    }
}
