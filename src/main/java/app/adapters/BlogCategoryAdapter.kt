package app.adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.utils.Logger
import com.lantaren.app877.R
import com.lantaren.app877.network.models.asyncDashboard.Style
import com.lantaren.app877.network.models.asyncDashboard.Value

/**
 * The dashboard's blog categories, one row each; a tap hands the category's id and name on. The
 * cards take the section's button colour.
 */
open class BlogCategoryAdapter(
    val context: Context,
    val valueList: List<Value>,
    val style: Style,
    private val layoutId: Int = R.layout.layout_item_blog_category,
    private val onCategorySelected: (categoryId: String, categoryName: String) -> Unit
) : RecyclerView.Adapter<BlogCategoryAdapter.CategoryViewHolder>() {

    class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CategoryViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false))

    override fun getItemCount() = valueList.size

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val category = valueList[position]
        val name = Logger.parseHtml(category.name)
        holder.itemView.requireViewById<TextView>(R.id.tv_category_name).text = name
        if (!style.section_button_color.isNullOrEmpty()) {
            holder.itemView.requireViewById<CardView>(R.id.cv_category)
                .setCardBackgroundColor(Color.parseColor(style.section_button_color))
        }
        holder.itemView.setOnClickListener { onCategorySelected(category.id.toString(), name) }
    }
}
