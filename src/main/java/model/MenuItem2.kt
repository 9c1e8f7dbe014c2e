package model

import sidemenu.NodeType

/** One side-menu entry: what it opens (type, url, ids) and how it shows (title, icon), with its sub-entries. */
class MenuItem2 {
    var title: String? = null
    var iconUrl: String? = null
    var imageUrl: String? = null
    var showIcon = true
    var isSelected = false
    var status: Int? = null
    var type: String? = null
    var url: String? = null
    var selectedItemId: String? = null
    var slug: String? = null
    var restBase: String? = null
    var itemTitle: String? = null
    var postType: String? = null
    var objectType: String? = null
    var objectId: String? = null
    /** The address, number or text of an email, phone or share entry. */
    var value: String? = null
    var isCustomPro = false
    var isArrowBlack = true
    var children: List<MenuItem2>? = null

    /** A BRANCH has sub-entries. */
    val nodeType: NodeType get() = if (children.isNullOrEmpty()) NodeType.LEAF else NodeType.BRANCH
}
