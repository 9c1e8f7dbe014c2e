package app.base

import android.content.Context
import android.view.View
import app.ui.AdditionalFieldsFragment
import app.ui.CheckoutFieldsFragment
import com.google.gson.Gson
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.checkoutFields.CustomCheckoutField
import com.lantaren.app877.network.models.userProfile.Billing
import com.lantaren.app877.network.models.userProfile.Shipping

/**
 * One listener for several buttons; [kind] says which and what [target] is: 1, the checkout
 * fields' continue, which keeps the entered fields and the addresses they make, then opens the
 * additional fields.
 */
class ContinueClickListener(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind != 1) return
        val fragment = target as CheckoutFieldsFragment
        val context = fragment.requireContext()
        val fields = fragment.checkoutFields
        ApiData.saveCheckoutFields(context, fields)
        val billing = fields.checkout_billing_fields.address("billing_")
        ApiData.saveLocalBillingData(context, Gson().fromJson(Gson().toJsonTree(billing), Billing::class.java))
        // Without a separate shipping address the order ships to the billing one.
        val shipping = if (fragment.isShippingVisible) fields.checkout_shipping_fields.address("shipping_") else billing
        ApiData.saveLocalShippingData(context, Gson().fromJson(Gson().toJsonTree(shipping), Shipping::class.java))
        // A shopper who is not logged in and chose to create an account is registered on the next screen.
        val loggedIn = context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).getBoolean("isLoggedIn", false)
        fragment.addressViewModel.savingState.value = !loggedIn && fragment.isUpdateProfileChecked
        fragment.showFragment(AdditionalFieldsFragment())
    }

    /** The enabled fields named [prefix]key as a key to input map (first_name, city, ...). */
    private fun List<CustomCheckoutField>?.address(prefix: String): Map<String, String> =
        orEmpty().filter { it.enabled && it.field_name?.startsWith(prefix) == true }
            .associate { it.field_name!!.removePrefix(prefix) to it.userInput.orEmpty() }
}
