package app.teldario

import app.teldario.model.TeldaRioItem

/**
 * Interface for handling merge-app selection events
 */
interface TeldaRioListener {
    /**
     * Called when an app is selected.
     * @param item The selected merge app item
     */
    fun onTeldaRioSelected(item: TeldaRioItem)
}
