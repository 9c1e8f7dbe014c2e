/*
 * Binds product Values to card rows that show an image, title, rating, stock text, old and new
 * prices, and an optional discount badge. Each bind reads default data and the settings list from
 * ApiData, creating the instance if it is absent. From the settings it refreshes the reviews and
 * stockFormat fields, which every row shares. AppUtils supplies the derived values: the discount
 * badge details, the stock text with its in-stock flag, and the old and current prices. A tap on
 * the card goes to a ProductClickListener built from the adapter and the product.
 */
package app.adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.utils.Logger
import app.listeners.ProductClickListener
import app.utils.AppUtils
import com.obvomex.baselibrary.composeview.AmsComposeView
import com.lantaren.app877.R
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.asyncDashboard.Value

class RecentProductAdapter(
    private val context: Context,
    private val values: ArrayList<Value>,
    val onItemClick: (Value) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>()
{
    /**
     * These fields are shared by all rows and are overwritten from the settings on every bind.
     * When the settings are null or lack a key, they keep the last value found, or their initial
     * false and empty string.
     */
    private var reviews: Boolean = false
    private var stockFormat: String = ""

    class RecentProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    {
        val composeView: AmsComposeView = itemView.findViewById(R.id.comp_view)
        val productImage: ImageView = itemView.findViewById(R.id.iv_recent_product)
        val cardView: CardView = itemView.findViewById(R.id.cv_parent)
        val titleView: TextView = itemView.findViewById(R.id.tv_product_title)
        val ratingLayout: LinearLayout = itemView.findViewById(R.id.ll_rating)
        val ratingBar: RatingBar = itemView.findViewById(R.id.rb_product)
        val reviewCountView: TextView = itemView.findViewById(R.id.tv_review_count)
        val oldPriceView: TextView = itemView.findViewById(R.id.tv_old_price)
        val newPriceView: TextView = itemView.findViewById(R.id.tv_new_price)
        val quantityView: TextView = itemView.findViewById(R.id.tv_quantity)
        val discountBadge: CardView = itemView.findViewById(R.id.cv_product_percentage)
        val discountPercentView: TextView = itemView.findViewById(R.id.tv_discount_percent)

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {

        return RecentProductViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.layout_item_recent_products,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return values.size
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as RecentProductViewHolder
        val currentProduct = values[position]
        if (ApiData.instance == null){
            ApiData.instance = ApiData()
        }
        val defaultData = ApiData.getDefaultData(context)


        if (ApiData.instance == null){
            ApiData.instance = ApiData()
        }
        val data = ApiData.getDefaultData(context)



        val onSale = currentProduct.on_sale
        val theme = data.theme


        if (onSale){
            // The badge shows only for products on sale whose theme has enable_discount_badge
            // equal to 1. The !! throws if any link in that theme chain is null, and this is
            // checked only for products on sale.
            if (theme?.app_settings?.product_settings?.enable_discount_badge!! == 1){
                holder.discountBadge.visibility = View.VISIBLE
                // As used here, the triple holds the percentage text first, the background colour
                // second and the text colour third.
                val discountTextColour = AppUtils.getDiscountDetails(currentProduct, data).third
                val discountPercentageValue = AppUtils.getDiscountDetails(currentProduct, data).first
                val discountPercentageBackgroundColour = AppUtils.getDiscountDetails(currentProduct, data).second

                // The background colour is parsed with no emptiness check, so Color.parseColor
                // throws IllegalArgumentException unless it is a valid colour string. The text
                // colour is applied only when it is non-empty.
                holder.discountBadge.background.setTint(Color.parseColor(discountPercentageBackgroundColour))


                val showDiscountPercentage = data.theme?.app_settings?.product_settings?.show_discount_percentage_bool!!
                // When this flag is not 1, the badge shows only "%" and never the number. Otherwise a
                // value of 25 shows "25%".
                if (showDiscountPercentage != 1){
                    holder.discountPercentView.text = "%"
                    if (discountTextColour.isNotEmpty()){
                        holder.discountPercentView.setTextColor(Color.parseColor(discountTextColour))
                    }
                }else{
                    // An empty value or "0" falls through to a bare "%". toInt throws
                    // NumberFormatException for a value such as "25.5".
                    if (discountPercentageValue.isNotEmpty() && discountPercentageValue.toInt() != 0){
                        if (discountTextColour.isNotEmpty()){
                            holder.discountPercentView.setTextColor(Color.parseColor(discountTextColour))
                        }
                        holder.discountPercentView.text = discountPercentageValue+"%"
                    }else{
                        holder.discountPercentView.text = "%"
                        if (discountTextColour.isNotEmpty()){
                            holder.discountPercentView.setTextColor(Color.parseColor(discountTextColour))
                        }
                    }
                }
            }
            else{
                holder.discountBadge.visibility = View.GONE
            }
        }else{
            holder.discountBadge.visibility = View.GONE
        }



        // The compose view is hidden on every bind.
        holder.composeView.visibility = View.GONE
        if (ApiData.instance == null){
            ApiData.instance = ApiData()
        }
        val s = ApiData.getSettingsData(context)

        if (s != null){
            // Every entry is scanned. If a key appears more than once, the last matching entry
            // wins.
            for (i in s.indices){
                if (s[i].id == "woocommerce_enable_reviews"){
                    // Reviews count as enabled only when the value is exactly "yes".
                    reviews = s[i].value == "yes"
                }
                if (s[i].id == "woocommerce_stock_format"){
                    stockFormat = s[i].value.toString()
                }
            }
        }


        if (!currentProduct.images.isNullOrEmpty()) {
            Logger.loadImage(holder.productImage, currentProduct.images[0].src)
        }


        // The pair holds the stock text first and an in-stock flag second. The flag chooses the
        // in_stock or out_of_stock colour.
        val stockStatus = AppUtils.getStockStatus(holder.quantityView.context,currentProduct,stockFormat)

        if (!stockStatus.first.isNullOrEmpty()){
            holder.quantityView.text = stockStatus.first
            if (stockStatus.second){
                holder.quantityView.setTextColor(holder.quantityView.context.getColor(R.color.in_stock))
            }else{
                holder.quantityView.setTextColor(holder.quantityView.context.getColor(R.color.out_of_stock))
            }

        }
        // Logger.setVisible receives whether any stock text exists. When the text is empty, the
        // view's text and colour are left as they were.
        Logger.setVisible(holder.quantityView,!stockStatus.first.isNullOrEmpty())



        holder.titleView.text = Logger.nonNull(currentProduct.name)
        // The rating row follows the shared reviews setting, not anything on the product.
        Logger.setVisible(holder.ratingLayout,reviews)
        holder.ratingBar.rating = Logger.parseRating(currentProduct.average_rating)
        // A rating_count of 12 shows as "(12)".
        holder.reviewCountView.text = "(" + currentProduct.rating_count + ")"


        // The pair holds the old price first and the current price second.
        val stockPair = AppUtils.getProductPrices(currentProduct,defaultData)

        val oldPrice = stockPair.first
        // The old price shows only when it is non-empty and the product is on sale.
        val oldPriceLength = oldPrice.isNotEmpty() and currentProduct.on_sale
        if (oldPriceLength){
            Logger.show(holder.oldPriceView)
            Logger.setText(holder.oldPriceView, AppUtils.formatDisplayPrice(context,oldPrice))
        }else{
            Logger.hide(holder.oldPriceView)
        }

        val newPrice = AppUtils.formatDisplayPrice(context,stockPair.second)
        holder.newPriceView.text = newPrice

        val clickListener = ProductClickListener(1,this,currentProduct)
        holder.cardView.setOnClickListener(clickListener)
    }
}
