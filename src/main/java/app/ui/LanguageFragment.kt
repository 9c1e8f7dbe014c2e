/*
 * Shows a language-selection screen and persists the choice the user confirms. inflateBinding
 * checks that the layout holds an AMSLanguageView before binding it. onViewCreated builds a
 * TitleBarConfig from a string resource and the "language" entry in CMS_SHARED_PREFERENCES, then
 * passes that config to the title bar and the Compose body. When the body calls
 * showLanguageDialog, a bottom sheet opens. Confirming writes the base language code and the name
 * to the same preferences file and starts AnimationActivity.
 */
package app.ui

import app.utils.KoinHelper
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.base.BaseFragment
import app.base.BaseRepository
import app.listeners.DeleteAccountCallback
import app.network.api.ApiService
import app.repository.ApiBackedRepositoryThree
import app.viewmodel.AppInitViewModel
import com.obvomex.baselibrary.language.AMSLanguageView
import com.obvomex.baselibrary.titlebar.AMSTitleBar.TitleBarAction
import com.obvomex.baselibrary.titlebar.AMSTitleBar.RightButton as TitleBarEvent
import com.lantaren.app877.R
import com.lantaren.app877.ui.activities.AnimationActivity
import com.lantaren.app877.databinding.LanguageBinding
import com.obvomex.baselibrary.language.LanguageComposeContent
import com.obvomex.baselibrary.language.LanguageDialogHost
import com.obvomex.baselibrary.language.TitleBarConfig
import com.obvomex.baselibrary.language.TitleBarEventListener
import com.obvomex.baselibrary.titlebar.TitleBarListener

/**
 * Android View layer for [com.obvomex.baselibrary.language.AMSLanguageView].
 *
 * Layout: [R.layout.fragment_language_compose] declares:
 *
 * - `ams_language_view` — [AMSLanguageView] (title bar and Compose body)
 */

class LanguageFragment : BaseFragment<AppInitViewModel, LanguageBinding, BaseRepository>(), Animation.AnimationListener, TitleBarListener,
    LanguageDialogHost {
    override fun onSearchTextChanged(text: String) {}

    override fun createRepository(): BaseRepository {
        // The ApiService is taken from KoinHelper using subscriptions and cast, so any other type
        // throws ClassCastException here.
        return ApiBackedRepositoryThree(
            KoinHelper.get(subscriptions) as ApiService,
        )
    }

    override fun onLeftButtonClick(action: TitleBarAction) {
        super<TitleBarListener>.onLeftButtonClick(action)
    }

    override fun onTitleBarButtonClick(action: TitleBarAction) {
        // Passes this fragment as the listener to the base class's setTitleBarButton.
        super.setTitleBarButton(action, this)
    }

    override fun onTitleBarEvent(event: TitleBarEvent) {}

    override fun inflateBinding(
        inflater: LayoutInflater,
        group: ViewGroup?,
    ): LanguageBinding {
        // attachToRoot is false, so the container only supplies layout parameters and the fragment
        // machinery attaches the view later.
        val view = inflater.inflate(R.layout.language, group, false)
        val languageView = ViewBindings.findChildViewById<AMSLanguageView>(view, R.id.ams_language_view)
        // A missing child fails here with the id's resource name, before LanguageBinding.bind
        // runs.
        if (languageView == null) {
            val resourceName = view.resources.getResourceName(R.id.ams_language_view)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        return LanguageBinding.bind(view)
    }


    fun onReset() {}

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        var config = TitleBarConfig().apply {
            listener = this@LanguageFragment

            leftButton = TitleBarAction.BACK
            heading = resources.getString(R.string.language)
            // getString returns String?, and toString makes it a non-null String; an absent key
            // yields the given default.
            language = requireContext().getSharedPreferences(
                "CMS_SHARED_PREFERENCES",
                Context.MODE_PRIVATE
            ).getString("language", "").toString()
        }
        val languageView: AMSLanguageView = binding.amsLanguageView
        // A null leftButton falls back to NONE rather than leaving the button unset.
        languageView.amsTitleBar.setLeftButton(config.leftButton ?: TitleBarAction.NONE)
        languageView.amsTitleBar.setTitleBarHeading(config.heading)
        languageView.amsTitleBar.setTitleBarListener(TitleBarEventListener(config))
        // LanguageComposeContent returns a composable, which is invoked inside setContent; the
        // body receives the same config the title bar listener wraps.
        languageView.amsComposeView.setContent { LanguageComposeContent(languageView, config)() }
    }

    override fun getApp(): Application {
        return requireActivity().application
    }

    fun onStop3() {
    }

    override fun getViewModelClass(): Class<AppInitViewModel> {
        return AppInitViewModel::class.java
    }

    override fun showLanguageDialog(
        languageName: String,
        languageCode: String,
        languageTitle: String,
        onLanguageChangeCancel: () -> Unit,
        onLanguageChangeConfirm: () -> Unit
    ) {
        val bottomSheet = ScreenBottomSheetFragment()

        val args = Bundle().apply {
            // This argument tells ScreenBottomSheetFragment which screen to render.
            putString("bottom_sheet_screen", "language")
        }
        bottomSheet.arguments = args

        bottomSheet.show(requireActivity().supportFragmentManager, bottomSheet.tag)
        bottomSheet.dismissListener = object : DeleteAccountCallback {
            override fun onConfirm() {
                onLanguageChangeConfirm()
                // The listener is cleared before dismiss, so the sheet keeps no reference to this
                // callback afterwards.
                bottomSheet.dismissListener = null
                bottomSheet.dismiss()
                // Keeps only the part before the first hyphen, for example "pt-BR" becomes "pt".
                // split returns at least one element, so get(0) does not throw on a code without a
                // hyphen.
                val languageCodeW = (languageCode.split("-")).get(0)

                // Both keys go to the file read in onViewCreated but under different names; each
                // editor applies asynchronously.
                val editor: SharedPreferences.Editor = requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit()
                editor.putString("selected_language_code", languageCodeW)
                editor.apply()

                val editor2: SharedPreferences.Editor = requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit()
                editor2.putString("selected_language_name", languageName)
                editor2.apply()

                startActivity(Intent(requireContext(), AnimationActivity::class.java))

            }

            override fun onCancel() {
                // Only the caller's callback runs here; this code does not dismiss the sheet or
                // clear its listener.
                onLanguageChangeCancel()
            }
        }
    }

    override fun onAnimationEnd(s: Animation?) {
    }

    override fun onAnimationRepeat(s: Animation?) {
    }

    override fun onAnimationStart(s: Animation?) {
    }
}
