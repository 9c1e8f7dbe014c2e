package app.ui

import androidx.compose.runtime.Composer

/**
 * Calls ChangePasswordContent on the fragment with the stored flags and the lowest bit set,
 * ignoring the incoming int.
 */
class ComposeRecomposeAction(
    private val fragment: ChangePasswordFragment,
    private val changedFlags: Int
) : Function2<Composer, Int, Unit> {
    override operator fun invoke(composer: Composer, i: Int) {
        fragment.ChangePasswordContent(composer, changedFlags or 0x1)
    }
}
