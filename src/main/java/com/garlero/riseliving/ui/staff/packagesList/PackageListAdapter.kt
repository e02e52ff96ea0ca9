/*
 * Shows package rows in a RecyclerView and turns each row's checkbox and taps into selection
 * state. The adapter holds the current list and creates the ViewHolders. Every bind copies the
 * adapter's list into the holder, fills the data-binding variables and moves the carrier text
 * depending on whether a room is set. It then wires listeners for either the resident flow or the
 * staff flow. Resident rows forward events to PackageListener, while staff rows set the item's
 * isPackageCheck flag, add or remove its id in PackageSelectViewModel sets, and post button and
 * all-selected flags, with packageAdapterBase choosing the list-screen or detail-screen sets.
 */
package com.garlero.riseliving.ui.staff.packagesList

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.PackageListItemBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.staff.packages.AdditionalPackageItem
import com.garlero.riseliving.setMargins
import com.garlero.riseliving.ui.resident.packages.viewmodel.PackageSelectViewModel
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.visible

/**
 * packageSelectViewModel and packageListener may be null, and every use of them is null-safe, so a
 * missing one turns the related selection updates or callbacks into no-ops.
 */
class PackageListAdapter(
    val context: Context,
    var packageItemList: List<AdditionalPackageItem>,
    private val packageSelectViewModel: PackageSelectViewModel?,
    private val dataManager: DataManager,
    val packageAdapterBase: String? = "PACKAGE_LIST",
    private val packageListener: PackageListener? = null,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Call this method to update list data on List item Event
     *
     * @param data List<AdditionalPackageItem>
     */
    fun updatePackageList(data: List<AdditionalPackageItem>) {
        // Each ViewHolder picks up the adapter's current list when it is bound, so the rebind
        // triggered below moves existing holders onto the new data.
        packageItemList = data
        // Every visible row is rebound, and each rebind refreshes the holder's list and position
        // from the new data.
        notifyDataSetChanged()
    }

    /**
     * packageItemList is passed at creation time; the holder refreshes it from the adapter on each
     * bind, so later updatePackageList calls reach it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // attachToParent is false because RecyclerView adds the row view itself when it lays out
        // the holder.
        val packageListItemLayoutBinding = PackageListItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )

        return ViewHolder(
            itemBinding = packageListItemLayoutBinding,
            packageItemList = packageItemList,
            packageSelectViewModel = packageSelectViewModel,
            dataManager = dataManager,
            packageAdapterBase = packageAdapterBase,
            packageListener = packageListener
        )
    }

    override fun getItemCount(): Int {
        // The count comes from the list last passed in, so it follows updatePackageList straight
        // away.
        return packageItemList.size
    }

    /**
     * With the checkbox listener removed, a recycled holder has no selection handler until bind
     * installs a new one. getBinding() is null for a holder that has never finished a bind, so the
     * safe calls skip it.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        (holder as ViewHolder).getBinding()?.cbSelectNotPicked?.setOnCheckedChangeListener(null)
        super.onViewRecycled(holder)
    }

    /**
     * The position indexes the adapter's current list. The same value is stored in the binding and
     * used later by the listeners.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bind(
            context = context,
            item = packageItemList[position],
            adapterPosition = position
        )
    }

    /** A RecyclerView ViewHolder that displays Package items. */
    class ViewHolder(
        private val itemBinding: PackageListItemBinding,
        private var packageItemList: List<AdditionalPackageItem>,
        private val packageSelectViewModel: PackageSelectViewModel?,
        private val dataManager: DataManager,
        val packageAdapterBase: String? = "PACKAGE_LIST",
        private val packageListener: PackageListener? = null,
    ) : RecyclerView.ViewHolder(itemBinding.root) {

        /**
         * This is set only at the end of bind, so it stays null until the first full bind.
         */
        private var packageListItemBinding: PackageListItemBinding? = null

        fun getBinding() = packageListItemBinding

        /**
         * Display data at the specified position
         *
         * @param context Context
         * @param item AdditionalPackageItem
         * @param adapterPosition Int
         */
        fun bind(
            context: Context,
            item: AdditionalPackageItem,
            adapterPosition: Int
        ) {
            (bindingAdapter as? PackageListAdapter)?.let { packageItemList = it.packageItemList }
            val binding = itemBinding
            // The listeners read binding.itemPosition when the event fires, not a value captured
            // at wiring time. A reused holder therefore always reports the row it was last bound
            // to.
            binding.itemPosition = adapterPosition
            binding.dataManagerObject = dataManager
            binding.isResident = dataManager.isResident()
            // The comparison with true maps a null setting to false.
            binding.isRiseReceiveEnable = dataManager.isRiseRecivePropertySetting() == true

            binding.packageItem = item
            // Pending binding expressions are applied now, so the views show this item before the
            // layout and listener changes below.
            binding.executePendingBindings()

            // When the item has no room, the location text is hidden and the carrier text is
            // pinned to the start of clPackInfo with no margin. Otherwise it is placed after the
            // room name.
            if (item.pacakgeRoom == null
                && item.pacakgeRoom?.id != "otherroom1"
            ) {
                binding.txtLocation.gone()

                // Cloning copies the container's current constraints, so only the carrier's start
                // link changes when the set is applied.
                val layoutParams = ConstraintSet().apply {
                    clone(binding.clPackInfo)
                    connect(R.id.txtCarrier, ConstraintSet.START, R.id.clPackInfo, ConstraintSet.START, 0)
                }
                layoutParams.applyTo(binding.clPackInfo)

            } else {
                binding.txtLocation.text = item.pacakgeRoom?.name
                binding.txtLocation.visible()
                // The left margin is set on the view as well as in the constraint below, both from
                // the dimen_10dp resource.
                binding.txtCarrier.setMargins(
                    left = context.resources.getDimensionPixelSize(R.dimen.dimen_10dp),
                    top = 0, right = 0, bottom = 0
                )

                val layoutParams = ConstraintSet().apply {
                    clone(binding.clPackInfo)
                    connect(
                        R.id.txtCarrier, ConstraintSet.START,
                        R.id.txtLocation, ConstraintSet.END,
                        context.resources.getDimensionPixelSize(R.dimen.dimen_10dp)
                    )
                }
                layoutParams.applyTo(binding.clPackInfo)
            }

            // Only one of the two listener sets is installed on each bind, chosen by the data
            // manager's resident check.
            if (dataManager.isResident()) {
                setResidentPackageList(binding)
            } else {
                setStaffPackageList(binding)
            }

            packageListItemBinding = binding
        }

        /**
         * Set click listeners for Resident on list item
         *
         * @param binding PackageListItemBinding
         */
        private fun setResidentPackageList(binding: PackageListItemBinding) {
            // A checkbox change is reported as a single select (isMultiSelect false) for the row's
            // current position.
            binding.cbSelectNotPicked.setOnCheckedChangeListener { _, isChecked ->
                packageListener?.selectPackage(binding.itemPosition, isChecked, isMultiSelect = false)
            }
            binding.tvSelectAll.setOnClickListener {
                // The select-all tag decides the checked value: a tag equal to "SELECT_ALL" sends
                // true, and any other tag sends false.
                packageListener?.selectPackage(
                    binding.itemPosition,
                    binding.tvSelectAll.tag == "SELECT_ALL",
                    isMultiSelect = true
                )
            }
            binding.clChild.setOnClickListener {
                packageListener?.packageDetail(binding.itemPosition)
            }
        }

        /**
         * Set check listener for Staff on list item
         *
         * @param binding PackageListItemBinding
         */
        private fun setStaffPackageList(binding: PackageListItemBinding) {
            // In the staff flow the holder changes selection state itself instead of calling
            // packageListener.
            binding.cbSelectNotPicked.setOnCheckedChangeListener { _, isChecked ->

                if ((packageItemList.size > binding.itemPosition) && (binding.itemPosition >= 0)) {
                    val itemStaff = packageItemList[binding.itemPosition]

                    // The default "PACKAGE_LIST" uses the list-screen sets. Any other value uses
                    // the detail-screen set selectedUnpickedDetailPackages.
                    if (packageAdapterBase == "PACKAGE_LIST") {
                        selectPackageForListScreen(itemStaff, binding.itemPosition, isChecked)
                    } else {

                        if (isChecked) {
                            packageItemList[binding.itemPosition].apply {
                                isPackageCheck = isChecked
                                itemStaff.id?.let { id -> packageSelectViewModel?.selectedUnpickedDetailPackages?.add(id) }
                            }
                            this.isMarkSignOffButtonVisible()
                        } else {

                            // Remove selected items from list
                            val pushIdList = itemStaff.id?.let { id ->
                                packageSelectViewModel?.selectedUnpickedDetailPackages?.find { pushId ->
                                    pushId == id
                                }
                            }

                            // The flag is cleared only when the id is found in the set. An item
                            // whose id was never added keeps its isPackageCheck value.
                            pushIdList?.let {
                                packageItemList[binding.itemPosition].isPackageCheck = isChecked
                                packageSelectViewModel?.selectedUnpickedDetailPackages?.remove(it)
                            }
                            // The detail sign-off flag is posted as true after an uncheck as well
                            // as after a check.
                            this.isMarkSignOffButtonVisible()
                        }
                    }
                }
            }
        }

        /**
         * Select package data on list item
         * As per selected or not on item
         *
         * @param selectedItem AdditionalPackageItem
         * @param position Int
         * @param isChecked Boolean
         */
        private fun selectPackageForListScreen(
            selectedItem: AdditionalPackageItem?,
            position: Int,
            isChecked: Boolean
        ) {
            // The two branches cover every item: isSigned true uses selectedPickedPackages, and
            // false or null uses selectedUnpickedPackages.
            when {
                (selectedItem?.isSigned == true) -> {
                    if (isChecked) {
                        packageItemList[position].isPackageCheck = isChecked
                        selectedItem.id?.let { id -> packageSelectViewModel?.selectedPickedPackages?.add(id) }
                    } else {
                        // Remove selected items from pushList
                        val pushIdList = packageSelectViewModel?.selectedPickedPackages?.find { pushId ->
                            pushId == selectedItem.id
                        }

                        pushIdList?.let {
                            packageItemList[position].isPackageCheck = false
                            packageSelectViewModel?.selectedPickedPackages?.remove(it)
                        }
                    }
                    // The sign-off visibility flag follows the last row touched: true for a signed
                    // item here, false for an unsigned one below.
                    packageSelectViewModel?.mutableButtonMarkedSignOffVisible?.postValue(true)
                    // This compares the picked-set size with the whole list size. For example, 3
                    // picked ids with 3 rows posts true.
                    packageSelectViewModel?.selectedPickedPackages?.size?.let { count -> checkAllPackageSelected(count) }
                }
                (selectedItem?.isSigned != true) -> {
                    if (isChecked) {
                        packageItemList[position].isPackageCheck = isChecked
                        selectedItem?.id?.let { id -> packageSelectViewModel?.selectedUnpickedPackages?.add(id) }
                    } else {
                        // Remove selected items from pushList
                        val pushIdList = selectedItem?.id?.let { id ->
                            packageSelectViewModel?.selectedUnpickedPackages?.find { pushId ->
                                pushId == id
                            }
                        }

                        pushIdList?.let {
                            packageItemList[position].isPackageCheck = false
                            packageSelectViewModel?.selectedUnpickedPackages?.remove(it)
                        }
                    }

                    packageSelectViewModel?.mutableButtonMarkedSignOffVisible?.postValue(false)
                    // Only the unpicked set is counted here, so picked ids do not affect the
                    // all-selected flag posted for unsigned rows.
                    packageSelectViewModel?.selectedUnpickedPackages?.size?.let { count -> checkAllPackageSelected(count) }
                }
            }
        }

        /**
         * Make visible Mark as Signoff button on detail screen
         * and refresh the all-selected state
         */
        private fun isMarkSignOffButtonVisible() {
            packageSelectViewModel?.mutableButtonMarkedSignOffVisibleOnDetail?.postValue(true)
            // The all-selected check uses the detail set's size against this holder's list size.
            packageSelectViewModel?.selectedUnpickedDetailPackages?.size?.let { count -> checkAllPackageSelected(count) }
        }

        /**
         * Check selected items are Equals to All items list size or not
         * To make visible Select All button
         *
         * @param selectedPackageListSize Int
         */
        private fun checkAllPackageSelected(selectedPackageListSize: Int) {
            // Only counts are compared. For example, 4 selected ids with 4 rows posts true, and 3
            // with 4 rows posts false. The target flag depends on packageAdapterBase.
            when {
                (packageAdapterBase == "PACKAGE_LIST") -> {
                    packageSelectViewModel?.mutableIsAllPackageSelected?.postValue(
                        (selectedPackageListSize == packageItemList.size)
                    )
                }
                else -> {
                    packageSelectViewModel?.mutableIsAllPackageSelectedOnDetail?.postValue(
                        (selectedPackageListSize == packageItemList.size)
                    )
                }
            }
        }

    }

    /**
     * Only the resident listeners call this. packageDetail receives the row position when a row is
     * tapped, and selectPackage receives the position, the checked value and whether the event
     * came from select-all.
     */
    interface PackageListener {
        fun packageDetail(position: Int)
        fun selectPackage(position: Int, isChecked: Boolean, isMultiSelect: Boolean)
    }
}
