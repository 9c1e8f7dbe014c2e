/*
 * Dispatches a click to one of several actions selected by kind, and each action casts target to
 * the type it needs. Kinds 0 to 3 forward to a settings view, a side menu, a title bar, or the
 * home activity's chat navigation. Kind 4 raises the product quantity shown on a product detail
 * screen, capped against stock when stock is managed, and any other kind toggles password
 * visibility through a PasswordToggleHelper. Kind 4 reads the cart from SharedPreferences as a
 * JSON list and parses it with Gson on every click.
 */
package app.ui.settings

import android.content.Context
import android.text.method.PasswordTransformationMethod
import android.view.View
import com.obvomex.baselibrary.settings.AMSSettingViewCompose
import com.obvomex.baselibrary.sidemenu.AMSSideMenuView
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.cart.CartProductItem
import com.lantaren.app877.ui.activities.HomeActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lantaren.app877.databinding.ProductDetailBinding
import app.ui.ChatFragment
import app.ui.ProductDetailFragment
import helpers.PasswordToggleHelper
import app.viewmodel.ProductViewModel

// One listener for several click actions; kind selects the action for target.
class ViewClickListener(
    val target: Any,
    val kind: Int
) : View.OnClickListener {
    /**
     * The clicked view argument is ignored; target and kind alone decide the effect.
     */
    override fun onClick(it: View?) {
        when (kind) {
            0 -> {
                val view = target as AMSSettingViewCompose
                view.listener?.onClose()
            }
            1 -> {
                val view = target as AMSSideMenuView
                view.listener?.onHeaderClick()
            }
            2 -> {
                val view = target as AMSTitleBar
                try {
                    // A failing listener is caught and its stack trace printed, so the exception
                    // does not leave onClick.
                    view.listener?.onRightButtonClick(AMSTitleBar.RightButton.WISH)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            3 -> {
                val activity = target as HomeActivity
                activity.navigateTo(ChatFragment(), true)
            }
            4 -> {
                val fragment = target as ProductDetailFragment
                // With stock management on, the quantity already in the cart counts against the stock.
                val quantity: Int = if ((fragment.viewModel as ProductViewModel).product.manage_stock is Boolean && (fragment.viewModel as ProductViewModel).product.manage_stock == true) {
                    if (ApiData.instance == null) {
                        ApiData.instance = ApiData()
                    }
                    val context = fragment.requireContext()
                    val product = (fragment.viewModel as ProductViewModel).product
                    val productId = product.id
                    // The cart lives under cart_products in CMS_SHARED_PREFERENCES as a JSON array
                    // of CartProductItem; a missing key yields an empty string and therefore an
                    // empty list.
                    val preferences = context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                    val json = preferences.getString("cart_products", "").toString()
                    val items = ArrayList<CartProductItem>()
                    val text = json
                    // Malformed JSON is caught and treated as an empty cart, so the click does not
                    // fail.
                    val parsed = if (text.isNotEmpty()) {
                        try {
                            Gson().fromJson(text, object : TypeToken<ArrayList<CartProductItem>>() {}.type) as ArrayList<CartProductItem>
                        } catch (e: Exception) {
                            e.printStackTrace()
                            ArrayList()
                        }
                    } else {
                        ArrayList()
                    }
                    val all = ArrayList<CartProductItem>()
                    // Gathers the cart entries whose id matches the product; only the first
                    // match's quantity counts, so duplicate entries for one product are not
                    // summed.
                    for (item in parsed) {
                        val id = item.id
                        if (id == productId) {
                            all.add(item)
                        }
                    }
                    if (!all.isEmpty()) all.first().quantity.toInt() else 0
                } else {
                    0
                }
                // The same manage_stock check picks the capped path when true and the uncapped
                // path otherwise.
                val product2 = (fragment.viewModel as ProductViewModel).product.manage_stock
                if (product2 is Boolean && product2 == true) {
                    // The increment happens only while the cart quantity plus the displayed
                    // quantity is below stock_quantity, and a null stock counts as 0. Example:
                    // stock 5, 2 in the cart and a field showing 2 gives 4 < 5, so the field
                    // becomes 3; at 3 the sum is 5, which is not below 5, so nothing changes.
                    if ((
                            quantity +
                                (fragment.binding as ProductDetailBinding).tvProductQuantity.text.toString().toInt()
                            ) < ((fragment.viewModel as ProductViewModel).product.stock_quantity ?: 0)
                    ) {
                        // The displayed text is parsed with toInt, so non-numeric text throws
                        // NumberFormatException.
                        val next = (fragment.binding as ProductDetailBinding).tvProductQuantity.text.toString().toInt() + 1
                        (fragment.binding as ProductDetailBinding).tvProductQuantity.setText(next.toString())
                    }
                } else {
                    // Without stock management, each click adds one with no upper limit.
                    val next = (fragment.binding as ProductDetailBinding).tvProductQuantity.text.toString().toInt() + 1
                    (fragment.binding as ProductDetailBinding).tvProductQuantity.setText(next.toString())
                }
            }
            else -> {
                val helper = target as PasswordToggleHelper
                // Toggles password visibility and keeps the cursor where it was.
                val editText = helper.editText
                // Nothing happens when the helper has no edit text.
                if (editText != null) {
                    // The cursor end is saved before the transformation swap and restored
                    // afterward, but only when it is non-negative.
                    val selectionEnd = editText.selectionEnd
                    // A PasswordTransformationMethod means the text is masked, so it is removed to
                    // reveal the text; any other value, including null, switches back to masking.
                    if (helper.editText?.transformationMethod is PasswordTransformationMethod) {
                        editText.transformationMethod = null
                    } else {
                        editText.transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    if (selectionEnd >= 0) {
                        editText.setSelection(selectionEnd)
                    }
                    // The icon is refreshed after the swap so it reflects the new masking state.
                    helper.refreshIconState()
                }
            }
        }
    }
}
