/*
 * Zero-argument function returning the hosting activity's default ViewModel provider factory;
 * requireActivity throws if the fragment is detached.
 */
package app.ui

import androidx.fragment.app.Fragment
import kotlin.jvm.internal.Lambda

class FactoryProviderA(private val fragment: Fragment): Lambda<Any>(0), kotlin.jvm.functions.Function0<Any> {
	override fun invoke(): Any =   fragment.requireActivity().defaultViewModelProviderFactory
}
