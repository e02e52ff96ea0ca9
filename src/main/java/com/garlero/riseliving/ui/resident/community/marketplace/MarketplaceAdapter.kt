/*
 * Binds a list of NewsfeedItem entries to item_marketplace cards in a RecyclerView.
 * onBindViewHolder fills in the title, a dollar price rounded to two places and the first image or
 * a placeholder. It then calls checkApprovalStatusNewsFeed, which first clears the pending look.
 * When the property setting read through dbHelper requires newsfeed approval, that method greys
 * out items whose approval status is 1. ViewHolder looks each view up once with safe casts, so a
 * view that is missing or of another type is null and its binding step is skipped. The adapter
 * reads data on every bind, so a caller that replaces the list must also notify the adapter.
 */
package com.garlero.riseliving.ui.resident.community.marketplace

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.inflate
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.models.common.newsfeed.NewsfeedItem
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.ScaleImageView
import com.garlero.riseliving.utils.SquareRelativeLayout
import com.garlero.riseliving.visible

class MarketplaceAdapter(
    val context: Context,
    var data: List<NewsfeedItem>,
    val dbHelper: DBHelper,
    val dataManager: DataManager,
) : RecyclerView.Adapter<MarketplaceAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_marketplace, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]

        holder.tvTitle?.text = item.title

        // MathUtil rounds the price to 2 places and "$ " is put in front with a space. The exact
        // digits shown, such as trailing zeros, depend on that helper.
        val priceFormatted = "$ ${MathUtil.roundAndShowDouble(item.price, 2)}"
        holder.tvPrice?.text = priceFormatted

        // With no images, the bundled no_image drawable is set so a recycled holder never keeps
        // the previous item's picture. Otherwise only the first image is loaded: its url is joined
        // to the base url and it is resized to a 200dp square in pixels.
        if (item.images.isNullOrEmpty()) {
            holder.ivImage?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.no_image))
        } else {
            ImageLoader.loadImageResize(holder.ivImage, BaseUtil.getBaseUrl(context) + item.images?.get(0)?.url,
                context.resources.getDimensionPixelSize(R.dimen.dimen_200dp),
                context.resources.getDimensionPixelSize(R.dimen.dimen_200dp))
        }
        // Runs after the content is bound, so the approval state is applied to the finished card.
        checkApprovalStatusNewsFeed(holder, item)
    }

    private fun checkApprovalStatusNewsFeed(holder: ViewHolder, item: NewsfeedItem) {
        // The pending views are reset first; they are shown only when the property requires
        // newsfeed approval.
        holder.layout?.background = holder.defaultBackground
        holder.tvPending?.gone()
        holder.layoutGrey?.gone()
        if (dbHelper.validateSettingPropertyData?.approveNewsfeed == true) {
            // Status 1 shows the pending label and grey overlay; status 2 hides them; any other
            // value or null leaves them hidden.
            when (item.pmApprovalStatus?.isApproved) {
                1 -> {
                    if (!dataManager.isResident()) {
                        if (dbHelper.validateSettingPropertyData?.approveNewsfeed != true) return
                    }
                    // This is the only place the grey colour is set. Restoring defaultBackground
                    // at the start of each call undoes it when the holder is reused for an
                    // approved item.
                    holder.layout?.background = ColorDrawable(ContextCompat.getColor(context, R.color.dividerListsGrey))
                    holder.tvPending?.visible()
                    holder.layoutGrey?.visible()
                }
                2 -> {
                    holder.tvPending?.gone()
                    holder.layoutGrey?.gone()
                }
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Safe casts give null instead of throwing when a view id is absent or has another type;
         * every use in the adapter is null-safe.
         */
        val tvTitle = itemView.findViewById<View>(R.id.tvTitle) as? TextView
        val ivImage = itemView.findViewById<View>(R.id.ivImage) as? ScaleImageView
        val tvPrice = itemView.findViewById<View>(R.id.tvPrice) as? TextView
        val tvPending = itemView.findViewById<View>(R.id.tvPending) as? TextView
        val layout = itemView.findViewById<View>(R.id.layout) as? SquareRelativeLayout
        val layoutGrey = itemView.findViewById<View>(R.id.layoutGrey)
        val cvLayout = itemView.findViewById<View>(R.id.cvLayout) as? CardView
        /**
         * Captured once, when the holder is created and before any bind changes it, so the
         * layout's own background can be restored on recycled holders.
         */
        val defaultBackground = layout?.background
    }
}
