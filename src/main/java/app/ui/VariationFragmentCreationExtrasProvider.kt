/*
 * Returns the host activity's default view-model creation extras; requireActivity throws
 * IllegalStateException if the fragment is not attached.
 */
package app.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.internal.Lambda

class VariationFragmentCreationExtrasProvider(private val fragment: Fragment) :
    Lambda<CreationExtras>(0), Function0<CreationExtras> {
    override operator fun invoke(): CreationExtras =
        fragment.requireActivity().defaultViewModelCreationExtras
}
