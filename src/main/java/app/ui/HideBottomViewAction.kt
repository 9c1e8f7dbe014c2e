/*
 * Callback that hides the product detail bottom view with GONE, freeing its space.
 */
package app.ui

import android.view.View

class HideBottomViewAction(private val fragment: ProductDetailFragment
):()->Unit {
    override fun invoke() {
        fragment.binding.bottomView.root.visibility = View.GONE
        return
    }
}
