/*
 * Mutable tree node whose label, value, url and children are all nullable.
 */
package app.listeners

class PageNode {
    var label: String? = null
    var value: String? = null
    var children: List<PageNode>? = null
    var url: String? = null
}
