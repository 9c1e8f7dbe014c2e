package app.listeners

import app.filters.FilterItem

/**
 * One content block of a page. The defaults make an enabled TEXT block with empty text.
 */
class PageContent {

    var type: ContentType = ContentType.TEXT
    var title: String? = null
    var text: String = ""
    var imageUrl: String? = null
    /** An IMAGE block's corner shape ("soft_corner" rounds them), or a CODE block's HTML. */
    var code: String? = null
    /** An IMAGE block's width to height, such as "2:1". */
    var imageRatio: String? = null
    var showDate: Boolean = false
    /**
     * Declared as a val, so it is always 2.
     */
    val columns: Int = 2
    var link: String? = null
    var buttonLabel: String? = null
    var videoUrl: String? = null
    val galleryImages = ArrayList<Any?>()
    var body: String? = null
    var itemsList: ArrayList<FilterItem> = ArrayList()
    var posts: ArrayList<FilterItem> = ArrayList()
    val attributes: ArrayList<PageAttribute> = ArrayList()
    var enabled: Boolean = true

    enum class ContentType {
        TITLE, HEADING, TEXT, IMAGE, GALLERY, GALLERYPOSTS, CODE, BUTTON, SPACER, SEPARATOR, DATE, FEATURE_IMAGE, POST_HEADING, TAG_LIST, WEBVIEW, VIDEO, YOUTUBE_VIDEO, FACEBOOK_VIDEO, VIMEO_VIDEO, ATTRIBUTES, BANNERADS, CUSTOMADS
    }
}
