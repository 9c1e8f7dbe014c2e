/*
 * Turns a shipping-methods API result into the shipping method list on the fragment. On success it
 * keeps the raw responses on the fragment and maps each one to a priced ShippingMethod. It styles
 * the continue button from the global theme colours and hands both to the shipping methods view.
 * An empty result asks the user to change their address and navigates back. A failure, or a null
 * value, hides the progress bar and shows a retry message.
 */
package app.ui

import android.view.View
import androidx.lifecycle.Observer
import app.utils.ColorUtils
import app.utils.CurrencyUtils
import app.network.api.ApiResult
import app.shipping.BindingAdapterPayload
import app.shipping.ShippingMethod
import app.utils.ToastUtils
import com.lantaren.app877.R
import com.lantaren.app877.network.models.shipping.ShippingMethodResponse
import java.math.BigDecimal

internal class ShippingMethodsObserver(
    private val fragment: ShippingMethodFragment
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        // A null value matches no ApiResult case and falls through to the else branch.
        when (val result = value as ApiResult<*>?) {
            is ApiResult.Success -> {
                // Handle success: show the shipping methods from the response
                fragment.binding.progressBar.visibility = View.GONE
                val shippingMethodResponse =
                    result.value as List<ShippingMethodResponse>?
                if (!shippingMethodResponse.isNullOrEmpty()) {
                    // Responses are appended, not replaced, so repeated successes add to the
                    // fragment's list.
                    fragment.shippingMethods.addAll(shippingMethodResponse)

                    val shippingMethods: List<ShippingMethod> =
                        shippingMethodResponse.map { response ->
                            // Map each response to a ShippingMethod item
                            val method = ShippingMethod()
                            method.id = response.id
                            method.title = response.title
                            method.method_id = response.method_id
                            // The displayed price is cost plus tax, added with BigDecimal. For
                            // example, cost 10 and tax 1.5 give "11.5".
                            method.price = BigDecimal(response.cost).add(BigDecimal(response.tax))
                                .toString()
                            // Every method gets the same currency symbol, taken from the global
                            // default data.
                            method.currency_symbol = CurrencyUtils.getCurrencySymbol(ColorUtils.defaultData?.currency_symbol)
                            method
                        }

                    val payload = BindingAdapterPayload()
                    // The button colour stays null when the theme has no button colour data.
                    payload.data = ColorUtils.defaultData?.theme?.base_style?.button_color_object?.app_data?.let {
                        ColorUtils.fromAppData(it)
                    }

                    ColorUtils.defaultData?.theme?.base_style?.button_text_color_object?.let {
                        val textColors = ColorUtils.fromAppData(it.app_data).colors
                        // Only the first text colour is used as the button label colour, and only
                        // if any exist.
                        if (!textColors.isNullOrEmpty()) {
                            payload.label = textColors.first()
                        }
                    }
                    payload.buttonText = fragment.resources.getString(R.string.continue_)

                    fragment.binding.shippingMethodsView.setShippingMethods(shippingMethods, payload)

                } else {
                    ToastUtils.makeToast(
                        fragment.requireContext(),
                        fragment.resources.getString(R.string.change_your_address)
                    )
                        .show()
                    // After the toast, the screen is popped so the user can edit the address.
                    fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
                }
            }

            is ApiResult.Failure -> {
                fragment.binding.progressBar.visibility = View.GONE
                // Handle failure: Show error message
                ToastUtils.makeToast(
                    fragment.requireContext(),
                    "Please try again later!"
                ).show()
            }

            else -> {
                fragment.binding.progressBar.visibility = View.GONE
                ToastUtils.makeToast(
                    fragment.requireContext(),
                    "Please try again later!"
                ).show()
            }
        }
    }
}
