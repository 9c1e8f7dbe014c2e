package app.filters

/** A filter (an attribute, category or tag) or one of its values. */
class FilterItem {
    var id: String? = null
    var name: String? = null
    var label: String? = null
    var children: List<FilterItem>? = null
    var isItemSelected: Boolean = false

    /** How many of the children are selected. */
    val selectedCount: Int get() = children?.count { it.isItemSelected } ?: 0
}
