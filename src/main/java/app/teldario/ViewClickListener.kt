/*
 * Routes a click to one of seven handlers chosen by kind, casting owner to the type that handler
 * needs, so a kind paired with any other owner type throws ClassCastException. Kind 0 passes a
 * view's stored selection to its listener, 1 closes the slider menu and 2 forwards the click to
 * the title bar listener. Kind 3 saves checkout field input, then registers the user or moves on
 * in checkout. Kind 4 opens rewards for logged-in users, 5 starts web sign-in, and any other value
 * resets a search input.
 */
package app.teldario

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.viewModelScope
import com.obvomex.baselibrary.teldario.AMSTeldaRioView
import com.obvomex.baselibrary.sidemenu.AMSNewSliderMenu
import com.obvomex.baselibrary.titlebar.AMSWebViewTitleBar
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.checkoutFields.MetaDataField
import com.lantaren.app877.network.models.userProfile.Billing
import com.lantaren.app877.services.LoginService
import com.lantaren.app877.ui.activities.AuthActivity
import com.google.gson.Gson
import app.utils.AppConfig
import kotlinx.coroutines.launch
import com.lantaren.app877.databinding.SearchBinding
import app.ui.AdditionalFieldsFragment
import app.ui.CartFragment
import app.ui.GettingStartedFragment
import app.ui.PaymentFragment
import app.ui.PaymentMethodFragment
import app.ui.RedeemRewardsFragment
import app.ui.ShippingMethodFragment
import app.utils.AppUtils
import app.utils.putString
import androidx.lifecycle.ViewModelProvider
import android.view.inputmethod.EditorInfo
import app.viewmodel.AdditionalFieldViewModel as LoginViewModel
import app.viewmodel.CartViewModel2
import app.viewmodel.RegisterUserCoroutine

/**
 * Click listener shared by several views; [kind] selects which click is handled on [owner]
 */
