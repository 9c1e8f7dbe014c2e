/*
 * Shows blog entries as RecyclerView rows, one per element of the given list and in list order.
 * onBindViewHolder takes the entry at the row's position and fills the row through the private
 * bind extension. That extension loads the featured image with a load listener attached, sets the
 * title and date, and sends row clicks to the onBlogSelected callback.
 */
package app.adapters

import android.text.Html
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.lantaren.app877.R
import com.lantaren.app877.network.models.asyncDashboard.Value
import com.lantaren.app877.databinding.BlogBinding
import app.utils.AppUtils

class BlogAdapter(
    private val blogs: MutableList<Value>,
    private val onBlogSelected: (item: Value) -> Unit
) : RecyclerView.Adapter<BlogAdapter.BlogViewHolder>() {
    class BlogViewHolder(val binding: BlogBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BlogViewHolder {
        val binding =
            BlogBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BlogViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BlogViewHolder, position: Int) {
        // blogs is held by reference and getItemCount reads its size on each call, so the adapter
        // must be notified after the list changes.
        val item = blogs[position]
        holder.bind(item, onBlogSelected)
    }

    override fun getItemCount() = blogs.size

    private fun BlogViewHolder.bind(
        item: Value,
        onBlogSelected: (item: Value) -> Unit
    ) {
        binding.ivBlog.load(item.featured_image_src) {
            placeholder(R.drawable.img_placeholder)
            // The listener keeps this holder, so a finished load resizes this row's image view.
            listener(BlogImageLoadListener(this@bind))
            placeholder(R.drawable.img_placeholder)
        }
        // Markup in the title is stripped, e.g. "&amp;" becomes "&".
        binding.tvBlogTitle.text = Html.fromHtml(item.title.rendered ?: "", Html.FROM_HTML_MODE_LEGACY).toString()
        binding.tvBlogDate.text = AppUtils.formatDate(item.date)
        binding.root.setOnClickListener(BlogClickListener(onBlogSelected, item, 0))
    }
}
