package app.listeners

// Ignores the clicked item.
object NoOpItemClick : (PageNode) -> Unit {
    /**
     * A single shared instance for places where a click needs no handling.
     */
    override fun invoke(item: PageNode) {
    }

}
