/*
 * Function object that returns a category's name, or null when the name is missing.
 */
package app.ui

import com.lantaren.app877.network.models.asyncDashboard.Category

internal object CategoryNameSelector : (Category) -> String? {
    override fun invoke(category: Category): String? = category.name
}
