package app.teldario

import model.MergeAppItem

/**
 * Interface for handling merge-app selection events
 */
interface TeldaRioListener {
    /**
     * Called when an app is selected.
     * @param item The selected merge app item
     */
    fun onTeldaRioSelected(item: MergeAppItem)
}
