/*
 * Binds product categories into RecyclerView rows whose look comes from one Style object shared by
 * every row. onBindViewHolder passes the item at the position, the context, the style and the
 * callback to the holder's bind. bind picks a card layout by the style's category type and sets
 * text colors from either a color object or a plain color string. It then writes the name, may
 * paint a solid background, sets the card corners from the shape setting, and routes clicks to
 * onProductSelected.
 */
package app.adapters

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.Html
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lantaren.app877.R
import com.lantaren.app877.network.models.asyncDashboard.Style
import com.lantaren.app877.network.models.asyncDashboard.Value
import com.lantaren.app877.databinding.ProductCategoriesBinding
import app.utils.hide
import app.utils.hasItems
import app.utils.isEnabled
import app.utils.loadImage
import app.utils.show
import app.utils.ColorUtils

/**
 * items is held by reference and getItemCount reads its size on each call, so the adapter must be
 * notified after the list changes.
 */
class ProductCategoriesAdapter(
    val context: Context,
    val items: MutableList<Value>,
    val style: Style,
    private val onProductSelected: (slug: String, name: String) -> Unit
) : RecyclerView.Adapter<ProductCategoriesAdapter.ProductCategoriesViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ProductCategoriesViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.layout_item_product_categories, parent, false)
        return ProductCategoriesViewHolder(ProductCategoriesBinding.bind(view))
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ProductCategoriesViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item, context, style, onProductSelected)
    }

    class ProductCategoriesViewHolder(val binding: ProductCategoriesBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(
            item: Value,
            context: Context,
            style: Style,
            onProductSelected: (slug: String, name: String) -> Unit
        ) {

            // Only types 1 and 2 are handled. Any other value skips visibility and text color
            // setup, so those views keep their layout defaults or earlier settings.
            when (style.product_categories_type) {
                // Image card: the category image is loaded and the card outline is removed. The
                // name can show only in tvCategory2, and only when show_product_category_name is
                // enabled.
                1 -> {
                    binding.ivProduct.loadImage(item.image?.src ?: "")
                    binding.cvImage.strokeWidth = 0

                    if (style.show_product_category_name.isEnabled()) {
                        binding.tvCategory1.hide()
                        binding.tvCategory2.show()
                    } else {
                        binding.tvCategory1.hide()
                        binding.tvCategory2.hide()
                    }

                    // When the color object has app_data, the hex of its first color wins, and a
                    // null hex falls back to black. Otherwise the plain color string is used, and
                    // a null or empty string leaves the text color unchanged.
                    if (style.categories_text_font_color_object?.app_data == null) {
                        if (style.categories_text_font_color.isNullOrEmpty().not()) {
                            binding.tvCategory1.setTextColor(Color.parseColor(style.categories_text_font_color))
                            binding.tvCategory2.setTextColor(Color.parseColor(style.categories_text_font_color))
                        }
                    } else {
                        if (style.categories_text_font_color_object?.app_data?.colors.hasItems()) {
                            binding.tvCategory1.setTextColor(Color.parseColor(style.categories_text_font_color_object!!.app_data!!.colors!![0].hex ?: "#000000"))
                            binding.tvCategory2.setTextColor(Color.parseColor(style.categories_text_font_color_object!!.app_data!!.colors!![0].hex ?: "#000000"))
                        }
                    }
                }

                // Text-only card: the image is hidden and the name shows in tvCategory1 alone.
                2 -> {
                    binding.ivProduct.visibility = View.GONE
                    binding.tvCategory1.visibility = View.VISIBLE
                    binding.tvCategory2.visibility = View.GONE

                    // Same precedence as in type 1, using the solid text color fields.
                    if (style.categories_solid_text_color_object?.app_data == null) {
                        if (style.categories_solid_text_color.isNullOrEmpty().not()) {
                            binding.tvCategory1.setTextColor(Color.parseColor(style.categories_solid_text_color))
                            binding.tvCategory2.setTextColor(Color.parseColor(style.categories_solid_text_color))
                        }
                    } else {
                        if (style.categories_solid_text_color_object?.app_data?.colors.isNullOrEmpty().not()) {
                            binding.tvCategory1.setTextColor(Color.parseColor(style.categories_solid_text_color_object!!.app_data!!.colors!![0].hex ?: "#000000"))
                            binding.tvCategory2.setTextColor(Color.parseColor(style.categories_solid_text_color_object!!.app_data!!.colors!![0].hex ?: "#000000"))
                        }
                    }
                }
            }

            // fromHtml strips markup and decodes entities, so "Soap &amp; Co" shows as "Soap &
            // Co". Both views get the text so whichever is visible is current.
            binding.tvCategory1.text = Html.fromHtml(item.name ?: "", Html.FROM_HTML_MODE_LEGACY).toString()
            binding.tvCategory2.text = Html.fromHtml(item.name ?: "", Html.FROM_HTML_MODE_LEGACY).toString()

            // A solid background is applied only for types other than 1 with 1 to 4 columns. For
            // example, type 2 with 3 columns is painted, while type 2 with 5 columns, or any type
            // 1 style, is not.
            if (style.product_categories_type != 1 && (style.product_categories_columns == 1 || style.product_categories_columns == 2 || style.product_categories_columns == 3 || style.product_categories_columns == 4)) {

                // The two sources paint different views: a plain color string sets the card's
                // background, while a color object goes through ColorUtils to acvCategoryBg.
                if (style.categories_solid_bg_color_object?.app_data == null) {
                    if (style.categories_solid_bg_color.isNullOrEmpty().not()) {
                        binding.cvImage.setCardBackgroundColor(
                            ColorStateList.valueOf(
                                Color.parseColor(style.categories_solid_bg_color)
                            )
                        )
                    }
                } else {

                    if (style.categories_solid_bg_color_object?.app_data?.colors.isNullOrEmpty().not()) {
                        val backgroundColor = ColorUtils.fromAppData(style.categories_solid_bg_color_object!!.app_data!!)
                        binding.acvCategoryBg.applyBackground(backgroundColor)
                    }

                }

            }

            // The radius is given in dp and converted to pixels for the current screen, so 10 dp
            // at a density of 2.0 becomes 20 px. Any other shape leaves the card's radius as it
            // was.
            when (style.product_categories_shape) {
                "round_corner" -> {
                    val radius = 10f
                    val cornerRadius = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        radius,
                        context.resources?.displayMetrics
                    )
                    binding.cvImage.radius = cornerRadius
                }

                "sharp_corner" -> {
                    val radius = 0f // 0 for no corners
                    val cornerRadius = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        radius,
                        context.resources?.displayMetrics
                    )
                    binding.cvImage.radius = cornerRadius
                }

                "circular_corner" -> {
                    // The same conversion applies here: 100 dp is 200 px at a density of 2.0.
                    val radius = 100f
                    val cornerRadius = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        radius,
                        context.resources?.displayMetrics
                    )
                    binding.cvImage.radius = cornerRadius
                }
            }

            // A new listener is set on every bind and replaces the one left by the row's previous
            // item, so a click reports the item shown now.
            binding.root.setOnClickListener(
                DashboardItemListener(
                    0,
                    onProductSelected,
                    item
                )
            )

        }

    }

}
