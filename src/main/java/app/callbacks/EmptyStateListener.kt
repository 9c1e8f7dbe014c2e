package app.callbacks

/** Told after each page load whether the list is empty. */
interface EmptyStateListener {
    fun showEmptyState(isEmpty: Boolean)
}
