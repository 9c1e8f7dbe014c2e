package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapters.BlogClickListener
import app.utils.Logger
import com.lantaren.app877.databinding.LayoutItemPopularBlogBinding
import com.lantaren.app877.network.models.asyncDashboard.Value

/** The dashboard's popular posts as grid tiles (image and title). */
class PopularBlogsAdapter(
    private val blogs: List<Value>,
    private val onBlogSelected: (Value) -> Unit
) : RecyclerView.Adapter<PopularBlogsAdapter.PopularBlogViewHolder>() {

    class PopularBlogViewHolder(val binding: LayoutItemPopularBlogBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PopularBlogViewHolder(LayoutItemPopularBlogBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = blogs.size

    override fun onBindViewHolder(holder: PopularBlogViewHolder, position: Int) {
        val blog = blogs[position]
        Logger.loadImage(holder.binding.ivBlog, blog.featured_image_src)
        holder.binding.tvBlogTitle.text = Logger.parseHtml(blog.title.rendered)
        holder.binding.root.setOnClickListener(BlogClickListener(onBlogSelected, blog, 0))
    }
}
