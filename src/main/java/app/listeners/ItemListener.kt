package app.listeners

/** Told which row of a category menu was tapped: the row itself, or its arrow (its subcategories). */
interface ItemListener {
    fun onItemSelected(item: PageNode)

    fun onItemAction(item: PageNode)
}
