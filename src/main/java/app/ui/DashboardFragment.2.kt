package app.ui

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.BlogCategoryAdapter
import app.adapters.BlogCategoryGridAdapter
import app.adapters.DashboardItemListener
import app.base.BaseFragment
import app.base.SimpleListAdapter
import app.callbacks.ComposeBackgroundPostAction
import app.utils.ColorUtils
import com.lantaren.app877.databinding.HomeBinding
import app.utils.Logger
import app.tasks.BlogSectionPostAction
import com.obvomex.baselibrary.titlebar.TitleBarListener
import app.ui.settings.ViewAllClickListener
import app.utils.AppUtils
import com.obvomex.baselibrary.composeview.AmsComposeView
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.lantaren.app877.R
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.asyncDashboard.DashboardDataItem
import com.lantaren.app877.network.models.asyncDashboard.Value
import com.lantaren.app877.network.models.cart.CartProductItem
import com.lantaren.app877.network.models.defaultData.DefaultData

/**
 * Builds the dashboard by inflating one layout per section into the binding's rlParent, in call
 * order, with a separator after each.
 */
class DashboardFragment : BaseFragment(), TitleBarListener, View.OnClickListener {

    var defaultData: DefaultData? = null
    var cartItems: SimpleListAdapter<CartProductItem>? = null
    lateinit var mCartLayoutParent: RelativeLayout
    /**
     * Read inside each recent-product bind, so a change only affects rows bound afterwards.
     */
    var showRating = false
    /**
     * Passed to AppUtils.getStockStatus when building each product's stock text.
     */
    var currency = ""

