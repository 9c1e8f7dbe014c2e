/*
 * Reacts to page-detail API results by hiding the progress bar, then either opening the first
 * page's link in a web fragment or rendering that page's title and body inline. A network failure
 * shows the timeout image; other failures only hide the progress bar.
 */
package app.ui

import android.os.Bundle
import androidx.lifecycle.Observer
import app.listeners.ContentList
import app.listeners.PageContent
import com.lantaren.app877.network.models.pageDetailResponse.PageDetailResponse
import com.lantaren.app877.ui.activities.HomeActivity
import app.utils.Logger

class PageDetailObserver(private val fragment: DetailFragment) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        // The cast throws if a non-null value is not an ApiResult; a null value skips everything,
        // so the progress bar stays visible.
        val result = value as app.network.api.ApiResult<*>?
        if (result != null) {
            val binding = fragment.binding
            Logger.hide(binding.progressBar)
            if (result is app.network.api.ApiResult.Success<*>) {
                Logger.hide(binding.ivTimeout)
                val response = result.value as PageDetailResponse
                // Only the first element is read below, so an empty response ends here with
                // nothing rendered.
                if (!response.isEmpty()) {
                    val enableWebInterface = fragment.defaultData.theme?.app_settings?.cms_settings?.enable_web_view_interface_bool
                    // If any part of the settings chain is null, neither the web fragment nor
                    // inline content is shown.
                    if (enableWebInterface != null) {
                        // Either open the page link in a web fragment or render the page inline
                        if (Logger.isEnabled(enableWebInterface.toInt())) {
                            val webFragment = CustomWebFragment().apply {
                                arguments = Bundle().apply { putString("url", response[0].link) }
                            }
                            (fragment.requireActivity() as HomeActivity).navigateTo(fragment, false)
                            fragment.showFragment(webFragment)
                        } else {
                            val list = ContentList()
                            val titleContent = PageContent().apply {
                                type = PageContent.ContentType.TITLE
                                title = Logger.parseHtml(response[0].title.rendered)
                            }
                            // Title sits at index 0 and body at index 1, giving the adapter a
                            // fixed two-entry order.
                            list.add(0, titleContent)
                            val webview = PageContent().apply {
                                type = PageContent.ContentType.WEBVIEW
                                // The webview entry is added even when this check fails, just
                                // without body text.
                                if (Logger.hasItems(response))
                                    title = response[0].content.rendered
                            }
                            list.add(1, webview)
                            binding.amsPageView.setViewAdapter(list)
                            binding.amsPageView.notifyContentChanged()
                        }
                    }
                }
            } else if (result is app.network.api.ApiResult.Failure) {
                // Other failures leave the timeout image as it was.
                if (result.isNetworkError) {
                    Logger.show(binding.ivTimeout)
                }
            }
        }
    }
}
