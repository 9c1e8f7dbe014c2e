/*
 * Shows applied coupons as rows with the coupon code, the amount saved and a cancel button. Each
 * bind reads the settings list and default data from ApiData, creating the instance first if it is
 * absent, and formats the coupon amount with the store's currency symbol. The cancel button gets a
 * CouponClickListener built from the adapter, the coupon and its position at bind time.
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
import app.utils.CurrencyUtils
import app.utils.AppUtils
import com.lantaren.app877.R
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.cart.CouponsAppliedProduct
import java.util.ArrayList

class CouponAdapter(private val context: Context, private val list: ArrayList<CouponsAppliedProduct.CouponProperties>, val changeListener: (coupon: String, position: Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>()
{
    class CouponViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val appliedView: TextView = itemView.findViewById(R.id.tv_coupon_applied)
        val nameView: TextView = itemView.findViewById(R.id.tv_coupon_name)
        val savedAmountView: TextView = itemView.findViewById(R.id.tv_saved_amount)
        val codeView: TextView = itemView.findViewById(R.id.tv_coupon_code)
        val cancelButton: ImageView = itemView.findViewById(R.id.iv_cancel)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        CouponViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.coupons_list_background, parent, false)
        )

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * The settings list must be non-null here, because s!! throws otherwise.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        val holder = holder as CouponViewHolder
        val couponsAppliedProduct = list[pos]

        if (ApiData.instance == null){
            ApiData.instance = ApiData()
        }
        val s = ApiData.getSettingsData(context)


        if (ApiData.instance == null){
            ApiData.instance = ApiData()
        }
        val data = ApiData.getDefaultData(context)

        holder.nameView.text = couponsAppliedProduct.code
        // The text is the localized you_saved string, a colon and a space, then the coupon amount
        // formatted with the settings and the currency symbol.
        holder.savedAmountView.text = "${context.resources.getString(R.string.you_saved)}: ${AppUtils.formatPrice(couponsAppliedProduct.amount,s!!,CurrencyUtils.getCurrencySymbol(data.currency_symbol))}"

        // The code is placed into the HTML without escaping, so any markup characters in a coupon
        // code are interpreted by Html.fromHtml.
        holder.codeView.text =
                Html.fromHtml("<font color=#e4e4e4>Code:</font> <font color=#58d16c>${couponsAppliedProduct.code}</font>", Html.FROM_HTML_MODE_COMPACT)
        // The listener keeps pos from this bind, so it can go stale if rows shift without
        // rebinding.
        val clickListener = CouponClickListener(this,couponsAppliedProduct,pos)
        holder.cancelButton.setOnClickListener(clickListener)
    }

}
