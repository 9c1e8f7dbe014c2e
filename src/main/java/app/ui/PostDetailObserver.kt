/*
 * Turns a post-detail API result into the items shown on the detail page. On success it either
 * opens the post's link in a web fragment or builds up to four items in order: heading, featured
 * image, HTML body and tag list. Post settings from the fragment's default data decide which parts
 * appear. The list is then handed to the page view, and related posts may be requested. A network
 * failure shows the timeout image unless a post has already been selected.
 */
package app.ui

import android.os.Bundle
import androidx.lifecycle.Observer
import app.utils.AppUtils
import app.utils.isEnabled
import app.utils.parseHtml
import app.utils.hasItems
import app.utils.hide
import app.utils.show
import app.filters.FilterItem
import app.listeners.ContentList
import app.listeners.PageContent
import app.network.api.ApiResult
import com.lantaren.app877.network.models.postDetailResponse.PostDetailResponse

internal class PostDetailObserver(private val fragment: DetailFragment) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        // A null emission returns here before the progress bar is touched.
        val result = value as ApiResult<*>? ?: return
        // The progress bar is hidden for every non-null result, including the ignored else branch.
        fragment.binding.progressBar.hide()
        when (result) {
            is ApiResult.Success -> {
                fragment.binding.ivTimeout.hide()
                val response = result.value as PostDetailResponse
                // An empty response stops here, so the adapter is not updated and related posts
                // are not fetched.
                if (response.isEmpty()) return
                val lis = ContentList()
                // Without post settings the list stays empty, and an empty adapter is still set
                // below.
                fragment.defaultData.theme?.app_settings?.post_settings?.let { postSettings ->
                    val enable = postSettings.enable_web_view_interface_bool?.isEnabled()
                    if (enable == true) {
                        // In web view mode the list stays empty, yet it is still set on the page
                        // view, and related posts can still be fetched.
                        val webFragment = CustomWebFragment()
                        val bundle = Bundle()
                        bundle.putString("url", response[0].link)
                        webFragment.arguments = bundle
                        fragment.showFragment(webFragment)
                    } else {
                        val headingData = PageContent()
                        headingData.type = PageContent.ContentType.POST_HEADING
                        headingData.title = parseHtml(response[0].title.rendered)
                        if (postSettings.show_publish_date?.isEnabled()!!) {
                            // The heading item carries the formatted publish date in its videoUrl
                            // field.
                            headingData.videoUrl = AppUtils.formatDate(response[0].date)
                        }
                        if (postSettings.show_author?.isEnabled()!!) {
                            response[0]._embedded?.author?.let {
                                if (it.hasItems()) {
                                    // The first author's name is stored in link, and the author's
                                    // 96-pixel avatar in buttonLabel.
                                    headingData.link = it[0].name
                                    it[0].avatar_urls?.let { avatar ->
                                        headingData.buttonLabel = avatar.image96
                                    }
                                }
                            }
                        }
                        if (postSettings.show_categories?.isEnabled()!!) {
                            // The first term group is taken as the post's categories, with no
                            // taxonomy check.
                            response[0]._embedded?.wp_term?.get(0)?.let {
                                val categoryList = ArrayList<FilterItem>()
                                for (data in it) {
                                    val filter = FilterItem()
                                    filter.name = data.name
                                    filter.id = data.id.toString()
                                    categoryList.add(filter)
                                }
                                headingData.itemsList = categoryList
                            }
                        }
                        // The sticky flag of the first post is carried in showDate.
                        headingData.showDate = response.first().sticky
                        lis.add(0, headingData)
                        val thumbMedia = PageContent()
                        thumbMedia.type = PageContent.ContentType.IMAGE
                        thumbMedia.buttonLabel = response[0].featured_image_src ?: ""
                        fragment.defaultData.theme?.app_settings?.post_settings?.let { imageSettings ->
                            thumbMedia.code = imageSettings.imageShapeOnPostDetailPage ?: "soft_corner"
                            thumbMedia.imageRatio = imageSettings.imageRatioOnPostDetailPage ?: "2:1"
                            thumbMedia.enabled = imageSettings.showCenterCropImagesOnPostDetailPage == 1
                        }
                        // Items are inserted at fixed positions 0, 1 and 2, so the page always
                        // shows heading, image and body in that order.
                        lis.add(1, thumbMedia)

                        val htmlData = PageContent()
                        htmlData.type = PageContent.ContentType.WEBVIEW
                        htmlData.title = response[0].content?.rendered ?: ""
                        lis.add(2, htmlData)

                        if (postSettings.show_tags?.let { it == 1 }!!) {
                            // Unlike categories, tags are collected from every term group and kept
                            // only when their taxonomy is "post_tag".
                            response[0]._embedded?.wp_term?.let { terms ->
                                val tagList = ArrayList<FilterItem>()
                                terms.forEach {
                                    for (data in it) {
                                        if (data.taxonomy == "post_tag") {
                                            val filter = FilterItem()
                                            filter.id = data.id.toString()
                                            filter.name = data.name
                                            tagList.add(filter)
                                        }
                                    }
                                }
                                // The tag item is added at position 3 only when at least one tag
                                // was found.
                                if (tagList.isNotEmpty()) {
                                    val tagData = PageContent()
                                    tagData.type = PageContent.ContentType.TAG_LIST
                                    tagData.posts = tagList
                                    lis.add(3, tagData)

                                }
                            }
                        }
                    }
                }

                fragment.binding.amsPageView.setViewAdapter(lis)
                // The content is set first and the view is then told to refresh it.
                fragment.binding.amsPageView.notifyContentChanged()

                fragment.defaultData.theme?.app_settings?.post_settings?.let { postSettings ->
                    if (postSettings.show_related_posts?.equals(1)!!) {
                        DetailFragment.fetchPostDetail(fragment, response[0])
                    }
                }
            }

            is ApiResult.Failure -> {
                // Failures other than network errors change nothing beyond hiding the progress
                // bar.
                if (result.isNetworkError && !fragment.postSelected) {
                    fragment.binding.ivTimeout.show()
                }
            }

            else -> {}
        }
    }
}
