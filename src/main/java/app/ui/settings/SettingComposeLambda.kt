package app.ui.settings

import com.obvomex.baselibrary.settings.AMSSettingViewCompose
import compose.ComposerState

// Re-runs the settings content with the given composer, forcing the changed flag.
class SettingComposeLambda(
    val compose: AMSSettingViewCompose,
    val state: SettingsState,
    val changed: Int
) : (ComposerState, Int) -> Unit {
    /**
     * The incoming flags are ignored. The captured changed value is passed with bit 1 set.
     */
    override fun invoke(composer: ComposerState, flags: Int) {
        AMSSettingViewCompose.render(compose, state, composer, changed or 1)
    }
}
