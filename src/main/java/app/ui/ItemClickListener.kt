package app.ui

import android.view.View
import app.utils.AppUtils
import com.lantaren.app877.network.models.settings.SettingsData

/** Kind 0: the cart's rewards cancel icon takes the redeemed points' discount off. */
class ItemClickListener(private val fragment: CartFragment, private val settings: SettingsData?, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind != 0) return
        AppUtils.pointsRedeemed = ""
        fragment.cartViewModel.errorMessage.value = "0"
        fragment.binding.tvRewardsAmount.text = ""
        fragment.updateTotals()
    }
}
