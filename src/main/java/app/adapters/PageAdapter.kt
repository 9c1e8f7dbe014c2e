/*
 * Lists pages as rows that show each page's rendered title as plain text. A tap passes the page to
 * onPageSelected through MoreInfoClickListener. Each view holder wraps a PageItemBinding, created
 * only after the inflated layout is checked for its required children.
 */
package app.adapters

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.lantaren.app877.databinding.PageItemBinding
import sidemenu.MoreInfoClickListener
import com.lantaren.app877.R
import com.lantaren.app877.network.models.asyncDashboard.Value

class PageAdapter(private val pagesList: List<Value>, private val onPageSelected: (Value) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>()
{

    class PageViewHolder(val binding: PageItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun getItemCount() = pagesList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        val holder = holder as PageViewHolder
        val page = pagesList[pos]

        holder.binding.also {
            // fromHtml followed by toString drops the markup and decodes entities, so "A &amp; B"
            // shows as "A & B". A null title becomes an empty string.
            it.tvPageName.text = Html.fromHtml(page.title.rendered ?: "", Html.FROM_HTML_MODE_LEGACY).toString()
            val clickListener = MoreInfoClickListener(1,onPageSelected,page)
            it.pageLayout.setOnClickListener(clickListener)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_item_page, parent, false)
        // The inflated root must be a LinearLayout, or this cast throws ClassCastException.
        val layout = view as LinearLayout
        // Binds the item views and reports the first one missing from the layout
        var missingId = R.id.tv_page_name
        val pageName = ViewBindings.findChildViewById<TextView>(view, R.id.tv_page_name)
        if (pageName != null) {
            missingId = R.id.view_seperator
            if (ViewBindings.findChildViewById<View>(view, R.id.view_seperator) != null) {
                return PageViewHolder(PageItemBinding.bind(layout))
            }
        }
        // missingId records which check failed. It stays tv_page_name when the name view is absent
        // and becomes view_seperator when only the separator is missing.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }
}
