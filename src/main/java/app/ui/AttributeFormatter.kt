/*
 * Formats an attribute as its name, a colon and a space, then its default selected value.
 */
package app.ui

import com.lantaren.app877.network.models.asyncDashboard.Attribute

class AttributeFormatter : (Attribute) -> String {
    override fun invoke(attr: Attribute): String {
        return "${attr.name}: ${attr.defaultSelectedValue}"
    }
}
