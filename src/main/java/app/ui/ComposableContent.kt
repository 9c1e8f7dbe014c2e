package app.ui

import androidx.compose.runtime.Composable

/** The profile screen as content: invoked in a new composition it draws the screen anew. */
class ComposableContent(private val owner: ProfileFragment2) {
    @Composable
    operator fun invoke() {
        owner.renderProfileScreen()
    }
}
