/*
 * Composable that shows the page list's empty state with the no-post image, passing false as the
 * flag.
 */
package app.listeners

import androidx.compose.runtime.Composable

import com.obvomex.baselibrary.custompages.AMSPageListComposeView
import com.lantaren.app877.R

class NoPostContent(
    val pageView: AMSPageListComposeView
) {

    @Composable
    operator fun invoke() {
        pageView.EmptyStateView(R.drawable.img_no_post, false)
    }
}
