/*
 * Shows ChatSeller comments as RecyclerView rows inflated from item_chat_seller. Each ViewHolder
 * looks up its row views once, and onBindViewHolder fills them from the item at that position. It
 * formats the time through TimeUtil and leaves avatar loading to ViewUtil. Because data is a
 * public var, replacing it needs a notify call on the adapter before the rows change.
 */
package com.garlero.riseliving.ui.resident.helper.coments

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.inflate
import com.garlero.riseliving.utils.CircularImageView
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.views.ExpandCollapseTextView

class ChatSellerAdapter(var data: List<ChatSeller>, private val context: Context) :

    RecyclerView.Adapter<ChatSellerAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_chat_seller, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val seller = data[position]
        // A single space marks a comment that only carries an image
        if (seller.message == " ") {
            holder.tvComment?.text =
                context.resources.getString(R.string.image)
        } else {
            // Every other message, including an empty one, goes to the expandable text view.
            holder.tvComment?.displayExpandableText(seller.message)
        }

        holder.tvUserName?.text = seller.username
        holder.tvTime?.text = TimeUtil.getDateFromLists(seller.time)

        // Avatar loading runs only when the row has a CircularImageView; the progress bar, which
        // may be null, is passed along to the loader.
        holder.ivAvatar?.let {
            ViewUtil.loadAvatarImage(
                seller.avatar,
                seller.symbolsName, it,
                context,
                holder.progressBarAvatar
            )
        }
    }

    /**
     * Each view is looked up with a safe cast, so a missing id or a view of another type yields
     * null, and the bind step skips it through the safe calls.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvComment: ExpandCollapseTextView? = itemView.findViewById<View>(R.id.tvComment) as? ExpandCollapseTextView
        val tvUserName: TextView? = itemView.findViewById<View>(R.id.tvUserName) as? TextView
        val tvTime: TextView? = itemView.findViewById<View>(R.id.tvTime) as? TextView
        val ivAvatar: CircularImageView? = itemView.findViewById<View>(R.id.ivAvatar) as? CircularImageView
        val layout: ConstraintLayout? = itemView.findViewById<View>(R.id.layout) as? ConstraintLayout
        val progressBarAvatar: ProgressBar? = itemView.findViewById<View>(R.id.progressBarAvatar) as? ProgressBar
    }
}
