package app.ui

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.BlogListAdapter
import app.base.BaseFragment
import com.obvomex.baselibrary.titlebar.TitleBarListener
import app.tasks.BackgroundRevealRunnable
import app.utils.ColorUtils
import com.obvomex.baselibrary.composeview.AmsComposeView
import com.lantaren.app877.R
import com.lantaren.app877.network.models.asyncDashboard.DashboardDataItem
import com.lantaren.app877.network.models.defaultData.DefaultData
import sidemenu.MoreInfoClickListener

class DashboardFragment : BaseFragment(), TitleBarListener, View.OnClickListener {
    lateinit var defaultData: DefaultData

    /**
     * Builds the recent blogs section from the style and posts of one dashboard item.
     */
    fun bindRecentBlogs(item: DashboardDataItem) {
        val layoutView = inflateSectionLayout(R.layout.layout_recent_blogs)
        val parent = layoutView.findViewById<RelativeLayout>(R.id.rl_parent)
        val background = layoutView.findViewById<AmsComposeView>(R.id.acv_recent_blog_background)
        val label = layoutView.findViewById<TextView>(R.id.tv_header_label)
        val recyclerView = layoutView.findViewById<RecyclerView>(R.id.rv_recent_blogs)
        val moreInfo = layoutView.findViewById<CardView>(R.id.cv_more_info)
        val arrow = layoutView.findViewById<ImageView>(R.id.iv_more_info)

        // Get colors from style
        val backgroundColor =  item.style.section_bg_color
        val buttonBgColor =  item.style.section_button_color
        val buttonTextColor =  item.style.section_button_text_color
        val headingColor =  item.style.section_heading_color
        val buttonBgApp = item.style.section_button_color_object
        val buttonTxtApp = item.style.section_button_text_color_object
        val bgApp = item.style.section_bg_color_object
        val headingApp = item.style.section_heading_color_object

        // A style object takes precedence over the plain hex string. Without an object the parent
        // gets the hex colour, or white if none is set. With an object but no app_data, no
        // background is applied here.
        if (bgApp == null){
            parent.setBackgroundColor(Color.parseColor(backgroundColor ?: "#FFFFFF"))

        } else {
            if (bgApp.app_data != null){
                background.a(ColorUtils.toComposeBackground(bgApp.app_data))
            }
        }

        moreInfo.setOnClickListener(MoreInfoClickListener(2, this, item))
        // Markup is parsed and then flattened to plain text. A null label shows as empty text.
        label.text = Html.fromHtml(item.label ?: "", Html.FROM_HTML_MODE_LEGACY).toString()
        // When app_data is present, only the first colour entry is used. An empty or null colour
        // list leaves the label with its layout colour rather than falling back to the hex string.
        if (headingApp?.app_data == null){
            label.setTextColor(Color.parseColor(headingColor))
        } else {
            val colors = headingApp.app_data.colors
            if (!colors.isNullOrEmpty()){
                label.setTextColor(Color.parseColor(colors[0].hex ?: "#000000"))
            }
        }
        if (buttonTxtApp?.app_data == null){
            arrow.imageTintList = ColorStateList.valueOf(Color.parseColor(buttonTextColor))
        } else {
            val colors = buttonTxtApp.app_data.colors
            if (!colors.isNullOrEmpty()) {
                arrow.imageTintList =
                    ColorStateList.valueOf(Color.parseColor(colors[0].hex ?: "#000000"))
            }
        }
        if (buttonBgApp?.app_data == null){
            moreInfo.setCardBackgroundColor(Color.parseColor(buttonBgColor ?: "#FFFFFF"))
        } else {
            val colors = buttonBgApp.app_data.colors
            if (!colors.isNullOrEmpty()) {
                moreInfo.setCardBackgroundColor(Color.parseColor(colors[0].hex ?: "#FFFFFF"))
            }
        }

        val layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        recyclerView.layoutManager = layoutManager

        // A null value becomes an empty list, so the adapter always gets a non-null list.
        val list =  item.value ?: arrayListOf()
        val style = item.style
        val adapter = BlogListAdapter(list, style) { selectedBlog ->
            val enableWebViewInterface = defaultData.theme?.app_settings?.post_settings?.enable_web_view_interface_bool
            // Only a value of 1 opens the post link in CustomWebFragment. Null and every other
            // value open DetailFragment with the post id and rendered title.
            when(enableWebViewInterface) {
                1 -> {
                    val webViewInterface = CustomWebFragment()
                    val bundle = Bundle()
                    bundle.putString("url", selectedBlog.link)
                    webViewInterface.arguments = bundle
                    showFragment(webViewInterface)
                }
                null -> {
                    val postFragment = DetailFragment()
                    val bundle = Bundle()
                    bundle.putString("postId", selectedBlog.id.toString())
                    bundle.putString("postTitle", selectedBlog.title.rendered)
                    bundle.putBoolean("fromPost", true)
                    postFragment.arguments = bundle
                    showFragment(postFragment)
                }
                else  -> {
                    val postFragment = DetailFragment()
                    val bundle = Bundle()
                    bundle.putString("postId", selectedBlog.id.toString())
                    bundle.putString("postTitle", selectedBlog.title.rendered)
                    bundle.putBoolean("fromPost", true)
                    postFragment.arguments = bundle
                    showFragment(postFragment)
                }
            }

        }
        recyclerView.adapter = adapter

        // Posted to the view's queue, so it runs after this method has returned rather than during
        // binding.
        recyclerView.post(BackgroundRevealRunnable(1, background, parent))

        // An empty or missing value hides the section, but it stays inflated and the separator
        // below is still added.
        if (item.value.isNullOrEmpty()){
            parent.visibility = View.GONE
        }

        addSeparator()
    }

}
