/*
 * Finishes a product photo load started by DetailPhotoAdapter's holder. On success it stops and
 * hides the shimmer shown while loading, and it may switch the photo to center crop.
 */
package app.adapters

import android.view.View
import android.widget.ImageView
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.lantaren.app877.network.models.defaultData.DefaultData

class DetailPhotoImageLoadListener(
    private val viewHolder: DetailPhotoAdapter.DetailPhotoViewHolder,
    private val defaultData: DefaultData
) : ImageRequest.Listener {

    override fun onSuccess(request: ImageRequest, result: SuccessResult) {
        viewHolder.binding.shimmerViewContainer.stopShimmer()
        viewHolder.binding.shimmerViewContainer.visibility = View.GONE

        val photoImageShowCenterCrop = defaultData.theme?.app_settings?.product_settings?.show_center_crop_images_on_detail_page
        // A missing setting gives null here, which is not 1, so the fit-center scale set at bind
        // time stays.
        if (photoImageShowCenterCrop?.toInt() == 1) {
            viewHolder.binding.ivProduct.scaleType = ImageView.ScaleType.CENTER_CROP
        }
    }
}
