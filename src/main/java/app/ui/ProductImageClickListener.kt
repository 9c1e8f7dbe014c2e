package app.ui

import android.view.View
import com.lantaren.app877.network.models.asyncDashboard.Image

/** A tapped gallery thumbnail shows its image in the gallery's pager. */
class ProductImageClickListener(
    private val fragment: GalleryFragment,
    private val position: Int,
    private val images: List<Image>
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (position in images.indices) fragment.binding.viewPager.currentItem = position
    }
}
