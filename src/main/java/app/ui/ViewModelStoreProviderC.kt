/*
 * Zero-argument function returning the hosting activity's ViewModelStore; requireActivity throws
 * if the fragment is not attached.
 */
package app.ui

import androidx.fragment.app.Fragment
import kotlin.jvm.internal.Lambda

class ViewModelStoreProviderC(private val fragment: Fragment): Lambda<Any>(0), kotlin.jvm.functions.Function0<Any>{
    override fun invoke(): Any  =  fragment.requireActivity().viewModelStore
}
