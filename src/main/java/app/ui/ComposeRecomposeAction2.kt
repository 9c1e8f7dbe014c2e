package app.ui

import androidx.compose.runtime.Composer

/**
 * Calls EditProfileContent on the fragment with the stored flags and the lowest bit set, ignoring
 * the incoming int.
 */
class ComposeRecomposeAction2(
    private val fragment: EditProfileFragment,
    private val changedFlags: Int
) : Function2<Composer, Int, Unit> {
    override operator fun invoke(composer: Composer, i: Int) {
        fragment.EditProfileContent(composer, changedFlags or 0x1)
    }
}
