/*
 * Callable that makes the owner's bottom view visible.
 */
package app.ui

import android.view.View

class ShowBottomViewAction(private val owner: ProductDetailFragment) : () -> Unit {
    override fun invoke() {
        owner.binding.bottomView.root.visibility = View.VISIBLE
    }
}
