/*
 * Binds cart product items to RecyclerView rows that show the image, name, attributes, quantity
 * and a price line. onBindViewHolder fills each row, then hands the price line to updatePrices.
 * updatePrices reads default data and the settings list from ApiData, parses the current and old
 * price strings through AppUtils, and writes either the current price alone or the struck-through
 * old price followed by it. The delete, plus and minus buttons each get a listener built from the
 * adapter, the item and the position at bind time. The item list is held by reference, so changes
 * to it appear only after the adapter is notified.
 */
package app.adapters

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.listeners.CartItemClickListener
import app.utils.Logger
import app.utils.CurrencyUtils
import app.utils.AppUtils
import com.lantaren.app877.R
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.cart.CartProductItem
import java.math.BigDecimal
import java.util.ArrayList

class CartProductAdapter(@JvmField val context: Context, private val list: ArrayList<CartProductItem>, @JvmField val onQuantityChanged: (CartProductItem, isMinus: Boolean, position: Int, count: Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>()
{
    /**
     * Looks up the row's views once per inflated row, so binding does not search the view
     * hierarchy again.
     */
    class CartViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val productImage: ImageView = itemView.findViewById(R.id.img_product_image)
        val nameView: TextView = itemView.findViewById(R.id.tv_product_name)
        val costView: TextView = itemView.findViewById(R.id.tv_product_cost)
        @JvmField val quantityView: TextView = itemView.findViewById(R.id.tv_product_quantity)
        val variationsView: TextView = itemView.findViewById(R.id.tv_product_variations)

        val deleteButton: ImageView = itemView.findViewById(R.id.iv_delete)
        val plusButton: ImageView = itemView.findViewById(R.id.iv_plus)
        val minusButton: ImageView = itemView.findViewById(R.id.iv_minus)
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return CartViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.cart_product_list_background, parent, false)
        )
    }


    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * ApiData.instance is created if it is absent before each static read. If parsing or
     * formatting throws, the exception is printed and costView keeps whatever text it had before,
     * which in a recycled row belongs to another item.
     */
    fun updatePrices(productDetailsCart: CartProductItem, viewHolder: CartViewHolder) {

        if (ApiData.instance == null){
            ApiData.instance = ApiData()
        }
        val data = ApiData.getDefaultData(context)

        if (ApiData.instance == null){
            ApiData.instance = ApiData()
        }
        // The settings lookups below run outside the try. A null settings list or a missing
        // separator entry therefore throws out of binding instead of being caught.
        val s = ApiData.getSettingsData(context)

        // The separators are read and decoded, but the formatting below does not use them
        val thousandSeparator = s?.filter { it.id == "woocommerce_price_thousand_sep" }!![0].value.toString()
        Html.fromHtml(thousandSeparator ?: "", Html.FROM_HTML_MODE_COMPACT).toString()

        val decimalSeparator = s.filter { it.id == "woocommerce_price_decimal_sep" }[0].value.toString()
        Html.fromHtml(decimalSeparator ?: "", Html.FROM_HTML_MODE_COMPACT).toString()

        var costPrice = 0.0
        var normalPrice = 0.0

        // The same currency symbol is passed to both parsing and formatting, so both steps use the
        // same symbol.
        val currency = CurrencyUtils.getCurrencySymbol(data.currency_symbol)
        try {
            // An empty price string becomes 0.0 without calling the parser.
            costPrice = if (productDetailsCart.price.length > 0) {
                AppUtils.parsePriceValue(
                    productDetailsCart.price, s, currency
                )
            } else {
                0.0
            }
            normalPrice = if (productDetailsCart.oldPrice.length > 0) {
                AppUtils.parsePriceValue(
                    productDetailsCart.oldPrice, s, currency
                )
            } else {
                0.0
            }
            // Going through BigDecimal keeps large doubles out of scientific notation. For
            // example, 1.0E7 becomes "10000000.0" before formatting.
            val price = AppUtils.formatPrice(
                BigDecimal(costPrice.toString()).toPlainString().toString(),
                s,
                currency
            )
            val standardPrice = AppUtils.formatPrice(
                BigDecimal(normalPrice.toString()).toPlainString().toString(),
                s,
                currency
            )
            // A zero old price covers both an empty oldPrice and one that parses to 0, and shows
            // the current price alone, as does a line not on sale. Otherwise the struck-through
            // grey old price comes first.
            if (normalPrice == 0.0 || productDetailsCart.onSale != true) {
                viewHolder.costView.text =
                    Html.fromHtml("<font color=#333333>$price</font>", Html.FROM_HTML_MODE_COMPACT)
            } else {
                viewHolder.costView.text = Html.fromHtml(
                    "<s><font color=#a1a1a1>$standardPrice</font></s> <font color=#333333>$price</font>",
                    Html.FROM_HTML_MODE_COMPACT
                )
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Binding needs the quantity string to parse as a number, because toFloat throws otherwise
     * before any view is filled.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        val holder = holder as CartViewHolder
        val item = list[pos]

        val quantity = item.quantity.toFloat()
        updatePrices(item, holder)

        Logger.loadImage(holder.productImage,item.imageUrl)
        holder.nameView.text = item.name
        holder.variationsView.text = item.attributes
        // Each listener stores pos as it was at bind time. If rows are inserted or removed without
        // rebinding, the stored position can point at a different item.
        val clickListener = CartItemClickListener(this,item,pos)
        holder.deleteButton.setOnClickListener(clickListener)

        val plusListener = CartIncrementListener(
            item,
            holder,
            this,
            pos
        )
        holder.plusButton.setOnClickListener(plusListener)

        val decrementListener: CartDecrementListener = CartDecrementListener(
            item,
            holder,
            this,
            pos
        )
        holder.minusButton.setOnClickListener(decrementListener)

        val txt = item.quantity
        // The quantity is shown as the raw string from the item, with no number formatting.
        holder.quantityView.text = txt
    }
}
