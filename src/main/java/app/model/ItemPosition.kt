package app.model

/** A post as the library's lists show it; [pageText] and [perPageText] tell which page it came in. */
class ItemPosition {
    var id: String? = null
    var title: String? = null
    var url: String? = null
    var image: String? = null
    var date: String? = null
    var authorName: String? = null
    var excerpt: String? = null
    var content: String? = null
    var pageText: String? = null
    var perPageText: String? = null
}
