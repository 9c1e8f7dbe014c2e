/*
 * Row binder that loads an image's src into the row's iv_product view through Coil's shared
 * loader, with a ThumbnailHeightListener attached to the request.
 */
package app.ui

import android.view.View
import android.widget.ImageView
import coil.imageLoader
import coil.request.ImageRequest
import com.lantaren.app877.R
import com.lantaren.app877.network.models.asyncDashboard.Image

object ProductImageBinder : (Int, Image, List<*>, View) -> Unit {

    override fun invoke(position: Int, image: Image, items: List<*>, view: View) {
        val ivProduct = view.findViewById<ImageView>(R.id.iv_product)
        val imageUrl = image.src
        val imageLoader = ivProduct.context.imageLoader
        // The request targets the view itself, so Coil sets the drawable once loading ends, and
        // enqueue returns without waiting.
        val request = ImageRequest.Builder(ivProduct.context).data(imageUrl)
            .target(ivProduct)
            .listener(ThumbnailHeightListener(ivProduct))
            .build()
        imageLoader.enqueue(request)
    }
}
