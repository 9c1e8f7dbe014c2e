package app.ui

import androidx.compose.runtime.Composable

/** The profile screen as a composable lambda: setting it as the content draws the screen anew. */
class ComposableContent(private val owner: ProfileFragment2) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        owner.renderProfileScreen()
    }
}
