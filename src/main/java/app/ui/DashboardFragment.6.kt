package app.ui

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.PageAdapter
import app.base.BaseFragment
import app.base.SimpleListAdapter
import com.lantaren.app877.databinding.HomeBinding
import app.utils.Logger
import com.obvomex.baselibrary.titlebar.TitleBarListener
import app.runnables.ViewRunnable
import app.utils.ColorUtils
import com.obvomex.baselibrary.composeview.AmsComposeView
import com.lantaren.app877.R
import com.lantaren.app877.network.models.asyncDashboard.DashboardData
import com.lantaren.app877.network.models.asyncDashboard.DashboardDataItem
import com.lantaren.app877.network.models.defaultData.DefaultData
import com.lantaren.app877.ui.activities.HomeActivity
import sidemenu.MorePagesClickListener
import sidemenu.SectionClickListener

/**
 * Builds the home dashboard from server-sent section data, either as one full-screen web page or
 * as a stack of native sections followed by the social-icon row.
 */
class DashboardFragment : BaseFragment(), TitleBarListener, View.OnClickListener {

    /**
     * Must be assigned before populateDashboard runs, because the banner alignment and social
     * links read it; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var defaultData: DefaultData
    var currentText: String = ""

    /**
     * populateDashboard
     * Configures and displays the dashboard screen with the given section data.
     * Handles full-screen WebView display if applicable, otherwise constructs and shows each dashboard section.
     *
     * @param sectionsDashboard The list of dashboard sections with their data and type.
     */
    private fun populateDashboard(sectionsDashboard: DashboardData) {
        // Only sections with enable == 1 take part in layout, including the web-only checks below,
        // so a disabled section never counts toward them.
        val filteredSections = ArrayList<DashboardDataItem>()

        for (section in sectionsDashboard) {
            if (section.enable == 1) {
                filteredSections.add(section)
            }
        }
        // The checks below index into this sorted list, so [0] and [1] mean the first and second
        // section after sorting by DashboardPositionComparator.
        val sortedSections = filteredSections.sortedWith(DashboardPositionComparator())

        // Full-screen web mode applies only when the enabled list is exactly one web_view, or
        // exactly home_header then web_view; any other mix is drawn natively.
        val hasWebViewFullScreen = sortedSections.size == 1 &&
                sortedSections[0].style.view_type == "web_view"

        val hasHeaderWithWebView = sortedSections.size == 2 &&
                sortedSections[0].style.view_type == "home_header" &&
                sortedSections[1].style.view_type == "web_view"

        // Both flags already imply a non-empty list, so the size check only guards the index
        // below.
        if (sortedSections.isNotEmpty() && (hasWebViewFullScreen || hasHeaderWithWebView)) {
            val lastItem = sortedSections[sortedSections.size - 1]

            // A web_view without items renders nothing here, and because the native branch is
            // skipped, the dashboard then shows no sections at all.
            if (lastItem.style.view_type == "web_view" && !lastItem.getValue().isNullOrEmpty()) {
                val webFragment = CustomWebFragment()
                val bundle = Bundle()
                // Only the first item's target_url is used; any further items are ignored.
                bundle.putString("url", lastItem.getValue()!![0].target_url)
                bundle.putBoolean("fromBottom", true)

                // The page's own header is always disabled; only the home header follows the
                // activity's setting.
                if ((requireActivity() as HomeActivity).isHomeHeaderEnabled()) {
                    bundle.putBoolean("show_home_header", true)
                    bundle.putBoolean("disable_webview_header", true)
                } else {
                    bundle.putBoolean("show_home_header", false)
                    bundle.putBoolean("disable_webview_header", true)
                }
                bundle.putBoolean("fromBottom", true)

                webFragment.arguments = bundle

                (requireActivity() as HomeActivity).isWebViewDashboard = true
                (requireActivity() as HomeActivity).dashboardWebFragment = webFragment
                (requireActivity() as HomeActivity).setDashboardFragment(this)
                (requireActivity() as HomeActivity).loadFragment(webFragment, true)
            }
        } else {

            // Sections are handled in sorted order; a view_type not listed in the when adds
            // nothing.
            for (section in sortedSections) {
                val sectionType = section.style.view_type

                when (sectionType) {

                    "page_nx1" -> {
                        if (section.enable == 1) {
                            val view = inflateSection(R.layout.layout_home_pages)
                            val rvPages: RecyclerView =
                                view.findViewById(R.id.rv_pages)
                            val llParent: LinearLayout =
                                view.findViewById(R.id.ll_parent)

                            val rlEdit: RelativeLayout =
                                view.findViewById(R.id.rl_more_pages)

                            var pagesList = section.getValue() ?: ArrayList()
                            if (pagesList.size > 5){
                                pagesList = pagesList.subList(0, 4)
                                rlEdit.visibility = View.VISIBLE
                            }

                            rvPages.layoutManager = LinearLayoutManager(requireContext())
                            val adapter = PageAdapter(pagesList, PageClickListener(this))
                            rvPages.adapter = adapter

                            if (pagesList.isEmpty())
                                llParent.visibility = View.GONE
                            rlEdit.setOnClickListener(MorePagesClickListener(1, this, section))
                        }
                    }

                    "banner" -> {
                        if (Logger.isEnabled(section.enable)) {
                            val view = inflateSection(R.layout.layout_banner)
                            val llBanner: RelativeLayout = view.findViewById(R.id.ll_banner)
                            val ivBanner: ImageView = view.findViewById(R.id.iv_banner)
                            val tvBanner: TextView = view.findViewById(R.id.tv_banner)
                            val composeView: AmsComposeView = view.findViewById(R.id.ams_compose_view)

                            // Posted so the layout request runs on a later UI-thread turn rather
                            // than during this build.
                            composeView.post { composeView.requestLayout() }

                            // An image item takes priority; the solid colour is applied only when
                            // there are no items.
                            if (Logger.hasItems(section.getValue())) {
                                Logger.show(ivBanner)
                                Logger.loadImage(
                                    ivBanner,
                                    section.getValue()!![0].image_src
                                )
                            }
                            else {
                                // A colour object with app_data wins over the plain hex string; if
                                // neither is set, the background stays as inflated.
                                if (section.style.main_banner_solid_color_object != null && section.style.main_banner_solid_color_object?.app_data != null) {
                                    composeView.a(ColorUtils.toComposeBackground(section.style.main_banner_solid_color_object?.app_data))
                                } else if (!section.style.main_banner_solid_color.isNullOrEmpty()) {
                                    llBanner.setBackgroundColor(Color.parseColor(section.style.main_banner_solid_color))
                                }
                            }
                            // Once the object has app_data, the plain main_banner_font_color is
                            // never used, even when the object's colour list is empty; the text
                            // then keeps its default colour.
                            if (section.style.main_banner_font_color_object != null && section.style.main_banner_font_color_object?.app_data != null) {
                                if (Logger.hasItems(section.style.main_banner_font_color_object?.app_data?.colors)) {
                                    val colors =
                                        section.style.main_banner_font_color_object?.app_data?.colors
                                    // A null first hex falls back to black.
                                    tvBanner.setTextColor(
                                        ColorStateList.valueOf(
                                            Color.parseColor(
                                                colors!![0]?.hex
                                                    ?: "#000000"
                                            )
                                        )
                                    )
                                }
                            } else if (!section.style.main_banner_font_color.isNullOrEmpty()) {
                                tvBanner.setTextColor(
                                    Color.parseColor(section.style.main_banner_font_color)
                                )
                            }
                            tvBanner.text = section.style.main_banner_text

                            // The size must be a number, optionally ending in "px"; it is scaled
                            // by 1.4 and set in sp, so "18px" gives 25.2 sp.
                            if (section.style.main_banner_font_size.length > 0)
                                tvBanner.textSize =
                                    ((section.style.main_banner_font_size.replace("px", "")
                                        .toDouble()) * 1.4).toFloat()

                            // createFromAsset throws when fonts/<name>.ttf is not bundled;
                            // catching it leaves the default typeface in place and lets the rest
                            // of the banner render.
                            try {
                                if (!section.style.main_banner_font_name.isNullOrEmpty()) {
                                    val typeface: Typeface = Typeface.createFromAsset(
                                        requireContext().assets,
                                        "fonts/" + section.style.main_banner_font_name + ".ttf"
                                    )

                                    tvBanner.typeface = typeface
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            // The CSS flex values map to start and end, and any other value
                            // centres the text; with no value set, the gravity is left as
                            // inflated.
                            defaultData.theme?.dashboard_screen?.main_banner_text_align?.let { textAlign ->
                                tvBanner.gravity = when (textAlign) {
                                    "flex-end" -> Gravity.END
                                    "flex-start" -> Gravity.START
                                    else -> Gravity.CENTER_HORIZONTAL
                                }
                            }
                        }
                    }


                    "web_view" -> {
                        if (section.enable == 1) {
                            // The URL is empty when there are no items or the first target_url is
                            // null, and an empty URL skips the section.
                            val url = if (section.getValue().isNullOrEmpty()) {
                                ""
                            } else {
                                section.getValue()?.get(0)?.target_url ?: ""
                            }
                            if (url.isNotEmpty()) {
                                // A fragment transaction needs a container id that is in the view
                                // hierarchy, so this frame gets a generated id and is added to
                                // llContainer before the commit below.
                                val webViewContainer = FrameLayout(requireContext()).apply {
                                    layoutParams =
                                        FrameLayout.LayoutParams(
                                            FrameLayout.LayoutParams.MATCH_PARENT,
                                            FrameLayout.LayoutParams.WRAP_CONTENT
                                        )
                                    id = View.generateViewId()
                                }

                                val customWebFragment = CustomWebFragment().apply {
                                    arguments = Bundle().apply {
                                        putString("url", url)
                                        // Each embedded page runs nested, with the home header,
                                        // free-plan notice and page header all turned off.
                                        putBoolean("is_nested_webview", true)
                                        putBoolean("show_home_header", false)
                                        putBoolean("show_free_plan", false)
                                        putBoolean("disable_webview_header", true)

                                    }
                                }
                                (binding as HomeBinding).llContainer.addView(webViewContainer)

                                // Every web_view section adds its own fragment under the same tag,
                                // so a lookup by that tag returns only one of them.
                                parentFragmentManager.beginTransaction().apply {
                                    add(
                                        webViewContainer.id,
                                        customWebFragment,
                                        "someTag1"
                                    )
                                    commit()
                                }
                            }
                        }
                    }


                    "prod_1xn" -> {
                        // Recently viewed products go to addRecentProducts and cart sections to
                        // bindRecentProducts; any other item_type draws nothing.
                        if (section.enable == 1 && section.item_type.equals(
                                "recently_viewed_products",
                                true
                            )
                        ) {
                            addRecentProducts(section)
                        } else if (section.item_type.equals("cart", true)) {
                            bindRecentProducts(section)
                        }
                    }

                    "blog_1xn" -> {
                        if (section.enable == 1) {
                            bindRecentBlogs(section)
                        }
                    }

                    "prod_4x1" -> {
                        if (section.enable == 1) {
                            val view = inflateSection(R.layout.layout_featured_products)

                            val rlParent: RelativeLayout = view.findViewById(R.id.rl_parent)
                            val acvBackground: AmsComposeView =
                                view.findViewById(R.id.acv_featured_product_background)
                            val tvHeaderLabel: TextView = view.findViewById(R.id.tv_header_label)
                            val rv: RecyclerView = view.findViewById(R.id.rv_featured_products)
                            val cvMoreInfo: CardView = view.findViewById(R.id.cv_more_info)
                            val ivMoreInfo: ImageView = view.findViewById(R.id.iv_more_info)

                            // A plain colour, white when unset, is used only when no colour object
                            // exists; an object without app_data leaves the background unchanged.
                            if (section.style.section_bg_color_object == null) {
                                rlParent.setBackgroundColor(Color.parseColor(section.style.section_bg_color ?: "#FFFFFF"))
                            } else {
                                section.style.section_bg_color_object?.app_data?.let { appData ->
                                    acvBackground.a(ColorUtils.toComposeBackground(appData))
                                }
                            }

                            cvMoreInfo.setOnClickListener(SectionClickListener(2, this, section))

                            // Parsing the label as HTML and calling toString strips any markup, so
                            // only plain text is shown; a null label gives empty text.
                            tvHeaderLabel.text =
                                Html.fromHtml(section.label ?: "", Html.FROM_HTML_MODE_LEGACY).toString()

                            // Without app_data, section_heading_color must hold a colour string
                            // that Color.parseColor accepts.
                            if (section.style.section_heading_color_object?.app_data == null) {
                                tvHeaderLabel.setTextColor(Color.parseColor(section.style.section_heading_color))
                            } else {
                                if (section.style.section_heading_color_object?.app_data?.colors?.isNotEmpty() == true) {
                                    val colors =
                                        section.style.section_heading_color_object?.app_data?.colors
                                    tvHeaderLabel.setTextColor(
                                        Color.parseColor(
                                            colors!![0]?.hex
                                                ?: "#000000"
                                        )
                                    )
                                }
                            }


                            // The more-info arrow is tinted with the button text colour; here too,
                            // app_data with an empty colour list leaves the tint unchanged.
                            if (section.style.section_button_text_color_object?.app_data == null) {
                                ivMoreInfo.imageTintList = ColorStateList.valueOf(Color.parseColor(section.style.section_button_text_color))
                            } else {
                                if (section.style.section_button_text_color_object?.app_data?.colors?.isNotEmpty() == true) {
                                    val colors =
                                        section.style.section_button_text_color_object?.app_data?.colors
                                    ivMoreInfo.imageTintList = ColorStateList.valueOf(
                                        Color.parseColor(
                                            colors!![0]?.hex
                                                ?: "#000000"
                                        )
                                    )
                                }
                            }


                            // The button falls back to white both when the plain colour is unset
                            // and when the object's first hex is null.
                            if (section.style.section_button_color_object?.app_data == null) {
                                cvMoreInfo.setCardBackgroundColor(Color.parseColor(section.style.section_button_color ?: "#FFFFFF"))
                            } else {
                                if (section.style.section_button_color_object?.app_data?.colors?.isNotEmpty() == true) {
                                    val colors =
                                        section.style.section_button_color_object?.app_data?.colors
                                    cvMoreInfo.setCardBackgroundColor(
                                        Color.parseColor(
                                            colors!![0]?.hex
                                                ?: "#FFFFFF"
                                        )
                                    )
                                }
                            }




                            rv.layoutManager = LinearLayoutManager(requireContext())
                            // At most the first four items are shown; subList gives a view of the
                            // source list, not a copy.
                            var itemsList = section.getValue() ?: ArrayList()
                            if (itemsList.size > 4) itemsList = itemsList.subList(0, 4)
                            rv.adapter = SimpleListAdapter(
                                R.layout.layout_item_featured_product,
                                itemsList,
                                FeaturedProductsListener(this)
                            )


                            // Posted so the background work runs after this build returns, once
                            // the list has been given its adapter.
                            rv.post(BackgroundRunnable(acvBackground, rlParent, 0))

                            val divider = DividerItemDecoration(requireContext(), LinearLayoutManager.VERTICAL)
                            divider.setDrawable(AppCompatResources.getDrawable(requireContext(), R.drawable.bg_grid_divider)!!)
                            rv.addItemDecoration(divider)

                            // The check uses the untrimmed value, so the section hides only when
                            // the server sent no items.
                            if(section.getValue().isNullOrEmpty()) rlParent.visibility = View.GONE

                            addSeparator()

                        }
                    }


                    "blog_cat_2x2" -> {
                        if (section.enable == 1) {
                            bindBlogCategories(section)
                        }
                    }


                    "prod_1_2" -> {
                        if (section.enable == 1) {
                            bindNewProducts(section)
                        }
                    }


                    "cate_2xn" -> {
                        if (section.enable == 1) {
                            renderProductCategories(section)
                        }
                    }


                    "blog_2x2" -> {
                        if (section.enable == 1) {
                            renderPopularBlogs(section)
                        }
                    }

                    "blog_banner" -> {
                        if (section.enable == 1) {
                            bindBlogBanner(section)
                        }
                    }

                    "prod_2x2" -> {
                        if (section.enable == 1) {
                            val view = inflateSection(R.layout.layout_sale_products)

                            val rlParent: RelativeLayout = view.findViewById(R.id.rl_parent)
                            val acvBackground: AmsComposeView =
                                view.findViewById(R.id.acv_sale_products_background)

                            val acvItemBackground: AmsComposeView =
                                view.findViewById(R.id.acv_sale_product_item_background)
                            val cvProduct: CardView =
                                view.findViewById(R.id.cv_product)

                            val rv: RecyclerView = view.findViewById(R.id.rv_sale_product)
                            val tvHeaderLabel: TextView = view.findViewById(R.id.tv_header_label)
                            val cvMoreInfo: CardView = view.findViewById(R.id.cv_more_info)
                            val ivMoreInfo: ImageView = view.findViewById(R.id.iv_more_info)
                            // Unlike prod_4x1, this section's more-info card uses
                            // MoreInfoClickListener.
                            cvMoreInfo.setOnClickListener(MoreInfoClickListener(this, section, 1))


                            // A colour object without app_data is still passed to
                            // ColorUtils.fromAppData here as null, unlike the featured-products
                            // branch.
                            if (section.style.section_bg_color_object == null) {
                                rlParent.setBackgroundColor(Color.parseColor(section.style.section_bg_color ?: "#FFFFFF"))
                            } else {
                                acvBackground.a(ColorUtils.toComposeBackground(section.style.section_bg_color_object?.app_data))
                            }


                            // The item card background uses the button colour; an object that
                            // exists without app_data leaves the card as inflated.
                            if (section.style.section_button_color_object == null) {
                                cvProduct.setCardBackgroundColor(Color.parseColor(section.style.section_button_color
                                    ?: "#FFFFFF"))
                            } else if (section.style.section_button_color_object?.app_data != null) {
                                acvItemBackground.a(ColorUtils.toComposeBackground(section.style.section_button_color_object?.app_data))
                            }


                            tvHeaderLabel.text =
                                Html.fromHtml(section.label ?: "", Html.FROM_HTML_MODE_LEGACY).toString()

                            if (section.style.section_heading_color_object?.app_data == null) {
                                tvHeaderLabel.setTextColor(Color.parseColor(section.style.section_heading_color))
                            } else {
                                if (section.style.section_heading_color_object?.app_data?.colors?.isNotEmpty() == true) {
                                    val colors =
                                        section.style.section_heading_color_object?.app_data?.colors
                                    tvHeaderLabel.setTextColor(
                                        Color.parseColor(
                                            colors!![0]?.hex
                                                ?: "#000000"
                                        )
                                    )
                                }
                            }


                            if (section.style.section_button_text_color_object?.app_data == null) {
                                ivMoreInfo.imageTintList = ColorStateList.valueOf(Color.parseColor(section.style.section_button_text_color))
                            } else {
                                if (section.style.section_button_text_color_object?.app_data?.colors?.isNotEmpty() == true) {
                                    val colors =
                                        section.style.section_button_text_color_object?.app_data?.colors
                                    ivMoreInfo.imageTintList = ColorStateList.valueOf(
                                        Color.parseColor(
                                            colors!![0]?.hex
                                                ?: "#000000"
                                        )
                                    )
                                }
                            }


                            if (section.style.section_button_color_object?.app_data == null) {
                                cvMoreInfo.setCardBackgroundColor(Color.parseColor(section.style.section_button_color
                                    ?: "#FFFFFF"))
                            } else {
                                if (section.style.section_button_color_object?.app_data?.colors?.isNotEmpty() == true) {
                                    val colors =
                                        section.style.section_button_color_object?.app_data?.colors
                                    cvMoreInfo.setCardBackgroundColor(
                                        Color.parseColor(
                                            colors!![0]?.hex
                                                ?: "#FFFFFF"
                                        )
                                    )
                                }
                            }




                            var itemsList = section.getValue() ?: ArrayList()
                            if (itemsList.size > 4) itemsList = itemsList.subList(0, 4)
                            // Two columns with at most four items gives a 2 x 2 grid.
                            rv.layoutManager = GridLayoutManager(requireContext(), 2)
                            rv.adapter =
                                SimpleListAdapter(
                                    R.layout.layout_item_sale_product,
                                    itemsList,
                                    SaleProductsClickListener(this, rv)
                                )
                            rv.post(ViewRunnable(2, acvBackground, rlParent))

                            // Adding both horizontal and vertical dividers draws lines between the
                            // columns and between the rows of the grid.
                            val divider1 = DividerItemDecoration(requireContext(), LinearLayoutManager.HORIZONTAL)
                            divider1.setDrawable(AppCompatResources.getDrawable(requireContext(), R.drawable.bg_grid_divider)!!)
                            rv.addItemDecoration(divider1)

                            val divider = DividerItemDecoration(requireContext(), LinearLayoutManager.VERTICAL)
                            divider.setDrawable(AppCompatResources.getDrawable(requireContext(), R.drawable.bg_grid_divider)!!)
                            rv.addItemDecoration(divider)

                            // As with featured products, the section is hidden only when the
                            // original value is null or empty.
                            if(section.getValue().isNullOrEmpty()) rlParent.visibility = View.GONE

                            addSeparator()
                        }
                    }
                }
            }
        }


        // Without social settings the whole icon row is hidden.
        if (defaultData.theme?.app_settings?.app_social_links != null) {

            val binding = binding as HomeBinding
            defaultData.theme?.app_settings?.app_social_links?.let { appSocialLinks ->
                Logger.setVisible(binding.ivFacebook, !appSocialLinks.facebook.isNullOrEmpty())
                Logger.setVisible(binding.ivGoogle, !appSocialLinks.google.isNullOrEmpty())
                Logger.setVisible(binding.ivLinkedin, !appSocialLinks.linkedin.isNullOrEmpty())
                Logger.setVisible(binding.ivInstagram, !appSocialLinks.instagram.isNullOrEmpty())
                Logger.setVisible(binding.ivTwitter, !appSocialLinks.twitter.isNullOrEmpty())
                Logger.setVisible(binding.ivPinterest, !appSocialLinks.pintrest.isNullOrEmpty())
                Logger.setVisible(binding.ivYoutube, !appSocialLinks.youtube.isNullOrEmpty())
                Logger.setVisible(binding.ivTumblr, !appSocialLinks.tumblr.isNullOrEmpty())
            }
            // The row shows only if at least one icon ended up VISIBLE, so a settings object whose
            // links are all empty hides it.
            binding.llSocialIcons.visibility =
                if (listOf(
                        binding.ivFacebook,
                        binding.ivGoogle,
                        binding.ivLinkedin,
                        binding.ivInstagram,
                        binding.ivTwitter,
                        binding.ivPinterest,
                        binding.ivYoutube,
                        binding.ivTumblr
                    ).any { it.visibility == View.VISIBLE }
                ) View.VISIBLE
            else View.GONE
        } else {
            (binding as HomeBinding).llSocialIcons.visibility = View.GONE
        }
    }

}
