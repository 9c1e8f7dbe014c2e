package app.teldario

import com.obvomex.baselibrary.teldario.AMSTeldaRioView
import app.teldario.model.TeldaRioItem

/**
 * Selection handler that stores the chosen item on the merge app view
 * while that view has a listener.
 */
class TeldaRioSelectionHandler(
    private val teldaRioView: AMSTeldaRioView
) : Function1<TeldaRioItem, Unit> {
    /**
     * While no listener is set, selectedApp keeps its previous value.
     */
    override fun invoke(item: TeldaRioItem) {
        // Only remember the item when a listener is set on the view.
        if (teldaRioView.teldaRioListener != null) {
            teldaRioView.selectedApp = item
        }
    }
}
