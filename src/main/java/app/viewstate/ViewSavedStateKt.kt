package app.viewstate

import android.view.View
import com.onesignal.R

// Walks up from this view through its parents and returns the first owner stored as a tag.
fun View.getSavedStateRegistryOwner(): SavedStateOwner? {
    return generateSequence(this) { view -> view.parent as? View }
        .mapNotNull { view -> view.getTag(R.id.view_tree_saved_state_registry_owner) as? SavedStateOwner }
        .firstOrNull()
}

/**
 * Passing null clears this view's tag, so the lookup above falls through to the nearest ancestor's
 * owner.
 */
fun View.setSavedStateRegistryOwner(owner: SavedStateOwner?) {
    setTag(R.id.view_tree_saved_state_registry_owner, owner)
}
