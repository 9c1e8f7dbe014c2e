/*
 * Two composable lambdas, each rendering an empty Text, for filling composable slots.
 */
package app.ui

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

object PlaceholderComposables {
    val placeholderLambda: @Composable () -> Unit = { Text("") }
    val placeholderTextLambda: @Composable () -> Unit = { Text("") }
}
