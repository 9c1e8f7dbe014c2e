/*
 * Shows the variation options for a product and hands the chosen option back through a view model
 * shared with the host activity. The heading comes from the "title" argument. The options come
 * from ProductDetailViewModel.imagesAndTitle, and every emission rebuilds the list with
 * OptionRowRenderer binding the rows. selectOption writes the chosen text into that view model's
 * title and then pops this fragment, so the choice reaches whoever observes title in the same
 * activity.
 */
package app.ui

import app.utils.KoinHelper
import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.createViewModelLazy
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseFragment
import app.base.BaseRepository
import app.base.SimpleListAdapter

import app.network.api.ApiService
import app.repository.ProductDetailsRepository
import com.obvomex.baselibrary.titlebar.TitleBarListener
import app.viewmodel.ProductDetailViewModel
import app.viewmodel.ProductViewModel
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.lantaren.app877.R
import com.lantaren.app877.databinding.FragmentVariationSelectionBinding

class VariationSelectionFragment :
    BaseFragment<ProductViewModel, FragmentVariationSelectionBinding, BaseRepository>() {

    /**
     * Store, extras and factory all come from requireActivity, so this is the activity-scoped
     * instance that other fragments of the activity also get; it must first be read while the
     * fragment is attached.
     */
    private val productDetailViewModel: ProductDetailViewModel by createViewModelLazy(
        ProductDetailViewModel::class,
        VariationFragmentViewModelStoreProvider(this),
        VariationFragmentCreationExtrasProvider(this),
        VariationFragmentFactoryProvider(this)
    )

    override fun getApp(): Application {
        return requireActivity().application
    }

    override fun createRepository(): BaseRepository {
        // The value that KoinHelper.get returns for subscriptions is cast to ApiService, and a
        // mismatched type throws ClassCastException before the repository is built.
        val networkApi = KoinHelper.get(subscriptions) as ApiService
        return ProductDetailsRepository(networkApi)
    }

    override fun getViewModelClass(): Class<ProductViewModel> {
        return ProductViewModel::class.java
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentVariationSelectionBinding {
        // Passing false for attachToParent leaves adding the view to the container to the fragment
        // framework.
        return FragmentVariationSelectionBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments the heading is left untouched; with arguments but no "title" entry, it
        // is set to an empty string.
        arguments?.let { b ->
            val title = b.getString("title") ?: ""
            binding.amsTitleBar.setTitleBarHeading(title)
        }
        // Observing with viewLifecycleOwner stops updates once the view is destroyed; each
        // emission installs a fresh layout manager and adapter instead of updating the old ones.
        productDetailViewModel.imagesAndTitle.observe(viewLifecycleOwner) { images2 ->
            binding.apply {
                val layoutManager = LinearLayoutManager(requireContext())
                rvVariations.layoutManager = layoutManager
                // images2.first supplies the rows, while the whole emitted value and this fragment
                // go to OptionRowRenderer for binding each row.
                rvVariations.adapter = SimpleListAdapter(
                    layoutId = R.layout.layout_item_variation_option,
                    items = images2.first,
                    onBind = OptionRowRenderer(images2, this@VariationSelectionFragment)
                )
            }

        }

        binding.amsTitleBar.setTitleBarListener(object : TitleBarListener {
            override fun onReleaseResources() {}

            override fun onTitleBarClosed() {}

            override fun onTitleBarLeftClick(b: AMSTitleBar.TitleBarAction) {
                // Only the left button does anything; it is passed with this fragment to
                // setTitleBarButton, and every other title bar callback is empty.
                setTitleBarButton(b, this@VariationSelectionFragment)
            }

            override fun onTitleBarRightClick(b: AMSTitleBar.RightButton?) {}

            override fun onTitleChanged(text: String?) {}
        })
    }

    /** The option in [optionName] is the choice: the detail screen gets it through the shared title. */
    fun selectOption(optionName: TextView) {
        // The title is set before popFragment, so the new value is already in the shared view
        // model when this screen is removed.
        productDetailViewModel.title.value = optionName.text.toString()
        popFragment()
    }

    companion object {
        const val defaultIndex = 0
    }
}
