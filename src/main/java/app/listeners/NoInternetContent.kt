/*
 * Composable that shows the page list's empty state with the no-internet image, passing true as
 * the flag.
 */
package app.listeners

import androidx.compose.runtime.Composable

import com.obvomex.baselibrary.custompages.AMSPageListComposeView
import com.lantaren.app877.R

class NoInternetContent(
    val pageView: AMSPageListComposeView
) {

    @Composable
    operator fun invoke() {
        pageView.EmptyStateView(R.drawable.img_no_internet, true)
    }
}
