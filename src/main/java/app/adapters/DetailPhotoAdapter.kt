package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.lantaren.app877.R
import com.lantaren.app877.network.models.asyncDashboard.Image
import com.lantaren.app877.network.models.defaultData.DefaultData
import com.lantaren.app877.databinding.DetailPhotoBinding

/**
 * Adapter for the images for a product on the product detail screen
 */

class DetailPhotoAdapter(
    val context: Context,
    var images: ArrayList<Image>,
    val defaultData: DefaultData,
    val onImageClicked: (
        position: Int,
        images: ArrayList<Image>
    ) -> Unit
) :
    RecyclerView.Adapter<DetailPhotoAdapter.DetailPhotoViewHolder>() {
    /**
     * Provide a reference to the type of views that you are using
     * (custom ViewHolder)
     */
    class DetailPhotoViewHolder(val binding: DetailPhotoBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * The shimmer is shown here and hidden by the load listener on success, or here when
         * the image has no source.
         */
        fun bind(
            item: Image,
            position: Int,
            items: ArrayList<Image>,
            context: Context,
            defaultData: DefaultData,
            onImageClicked: (position: Int, images: ArrayList<Image>) -> Unit
        ) {
            binding.shimmerViewContainer.visibility = View.VISIBLE
            binding.shimmerViewContainer.startShimmer()
            // The aspect ratio is set by cloning the root's constraints, changing them and
            // applying them back. For example, "1:1" on a 1080px-wide view gives a height of
            // 1080px.
            val set = ConstraintSet()
            set.clone(binding.clRoot)
            val photoImageRatio =
                defaultData.theme?.app_settings?.product_settings?.image_ratio_on_detail_page
            // A null or empty ratio setting falls back to "1:1". Any non-empty string is passed
            // through as given.
            if (photoImageRatio == null) {
                set.setDimensionRatio(
                    binding.ivProduct.id, "1:1"
                )
            } else {
                defaultData.theme?.app_settings?.product_settings?.image_ratio_on_detail_page?.let {
                    if (it.isNotEmpty()) {
                        set.setDimensionRatio(
                            binding.ivProduct.id,
                            it
                        )
                    } else {
                        set.setDimensionRatio(
                            binding.ivProduct.id, "1:1"
                        )
                    }
                }
            }
            // Applying the set once, after every change, keeps the other constraints from the
            // layout.
            set.applyTo(binding.clRoot)

            // Reset on each bind because the listener may have switched a recycled view to
            // CENTER_CROP.
            binding.ivProduct.scaleType = ImageView.ScaleType.FIT_CENTER

            // An empty src loads the placeholder with no listener, so the success steps do not run
            // for it.
            if (item.src.isEmpty()) {
                binding.shimmerViewContainer.stopShimmer()
                binding.shimmerViewContainer.visibility = View.GONE
                binding.ivProduct.load(R.drawable.img_placeholder)
            } else {
                binding.ivProduct.load(item.src) {
                    placeholder(R.drawable.img_placeholder)
                    listener(DetailPhotoImageLoadListener(this@DetailPhotoViewHolder, defaultData))
                }
            }
            // The position and the full list are passed so the handler can start from the tapped
            // image.
            binding.ivProduct.setOnClickListener(
                ImageClickListener(
                    onImageClicked,
                    position,
                    items
                )
            )
        }
    }

    override fun getItemCount() = images.size

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): DetailPhotoViewHolder {
        // Create a new view, which defines the UI of the list item
        return DetailPhotoViewHolder(
            DetailPhotoBinding.bind(
                LayoutInflater.from(parent.context).inflate(R.layout.detail_photo, parent, false)
            )
        )
    }

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(holder: DetailPhotoViewHolder, position: Int) {
        // Get element from your dataset at this position and replace the
        // contents of the view with that element
        holder.bind(images[position], position, images, context, defaultData, onImageClicked)
    }
}
