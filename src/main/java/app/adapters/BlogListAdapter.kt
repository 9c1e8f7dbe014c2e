package app.adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.utils.AppUtils
import app.utils.Logger
import com.lantaren.app877.databinding.LayoutItemRecentBlogBinding
import com.lantaren.app877.network.models.asyncDashboard.Style
import com.lantaren.app877.network.models.asyncDashboard.Value

/** The dashboard's recent posts as cards (image, title, date) in the section's button colour. */
class BlogListAdapter(
    private val blogs: List<Value>,
    private val style: Style,
    private val onBlogSelected: (Value) -> Unit
) : RecyclerView.Adapter<BlogListAdapter.RecentBlogViewHolder>() {

    /** Row kinds, as BlogClickListener tells them apart. */
    object ViewType {
        const val RECENT = 1
    }

    class RecentBlogViewHolder(val binding: LayoutItemRecentBlogBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RecentBlogViewHolder(LayoutItemRecentBlogBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = blogs.size

    override fun onBindViewHolder(holder: RecentBlogViewHolder, position: Int) {
        val blog = blogs[position]
        Logger.loadImage(holder.binding.ivBlog, blog.featured_image_src)
        holder.binding.tvBlogTitle.text = Logger.parseHtml(blog.title.rendered)
        holder.binding.tvBlogDate.text = AppUtils.formatDate(blog.date)
        if (!style.section_button_color.isNullOrEmpty()) {
            holder.binding.cvBlog.setCardBackgroundColor(Color.parseColor(style.section_button_color))
        }
        holder.binding.root.setOnClickListener(BlogClickListener(onBlogSelected, blog, ViewType.RECENT))
    }
}
