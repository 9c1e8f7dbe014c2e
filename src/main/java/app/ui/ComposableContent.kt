package app.ui

import androidx.compose.runtime.Composer

class ComposableContent(private val owner: ProfileFragment2) : Function2<Composer?, Int, Unit> {
        override fun invoke(composer: Composer?, changed: Int) {
            // Skips this group when no inputs changed and the composer allows skipping.
            if ((changed and 0xb) == 2 && composer!!.skipping) {
                composer.skipToGroupEnd()
            } else {
                owner.renderProfileScreen(composer, 8)
            }
        }
    }