class ViewClickListener(val owner: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val teldaRioView = owner as AMSTeldaRioView
                val clickedApp = teldaRioView.selectedApp
                // Nothing happens until a selection has been stored, for example by
                // TeldaRioSelectionHandler, and then only if a listener is set.
                if (clickedApp != null) {
                    teldaRioView.teldaRioListener?.onTeldaRioSelected(clickedApp)
                }
            }
            1 -> {
                (owner as AMSNewSliderMenu).sliderMenuListener?.onClose()
            }
            2 -> {
                val titleBar = owner as AMSWebViewTitleBar
                try {
                    // A null v makes v!! throw; the catch turns that, like any exception from the
                    // listener, into a printed stack trace.
                    titleBar.titleBarListener?.onClick(v!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            3 -> {
                val fragment = owner as AdditionalFieldsFragment
                // The keyboard is hidden only when the fragment still has both a view and an
                // activity; flag 0 asks for no special hide behaviour.
                fragment.view?.let { currentView ->
                    fragment.activity?.let { activity ->
                        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(currentView.windowToken, 0)
                    }
                }
                // Gathers enabled, non-default fields in billing, shipping, additional order; a
                // null name or input is stored as "", so a field left empty yields value "".
                val fieldList = mutableListOf<MetaDataField>()
                fragment.checkoutFieldData?.let { field ->
                    field.checkout_billing_fields?.forEach { item ->
                        if (item.enabled && !item.isDefaultField) {
                            fieldList.add(MetaDataField(item.field_name ?: "", item.userInput ?: ""))
                        }
                    }
                    field.checkout_shipping_fields?.forEach { item ->
                        if (item.enabled && !item.isDefaultField) {
                            fieldList.add(MetaDataField(item.field_name ?: "", item.userInput ?: ""))
                        }
                    }
                    field.checkout_additional_fields?.forEach { item ->
                        if (item.enabled && !item.isDefaultField) {
                            fieldList.add(MetaDataField(item.field_name ?: "", item.userInput ?: ""))
                        }
                    }
                }
                if (ApiData.instance == null) {
                    ApiData.instance = ApiData()
                }
                // Saved before any branch, so every path keeps the input; with no
                // checkoutFieldData an empty JSON array is written.
                fragment.requireContext().putString("saved_checkout_fields", Gson().toJson(fieldList))
                // `or` evaluates both flags without short-circuit; if either is set but no local
                // billing is stored, the click ends here after saving the fields.
                if (fragment.saving or fragment.complete) {
                    val billingSess: Billing? = ApiData.getLocalBillingData(fragment.requireContext())
                    if (billingSess != null) {
                        fragment.binding.progressBar.visibility = View.VISIBLE
                        val model: LoginViewModel = fragment.viewModel as LoginViewModel
                        val nonce_login = fragment.defaultData.api_version_info?.api_ams_wc_register?.apiUrl!!
                        // The payload has an empty password, phone and social fields and
                        // register_type "0", plus billing and, when stored, shipping.
                        val postData = HashMap<String?, Any?>()
                        postData["email"] = billingSess.email
                        postData["password"] = ""
                        postData["first_name"] = billingSess.first_name
                        postData["last_name"] = billingSess.last_name
                        postData["register_type"] = "0"
                        postData["social_access_token"] = ""
                        postData["social_id"] = ""
                        postData["phone"] = ""
                        postData["billing"] = billingSess
                        val shippingSess = ApiData.getLocalShippingData(fragment.requireContext())
                        if (shippingSess != null) {
                            postData["shipping"] = shippingSess
                        }
                        model.viewModelScope.launch {
                            // The cast only changes the static generic type; because generics are
                            // erased, keys and values are not checked at runtime.
                            @Suppress("UNCHECKED_CAST")
                            RegisterUserCoroutine(model, nonce_login, postData as HashMap<String, Any>)
                        }
                    }
                } else if (AppUtils.updated) {
                    // A null discount counts as 0.0f, so no discount opens PaymentFragment with
                    // order_status "processing", while for example 5.0f opens
                    // PaymentMethodFragment; the activity-scoped CartViewModel2 is the one the
                    // activity's fragments share.
                    if ((ViewModelProvider(fragment.requireActivity())[CartViewModel2::class.java].discountAmount.value ?: 0.0f) == 0.0f) {
                        fragment.showFragment(Bundle().apply { putString("order_status", "processing") }.let { PaymentFragment().apply { arguments = it } })
                    } else {
                        fragment.showFragment(PaymentMethodFragment())
                    }
                } else {
                    // Reached when neither saving nor complete is set and AppUtils.updated is
                    // false.
                    fragment.showFragment(ShippingMethodFragment())
                }
            }
            4 -> {
                val cartFragment = owner as CartFragment
                // Mode 0 is MODE_PRIVATE; a missing isLoggedIn flag reads as false, so users who
                // are not logged in get no response.
                if (cartFragment.requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", 0).getBoolean("isLoggedIn", false)) {
                    cartFragment.showFragment(RedeemRewardsFragment())
                }
            }
            5 -> {
                val startFragment = owner as GettingStartedFragment
                // ANDROID_ID becomes the deviceid query parameter of the sign-in link;
                // LoginService is then started in the foreground from the same activity, which
                // must be an AuthActivity.
                val device_id = Settings.Secure.getString(startFragment.requireActivity().contentResolver, Settings.Secure.ANDROID_ID)
                AppUtils.openLink(startFragment.requireContext(), AppConfig.appUrl + "sign-in" + "?deviceid=" + device_id)
                val activity = startFragment.requireActivity() as AuthActivity
                activity.startForegroundService(Intent(activity, LoginService::class.java))
            }
            else -> {
                val binding = owner as SearchBinding
                val input = binding.searchInput
                if (input != null) {
                    // The input's own text watcher refreshes the results once it is cleared.
                    input.text?.clear()
                    // Sends a search editor action as if the search key were pressed, so any
                    // editor action listener on the input runs with the now empty text.
                    input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
                }
            }
        }
    }

}
