/*
 * Binds each TeldaRioItem into a row inflated from ams_merge_apps_list. Title, country, domain and
 * image appear only when the item's matching show flag equals 1, and for text only when the value
 * is non-empty. onCreateViewHolder inflates rows, ItemHolder looks their views up once, and
 * onBindViewHolder resets and fills them for a position. Each bind also attaches new radio and row
 * click listeners; the radio one is built from this adapter and the item.
 */
package app.teldario

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lantaren.app877.R
import app.teldario.model.TeldaRioItem

/**
 * RecyclerView adapter for displaying merge apps
 */
class TeldaRioAdapter(
    val context: Context,
    val items: List<TeldaRioItem>,
    val onItemClick: (TeldaRioItem) -> Unit
) : RecyclerView.Adapter<TeldaRioAdapter.ItemHolder>() {

    /**
     * Not assigned in this class; RadioCheckedListener is handed this adapter on every bind, so it
     * can reach this public field.
     */
    var selectedRadio: RadioButton? = null

    /**
     * Every row view is looked up once per holder; requireViewById throws instead of returning
     * null if an id is missing from the inflated layout.
     */
    class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.requireViewById(R.id.txt_multi_site_head)
        val flagView: ImageView = view.requireViewById(R.id.img_flag)
        val domainView: TextView = view.requireViewById(R.id.txt_multi_site_domain)
        val countryView: TextView = view.requireViewById(R.id.txt_multi_site_country)
        val radioButton: RadioButton = view.requireViewById(R.id.radio_button)
        val rootLayout: ConstraintLayout = view.requireViewById(R.id.root)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        // Rows are recycled, so each visibility below is set on every bind; otherwise a row could
        // keep a view shown for an earlier item.
        val item = items[position]
        
        // Hide all text views until their content has been checked
        holder.titleView.visibility = View.GONE
        holder.domainView.visibility = View.GONE
        holder.countryView.visibility = View.GONE
        
        // Set title based on setting
        if (item.showAppName == 1) {
            // The text is set even when null or empty, but the view becomes visible only for a
            // non-empty name; a showAppName of 0 or null keeps it hidden.
            holder.titleView.text = item.appName
            if (!item.appName.isNullOrEmpty()) {
                holder.titleView.visibility = View.VISIBLE
            }
        } else {
            holder.titleView.visibility = View.GONE
        }

        // Set country based on setting
        if (item.showCountryName == 1) {
            if (!item.countryName.isNullOrEmpty()) {
                holder.countryView.text = item.countryName
                holder.countryView.visibility = View.VISIBLE
            }
        } else {
            holder.countryView.visibility = View.GONE
        }

        // Set domain based on setting
        if (item.showSiteUrl == 1) {
            if (!item.storeUrl.isNullOrEmpty() && item.storeUrl!!.isNotEmpty()) {
                holder.domainView.text = item.storeUrl
                holder.domainView.visibility = View.VISIBLE
            }
        } else {
            holder.domainView.visibility = View.GONE
        }

        // Show the flag image when either flagEnabled or iconEnabled is set
        val shouldShowFlagImage = item.showCountryFlag!! == 1 || item.showAppIcon == 1
        // Flag and app icon share imageUrl and one ImageView; for example, showCountryFlag 0 with
        // showAppIcon 1 still loads the image.
        if (shouldShowFlagImage) {
            holder.flagView.visibility = View.VISIBLE
            Glide
                .with(context)
                .asBitmap()
                .load(item.imageUrl)
                .into(holder.flagView)
        } else {
            holder.flagView.visibility = View.GONE
        }

        // Set up radio button and click listener
        holder.radioButton.setOnCheckedChangeListener(RadioCheckedListener(this, item))
        // Both listeners are replaced on every bind, so a recycled holder never keeps the ones
        // made for its earlier item.
        holder.rootLayout.setOnClickListener(ItemClickListener(holder,0))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the row's layout params come from it.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.ams_merge_apps_list, parent, false)
        return ItemHolder(view)
    }
}
