/*
 * Binds one gallery cell: it loads the image's thumbnail into the cell's iv_product with Coil,
 * outlines the cell when the image is selected, and gives it a click listener that carries the
 * position and the whole list.
 */
package app.ui

import android.view.View
import android.widget.ImageView
import coil.Coil
import coil.request.ImageRequest
import com.lantaren.app877.R
import com.lantaren.app877.network.models.asyncDashboard.Image
import kotlin.jvm.internal.Lambda

class ProductImageBinder2(
    val listener: GalleryFragment
) : Lambda<Unit>(4), (Int, Image, List<Image>, View) -> Unit {
    override fun invoke(
        position: Int,
        image: Image,
        list: List<Image>,
        view: View
    ) {
        val ivProduct = view.findViewById<ImageView>(R.id.iv_product)
        val thumbnail = image.thumbnail
        // enqueue returns at once, and the thumbnail appears when Coil finishes loading it into
        // ivProduct.
        Coil.imageLoader(ivProduct.context).enqueue(ImageRequest.Builder(ivProduct.context).data(thumbnail).target(ivProduct).build())
        // Both branches set a background, so a reused view never keeps the outline from an earlier
        // selected image.
        if (image.isSelected) ivProduct.setBackgroundResource(R.drawable.bg_outline) else ivProduct.setBackgroundResource(
            android.R.color.transparent
        )
        ivProduct.setOnClickListener(ProductImageClickListener(listener, position, list))
    }

}
