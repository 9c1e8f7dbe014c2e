/*
 * Turns a post-detail API result into a three-item page for the detail fragment's page view: a
 * heading, a featured image and a body shown in a web view. Any non-null result hides the progress
 * bar. A success that carries a post fills a ContentList in that order and hands it to
 * amsPageView. A network failure shows the timeout image. Image shape, ratio and cropping come
 * from the fragment's theme post settings when they exist.
 */
package app.ui

import android.view.View

import androidx.lifecycle.Observer

import com.lantaren.app877.network.models.postDetailResponse.PostDetailResponseItem

import app.listeners.ContentList
import app.listeners.PageContent
import app.listeners.PageContent.ContentType
import app.network.api.ApiResult
import app.utils.AppUtils

class PostDetailObserver2(
    private val postDetailFragment: DetailFragment
) : Observer<ApiResult<*>?> {

    override fun onChanged(result: ApiResult<*>?) {
        // A null emission is ignored, so the progress bar and timeout image stay as they were.
        if (result == null) return

        postDetailFragment.binding.progressBar.visibility = View.GONE

        when (result) {
            is ApiResult.Success<*> -> {
                postDetailFragment.binding.ivTimeout.visibility = View.GONE
                // The cast is to a nullable type, so a success with a null value only hides the
                // timeout image and leaves the page view untouched.
                val contentApiResponse = result.value as PostDetailResponseItem?
                if (contentApiResponse != null) {
                    val pageContentList = ContentList()

                    val topPostHeading = PageContent()
                    topPostHeading.type = ContentType.POST_HEADING
                    topPostHeading.title = contentApiResponse.title.rendered
                    // Items go in at explicit indices 0, 1 and 2, which fixes the order heading,
                    // image, body.
                    pageContentList.add(0, topPostHeading)

                    val image = PageContent()
                    image.type = ContentType.IMAGE
                    image.imageUrl = contentApiResponse.featured_image_src ?: ""

                    // Without post settings the image keeps PageContent's own values. With them, a
                    // missing shape becomes soft_corner and a missing ratio becomes 2:1. Center
                    // crop is on only when the flag equals 1, so 0 or null leave it off.
                    if (postDetailFragment.defaultData?.theme?.app_settings?.post_settings != null) {
                        image.code = postDetailFragment.defaultData?.theme?.app_settings?.post_settings?.imageShapeOnPostDetailPage ?: "soft_corner"
                        image.imageRatio = postDetailFragment.defaultData?.theme?.app_settings?.post_settings?.imageRatioOnPostDetailPage ?: "2:1"
                        image.enabled = postDetailFragment.defaultData?.theme?.app_settings?.post_settings?.showCenterCropImagesOnPostDetailPage == 1
                    }
                    pageContentList.add(1, image)

                    val postDetail = PageContent()
                    postDetail.type = ContentType.WEBVIEW
                    AppUtils.formatDate(contentApiResponse.date)
                    postDetail.imageUrl = contentApiResponse.featured_image_src ?: ""

                    // The web view item carries the rendered post content in its title field; null
                    // content gives an empty body.
                    postDetail.title = contentApiResponse.content?.rendered ?: ""

                    pageContentList.add(2, postDetail)

                    postDetailFragment.binding.amsPageView.setViewAdapter(pageContentList)
                    postDetailFragment.binding.amsPageView.notifyContentChanged()
                    // Related posts are fetched only after the page is shown, and only when
                    // show_related_posts is exactly 1.
                    if (postDetailFragment.defaultData?.theme?.app_settings?.post_settings?.show_related_posts == 1) DetailFragment.fetchPostDetail(postDetailFragment, contentApiResponse)

                }
            }

            is ApiResult.Failure -> {
                // Failures that are not network errors change nothing else, since the progress bar
                // is already hidden.
                if (result.isNetworkError) {
                    postDetailFragment.binding.ivTimeout.visibility = View.VISIBLE
                }
            }
        }
    }
}
