package app.ui.settings

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.model.ItemPosition
import coil.load
import com.lantaren.app877.R

/**
 * Paged product cards (image, title, rating, prices, sale or stock label) for an AMSPostListView,
 * as a grid or a list; a tap goes to [onClick].
 */
class PostListAdapter(
    val context: Context,
    val isGrid: Boolean,
    private val onClick: (ItemPosition) -> Unit
) : PagingDataAdapter<ItemPosition, PostListAdapter.ProductViewHolder>(ProductDiff) {

    class ProductViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ProductViewHolder(
        LayoutInflater.from(context).inflate(R.layout.layout_item_related_product_linear, parent, false)
    )

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        val item = getItem(position) ?: return
        val view = holder.itemView
        view.findViewById<TextView>(R.id.tv_product_title).text = item.title
        view.findViewById<RatingBar>(R.id.rb_product).rating = item.averageRating.toFloatOrNull() ?: 0f
        view.findViewById<TextView>(R.id.tv_review_count).text = "(${item.ratingCount ?: 0})"
        val oldPrice = view.findViewById<TextView>(R.id.tv_old_price)
        val onSale = item.onSale && item.formattedRegularPrice != item.formattedSalePrice
        oldPrice.visibility = if (onSale) View.VISIBLE else View.GONE
        oldPrice.paintFlags = oldPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        oldPrice.text = item.formattedRegularPrice
        view.findViewById<TextView>(R.id.tv_new_price).text = item.formattedSalePrice
        view.findViewById<TextView>(R.id.tv_product_label).apply {
            visibility = if (item.showDiscountBadge) View.VISIBLE else View.GONE
            text = "${item.discountPercentage}% OFF"
        }
        view.findViewById<TextView>(R.id.tv_quantity).apply {
            // A count of 0 is out of stock; -1 (unknown) shows nothing.
            visibility = if (item.stockQuantity == 0 && item.showOutOfStock == 1) View.VISIBLE else View.GONE
            text = context.getString(R.string.out_of_stock)
        }
        val image = view.findViewById<ImageView>(R.id.iv_grocery)
        val url = item.imageUrl.ifEmpty { item.image.orEmpty() }
        if (url.isEmpty()) image.setImageResource(R.drawable.dummy_product) else image.load(url) {
            placeholder(R.drawable.placeholder_small)
        }
        view.setOnClickListener { onClick(item) }
    }

    private object ProductDiff : DiffUtil.ItemCallback<ItemPosition>() {
        override fun areItemsTheSame(oldItem: ItemPosition, newItem: ItemPosition) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: ItemPosition, newItem: ItemPosition) =
            oldItem.id == newItem.id && oldItem.quantity == newItem.quantity && oldItem.inCart == newItem.inCart
    }
}