    fun bindBlogCategories(sectionItem: DashboardDataItem) {
        val blogCategoriesView = inflateSection(R.layout.layout_blog_categories)

        val rlBlogCategoriesParent =
            blogCategoriesView.findViewById<RelativeLayout>(R.id.rl_blog_category_parent)
        val tvHeaderLabel = blogCategoriesView.findViewById<TextView>(R.id.tv_header_label)
        val rvBlogCategories = blogCategoriesView.findViewById<RecyclerView>(R.id.rv_blog_categories)
        val composeView = blogCategoriesView.findViewById<AmsComposeView>(R.id.acv_blog_background)
        val cvMoreInfo = blogCategoriesView.findViewById<CardView>(R.id.cv_more_info)
        val ivMoreInfo = blogCategoriesView.findViewById<ImageView>(R.id.iv_more_info)

        //set background color
        if (sectionItem.style.section_bg_color_object == null) {
            val sectionBGColor: String? = sectionItem.style.section_bg_color
            // Color.parseColor throws on an empty string, so an empty value keeps the layout's own
            // background.
            if (!sectionBGColor.isNullOrEmpty()) {
                rlBlogCategoriesParent.setBackgroundColor(
                    Color.parseColor(sectionItem.style.section_bg_color)
                )
            }
        } else {
            // A colour object is drawn through the compose view rather than set as the parent's
            // background colour.
            composeView.a(
                ColorUtils.toComposeBackground(
                    sectionItem.style.section_bg_color_object.app_data
                )
            )
        }

        cvMoreInfo.setOnClickListener(
            DashboardItemListener(1, this, sectionItem)
        )

        // toString() drops the HTML spans, so only plain text reaches the header. A null label
        // shows as empty.
        tvHeaderLabel.text = Html.fromHtml(
            sectionItem.label ?: "", Html.FROM_HTML_MODE_COMPACT
        ).toString()

        //set label color
        if (sectionItem.style.section_heading_color_object?.app_data == null) {
            tvHeaderLabel.setTextColor(Color.parseColor(sectionItem.style.section_heading_color))
        } else {
            // An object with no colours leaves the text colour as inflated; only the first colour
            // is used.
            if (sectionItem.style.section_heading_color_object.app_data.colors?.isNotEmpty() == true) {
                tvHeaderLabel.setTextColor(
                    Color.parseColor(
                        sectionItem.style.section_heading_color_object.app_data.colors[0].hex
                            ?: "#000000"
                    )
                )
            }
        }

        //set more info button text color
        if (sectionItem.style.section_button_text_color_object?.app_data == null) {
            ivMoreInfo.imageTintList =
                ColorStateList.valueOf(Color.parseColor(sectionItem.style.section_button_text_color))
        } else {
            if (sectionItem.style.section_button_text_color_object.app_data.colors?.isNotEmpty() == true) {
                ivMoreInfo.imageTintList = ColorStateList.valueOf(
                    Color.parseColor(
                        sectionItem.style.section_button_text_color_object.app_data.colors[0].hex
                            ?: "#000000"
                    )
                )
            }
        }

        //set more info button color
        if (sectionItem.style.section_button_color_object?.app_data == null) {
            // Falls back to white when no button colour is given.
            cvMoreInfo.setCardBackgroundColor(
                Color.parseColor(sectionItem.style.section_button_color ?: "#FFFFFF")
            )
        } else {
            if (sectionItem.style.section_button_color_object.app_data.colors?.isNotEmpty() == true) {
                cvMoreInfo.setCardBackgroundColor(
                    Color.parseColor(
                        sectionItem.style.section_button_color_object.app_data.colors[0].hex
                            ?: "#FFFFFF"
                    )
                )
            }
        }

        val blogCategoriesList: ArrayList<com.lantaren.app877.network.models.asyncDashboard.Value> =
            if (sectionItem.value?.isNotEmpty() == true) {
                sectionItem.value as ArrayList<Value>
            } else {
                ArrayList()
            }

        //remove uncategorised from blogCategory list
        for (i in 0 until blogCategoriesList.size) {
            // The range is fixed when the loop starts but removals shrink the list, so this check
            // keeps later indices from running past the end. Both spellings are matched, ignoring
            // case.
            if (i < blogCategoriesList.size) {
                if (blogCategoriesList[i].slug.equals(
                        "uncategorized",
                        true
                    ) || blogCategoriesList[i].slug.equals("uncategorised", true)
                ) {
                    blogCategoriesList.remove(blogCategoriesList[i])
                }
            }
        }

        // Hides the whole section, but a separator is still added below it.
        if (blogCategoriesList.isEmpty()) {
            rlBlogCategoriesParent.visibility = View.GONE
        }

        // A value of 1 gives a vertical list. Any other value is used as the grid span count. Both
        // branches open BlogListFragment3 with the same arguments.
        if (sectionItem.style.blog_categories_columns == 1) {
            rvBlogCategories.layoutManager = LinearLayoutManager(requireContext())

            rvBlogCategories.adapter = BlogCategoryAdapter(
                context = requireContext(),
                valueList = blogCategoriesList,
                style = sectionItem.style
            ) { categoryId, categoryName ->
                val blogListFragment = BlogListFragment3()
                val bundle = Bundle()
                bundle.putString("categories", categoryId)
                bundle.putString("category_title", categoryName)
                blogListFragment.arguments = bundle
                showFragment(blogListFragment)
            }
        } else {
            rvBlogCategories.layoutManager =
                GridLayoutManager(requireContext(), sectionItem.style.blog_categories_columns)

            rvBlogCategories.adapter = BlogCategoryGridAdapter(
                context = requireContext(),
                valueList = blogCategoriesList,
                style = sectionItem.style
            ) { categoryId, categoryName ->
                val blogListFragment = BlogListFragment3()
                val bundle = Bundle()
                bundle.putString("categories", categoryId)
                bundle.putString("category_title", categoryName)
                blogListFragment.arguments = bundle
                showFragment(blogListFragment)
            }
        }

        // Scroll gestures go to the enclosing parent instead of being handled by this list.
        rvBlogCategories.isNestedScrollingEnabled = false

        // Posting defers the action until after the current layout pass, once the list has been
        // measured.
        rvBlogCategories.post(
            BlogSectionPostAction(
                2, composeView, rlBlogCategoriesParent
            )
        )

        addSeparator()
    }

