/*
 * Binds a mutable list of ProductInCart rows to a RecyclerView and, in cart mode, lets the user
 * edit that list in place. The minus and plus buttons go through changeQuantity, which writes the
 * new quantity into the shared list item, redraws the row and then reports the product id and
 * quantity to ChangeProductsListener. Swipe-to-remove only reports the position to
 * AdapterListener. Both listeners are optional; while one is unset, its events are dropped.
 */
package com.garlero.riseliving.ui.resident.concierge.vendorDetails.productsList

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.inflate
import com.garlero.riseliving.models.resident.concierge.ProductInCart
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.visible

/**
 * Products with their quantities. In the cart (isCart) each row has minus and plus buttons
 * (1 to 10 items) and a swipe to the left removes the row through the listener.
 */
class ProductAdapter(
    val context: Context,
    val activity: BaseActivity,
    val data: ArrayList<ProductInCart>,
    val isCart: Boolean
) : RecyclerView.Adapter<ProductAdapter.ViewHolder>() {

    /**
     * Gets row taps and left swipes. Removing a swiped row from data and notifying the adapter are
     * the listener's job.
     */
    private var listener: AdapterListener? = null
    /**
     * Gets every quantity change that is actually stored. SimpleCallbackWrapper supplies one that
     * turns these changes into a stream.
     */
    private var changeProductsListener: ChangeProductsListener? = null

    fun setListener(listener: AdapterListener) {
        this.listener = listener
    }

    fun setChangeproductsListener(listener: ChangeProductsListener) {
        this.changeProductsListener = listener
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        if (isCart) {
            // Dragging is off (drag flags 0) and only LEFT is a swipe direction, so onMove never
            // reorders anything.
            ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
                override fun onMove(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    target: RecyclerView.ViewHolder
                ): Boolean = false

                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                    // The adapter does not remove the row here; it only passes the holder's
                    // current adapter position to the listener.
                    listener?.onSwipeToToLeft(viewHolder.adapterPosition)
                }
            }).attachToRecyclerView(recyclerView)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(parent.inflate(R.layout.item_product_in_cart, false))

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        val product = item.product
        holder.tvName?.text = product?.name
        // Price falls back in order: the item's own price, then the product's offer price if it is
        // above zero, then the original price. For example, a null item price and an offerPrice of
        // 0 fall through to originalPrice.
        val price = item.price ?: product?.offerPrice?.takeIf { it > 0 } ?: product?.originalPrice
        // The dollar sign is literal text. With no price at all, the field is set to an empty
        // string.
        holder.tvPrice?.text = price?.let { "$${MathUtil.roundAndShowDouble(it, 2)}" } ?: ""
        // A null quantity shows as 0.
        holder.tvQuantity?.text = (item.quantity ?: 0).toString()
        ViewUtil.loadImage(product?.media?.firstOrNull()?.media?.path, holder.ivProduct, context, false, holder.progressBar)
        if (isCart) {
            holder.ivMinusProduct?.visible()
            holder.ivAddProduct?.visible()
        } else {
            holder.ivMinusProduct?.gone()
            holder.ivAddProduct?.gone()
        }
        // Click handlers read holder.adapterPosition when the click happens, not the position at
        // bind time, so they stay correct after rows shift. During a removal it can be -1, which
        // changeQuantity rejects by its bounds check.
        holder.itemView.setOnClickListener {
            listener?.onClickItem(holder.adapterPosition)
        }
        holder.ivMinusProduct?.setOnClickListener { changeQuantity(holder.adapterPosition, -1) }
        holder.ivAddProduct?.setOnClickListener { changeQuantity(holder.adapterPosition, 1) }
    }

    /**
     * Clamps the new quantity to 1..10. At 10, a plus gives 10 again, so the method returns
     * without a redraw or a report. A null quantity with minus gives (0 - 1) clamped to 1; that
     * differs from null, so 1 is stored and reported.
     */
    private fun changeQuantity(position: Int, delta: Int) {
        if (position < 0 || position >= data.size) return
        val item = data[position]
        val quantity = ((item.quantity ?: 0) + delta).coerceIn(1, 10)
        if (quantity == item.quantity) return
        item.quantity = quantity
        notifyItemChanged(position)
        // An item with no productId still changes on screen and in data, but nobody is told.
        item.productId?.let { changeProductsListener?.onChangeData(it, quantity) }
    }

    /**
     * Every view is nullable and each bind uses safe calls, so a layout that lacks one of these
     * ids simply skips that part.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivProduct: ImageView? = itemView.findViewById(R.id.ivProduct)
        val progressBar: ProgressBar? = itemView.findViewById(R.id.progressBar)
        val tvName: TextView? = itemView.findViewById(R.id.tvName)
        val tvPrice: TextView? = itemView.findViewById(R.id.tvPrice)
        val tvQuantity: TextView? = itemView.findViewById(R.id.tvQuantity)
        val ivMinusProduct: ImageView? = itemView.findViewById(R.id.ivMinusProduct)
        val ivAddProduct: ImageView? = itemView.findViewById(R.id.ivAddProduct)
    }

    interface AdapterListener {
        fun onClickItem(position: Int)
        fun onSwipeToToLeft(position: Int)
    }

    interface ChangeProductsListener {
        fun onChangeData(productId: String, quantity: Int)
    }
}
