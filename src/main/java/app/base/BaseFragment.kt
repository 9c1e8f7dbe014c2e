package app.base

import android.app.Application
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.lantaren.app877.ui.activities.HomeActivity
import com.lantaren.app877.ui.activities.MainActivity
import app.utils.Logger
import app.utils.KoinHelper
import androidx.viewbinding.ViewBinding

/**
 * [BaseFragment] is the base class of all other fragments of the application
 * @param VM [ViewModel] of the fragment
 * @param B [ViewBinding] of the fragment
 * @param R [BaseRepository] of the fragment
 */
abstract class BaseFragment<VM : ViewModel, B : ViewBinding, R : BaseRepository> : Fragment() {

    val subscriptions = KoinHelper()
    lateinit var binding: B

    lateinit var viewModel: VM

    abstract fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): B

    abstract fun getViewModelClass(): Class<VM>
    abstract fun createRepository(): R
    abstract fun getApp(): Application

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments

        // Tying the callback to this fragment's lifecycle keeps it active only while the fragment
        // is at least started and removes it on destroy. The arguments bundle is captured once,
        // here.
        activity?.onBackPressedDispatcher?.addCallback(
            this,
            BackPressHandler(bundle, this))
    }

    /**
     * Final so subclasses supply the layout through inflateBinding. binding and viewModel are
     * lateinit, so touching either before this runs throws.
     */
    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = inflateBinding(inflater, container)

        val factory = RepositoryViewModelFactory(
            createRepository(),
            getApp()
        )

        // The provider is scoped to this fragment and returns the existing instance after a
        // configuration change, so the factory is used only on first creation.
        viewModel = ViewModelProvider(
            this,
            factory
        )[getViewModelClass()]

        return binding.root
    }

    /**
     * onDestroy and onDetach are final; subclasses cannot hook them.
     */
    final override fun onDestroy() {
        super.onDestroy()
        Logger.log(this.javaClass.name, "DESTROYED")
    }

    final override fun onDetach() {
        super.onDetach()
        Logger.log(this.javaClass.name, "DETACHED")
    }

    override fun onPause() {
        super.onPause()
        Logger.log(this.javaClass.name, "PAUSED")
    }

    override fun onResume() {
        super.onResume()
        Logger.log(this.javaClass.name, "RESUMED")
    }

    override fun onStop() {
        super.onStop()
        Logger.log(this.javaClass.name, "STOPPED")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Logger.log(this.javaClass.name, "VIEW CREATED")
    }

    fun getDrawable2(id: Int): Drawable {
        // Throws Resources.NotFoundException for an unknown id.
        val drawable: Drawable = resources.getDrawable(id)
        return drawable
    }

    /**
     * method is used to push fragments from [HomeActivity]
     *
     * @param f fragment which we want to push in the [HomeActivity]
     */
    fun showFragment(f: BaseFragment<*, *, *>) {
        try {
            // isAdded guards requireActivity, which throws when detached. A host other than
            // HomeActivity fails the cast, and the catch turns the call into a no-op.
            if (isAdded) {
                (requireActivity() as HomeActivity).navigateTo(f, true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** True for a screen whose content a screen over it changes: its view is made again as it shows. */
    open val remakesViewWhenShown = false

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Detached and attached in two transactions; in one the view would stay.
        if (!hidden && remakesViewWhenShown) parentFragmentManager.run {
            beginTransaction().detach(this@BaseFragment).commit()
            beginTransaction().attach(this@BaseFragment).commit()
        }
    }

    /**
     * Sets TitleBar Buttons
     */
    fun setTitleBarButton(leftButton: AMSTitleBar.TitleBarAction, fragment: androidx.fragment.app.Fragment) {
        try {
            if (isAdded)
                (requireActivity() as HomeActivity).setTitleBar(leftButton, fragment)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * method is used to pop the currently displayed fragment from [HomeActivity]
     */
    fun popFragment() {
        // The type is checked before the cast, so this does nothing outside HomeActivity.
        if (isAdded && requireActivity() is HomeActivity) {
            (requireActivity() as HomeActivity).popFragment(this)
        }
    }

    /**
     * Handles back presses for the displayed fragment.
     * If the [bundle] contains the "fromBottom" key set to true, the [HomeActivity] navigates back,
     * or else the [MainActivity] finishes its task. In all other cases the current displayed fragment
     * is popped from [HomeActivity].
     * @param bundle The bundle that is received with the current displayed fragment
     * @param fragment The current displayed fragment
     */
    private class BackPressHandler(
        private val bundle: Bundle?,
        private val fragment: BaseFragment<*, *, *>
    ) :
        OnBackPressedCallback(true) {

        /**
         * No bundle or no "fromBottom" key pops the fragment. With "fromBottom" true, HomeActivity
         * goes back and any other host is treated as MainActivity and its task closed. With it
         * false, the fragment is popped.
         */
        override fun handleOnBackPressed() {
            try {
                if (bundle != null && bundle.containsKey("fromBottom")) {
                    val fromBottom = bundle.getBoolean("fromBottom")
                    // When the key is present but the fragment is not added, the back press is
                    // consumed and nothing happens.
                    if (fragment.isAdded) {
                        if (fromBottom) {
                            try {
                                when (fragment.requireActivity()) {
                                    is HomeActivity -> {
                                        (fragment.requireActivity() as HomeActivity).navigateBack()
                                    }
                                    else -> {
                                        (fragment.requireActivity() as MainActivity).finishAffinity()
                                    }
                                }
                            } catch (e: Exception) {
                                (fragment.requireActivity() as MainActivity).finishAffinity()
                            }
                        } else {
                            fragment.popFragment()
                        }
                    }
                } else {
                    fragment.popFragment()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
