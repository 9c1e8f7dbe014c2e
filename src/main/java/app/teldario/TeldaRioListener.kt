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

    /** Called when the picker is closed without a choice. */
    fun onTeldaRioDismissed()

    /** Called when the picker asks for its stores again. */
    fun onReload()
}
