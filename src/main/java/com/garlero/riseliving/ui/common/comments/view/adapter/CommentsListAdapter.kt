/*
 * Renders a RecyclerView of comments, where each row is either a comment card or a loading
 * spinner, depending on the item's showLoading flag. Both layouts are wrapped in the same
 * ViewHolder, whose nullable view fields stay null when a layout lacks that view. onBindViewHolder
 * shows or hides the avatar, user name, time, progress and retry/delete controls from the
 * constructor flags and the item's commentStatus. Retry and delete taps go to CommentClickListener
 * with the row's current position. Comment images are copied into the holder's own list, which
 * feeds a nested horizontal CommentImageAdapter.
 */
package com.garlero.riseliving.ui.common.comments.view.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.inflate
import com.garlero.riseliving.interfaces.OnItemClickListener
import com.garlero.riseliving.setMargins
import com.garlero.riseliving.ui.common.comments.listener.CommentClickListener
import com.garlero.riseliving.ui.common.comments.model.CommentData
import com.garlero.riseliving.ui.common.comments.model.CommentImage
import com.garlero.riseliving.utils.CircularImageView
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.utils.views.ExpandCollapseTextView
import com.garlero.riseliving.utils.views.InnerHorizontalRecyclerView
import com.garlero.riseliving.visible

