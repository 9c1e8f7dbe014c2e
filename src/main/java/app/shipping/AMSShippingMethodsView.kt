package app.shipping

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.unit.dp
import com.obvomex.baselibrary.composeview.AmsActionButton
import util.toBrush
import util.toColor

/** The checkout's shipping methods with their prices as a radio list, with a continue button. */
class AMSShippingMethodsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AbstractComposeView(context, attrs) {

    private var listener: ShippingMethodListener? = null
    private var methods by mutableStateOf<List<ShippingMethod>>(emptyList())
    private var payload by mutableStateOf(BindingAdapterPayload())
    private var selected by mutableStateOf<String?>(null)

    fun setListener(listener: ShippingMethodListener?) {
        this.listener = listener
    }

    fun setShippingMethods(methods: List<ShippingMethod>, payload: BindingAdapterPayload) {
        this.methods = methods
        this.payload = payload
        if (methods.none { it.id == selected }) selected = null
    }

    @Composable
    override fun Content() {
        Column(Modifier.fillMaxSize()) {
            LazyColumn(Modifier.weight(1f)) {
                items(methods) { method ->
                    Row(
                        Modifier.fillMaxWidth().clickable { selected = method.id }.padding(horizontal = 8.dp, vertical = 4.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        RadioButton(selected == method.id, { selected = method.id })
                        Text(method.title ?: "", Modifier.weight(1f))
                        Text(Html.fromHtml((method.currency_symbol ?: "") + (method.price ?: ""), Html.FROM_HTML_MODE_COMPACT).toString())
                    }
                    Divider()
                }
            }
            AmsActionButton(
                payload.buttonText,
                payload.data.toBrush() ?: SolidColor(Color.Black),
                payload.label.toColor(Color.White),
                Modifier.padding(16.dp)
            ) {
                listener?.onContinue()
                listener?.onShippingMethodSelected(ShippingMethodSelection(selected))
            }
        }
    }
}
