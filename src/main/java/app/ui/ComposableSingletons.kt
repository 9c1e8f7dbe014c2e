/*
 * Holds fixed composable lambdas that callers can pass as content slots. Each lambda is built once
 * with the object, so every use shares one instance. Thirteen of them draw an empty Text and two
 * draw an Icon.
 */
package app.ui

import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

// Shared composable slots: empty texts and two icons without a description.
object ComposableSingletons {
    val blankTextBlock: @Composable () -> Unit = { Text("") }
    val plainTextBlock: @Composable () -> Unit = { Text("") }
    val centeredTextBlock: @Composable () -> Unit = { Text("") }
    val labelTextBlock: @Composable () -> Unit = { Text("") }
    val buttonTextBlock: @Composable () -> Unit = { Text("") }
    val resourceTextBlock: @Composable () -> Unit = { Text("") }
    val iconTextBlock: @Composable () -> Unit = { Text("") }
    /**
     * Despite its text-style name, this slot draws an Icon from m0.b_2 rather than a Text, as does
     * resourceLabelBlock.
     */
    val headingTextBlock: @Composable () -> Unit = { Icon(m0.b_2.a(), "") }
    val subtitleTextBlock: @Composable () -> Unit = { Text("") }
    val captionTextBlock: @Composable () -> Unit = { Text("") }
    val dividerTextBlock: @Composable () -> Unit = { Text("") }
    val linkTextBlock: @Composable () -> Unit = { Text("") }
    val hintTextBlock: @Composable () -> Unit = { Text("") }
    val resourceLabelBlock: @Composable () -> Unit = { Icon(m0.b_2.a(), "") }
    val actionTextBlock: @Composable () -> Unit = { Text("") }
}
