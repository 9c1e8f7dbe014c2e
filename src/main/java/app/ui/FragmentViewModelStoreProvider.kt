/*
 * Hands out the activity's view-model store, so view models obtained through it are shared at
 * activity scope.
 */
package app.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class FragmentViewModelStoreProvider(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
