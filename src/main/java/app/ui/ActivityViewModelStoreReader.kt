/*
 * Each call fetches the ViewModelStore of the fragment's activity; requireActivity throws when the
 * fragment is unattached.
 */
package app.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreReader(
    private val fragment: Fragment
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore =
        fragment.requireActivity().viewModelStore
}
