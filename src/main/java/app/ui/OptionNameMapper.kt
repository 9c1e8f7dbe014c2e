/*
 * Maps each checkout option to its name string, returned unchanged.
 */
package app.ui

import com.lantaren.app877.network.models.checkoutFields.MultipleOptionData

class OptionNameMapper : (MultipleOptionData) -> String {
    override fun invoke(option: MultipleOptionData) = option.name
}
