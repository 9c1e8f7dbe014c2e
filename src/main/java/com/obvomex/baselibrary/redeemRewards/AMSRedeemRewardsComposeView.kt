package com.obvomex.baselibrary.redeemRewards

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obvomex.baselibrary.composeview.AmsActionButton
import model.AlphaColorStyle
import model.ColorStyle
import util.toBrush
import util.toColor

/**
 * The points redeeming form: the balance, the minimum, a points field showing the discount it
 * buys, redeem (checked against the minimum and the balance) and redeem all.
 */
class AMSRedeemRewardsComposeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /** What the form asks its host. */
    interface TitleBarListener {
        /** The discount, as text, that [points] buy. */
        fun calculateDiscountFor(points: String): String
        fun onPointsChanged(string: String)
        fun onRedeemAll()
    }

    private var listener: TitleBarListener? = null
    private var error by mutableStateOf<String?>(null)
    private var input by mutableStateOf("")

    val composeView: ComposeView? = ComposeView(context).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)) }
    var leftTitleTextColor: AlphaColorStyle? = null
    var headingTextColor: AlphaColorStyle? = null
    var redeemButtonColor: ColorStyle? = null
    var buttonTextColor: AlphaColorStyle? = null
    var minimumPoints: String = "0"
    var minimumPointsLabel: String = ""
    var minimumPointsError: String = ""
    var maximumPointsError: String = ""
    var currencySymbol: String = ""
    var pointsBalance: String = "0"
    var pointsInput: String
        get() = input
        set(value) { input = value }

    fun setListener(listener: TitleBarListener?) {
        this.listener = listener
    }

    @Composable
    fun RedeemRewardsContent() {
        Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text("$pointsBalance pts", color = headingTextColor.toColor(), fontSize = 20.sp, fontWeight = FontWeight.Bold)
            Text("$minimumPointsLabel $minimumPoints", color = leftTitleTextColor.toColor(Color.Gray), fontSize = 13.sp)
            OutlinedTextField(
                input, { input = it.filter(Char::isDigit); error = null }, Modifier.fillMaxWidth(),
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
            )
            val discount = listener?.calculateDiscountFor(input).orEmpty()
            if (discount.isNotEmpty()) Text("$currencySymbol$discount")
            error?.let { Text(it, color = Color(0xFFE53935), fontSize = 12.sp) }
            AmsActionButton("Redeem", redeemButtonColor.toBrush() ?: SolidColor(Color.Black), buttonTextColor.toColor(Color.White)) {
                val points = input.toLongOrNull() ?: 0
                error = when {
                    points < (minimumPoints.toLongOrNull() ?: 0) || points == 0L -> minimumPointsError
                    points > (pointsBalance.toLongOrNull() ?: 0) -> maximumPointsError
                    else -> null
                }
                if (error == null) listener?.onPointsChanged(input)
            }
            TextButton(onClick = { listener?.onRedeemAll() }) { Text("Redeem all", color = leftTitleTextColor.toColor()) }
        }
    }
}
