/*
 * RecyclerView adapter that shows a list of chat images and chooses a loading path for each item.
 * onBindViewHolder checks isRemoteUrl and sends the item to one of two ViewHolder binders. Both
 * binders request a size from the dimen_200dp resource in each dimension. Only remote images open
 * the big-photo fragment on tap, and they use the fragmentManager passed to the adapter.
 */
package com.garlero.riseliving.ui.common.messages.chatConversation.views

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ItemImageBinding
import com.garlero.riseliving.invisible
import com.garlero.riseliving.ui.common.messages.chatConversation.model.ChatImages
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.utils.ViewUtil
import timber.log.Timber
import java.util.ArrayList

class ImagesAdapter(
    val context: Context,
    private val chatImages: ArrayList<ChatImages>,
    val fragmentManager: FragmentManager) :
    RecyclerView.Adapter<ImagesAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToParent is false because RecyclerView adds the row to its parent itself.
        val binding =
            ItemImageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun getItemCount() = chatImages.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The same imageUrl field holds either a remote URL or a local file path. This flag
        // decides which loader reads it.
        if(chatImages[position].isRemoteUrl) {
            holder.bindImages(
                context,
                chatImages[position],
                fragmentManager
            )
        }
        else{
            holder.bindFilePaths(
                context,
                chatImages[position],
                fragmentManager
            )
        }
    }

    class ViewHolder(val binding: ItemImageBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bindImages(context: Context, item: ChatImages, fragmentManager: FragmentManager) {
            ImageLoader.loadImageWithResizeAndProgress(
                binding.ivImage,
                item.imageUrl,
                context.resources.getDimensionPixelSize(R.dimen.dimen_200dp),
                context.resources.getDimensionPixelSize(R.dimen.dimen_200dp),
                binding.progressBar,
            )

            binding.ivImage.setOnClickListener {
                // The tap passes no PDF bitmap and reuses the URL that loaded the thumbnail.
                ViewUtil.showBigPhotoFragment(pdfBitmap = null, item.imageUrl, fragmentManager)
            }
        }

        fun bindFilePaths(context: Context, item: ChatImages, fragmentManager: FragmentManager) {
            ImageLoader.loadLocalImage(
                item.imageUrl,
                context.resources.getDimensionPixelSize(R.dimen.dimen_200dp),
                context.resources.getDimensionPixelSize(R.dimen.dimen_200dp),
                binding.ivImage
            )

            // The local loader is not given the progress bar, so it is hidden here instead of
            // staying visible.
            binding.progressBar.invisible()

            // For local images a tap only writes a debug log and does not open the big-photo view.
            binding.ivImage.setOnClickListener {
                Timber.d("Inside local image click")
            }
        }
    }
}
