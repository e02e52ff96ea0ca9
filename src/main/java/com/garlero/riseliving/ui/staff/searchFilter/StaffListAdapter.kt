/*
 * Shows a selectable list of Staff rows, optionally split into an assignment group section and an
 * individual staff section. getItemViewType decides from each item's flags and the previous item
 * whether a row starts a section. onBindViewHolder turns that type into a visible header label and
 * sets the indentation. Tapping a row flips isSelected on the shared data list and redraws the
 * whole list.
 */
package com.garlero.riseliving.ui.staff.searchFilter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.inflate
import com.garlero.riseliving.invisible
import com.garlero.riseliving.visible

class StaffListAdapter(val data: List<Staff>) : RecyclerView.Adapter<StaffListAdapter.ViewHolder>() {

    /**
     * When false, no header appears and getItemViewType always returns TYPE_LIST_ITEM; the setter
     * only stores the value, so rows change at their next bind.
     */
    var isAssignmentGroupsExist: Boolean  = false
    private var TYPE_STAFF_HEADER = 0
    private val TYPE_ASSIGNMENT_GROUPS_HEADER = 1
    private val TYPE_LIST_ITEM = 2

    fun setAssignmentGroupExist(isAssignmentGroupsExist: Boolean) {
        this.isAssignmentGroupsExist = isAssignmentGroupsExist
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val staff = data[position]
        holder.tvStaff?.text = staff.name

        if(staff.isSelected) {
            holder.ivDone?.visible()
        } else {
            holder.ivDone?.invisible()
        }

        // The lambda captures this bind's position and changes the caller's own list items;
        // notifyDataSetChanged rebinds every row so the check marks are redrawn.
        holder.layout?.setOnClickListener {
            data[position].isSelected = !data[position].isSelected
            notifyDataSetChanged()
        }

        if (isAssignmentGroupsExist) {
            holder.tvStaff?.apply {
                // Grouped mode indents the name 15dp on the left; both modes keep 8dp on the
                // right.
                setPadding(context.resources.getDimensionPixelSize(R.dimen.dimen_15dp),0,context.resources.getDimensionPixelSize(R.dimen.dimen_8dp),0)
            }
            if (getItemViewType(position) == TYPE_STAFF_HEADER) {
                holder.tvHeaderTitle?.visible()
                holder.tvHeaderTitle?.text = holder.tvHeaderTitle?.context?.resources?.getString(R.string.individual_staff)
            }  else if (getItemViewType(position) == TYPE_ASSIGNMENT_GROUPS_HEADER) {
                holder.tvHeaderTitle?.visible()
                holder.tvHeaderTitle?.text = holder.tvHeaderTitle?.context?.resources?.getString(R.string.assignment_group)
            } else {
                holder.tvHeaderTitle?.gone()
            }
        } else {
            holder.tvStaff?.apply {
                setPadding(0,0,context.resources.getDimensionPixelSize(R.dimen.dimen_8dp),0)
            }
            holder.tvHeaderTitle?.gone()
        }

    }

    /**
     * Example with grouping on and items [group, group, staff, staff]: the types are 1, 2, 0, 2,
     * because only the first staff item follows a group. A first item that is staff gets the staff
     * header.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0 && isAssignmentGroupsExist && data.isNotEmpty() && data[position].isAssignmentGroups) {
            // Display "Assignment Groups" header at the first position if it's an assignment group
            TYPE_ASSIGNMENT_GROUPS_HEADER
        } else if (isAssignmentGroupsExist && position < data.size && (position == 0 || data[position - 1].isAssignmentGroups)
            && data[position].isStaff ) {
            // Display "Staff" header before the staff item if it is first or the previous item is an assignment group
            TYPE_STAFF_HEADER
        } else {
            TYPE_LIST_ITEM
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // viewType is ignored, so every row inflates item_staff, and headers are shown or hidden
        // inside it during binding.
        return ViewHolder(parent.inflate(R.layout.item_staff, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }



    /**
     * Safe casts leave a field null when the view is absent or of another type, which is why
     * binding uses ?. calls.
     */
    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val tvHeaderTitle: TextView? = itemView.findViewById<View>(R.id.tvHeaderTitle) as? TextView
        val tvStaff: TextView? = itemView.findViewById<View>(R.id.tvStaff) as? TextView
        val layout: ConstraintLayout? = itemView.findViewById<View>(R.id.layout) as? ConstraintLayout
        val ivDone: ImageView? = itemView.findViewById<View>(R.id.ivDone) as? ImageView
    }
}
