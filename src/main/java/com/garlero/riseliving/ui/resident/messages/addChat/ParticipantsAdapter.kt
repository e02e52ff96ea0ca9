/*
 * Shows UserContact rows in a RecyclerView and picks each row's layout from the contact's own
 * viewType: 1 gets the add-admins row, and any other value gets a participant row that binds the
 * contact and loads its avatar. The adapter keeps the caller's ArrayList by reference. removeItem
 * changes that shared list first and then tells the RecyclerView, so anyone else holding the list
 * sees the removal.
 */
package com.garlero.riseliving.ui.resident.messages.addChat

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.databinding.ItemAddAdminsBinding
import com.garlero.riseliving.databinding.ItemParticipantsBinding
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.utils.ViewUtil

class ParticipantsAdapter constructor(val context: Context, var data: ArrayList<UserContact>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		// View type 1 is the "add admins" row, anything else is a participant row
		return if (viewType != 1) {
			val binding: ItemParticipantsBinding =
				ItemParticipantsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
			ViewHolderParticipant(context, binding)
		} else {
			val binding: ItemAddAdminsBinding =
				ItemAddAdminsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
			ViewHolderAdmin(context, binding)
		}
	}

	override fun getItemViewType(position: Int): Int {
		// The type comes straight from the model, so onCreateViewHolder and onBindViewHolder stay
		// consistent only while each contact's viewType is unchanged.
		val userContact = data[position]
		return userContact.viewType
	}

	override fun getItemCount() = data.size

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		val model = data[position]
		// A value other than 0 or 1 still gets a participant holder, but no bind call reaches it
		// here.
		when (model.viewType) {
			0 -> {
				(holder as ViewHolderParticipant).bind(model)
			}
			1 -> {
				(holder as ViewHolderAdmin).bind()
			}
		}
	}

	class ViewHolderParticipant(val context: Context, val binding: ItemParticipantsBinding) : RecyclerView.ViewHolder(
		binding.root
	) {
		fun bind(item: UserContact) {
			binding.userContactItem = item
			binding.executePendingBindings()
			ViewUtil.loadAvatarImage(item.profileImg, item.symbolName, binding.ivAvatar, context, binding.progressBarAvatar)
		}
	}

	class ViewHolderAdmin(val context: Context, val binding: ItemAddAdminsBinding) : RecyclerView.ViewHolder(
		binding.root
	) {
		fun bind() {
			binding.executePendingBindings()
		}
	}

	fun removeItem(position: Int) {
		// The list changes before the notify call so that getItemCount already reflects the
		// removal; a position outside the list makes removeAt throw IndexOutOfBoundsException.
		data.removeAt(position)
		notifyItemRemoved(position)
	}

}