class CommentsListAdapter(
    var context: Context?,
    private var commentsList: ArrayList<CommentData>,
    var childFragmentManager: FragmentManager,
    private val isProfileImageRequired: Boolean,
    private val isTimeRequired: Boolean,
    private val isThemeRequired: Boolean,
    private val commentClickListener: CommentClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The two view-type ids only need to differ from each other; getItemViewType returns them and
     * onCreateViewHolder switches on them.
     */
    private val viewTypeCommentsList = 1
    private val viewTypeLoader = 2

    /**
     * An entry with showLoading true, such as a trailing placeholder added while more comments
     * load, becomes a spinner row instead of a comment.
     */
    override fun getItemViewType(position: Int): Int {
        return if (commentsList[position].showLoading) {
            viewTypeLoader
        } else {
            viewTypeCommentsList
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = if (viewType == viewTypeCommentsList) {
            parent.inflate(R.layout.list_item_comment, false)
        } else {
            parent.inflate(R.layout.item_progress_loader, false)
        }
        // Both layouts share one holder class because every lookup in ViewHolder uses a nullable
        // cast, so views missing from the loader layout become null.
        return ViewHolder(view, isThemeRequired, childFragmentManager)
    }

    override fun getItemCount(): Int {
        return commentsList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = commentsList[position]
        // The cast holds because onCreateViewHolder only ever creates ViewHolder instances.
        holder.let { viewHolder ->
            viewHolder as ViewHolder
            if (getItemViewType(position) == viewTypeCommentsList) {
                // A null or empty message hides the text view entirely rather than showing a blank
                // line.
                if (data.commentMessage.isNullOrEmpty().not()) {
                    viewHolder.tvComment?.visible()
                    viewHolder.tvComment?.displayExpandableText(data.commentMessage)
                } else {
                    viewHolder.tvComment?.gone()
                }
                viewHolder.tvUserName?.text = data.commentOwnerUser?.userDisplayName
                // Holders are recycled, so both branches set the background explicitly. The boxed
                // style shows the user name; the plain style clears the box, adds a 4dp top margin
                // to the text and hides the name.
                if (data.isBackground) {
                    context?.let { ContextCompat.getDrawable(it, R.drawable.comment_box_background) }?.let {
                        viewHolder.clCommentData.background = it
                        // The theme colour is applied after the drawable is set, so it acts on the
                        // drawable that was just assigned.
                        if (isThemeRequired) {
                            context?.let { context ->
                                ViewUtil.changeBackground(
                                    context,
                                    viewHolder.clCommentData,
                                    R.color.commentListItemBackground
                                )
                            }
                        }
                    }
                    viewHolder.tvUserName?.visible()
                } else {
                    // Resource id 0 removes any background left over from a recycled boxed row.
                    viewHolder.clCommentData.setBackgroundResource(0)
                    viewHolder.tvComment?.let {
                        it.setMargins(
                            0,
                            context?.resources?.getDimensionPixelSize(R.dimen.dimen_4dp),
                            0,
                            0
                        )
                    }
                    viewHolder.tvUserName?.gone()
                    // In the plain style the time is hidden early when not required; the status
                    // branches below decide its final visibility.
                    if (isTimeRequired.not()) {
                        viewHolder.tvCommentTime?.gone()
                    }
                }
                if (isProfileImageRequired) {
                    context?.let { context ->
                        ViewUtil.loadAvatarImage(
                            data.commentOwnerUser?.profileImg,
                            data.commentOwnerUser?.symbolName.toString(),
                            viewHolder.ivUserProfile,
                            context,
                            null
                        )
                    }
                } else {
                    viewHolder.ivUserProfile?.gone()
                }
                // Any status other than these three strings matches no branch, so the progress,
                // time, retry and delete views keep whatever state the recycled holder last had.
                when (data.commentStatus) {
                    "SUCCESS" -> {
                        viewHolder.pbCommentLoading?.gone()
                        viewHolder.ivDelete?.gone()
                        viewHolder.ivRetry?.gone()
                        if (isTimeRequired) {
                            viewHolder.tvCommentTime?.text = TimeUtil.getFormattedTime(data.created)
                            viewHolder.tvCommentTime?.visible()
                        } else {
                            viewHolder.tvCommentTime?.gone()
                        }
                    }
                    "FAILED" -> {
                        viewHolder.pbCommentLoading?.gone()
                        viewHolder.tvCommentTime?.gone()
                        viewHolder.ivRetry?.visible()
                        viewHolder.ivDelete?.visible()
                        // adapterPosition is read when the tap happens, not at bind time, so the
                        // reported index follows the row after insertions or removals shift it; it
                        // is -1 if the row is no longer in the adapter.
                        viewHolder.ivRetry?.setOnClickListener {
                            commentClickListener.onRetryClick(viewHolder.adapterPosition)
                        }
                        viewHolder.ivDelete?.setOnClickListener {
                            commentClickListener.onDeleteClick(viewHolder.adapterPosition)
                        }
                    }
                    "PENDING" -> {
                        viewHolder.pbCommentLoading?.visible()
                        viewHolder.tvCommentTime?.gone()
                        viewHolder.ivDelete?.gone()
                        viewHolder.ivRetry?.gone()
                    }
                }
                // Remote URLs take precedence over local file paths, and each entry is tagged with
                // isRemoteUrl true or false. For example, a comment with 2 URLs and 3 file paths
                // shows only the 2 remote images.
                if (data.commentImagesList?.isNullOrEmpty() == false) {
                    val list = ArrayList<CommentImage>()
                    data.commentImagesList?.forEach { commentImage ->
                        list.add(CommentImage(true, commentImage.url))
                    }
                    viewHolder.addCommentImages(list)
                } else if (data.commentImagesFilePathsList.isNullOrEmpty()
                        .not()
                ) {
                    val list = ArrayList<CommentImage>()
                    data.commentImagesFilePathsList?.forEach { imagePath ->
                        list.add(CommentImage(false, imagePath))
                    }
                    viewHolder.addCommentImages(list)
                } else {
                    // Only the image strip is hidden here; the holder's image list is not cleared.
                    viewHolder.rvCommentImages?.gone()
                }
            } else {
                // Loader rows only need their spinner made visible.
                viewHolder.pbLoader?.visible()
            }
        }

    }

    /**
     * Resolves every view once at creation and owns the nested image adapter, along with the list
     * that backs it.
     */
    class ViewHolder(
        itemView: View,
        isThemeRequired: Boolean,
        childFragmentManager: FragmentManager
    ) : RecyclerView.ViewHolder(itemView) {

        val pbLoader: ProgressBar? = itemView.findViewById<View>(com.garlero.unitedproperties.R.id.pbLoader) as? ProgressBar
        val clCommentData = itemView.findViewById<ConstraintLayout>(R.id.clCommentData)
        var ivUserProfile: CircularImageView? = itemView.findViewById<View>(R.id.ivUserProfile) as? CircularImageView
        var tvUserName: TextView? = itemView.findViewById<View>(com.garlero.unitedproperties.R.id.tvUserName) as? TextView
        var tvComment: ExpandCollapseTextView? = itemView.findViewById<View>(R.id.tvComment) as? ExpandCollapseTextView
        var tvCommentTime: TextView? = itemView.findViewById<View>(R.id.tvCommentTime) as? TextView
        val pbCommentLoading: ProgressBar? = itemView.findViewById<View>(R.id.pbCommentLoading) as? ProgressBar
        var ivRetry: ImageView? = itemView.findViewById<View>(R.id.ivRetry) as? ImageView
        var ivDelete: ImageView? = itemView.findViewById<View>(R.id.ivDelete) as? ImageView
        val rvCommentImages: InnerHorizontalRecyclerView? = itemView.findViewById<View>(R.id.rvCommentImages) as? InnerHorizontalRecyclerView
        /**
         * addCommentImages refills this list in place and then notifies the nested adapter, which
         * was built from this same list in init.
         */
        var imagesList = ArrayList<CommentImage>()
        var commentImageAdapter: CommentImageAdapter?

        fun addCommentImages(imagesList: ArrayList<CommentImage>) {
            // The list is cleared before adding, so a rebind replaces the previous row's images
            // instead of appending to them.
            this.imagesList.clear()
            this.imagesList.addAll(imagesList)
            commentImageAdapter?.notifyDataSetChanged()
            if (this.imagesList.isNotEmpty()) {
                rvCommentImages?.visible()
            } else {
                rvCommentImages?.gone()
            }
        }

        /**
         * Runs after the property initializers above, so the views and imagesList already exist
         * when the adapter and layout manager are attached.
         */
        init {
            if (isThemeRequired) {
                ViewUtil.changeBackground(itemView.context, clCommentData, R.color.commentListItemBackground)
            }
            rvCommentImages?.layoutManager = WrapContentLinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
            commentImageAdapter = CommentImageAdapter(itemView.context, imagesList, object : OnItemClickListener {
                override fun onClick(position: Int) {
                    // Rejects positions outside the list, such as -1 from a detached item.
                    if (position >= 0 && imagesList.size > position) {
                        // Only the first entry's flag is checked, because onBindViewHolder fills
                        // the list from a single source, so all entries share one flag. Local file
                        // previews open nothing. For example, tapping index 1 of three remote
                        // images opens the full three-URL list starting at index 1.
                        if (imagesList[0].isRemoteUrl) {
                            val list = ArrayList<String>()
                            imagesList.forEach { list.add(it.imageUrl) }
                            ViewUtil.showBigPhotoListFragment(list, position, childFragmentManager)
                        }
                    }
                }
            })
            rvCommentImages?.adapter = commentImageAdapter
        }
    }
}
