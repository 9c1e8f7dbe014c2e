/*
 * Dispatches a click to one of several actions, chosen by kind, and each action casts target to
 * the type it expects. Kinds 0 to 2 notify a base-library view's listener, kind 3 cancels a
 * dialog, and the rest either navigate between fragments or toggle a radio icon. Any kind outside
 * 0 to 6 falls to the product-detail branch. A target whose type does not match its kind throws
 * ClassCastException when clicked, because nothing is checked at construction.
 */
package app.ui.settings

import android.view.View
import android.view.animation.AnimationUtils
import com.obvomex.baselibrary.settings.AMSSettingViewCompose
import com.obvomex.baselibrary.sidemenu.AMSSideMenuView
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.obvomex.baselibrary.titlebar.AMSWebViewTitleBar
import com.lantaren.app877.R
import com.lantaren.app877.ui.activities.HomeActivity
import com.lantaren.app877.databinding.ProductDetailBinding
import com.lantaren.app877.databinding.RadioBinding
import android.app.Dialog
import androidx.core.content.ContextCompat
import app.ui.CartFragment
import app.ui.CheckoutFieldsFragment
import app.ui.DashboardFragment
import app.ui.GalleryFragment
import app.ui.ProductDetailFragment

// One listener for several click actions; kind selects the action for target.
class NavClickListener(
    val target: Any,
    val kind: Int
) : View.OnClickListener {
    /**
     * The clicked view is ignored; only target and kind decide the effect.
     */
    override fun onClick(it: View?) {
        when (kind) {
            0 -> {
                val view = target as AMSSettingViewCompose
                view.listener?.onOpen()
            }
            1 -> {
                val view = target as AMSSideMenuView
                // The menu's footer is its login row.
                view.listener?.openAuthScreen()
            }
            2 -> {
                val view = target as AMSWebViewTitleBar
                try {
                    // Exceptions thrown by the listener are caught and printed, so they do not
                    // leave onClick.
                    view.listener?.onAction(AMSTitleBar.TitleBarAction.CLOSE)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            3 -> {
                val dialog = target as Dialog
                dialog.cancel()
            }
            4 -> {
                val fragment = target as CartFragment
                // An index of -1 is taken to mean there is no home item, so the dashboard is shown
                // as a fragment instead of selecting a bottom item.
                val index = (fragment.activity as HomeActivity).getBottomItemPosition("home", null)
                if (index == -1) {
                    fragment.showFragment(DashboardFragment())
                } else {
                    (fragment.activity as HomeActivity).selectBottomItem(index)
                }
            }
            5 -> {
                val fragment = target as CheckoutFieldsFragment
                val binding = fragment.binding as RadioBinding
                // The tap animation starts on the icon before the flag flips, and the flag and
                // drawable change together so the icon matches the new value.
                val animation = AnimationUtils.loadAnimation(fragment.requireContext(), R.anim.view_tap)
                binding.ivCreateAccount.startAnimation(animation)
                // For example, when isUpdateProfileChecked is true, a click sets it false and
                // shows ic_radio_unchecked; the next click sets it true and shows
                // ic_radio_checked_2.
                if (fragment.isUpdateProfileChecked) {
                    fragment.isUpdateProfileChecked = false
                    val radioBinding = fragment.binding as RadioBinding
                    val uncheckedIcon = ContextCompat.getDrawable(fragment.requireContext(), R.drawable.ic_radio_unchecked)
                    radioBinding.ivCreateAccount.setImageDrawable(uncheckedIcon)
                } else {
                    fragment.isUpdateProfileChecked = true
                    val radioBinding = fragment.binding as RadioBinding
                    val checkedIcon = ContextCompat.getDrawable(fragment.requireContext(), R.drawable.ic_radio_checked_2)
                    radioBinding.ivCreateAccount.setImageDrawable(checkedIcon)
                }
            }
            6 -> {
                // Clears the host's back stack first, then navigates to this same fragment with
                // false as navigateTo's second argument.
                val fragment = target as GalleryFragment
                (fragment.requireActivity() as HomeActivity).clearBackStack()
                (fragment.requireActivity() as HomeActivity).navigateTo(fragment, false)
            }
            else -> {
                // Handles kind 7 and any unlisted kind: it shows the cart, then hides the product
                // page's bottom view.
                val fragment = target as ProductDetailFragment
                fragment.showFragment(CartFragment())
                val binding = fragment.binding as ProductDetailBinding
                binding.bottomView.root.visibility = View.GONE
            }
        }
    }
}
