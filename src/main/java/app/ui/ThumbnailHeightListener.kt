/*
 * After Coil loads an image successfully, sets the view's minimum height to its current width.
 */
package app.ui

import android.widget.ImageView
import coil.request.ImageRequest
import coil.request.SuccessResult

class ThumbnailHeightListener(private val imageView: ImageView) : ImageRequest.Listener {
  override fun onSuccess(request: ImageRequest, result: SuccessResult) {
    imageView.minimumHeight = imageView.width
  }
}
