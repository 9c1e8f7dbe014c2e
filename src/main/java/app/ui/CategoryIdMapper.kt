/*
 * Maps a category to its id, turned into text with toString.
 */
package app.ui

import com.lantaren.app877.network.models.asyncDashboard.Category

class CategoryIdMapper : (Category) -> String {
    override fun invoke(category: Category) = category.id.toString()
}
