/*
 * Returns the host activity's default ViewModelProvider.Factory, so view models built with it are
 * created the same way the activity creates its own.
 */
package app.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import kotlin.jvm.internal.Lambda

class VariationFragmentFactoryProvider(private val fragment: Fragment) :
    Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {
    override operator fun invoke(): ViewModelProvider.Factory =
        fragment.requireActivity().defaultViewModelProviderFactory
}
