/*
 * Renders a chat conversation in a RecyclerView, where each MessageChat's viewType selects a
 * loader row, an incoming bubble or an outgoing bubble. Each bubble holder owns a nested vertical
 * RecyclerView whose ImagesAdapter shares the holder's imagesList instance. On bind, that list is
 * refilled in place and the nested adapter is notified. Avatar taps open an enlarged photo built
 * from the base URL plus the avatar path, using the shared FragmentManager.
 */
package com.garlero.riseliving.ui.common.messages.chatConversation.views

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ItemIncomingMessageBinding
import com.garlero.riseliving.databinding.ItemOutgoingMessageBinding
import com.garlero.riseliving.databinding.ItemProgressLoaderBinding
import com.garlero.riseliving.ui.common.messages.chatConversation.model.ChatImages
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.gone
import com.garlero.riseliving.invisible
import com.garlero.riseliving.visible

import org.jetbrains.anko.setBottomPadding
import org.jetbrains.anko.setTopPadding

import timber.log.Timber

/**
 * data is a public var with no notifying setter, so code that reassigns it must call a notify
 * method afterwards; positions index directly into it.
 */
class ChatAdapter(
    var data: List<MessageChat>,
    val context: Context,
    private val fragmentManager: FragmentManager
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var adapterListener: AdapterListener? = null

    fun setListener(listener: AdapterListener) {
        adapterListener = listener
    }

    /**
     * Implemented by the host and registered through setListener to receive the URL of a tapped
     * photo.
     */
    interface AdapterListener {
        fun onClickPhoto(url: String)
    }

    // View types: 0 = loader, 1 = incoming message, anything else = outgoing message
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
                                                RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> ViewHolderLoaderItem(
                ItemProgressLoaderBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
            )
            // Each message holder gets its own list seeded with one default ChatImages, which is
            // replaced on the first bind that carries images.
            1 -> ViewHolderIncoming(
                context,
                ItemIncomingMessageBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                ),
                imagesList = arrayListOf(ChatImages()),
                fragmentManager
            )
            else -> ViewHolderOutgoing(
                context,
                ItemOutgoingMessageBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                ),
                imagesList = arrayListOf(ChatImages()),
                fragmentManager)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * The item's own viewType drives both holder creation and binding, so an item's viewType must
     * not change unless the adapter is notified.
     */
    override fun getItemViewType(position: Int): Int {
        return data[position].viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val messageChat = data[position]
        // Logs the message text at debug level on every bind.
        Timber.d(" onBindViewHolder: ${position} ${messageChat.viewType} ${messageChat.message}")
        when (messageChat.viewType) {

            // The casts depend on getItemViewType having produced the matching holder, and a
            // mismatch would throw ClassCastException.
            0 -> {
                (holder as ViewHolderLoaderItem).bind()
            }
            1 -> {
                (holder as ViewHolderIncoming).bind(messageChat)
            }
            2 -> {
                (holder as ViewHolderOutgoing).bind(messageChat)
            }
        }
    }

    class ViewHolderLoaderItem(val binding: ItemProgressLoaderBinding)
        : RecyclerView.ViewHolder(binding.root) {
        /**
         * The 15dp top and bottom padding is applied once, when the holder is created, rather than
         * on every bind.
         */
        init {
            binding.root.setTopPadding(
                binding
                    .root.context.resources.getDimensionPixelSize(R.dimen.dimen_15dp)
            )
            binding.root.setBottomPadding(
                binding
                .root.context.resources.getDimensionPixelSize(R.dimen.dimen_15dp)
            )
        }
        /**
         * The loader row carries no item data; it only sets isLoader and flushes the binding.
         */
        fun bind() {
            binding.run {
                isLoader = true
                executePendingBindings()
            }
        }
    }

    class ViewHolderIncoming(val context: Context, val binding: ItemIncomingMessageBinding,
                             var imagesList: ArrayList<ChatImages>,
                             val fragmentManager: FragmentManager)
        : RecyclerView.ViewHolder(binding.root) {

        /**
         * The nested adapter holds the same list object as imagesList. Because imagesList is a
         * var, assigning a new list would leave this adapter on the old one, so changes must go
         * through clear and addAll, as loadImages does.
         */
        val adapter = ImagesAdapter(context, imagesList, fragmentManager)
        val layoutManager = WrapContentLinearLayoutManager(
            context,
            LinearLayoutManager.VERTICAL,
            false
        )
        init {
            binding.rvImages.layoutManager = layoutManager
            binding.rvImages.adapter = adapter
            // Turns off nested scrolling so the image list does not take part in nested scrolling
            // with the outer conversation list.
            binding.rvImages.isNestedScrollingEnabled = false
        }

        /**
         * executePendingBindings applies messageItem immediately, so the views reflect this item
         * before the manual visibility changes below.
         */
        fun bind(item: MessageChat) {
            binding.run {
                messageItem = item
                executePendingBindings()
            }
            // invisible keeps the avatar's and tip's space in the layout, while gone removes the
            // progress bar entirely.
            if (item.ivProfileVisible) {
                binding.progressBarAvatar.visible()
                binding.ivAvatar.visible()
                binding.ivTip.visible()
                ViewUtil.loadAvatarImage(
                   item.avatar,
                    item.symbolsName,
                    imageView =  binding.ivAvatar,context,
                    pbLoader = binding.progressBarAvatar
                )
            } else {
                binding.ivAvatar.invisible()
                binding.ivTip.invisible()
                binding.progressBarAvatar.gone()
            }
            // The listener is set again on every bind, so a recycled holder captures the current
            // item rather than a stale one. The URL is the base URL followed directly by the
            // avatar path, with no separator added.
            binding.ivAvatar.setOnClickListener {
                if (item.avatar.isNotEmpty()){
                    ViewUtil.showBigPhotoFragment(
                        null,
                        "" +
                                BaseUtil.getBaseUrl(context) +
                                item.avatar,
                        fragmentManager
                    )
                }
            }
            // For example, an imageList of two URLs yields two ChatImages flagged true, shows the
            // nested list and hides the tip. An empty list still makes the nested list visible,
            // with no rows, and leaves the tip as set above.
            if(item?.imageList!=null){
                if(item?.imageList?.isNotEmpty()==true){
                    binding.ivTip.invisible()
                }
                val listImages = ArrayList<ChatImages>()
                item?.imageList?.forEach {
                    listImages.add(ChatImages(true, it))
                }
                loadImages(listImages)
            }else{
                binding.rvImages.gone()
            }
        }
        /**
         * Refills the shared list in place, so the adapter built at construction sees the new
         * images, then redraws the whole nested list.
         */
        private fun loadImages(images: ArrayList<ChatImages>) {
            binding.rvImages.visible()
            this.imagesList.clear()
            this.imagesList.addAll(images)
            adapter.notifyDataSetChanged()
        }
    }
    class ViewHolderOutgoing(val context: Context, val binding: ItemOutgoingMessageBinding,
                             var imagesList: ArrayList<ChatImages>,
                             val fragmentManager: FragmentManager)
        : RecyclerView.ViewHolder(binding.root) {

        /**
         * As with incoming bubbles, this adapter is tied to the same imagesList instance that
         * loadImages refills.
         */
        val adapter = ImagesAdapter(context, imagesList, fragmentManager)
        val layoutManager = WrapContentLinearLayoutManager(
            context,
            LinearLayoutManager.VERTICAL,
            false
        )
        init {
            binding.rvImages.layoutManager = layoutManager
            binding.rvImages.adapter = adapter
            binding.rvImages.isNestedScrollingEnabled = false
        }

        @SuppressLint("WrongConstant")
        fun bind(item: MessageChat) {
            binding.run {
                messageItem = item
                executePendingBindings()
            }
            if (item.ivProfileVisible) {
                binding.progressBarAvatar.visible()
                binding.ivAvatar.visible()
                binding.ivTip.visible()
                ViewUtil.loadAvatarImage(
                   item.avatar,
                    item.symbolsName,
                    imageView =  binding.ivAvatar,context,
                    pbLoader = binding.progressBarAvatar
                )
            } else {
                binding.ivAvatar.invisible()
                binding.ivTip.invisible()
                binding.progressBarAvatar.gone()
            }
            binding.ivAvatar.setOnClickListener {
                if (item.avatar.isNotEmpty()){
                    ViewUtil.showBigPhotoFragment(
                        null,
                        "" +
                                BaseUtil.getBaseUrl(context) +
                                item.avatar,
                        fragmentManager
                    )
                }
            }
            // Remote image URLs take precedence over locally picked file paths
            if(item?.imageList!=null){
                // The tip is hidden only when the remote list actually has entries.
                if(item?.imageList?.isNotEmpty()==true){
                    binding.ivTip.invisible()
                }
                Timber.d("imageList "+item?.imageList?.size)
                if (item?.imageList!=null){
                    val listImages = ArrayList<ChatImages>()
                    item?.imageList?.forEach {
                        listImages.add(ChatImages(true, it))
                    }
                    loadImages(listImages)
                }
            }else if(item?.imagesFilePathsList!=null){
                // Local file paths are wrapped with the flag false, in contrast to true for remote
                // imageList entries. A list of three paths therefore produces three ChatImages
                // marked false.
                if(item?.imagesFilePathsList?.isNotEmpty()==true){
                    binding.ivTip.invisible()
                }
                Timber.d("imagesFilePathsList Size "+item?.imagesFilePathsList?.size)
                if (item?.imagesFilePathsList!=null){
                val listImages = ArrayList<ChatImages>()
                item?.imagesFilePathsList?.forEach {
                    listImages.add(ChatImages(false, it))
                }
                loadImages(listImages)
            }
            }else{
                // With neither list present the nested view is removed, and the tip keeps whatever
                // visibility the avatar branch gave it.
                binding.rvImages.gone()
            }
        }
        /**
         * Same in-place refill as the incoming holder, so the nested adapter keeps its original
         * list reference.
         */
        private fun  loadImages(images: ArrayList<ChatImages>) {
            binding.rvImages.visible()
            this.imagesList.clear()
            this.imagesList.addAll(images)
            adapter.notifyDataSetChanged()
        }
    }
}
