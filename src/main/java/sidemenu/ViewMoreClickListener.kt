package sidemenu

import android.view.View
import app.ui.DefaultDataObserver2
import app.ui.GettingStartedFragment
import app.utils.Logger
import app.viewmodel.AppInitViewModel
import com.lantaren.app877.databinding.GettingStartedBinding

/** One click listener for several screens: [kind] picks the click handled on [owner] (3: GettingStartedFragment's skip). */
class ViewMoreClickListener(private val owner: Any, private val kind: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            3 -> {
                // Skipping the owner's sign-in starts the app on the store's default data, as the
                // splash does.
                val fragment = owner as GettingStartedFragment
                (fragment.binding as GettingStartedBinding).progressBar.visibility = View.VISIBLE
                val viewModel = fragment.viewModel as AppInitViewModel
                viewModel.defaultDataState.removeObservers(fragment.viewLifecycleOwner)
                viewModel.defaultDataState.observe(fragment.viewLifecycleOwner, DefaultDataObserver2(fragment))
                viewModel.getDefaultDataV2(Logger.wpV2ApiUrl + "/api/default")
            }
        }
    }
}
