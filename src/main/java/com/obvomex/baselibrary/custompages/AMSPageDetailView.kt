package com.obvomex.baselibrary.custompages

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewOutlineProvider
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp
import androidx.core.text.HtmlCompat
import androidx.core.widget.NestedScrollView
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.listeners.ContentList
import app.listeners.ContentListContent
import app.listeners.MultiCallback
import app.listeners.NoInterceptTouchListener
import app.listeners.PageActionListener
import app.listeners.PageContent
import app.listeners.PageContent.ContentType
import app.model.ItemPosition
import app.utils.Logger
import coil.load
import com.obvomex.baselibrary.button.AMSButtonView
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.obvomex.baselibrary.titlebar.TitleBarListener

/**
 * A page or post drawn from its blocks ([setViewAdapter]): headings, text, images, galleries, the
 * HTML body, buttons, tags and attributes, under a title bar, with ad slots and pull to refresh.
 * Taps go to [listener].
 */
class AMSPageDetailView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    var listener: PageActionListener? = null
    val viewContext: Context? = context
    var tagBackgroundColor = 0xFFEFEFEF.toInt()
    var tagTextColor = 0xFF333333.toInt()
    var tagTextStyle = TextStyle(fontSize = 12.sp)

    val titleBar = AMSTitleBar(context)
    val swipeRefreshLayout: SwipeRefreshLayout? = SwipeRefreshLayout(context)
    val scrollPage = NestedScrollView(context)
    /** The column of ads, blocks and related posts inside [scrollPage]. */
    val mainPageRoot = LinearLayout(context).apply { orientation = VERTICAL }
    val topAdView = LinearLayout(context).apply { orientation = VERTICAL }
    val bottomAdView = LinearLayout(context).apply { orientation = VERTICAL }
    /** The loader laid over the page. */
    val overlayView: View? = ProgressBar(context).apply { visibility = View.GONE }
    /** The offline picture. */
    val imgTimeout = ImageView(context).apply { visibility = View.GONE }

    private val blocks = LinearLayout(context).apply { orientation = VERTICAL }
    private val relatedLoader = ProgressBar(context).apply { visibility = View.GONE }
    private var content = ContentList()
    private val relatedAdapter = RelatedPostsAdapter()
    private val relatedList = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context)
        isNestedScrollingEnabled = false
        adapter = relatedAdapter
    }

    init {
        orientation = VERTICAL
        titleBar.setTitleBarListener(object : TitleBarListener {
            override fun onLeftButtonClick(action: AMSTitleBar.TitleBarAction) {
                listener?.setTitleBarAction(action)
            }

            override fun onRightButtonClick(button: AMSTitleBar.RightButton) {
                listener?.setTitleBarOptions(button)
            }
        })
        addView(titleBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        listOf(topAdView, blocks, relatedLoader, relatedList, bottomAdView).forEach {
            mainPageRoot.addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
        scrollPage.addView(mainPageRoot, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        val frame = FrameLayout(context)
        frame.addView(scrollPage, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        frame.addView(overlayView, FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        frame.addView(imgTimeout, FrameLayout.LayoutParams(dp(240), dp(240), Gravity.CENTER))
        swipeRefreshLayout!!.addView(frame, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        swipeRefreshLayout.setOnRefreshListener(MultiCallback(this))
        addView(swipeRefreshLayout, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
    }

    fun setPageListener(listener: PageActionListener?) {
        this.listener = listener
    }

    fun setLeftButton(action: AMSTitleBar.TitleBarAction) = titleBar.setLeftButton(action)

    fun setTitleHeading(title: String) = titleBar.setTitleBarHeading(title)

    /** The blocks to draw; [notifyContentChanged] draws them. */
    fun setViewAdapter(list: ContentList) {
        content = list
    }

    /** Draws the blocks given to [setViewAdapter] again. */
    fun notifyContentChanged() {
        imgTimeout.visibility = View.GONE
        mainPageRoot.visibility = View.VISIBLE
        scrollPage.visibility = View.VISIBLE
        blocks.removeAllViews()
        content.filter { it.enabled || it.type == ContentType.IMAGE }.forEach { block ->
            blockView(block)?.let { blocks.addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)) }
        }
    }

    fun showNoInternetView() {
        imgTimeout.setImageResource(com.lantaren.app877.R.drawable.img_no_internet)
        imgTimeout.visibility = View.VISIBLE
        mainPageRoot.visibility = View.GONE
        overlayView?.visibility = View.GONE
        scrollPage.visibility = View.GONE
    }

    /** Shows that related posts are on their way, under the blocks. */
    fun startRelatedLoading() {
        relatedLoader.visibility = View.VISIBLE
    }

    /** The related posts under the page, as they page in; a tapped one goes to the host's bindData. */
    suspend fun submitData(posts: PagingData<ItemPosition>) = relatedAdapter.submitData(posts)

    private fun blockView(block: PageContent): View? = when (block.type) {
        ContentType.TITLE, ContentType.POST_HEADING -> heading(block)
        ContentType.HEADING -> text(block.title ?: block.text, 18f, true)
        ContentType.TEXT -> text(block.text.ifEmpty { block.body.orEmpty() }, 15f, false)
        ContentType.DATE -> text(block.text.ifEmpty { block.title.orEmpty() }, 13f, false).apply { setTextColor(Color.GRAY) }
        ContentType.IMAGE, ContentType.FEATURE_IMAGE -> image(block)
        ContentType.GALLERY -> gallery(block)
        ContentType.WEBVIEW -> html(block.title ?: block.body.orEmpty())
        ContentType.CODE -> html(block.code ?: block.text)
        ContentType.VIDEO, ContentType.YOUTUBE_VIDEO, ContentType.VIMEO_VIDEO, ContentType.FACEBOOK_VIDEO ->
            block.videoUrl?.let { url -> web().apply { minimumHeight = dp(220); loadUrl(url) } }
        ContentType.BUTTON -> AMSButtonView(context).apply {
            setButtonText(block.buttonLabel ?: block.title.orEmpty())
            setOnClickListener { listener?.setPageContent(block) }
        }
        ContentType.SPACER -> View(context).apply { minimumHeight = dp(16) }
        ContentType.SEPARATOR -> View(context).apply { minimumHeight = 1; setBackgroundColor(0xFFE0E0E0.toInt()) }
        ContentType.TAG_LIST -> chips(block.posts)
        ContentType.ATTRIBUTES -> text(block.attributes.joinToString("<br>") { "<b>${it.name.orEmpty()}</b>: ${it.value.orEmpty()}" }, 14f, false)
        else -> null
    }

    /** A title, and for a post its date and author line and its categories. */
    private fun heading(block: PageContent) = LinearLayout(context).apply {
        orientation = VERTICAL
        addView(text(block.title.orEmpty(), 22f, true))
        val meta = listOfNotNull(block.videoUrl, block.link).filter { it.isNotEmpty() }.joinToString("  ·  ")
        if (meta.isNotEmpty()) addView(text(meta, 13f, false).apply { setTextColor(Color.GRAY) })
        if (block.itemsList.isNotEmpty()) addView(chips(block.itemsList))
    }

    private fun text(html: String, size: Float, bold: Boolean) = TextView(context).apply {
        text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY).trim()
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
        setTextColor(0xFF1A1A1A.toInt())
        if (bold) typeface = Typeface.DEFAULT_BOLD
        setPadding(dp(16), dp(8), dp(16), dp(8))
    }

    /** An image at its ratio ("2:1" by default), cropped to fill when the block is enabled. */
    private fun image(block: PageContent): View? {
        val url = block.imageUrl?.takeIf { it.isNotEmpty() } ?: block.buttonLabel?.takeIf { it.isNotEmpty() } ?: return null
        val ratio = (block.imageRatio ?: "2:1").split(':').mapNotNull { it.trim().toFloatOrNull() }
        val widthToHeight = if (ratio.size == 2 && ratio[0] > 0 && ratio[1] > 0) ratio[0] / ratio[1] else 2f
        val radius = if (block.code == "soft_corner") dp(8).toFloat() else 0f
        return object : ImageView(context) {
            override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
                val width = MeasureSpec.getSize(widthMeasureSpec)
                setMeasuredDimension(width, (width / widthToHeight).toInt())
            }
        }.apply {
            scaleType = if (block.enabled) ImageView.ScaleType.CENTER_CROP else ImageView.ScaleType.FIT_CENTER
            outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) = outline.setRoundRect(0, 0, view.width, view.height, radius)
            }
            clipToOutline = true
            load(url)
        }
    }

    /** The gallery's images in a row that scrolls sideways; a tap tells the host which one. */
    private fun gallery(block: PageContent): View {
        val row = LinearLayout(context)
        val images = block.galleryImages.filterIsInstance<String>().map { url ->
            ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP; load(url) }
        }
        images.forEachIndexed { index, image ->
            image.setOnClickListener { listener?.attachPageViews(index, image, images) }
            row.addView(image, LayoutParams(dp(160), dp(120)).apply { setMargins(dp(8), dp(8), 0, dp(8)) })
        }
        return HorizontalScrollView(context).apply {
            setOnTouchListener(NoInterceptTouchListener())
            addView(row)
        }
    }

    private fun html(body: String) = web().apply {
        listener?.showLoading()
        loadDataWithBaseURL(
            null,
            "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">" +
                "<style>body{margin:0;padding:0 16px;font-family:sans-serif;color:#1A1A1A}img,iframe,video{max-width:100%;height:auto}</style>" +
                "</head><body>$body</body></html>",
            "text/html", "utf-8", null
        )
    }

    /** A web view that hands each tapped link to the host and tells it when the page is drawn. */
    @SuppressLint("SetJavaScriptEnabled")
    private fun web() = WebView(context).apply {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                listener?.showTitle(request.url.toString())
                return true
            }

            override fun onPageFinished(view: WebView, url: String?) {
                listener?.hideLoading()
            }
        }
    }

    private fun chips(items: ArrayList<app.filters.FilterItem>) = ComposeView(context).apply {
        setContent { ContentListContent(items, this@AMSPageDetailView)() }
    }

    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()

    /** A related post: its picture, title and date. */
    private inner class RelatedPostsAdapter : PagingDataAdapter<ItemPosition, RecyclerView.ViewHolder>(
        object : DiffUtil.ItemCallback<ItemPosition>() {
            override fun areItemsTheSame(old: ItemPosition, new: ItemPosition) = old.id == new.id
            override fun areContentsTheSame(old: ItemPosition, new: ItemPosition) = old.title == new.title && old.image == new.image
        }
    ) {
        init {
            addLoadStateListener { if (it.refresh !is LoadState.Loading) relatedLoader.visibility = View.GONE }
        }

        override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(LinearLayout(context).apply {
                gravity = Gravity.CENTER_VERTICAL
                addView(ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }, LayoutParams(dp(96), dp(64)))
                addView(LinearLayout(context).apply { orientation = VERTICAL }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
                layoutParams = RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                setPadding(dp(16), dp(8), 0, dp(8))
            }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val post = getItem(position) ?: return
            val row = holder.itemView as LinearLayout
            (row.getChildAt(0) as ImageView).load(post.image)
            (row.getChildAt(1) as LinearLayout).apply {
                removeAllViews()
                addView(text(post.title.orEmpty(), 15f, true))
                post.date?.let { addView(text(app.utils.AppUtils.formatDate(it), 12f, false).apply { setTextColor(Color.GRAY) }) }
            }
            row.setOnClickListener { listener?.bindData(post) }
        }
    }

    companion object {
        /** Compose's stability flag for this class: 0, stable. */
        const val STABLE = 0
    }
}
