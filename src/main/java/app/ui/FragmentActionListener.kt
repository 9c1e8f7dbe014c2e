package app.ui

import android.view.View
import com.lantaren.app877.ui.activities.HomeActivity

/** Kind 5: the transaction screen's "Home" ([fragment]) drops the checkout screens, back to the dashboard. */
class FragmentActionListener(private val fragment: TransactionFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind == 5) (fragment.activity as? HomeActivity)?.clearBackStack()
    }
}
