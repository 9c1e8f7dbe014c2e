package com.obvomex.baselibrary.teldario

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.teldario.TeldaRioAdapter
import app.teldario.TeldaRioHost
import app.teldario.TeldaRioListener
import app.teldario.TeldaRioSelectionHandler
import app.teldario.model.TeldaRioItem
import com.obvomex.baselibrary.button.AMSButtonView

/** The store picker: the connected stores as a radio list and a button that confirms the choice. */
class AMSTeldaRioView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), TeldaRioHost {

    private var listener: TeldaRioListener? = null
    val teldaRioListener: TeldaRioListener? get() = listener
    var selectedApp: TeldaRioItem? = null

    private val list = RecyclerView(context)

    init {
        orientation = VERTICAL
        list.layoutManager = LinearLayoutManager(context)
        addView(list, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        val margin = (16 * resources.displayMetrics.density).toInt()
        val confirm = AMSButtonView(context).apply {
            setButtonText(context.getString(android.R.string.ok))
            setOnClickListener { selectedApp?.let { teldaRioListener?.onTeldaRioSelected(it) } }
        }
        addView(confirm, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply { setMargins(margin, margin, margin, margin) })
    }

    override fun setTeldaRioListener(listener: TeldaRioListener?) {
        this.listener = listener
    }

    fun setTeldaRioData(items: List<TeldaRioItem>) {
        selectedApp = null
        list.adapter = TeldaRioAdapter(context, items, TeldaRioSelectionHandler(this))
    }
}
