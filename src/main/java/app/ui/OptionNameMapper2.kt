/*
 * Singleton callable that maps a multiple-option item to its name, which may be null.
 */
package app.ui

import com.lantaren.app877.network.models.checkoutFields.MultipleOptionData

object OptionNameMapper2 : (MultipleOptionData) -> String? {
    override fun invoke(item: MultipleOptionData): String? {
        return item.name
    }
}
