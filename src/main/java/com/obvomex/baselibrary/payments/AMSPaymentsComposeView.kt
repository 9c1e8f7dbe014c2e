package com.obvomex.baselibrary.payments

import android.content.Context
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
import app.payments.PaymentMethodItem
import app.payments.PaymentMethodListener
import app.payments.PaymentMethodStyle
import com.obvomex.baselibrary.composeview.AmsActionButton
import util.toBrush
import util.toColor

/** The checkout's payment methods as a radio list, with a continue button. */
class AMSPaymentsComposeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AbstractComposeView(context, attrs) {

    private var listener: PaymentMethodListener? = null
    private var methods by mutableStateOf<List<PaymentMethodItem>>(emptyList())
    private var style by mutableStateOf(PaymentMethodStyle())
    private var selected by mutableStateOf<PaymentMethodItem?>(null)

    fun setListener(listener: PaymentMethodListener?) {
        this.listener = listener
    }

    fun setPaymentMethod(methods: List<PaymentMethodItem>, style: PaymentMethodStyle) {
        this.methods = methods
        this.style = style
        selected = methods.firstOrNull { it.id == selected?.id }
    }

    @Composable
    override fun Content() {
        Column(Modifier.fillMaxSize()) {
            LazyColumn(Modifier.weight(1f)) {
                items(methods) { method ->
                    Row(
                        Modifier.fillMaxWidth().clickable { selected = method }.padding(horizontal = 8.dp, vertical = 4.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        RadioButton(selected?.id == method.id, { selected = method })
                        Text(method.title ?: "")
                    }
                    Divider()
                }
            }
            AmsActionButton(
                style.buttonText,
                style.buttonColor.toBrush() ?: SolidColor(Color.Black),
                style.buttonTextColor.toColor(Color.White),
                Modifier.padding(16.dp)
            ) { listener?.onPaymentMethodSelected(selected ?: PaymentMethodItem()) }
        }
    }
}
