package app.adapters

import coil.request.ImageRequest
import coil.request.SuccessResult

class BlogImageLoadListener(
    val viewHolder: BlogAdapter.BlogViewHolder
) : ImageRequest.Listener {
    override fun onSuccess(request: ImageRequest, result: SuccessResult) {
        // Keep the banner height at a fixed ratio of its width
        val width = viewHolder.binding.ivBlog.width
        // For example, a width of 1000px gives 568px. Min and max are pinned to the same value so
        // the height is fixed.
        val height = 0.568 * width
        viewHolder.binding.ivBlog.minimumHeight = height.toInt()
        viewHolder.binding.ivBlog.maxHeight = height.toInt()
    }
}
