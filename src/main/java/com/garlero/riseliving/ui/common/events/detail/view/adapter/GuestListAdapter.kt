/*
 * Shows the guests of an event, each as a row with the user's data and an avatar, plus
 * progress-loader rows for items whose showLoading flag is set. getItemViewType reads that flag,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the holder back
 * using the same type. The adapter only displays rows; it keeps no selection and handles no
 * clicks.
 */
package com.garlero.riseliving.ui.common.events.detail.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.databinding.ItemProgressLoaderBinding
import com.garlero.riseliving.databinding.ListItemGuestBinding
import com.garlero.riseliving.models.common.UsersId
import com.garlero.riseliving.utils.ViewUtil

class GuestListAdapter(
    val context: Context?,
    private val dataList: ArrayList<UsersId>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class ViewHolder(private val listItemEventBinding: ListItemGuestBinding) : RecyclerView.ViewHolder(listItemEventBinding.root) {
        /**
         * Sets the binding variable, then loads the avatar from profile_img, passing symbolName
         * and the row's progress bar along. executePendingBindings applies the binding at once, so
         * a recycled row does not briefly show the previous guest.
         */
        fun bind(eventAttendingUser : UsersId) {
            listItemEventBinding.eventAttendingUser = eventAttendingUser
            val profile_img = eventAttendingUser.profile_img
            val symbolName = eventAttendingUser.symbolName
            ViewUtil.loadAvatarImage(profile_img, symbolName, listItemEventBinding.ivAvatar, listItemEventBinding.root.context, listItemEventBinding.progressBarAvatar)

            listItemEventBinding.executePendingBindings()
        }
    }

    class ViewHolderLoaderItem (val binding : ItemProgressLoaderBinding) : RecyclerView.ViewHolder(binding.root){
        fun bind(){
            binding.apply {
                this.isLoader = true
                executePendingBindings()
            }
        }
    }

    private val viewTypeEventAttendingUserList = 1
    private val viewTypeLoader = 2

    /**
     * An entry in dataList with showLoading set stands for the loader row, and getItemCount counts
     * it like any guest.
     */
    override fun getItemViewType(position: Int): Int {
        return if (dataList[position].showLoading) viewTypeLoader else viewTypeEventAttendingUserList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == viewTypeEventAttendingUserList){
            holder = ViewHolder(ListItemGuestBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }else{
            // Any type other than the guest type, which means the loader, gets the progress
            // layout.
            holder = ViewHolderLoaderItem(ItemProgressLoaderBinding.inflate(LayoutInflater.from(parent.context),parent,false))
        }
        return holder
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val id = dataList[position]
        val viewType = getItemViewType(position)
        // The casts match because RecyclerView only hands this position a holder created for its
        // view type.
        if (viewType == viewTypeEventAttendingUserList){
            (holder as ViewHolder).bind(id)
        }else if (viewType == viewTypeLoader){
            (holder as ViewHolderLoaderItem).bind()
        }

    }
}
