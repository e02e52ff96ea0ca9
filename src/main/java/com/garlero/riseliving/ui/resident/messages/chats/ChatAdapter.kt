/*
 * Displays Chat rows in a RecyclerView. Any chat with showLoading set becomes a progress-loader
 * row, and the others become chat rows with an avatar, a selection overlay and a delete icon. Taps
 * on a row go to the OnItemClickListener given at construction. Taps on the delete icon go to the
 * OnItemDeleteListener set through setListener. Each chat holder captures that delete listener
 * when it is created, so a listener set later reaches only holders created afterwards.
 */
package com.garlero.riseliving.ui.resident.messages.chats

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.databinding.ItemPeopleBinding
import com.garlero.riseliving.databinding.ItemProgressLoaderBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.interfaces.OnItemClickListener
import com.garlero.riseliving.interfaces.OnItemDeleteListener
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.visible

class ChatAdapter constructor(
	val context: Context,
	var data: List<Chat>,
	val itemClickListener: OnItemClickListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	private val viewTypeChatList = 1
	private val viewTypeLoader = 2

	private var onItemDeleteListener: OnItemDeleteListener ?= null

	override fun getItemViewType(position: Int): Int {
		// For example, 20 chats followed by one with showLoading true give 20 chat rows and one
		// loader row at position 20.
		return if (data[position].showLoading) {
			viewTypeLoader
		} else {
			viewTypeChatList
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		// Any type other than viewTypeChatList, not just viewTypeLoader, gets the loader layout.
		return if (viewType != viewTypeChatList) {
			val binding = ItemProgressLoaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
			ViewHolderLoaderItem(context, binding)
		} else {
			val binding = ItemPeopleBinding.inflate(LayoutInflater.from(parent.context), parent, false)
			ViewHolderChatItem(context, binding, onItemDeleteListener, itemClickListener)
		}
	}

	override fun getItemCount(): Int = data.size

	fun setListener(onItemDeleteListener: OnItemDeleteListener) {
		this.onItemDeleteListener = onItemDeleteListener
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		val model = data[position]
		// The type is recomputed from the model, so the holder cast holds only while showLoading
		// has not changed since the holder was created.
		when (getItemViewType(position)) {
			viewTypeChatList -> {
				(holder as ViewHolderChatItem).bind(model, position)
			}
			viewTypeLoader -> {
				(holder as ViewHolderLoaderItem).bind()
			}
		}
	}

	class ViewHolderChatItem(
		val context: Context,
		val binding: ItemPeopleBinding,
		private val onItemDeleteListener: OnItemDeleteListener?,
		private val itemClickListener: OnItemClickListener?
	) : RecyclerView.ViewHolder(binding.root) {
		fun bind(item: Chat, position: Int) {
			binding.chatItem = item
			binding.executePendingBindings()

			ViewUtil.loadAvatarImage(item.avatar, item.symbolsName, binding.ivAvatar, context, binding.progressBarAvatar)

			// Holders are recycled, so this branch must hide the overlay and the delete icon that
			// an earlier selected chat may have left visible.
			if (!item.isItemSelected) {
				binding.overlayView.gone()
				binding.ivDelete.gone()
			} else {
				binding.overlayView.visible()
				binding.ivDelete.visible()
				binding.ivDelete.setOnClickListener(
					object : View.OnClickListener {
						override fun onClick(p0: View?) {
							// This reports the position passed at bind time, whereas the row
							// clicks below read adapterPosition at the moment of the tap.
							onItemDeleteListener?.onDelete(position)
						}
					}
				)
			}

			itemView.setOnClickListener(object : View.OnClickListener {
				override fun onClick(p0: View?) {
					// The position is read when tapped, so it follows later moves; while the row
					// is being removed it can be RecyclerView.NO_POSITION.
					itemClickListener?.onClick(adapterPosition)
				}
			})
			// The comment text reports the same click as the whole row.
			binding.tvComment.setOnClickListener(object : View.OnClickListener {
				override fun onClick(p0: View?) {
					itemClickListener?.onClick(adapterPosition)
				}
			})
		}
	}

	class ViewHolderLoaderItem(
		val context: Context, val binding: ItemProgressLoaderBinding
	) : RecyclerView.ViewHolder(binding.root) {
		fun bind() {
			// A loader row always binds isLoader as true, whatever the chat's other fields hold.
			binding.isLoader = true
			binding.executePendingBindings()
		}
	}
}