    @SuppressLint("SetTextI18n")
    fun bindRecentProducts(sectionItem: DashboardDataItem) {
        val layoutRecentProducts = inflateSection(R.layout.layout_recent_products)

        // Assigned only here, so reading mCartLayoutParent before this method runs throws
        // UninitializedPropertyAccessException.
        mCartLayoutParent = layoutRecentProducts.findViewById(R.id.rl_parent)
        val composeView =
            layoutRecentProducts.findViewById<AmsComposeView>(R.id.acv_recent_product_background)
        val tvHeaderLabel = layoutRecentProducts.findViewById<TextView>(R.id.tv_header_label)
        val rvRecentProducts =
            layoutRecentProducts.findViewById<RecyclerView>(R.id.rv_recent_products)
        val cvMoreInfo = layoutRecentProducts.findViewById<CardView>(R.id.cv_more_info)
        val ivMoreInfo = layoutRecentProducts.findViewById<ImageView>(R.id.iv_more_info)

        //set background color
        if (sectionItem.style.section_bg_color_object == null) {
            // Unlike the blog section, a missing hex falls back to white instead of leaving the
            // background unset.
            mCartLayoutParent.setBackgroundColor(
                Color.parseColor(
                    sectionItem.style.section_bg_color ?: "#FFFFFF"
                )
            )
        } else {
            // A colour object with null app_data leaves the background untouched.
            sectionItem.style.section_bg_color_object.app_data?.let {
                composeView.a(
                    ColorUtils.toComposeBackground(
                        it
                    )
                )
            }
        }

        // LEGACY mode separates block elements with two newlines where COMPACT uses one, so
        // multi-block labels differ from the blog header.
        tvHeaderLabel.text = Html.fromHtml(
            sectionItem.label ?: "", Html.FROM_HTML_MODE_LEGACY
        ).toString()

        //set label color
        if (sectionItem.style.section_heading_color_object?.app_data == null) {
            tvHeaderLabel.setTextColor(Color.parseColor(sectionItem.style.section_heading_color))
        } else {
            if (sectionItem.style.section_heading_color_object.app_data.colors?.isNotEmpty() == true) {
                tvHeaderLabel.setTextColor(
                    Color.parseColor(
                        sectionItem.style.section_heading_color_object.app_data.colors[0].hex
                            ?: "#000000"
                    )
                )
            }
        }

        //set more info button color
        if (sectionItem.style.section_button_color_object?.app_data == null) {
            cvMoreInfo.setCardBackgroundColor(Color.parseColor(sectionItem.style.section_button_color ?: "#FFFFFF"))
        } else {
            if (sectionItem.style.section_button_color_object.app_data.colors?.isNotEmpty() == true) {
                cvMoreInfo.setCardBackgroundColor(
                    Color.parseColor(
                        sectionItem.style.section_button_color_object.app_data.colors[0].hex
                            ?: "#FFFFFF"
                    )
                )
            }
        }

        //set more info button text color
        if (sectionItem.style.section_button_text_color_object?.app_data == null) {
            ivMoreInfo.imageTintList =
                ColorStateList.valueOf(Color.parseColor(sectionItem.style.section_button_text_color))
        } else {
            if (sectionItem.style.section_button_text_color_object.app_data.colors?.isNotEmpty() == true) {
                ivMoreInfo.imageTintList = ColorStateList.valueOf(
                    Color.parseColor(
                        sectionItem.style.section_button_text_color_object.app_data.colors[0].hex
                            ?: "#000000"
                    )
                )
            }
        }

        cvMoreInfo.setOnClickListener(
            ViewAllClickListener(this, 6)
        )

        // Creates the shared ApiData instance on first use so the !! below cannot hit null.
        if (ApiData.instance == null) ApiData.instance = ApiData()
        val cartProductList = ApiData.instance!!.getCartProducts(
            requireContext()
        )

        rvRecentProducts.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        // Kept in cartItems so the adapter can be reached after this method returns.
        cartItems = SimpleListAdapter(
            layout = R.layout.layout_item_recent_products,
            list = cartProductList,
            onBind = { item, data, _, v ->
                val acvBackground = v.findViewById<AmsComposeView>(R.id.comp_view)
                val ivRecentProduct = v.findViewById<ImageView>(R.id.iv_recent_product)
                val cvParent = v.findViewById<CardView>(R.id.cv_parent)
                val tvProductTitle = v.findViewById<TextView>(R.id.tv_product_title)
                val llRating = v.findViewById<LinearLayout>(R.id.ll_rating)
                val rbProduct = v.findViewById<RatingBar>(R.id.rb_product)
                val tvReviewCount = v.findViewById<TextView>(R.id.tv_review_count)
                val tvOldPrice = v.findViewById<TextView>(R.id.tv_old_price)
                val tvNewPrice = v.findViewById<TextView>(R.id.tv_new_price)
                val tvQuantity = v.findViewById<TextView>(R.id.tv_quantity)
                val cvProductPercentage = v.findViewById<CardView>(R.id.cv_product_percentage)
                val tvDiscountPercent = v.findViewById<TextView>(R.id.tv_discount_percent)

                updateDiscountBadge(
                    data.originalProduct!!,
                    cvProductPercentage,
                    tvDiscountPercent
                )
                if (sectionItem.style.section_button_color_object == null) {
                    // The section's button colour also tints each product card. An empty value
                    // keeps the card's inflated colour.
                    if (!sectionItem.style.section_button_color.isNullOrEmpty()) {
                        cvParent.setCardBackgroundColor(
                            ColorStateList.valueOf(
                                Color.parseColor(
                                    sectionItem.style.section_button_color
                                )
                            )
                        )
                    }
                } else {
                    // With a colour object, the item's compose view paints the background instead
                    // of the card.
                    acvBackground.a(
                        ColorUtils.toComposeBackground(
                            sectionItem.style.section_button_color_object.app_data
                        )
                    )
                }

                if (data.imageUrl.isNotEmpty()) {
                    // An empty URL skips image loading.
                    Logger.loadImage(
                        ivRecentProduct, data.imageUrl
                    )
                }

                data.originalProduct?.let { originalProduct ->
                    val (text, status) = AppUtils.getStockStatus(
                        requireContext(), originalProduct, currency
                    )
                    // Stock text is set only when non-empty. The status flag picks the in-stock or
                    // out-of-stock colour.
                    if (!text.isNullOrEmpty()) {
                        tvQuantity.text = text
                        if (status) {
                            tvQuantity.setTextColor(
                                requireContext().getColor(R.color.in_stock)
                            )
                        } else {
                            tvQuantity.setTextColor(
                                requireContext().getColor(R.color.out_of_stock)
                            )
                        }
                    }
                }

                Logger.setVisible(tvQuantity, data.originalProduct != null)
                tvProductTitle.text = Logger.cleanName(data.name)
                Logger.setVisible(llRating, showRating)
                rbProduct.rating = Logger.parseRating(
                    data.averageRating
                )
                tvReviewCount.text = "(" + data.ratingCount + ")"
                if (data.oldPrice.isNotEmpty()) {
                    Logger.applyStrikeThrough(tvOldPrice)
                    // Only set when an old price exists; the strike-through marks it as replaced
                    // by the new price below.
                    Logger.setOldPrice(
                        tvOldPrice, data.oldPrice
                    )
                }
                tvNewPrice.text = data.price
                cvParent.setOnClickListener(
                    RecentProductClickListener(data, this)
                )
            })

        rvRecentProducts.adapter = cartItems
        rvRecentProducts.post(
            ComposeBackgroundPostAction(3, composeView, this)
        )
        // An empty product list hides the section after the adapter is set, and the separator is
        // still added.
        if (cartProductList.isEmpty()) mCartLayoutParent.visibility = View.GONE
        addSeparator()
    }

    override fun onTitleBarAction(action: AMSTitleBar.TitleBarAction) {
        setTitleBarButton(action, this)
    }

    override fun onSearchTextChanged(text: String) {}

    // Inflates a section layout and appends it to the dashboard container.
    fun inflateSection(layoutId: Int): View {
        // attachToRoot is false so the view gets rlParent's layout params without being attached
        // twice; addView then appends it, so sections appear in inflation order.
        val view = layoutInflater.inflate(layoutId, (binding as HomeBinding).rlParent, false)
        (binding as HomeBinding).rlParent.addView(view)
        return view
    }
}
