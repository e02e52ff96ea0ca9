/*
 * Shows a bottom sheet that lists Assignments entries as cab choices. The caller sets a listener
 * and data; tapping a row's request button passes that row's position to the listener and then
 * closes the sheet. Once shown, the sheet opens half expanded with a gray background. The fragment
 * keeps its own list and hands it to the adapter by reference, so setData refreshes the rows in
 * place. The listener is cleared on dismissal, so it has to be set again before each showing.
 */
package com.garlero.riseliving.ui.resident.valet.view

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
import com.garlero.riseliving.databinding.FragmentCabSelectionBinding
import com.garlero.riseliving.interfaces.OnItemClickListener
import com.garlero.riseliving.ui.resident.valet.model.Assignments
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

class CabSelectionFragment : BottomSheetDialogFragment() {

    companion object {

        fun newInstance(): CabSelectionFragment {
            return CabSelectionFragment()
        }
    }

    private var binding: FragmentCabSelectionBinding? = null
    private var adapter: CabSelectionItemAdapter? = null
    private var itemClickListener: OnItemClickListener? = null
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    /**
     * Owned by the fragment and shared with the adapter, so it is changed in place and the adapter
     * is never rebuilt.
     */
    private val cabList: ArrayList<Assignments> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Runs after the dialog appears, when the sheet container with id design_bottom_sheet
        // exists, so its behavior can be fetched and its background replaced.
        dialog?.setOnShowListener { dialogInterface ->
            val bottomSheetDialog = dialogInterface as BottomSheetDialog
            val bottomSheetInternal = bottomSheetDialog.findViewById<View>(
                R.id.design_bottom_sheet
            )
            // This stays null until the sheet is shown, so a setData call made before then skips
            // the state change.
            bottomSheetBehavior = if (bottomSheetInternal != null) BottomSheetBehavior.from(bottomSheetInternal) else null
            if (bottomSheetBehavior != null) bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_HALF_EXPANDED
            (bottomSheetInternal as FrameLayout?)!!.setBackgroundResource(R.drawable.bg_bottom_sheet_gray)
        }

        binding = FragmentCabSelectionBinding.inflate(inflater, container, false)

        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set up the Recycler View
        adapter =
            CabSelectionItemAdapter(
                cabList,
                object : OnItemClickListener {
                    // Forwards the position before dismissing, because dismiss clears
                    // itemClickListener and the callback would be lost the other way round.
                    override fun onClick(position: Int) {
                        itemClickListener?.onClick(position)
                        this@CabSelectionFragment.dismiss()
                    }
                },
            )
        binding?.rvData?.adapter = adapter
        // A zero change duration removes the fade that item change animations would otherwise
        // play.
        binding?.rvData?.layoutManager = WrapContentLinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        (binding?.rvData?.itemAnimator)?.changeDuration = 0

        // A single click handler shared by the layout; only the close view is acted on.
        binding?.clickListener =
            View.OnClickListener {
                val id = it.id

                if (id == binding?.tvClose?.id) {
                    dismiss()
                }
            }
    }

    /**
     * Clears the listener when the sheet closes by paths that do not call dismiss(), such as a
     * back press or an outside tap.
     */
    override fun onDismiss(dialog: DialogInterface) {
        itemClickListener = null
        super.onDismiss(dialog)
    }

    override fun dismiss() {
        itemClickListener = null
        super.dismiss()
    }

    fun setListener(listener: OnItemClickListener) {
        this.itemClickListener = listener
    }

    /**
     * Replaces the contents rather than appending: passing 3 items after 5 leaves 3 rows, and
     * passing an empty list clears them all. Before onViewCreated the adapter is null, so the
     * notify is skipped, but the adapter built later still receives the filled list.
     */
    fun setData(cabList: ArrayList<Assignments>) {
        this.cabList.clear()
        this.cabList.addAll(cabList)

        if (bottomSheetBehavior != null) bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_HALF_EXPANDED

        adapter?.notifyDataSetChanged()
    }
}
