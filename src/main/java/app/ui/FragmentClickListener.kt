package app.ui

import android.view.View
import com.lantaren.app877.ui.activities.HomeActivity

/** Kind 6: the transaction screen's button ([fragment]) leaves checkout for the customer's orders. */
class FragmentClickListener(private val fragment: TransactionFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind != 6) return
        val home = fragment.activity as? HomeActivity ?: return
        home.clearBackStack()
        home.navigateTo(MyOrdersFragment(), true)
    }
}
