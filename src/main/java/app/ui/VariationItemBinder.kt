/*
 * Binds one variation attribute row. It finds the label, the value frame and the value text views,
 * then shows the attribute's name and its default selected value. It makes the frame clickable
 * through a VariationClickListener, which receives the shared label Ref, the name view, the
 * product detail fragment and the attribute.
 */
package app.ui

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.lantaren.app877.R
import com.lantaren.app877.network.models.asyncDashboard.Attribute
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class VariationItemBinder(
    private val labelState: Ref.ObjectRef<String>,
    private val fragment: ProductDetailFragment
) :
    Lambda<Unit>(4), Function4<Int, Attribute, List<Any>, View, Unit> {

    override operator fun invoke(position: Int, data: Attribute, ids: List<Any>, view: View) {
        val nameText: TextView = view.findViewById(R.id.tv_variation_label)
        val variationFrame: RelativeLayout = view.findViewById(R.id.rl_variation_value)
        val variationValue: TextView = view.findViewById(R.id.tv_variation_value)
        // The name may be an Int or a String, and both are shown through toString; any other type,
        // including null, leaves the label blank.
        nameText.text = when (data.name) {
            is Int -> data.name.toString()
            is String -> data.name.toString()
            else -> ""
        }
        variationValue.text = data.defaultSelectedValue
        // A new listener is attached every time the row is bound, so a reused row never keeps the
        // previous attribute's click handler.
        variationFrame.setOnClickListener(
            VariationClickListener(
                labelState,
                nameText,
                fragment,
                data
            )
        )
    }
}
