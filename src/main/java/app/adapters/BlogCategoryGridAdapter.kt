package app.adapters

import android.content.Context
import com.lantaren.app877.R
import com.lantaren.app877.network.models.asyncDashboard.Style
import com.lantaren.app877.network.models.asyncDashboard.Value

/** The dashboard's blog categories as grid tiles. */
class BlogCategoryGridAdapter(
    context: Context,
    valueList: List<Value>,
    style: Style,
    onCategorySelected: (categoryId: String, categoryName: String) -> Unit
) : BlogCategoryAdapter(context, valueList, style, R.layout.layout_item_blog_category_grid, onCategorySelected)
