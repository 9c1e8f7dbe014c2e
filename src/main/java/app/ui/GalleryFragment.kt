/*
 * Shows a product's images in a ViewPager2, with either a tab strip or a horizontal thumbnail row
 * beneath it, chosen from the gallery setting in the default data. The images come from the
 * activity-scoped ProductDetailViewModel: each imageModel emission rebuilds both adapters over one
 * shared list and jumps to the chosen image. Paging calls selectImage, which flags only the
 * current image and refreshes the thumbnail row. Back presses and the cancel button both end in
 * the callback registered in onCreate, which pops this fragment.
 */
package app.ui

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import app.base.BaseFragment
import app.base.SimpleListAdapter
import com.lantaren.app877.databinding.GalleryBinding
import app.utils.KoinHelper
import app.repository.ApiBackedRepositoryThree
import app.viewmodel.AppInitViewModel
import app.viewmodel.ProductDetailViewModel
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.lantaren.app877.R
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.asyncDashboard.Image
import com.lantaren.app877.network.models.defaultData.DefaultData
import com.lantaren.app877.ui.activities.HomeActivity
import com.google.android.material.tabs.TabLayoutMediator

class GalleryFragment : BaseFragment<AppInitViewModel, GalleryBinding, ApiBackedRepositoryThree>() {
    /**
     * Activity scope lets this fragment read the image data that another screen in the same
     * activity put into the view model.
     */
    private val viewModel6: ProductDetailViewModel by activityViewModels()
    private lateinit var defaultData: DefaultData
    /**
     * Both the pager adapter and the thumbnail adapter are built over this same list, so selection
     * flags set here appear in both.
     */
    var images: ArrayList<Image> = arrayListOf()
    /**
     * Assigned only inside the imageModel observer; selectImage throws if it runs before the first
     * emission.
     */
    private lateinit var allProductImagesAdapter: SimpleListAdapter<Image>

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): GalleryBinding = GalleryBinding.inflate(inflater, container, false)

    override fun createRepository(): ApiBackedRepositoryThree =
        ApiBackedRepositoryThree(KoinHelper.get(subscriptions))

    override fun getViewModelClass() = AppInitViewModel::class.java

    override fun getApp(): Application = requireActivity().application

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.onBackPressedDispatcher?.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // requireActivity throws IllegalStateException once the fragment is detached,
                    // which this catch prints and swallows.
                    try {
                        if (requireActivity() is HomeActivity) {
                            (requireActivity() as HomeActivity).setBottomBarVisibility(View.GONE)
                            (requireActivity() as HomeActivity).popFragment(this@GalleryFragment)
                        } else {
                            // Outside HomeActivity, the back press pops the activity's own
                            // fragment back stack.
                            requireActivity().supportFragmentManager.popBackStack()
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            },
        )
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as HomeActivity).setBottomBarVisibility(View.GONE)
        binding.titleBar.setLeftButton(AMSTitleBar.TitleBarAction.NONE)
        binding.titleBar.setTitleVisibility(View.GONE)

        if (ApiData.instance == null) ApiData.instance = ApiData()
        defaultData = ApiData.getDefaultData(requireContext())
        // A missing setting shows the thumbnail row. A value of 1 also shows it, and any other
        // value, such as 0, shows the tab strip.
        if (defaultData?.theme?.app_settings?.product_settings?.show_images_as_thumbnails_in_gallery == null) {
            binding.rvAllProductImages.visibility = View.VISIBLE
            binding.tabLayout.visibility = View.GONE
        } else {
            if (defaultData?.theme?.app_settings?.product_settings?.show_images_as_thumbnails_in_gallery?.toInt() == 1) {
                binding.rvAllProductImages.visibility = View.VISIBLE
                binding.tabLayout.visibility = View.GONE
            } else {
                binding.rvAllProductImages.visibility = View.GONE
                binding.tabLayout.visibility = View.VISIBLE
            }
        }

        viewModel6.imageModel.observe(
            viewLifecycleOwner,
            Observer {
                // The old list is cleared only when a different list arrives, because clearing the
                // same instance would empty the new data before it is used.
                if (images !== it.imagesList) images.clear()
                images = it.imagesList
                binding.viewPager.adapter =
                    SimpleListAdapter(R.layout.layout_item_gallery, images, ProductImageBinder)
                binding.viewPager.registerOnPageChangeCallback(
                    object : ViewPager2.OnPageChangeCallback() {
                        override fun onPageSelected(position: Int) {
                            // Each page change moves the selection highlight in the thumbnail row
                            // to match the pager.
                            selectImage(position, images)
                        }
                    },
                )
                // Posting defers the jump until after the current layout pass, so the new
                // adapter's pages exist. Passing false jumps straight to the page without smooth
                // scrolling.
                binding.viewPager.post {
                    binding.viewPager.setCurrentItem(it.selectedImage, false)
                }


                // Creates one tab per pager page and keeps the two in sync; the tabs are left
                // unconfigured.
                TabLayoutMediator(
                    binding.tabLayout,
                    binding.viewPager
                ) { tab, position ->
                }.attach()


                binding.rvAllProductImages.layoutManager = LinearLayoutManager(
                    requireContext(),
                    LinearLayoutManager.HORIZONTAL,
                    false
                )

                allProductImagesAdapter = SimpleListAdapter(
                    R.layout.layout_item_secondary_gallery,
                    images,
                    ProductImageBinder2(this)
                )
                binding.rvAllProductImages.adapter = allProductImagesAdapter
            },
        )

        // Routing through the dispatcher sends the cancel button through the same back callback
        // registered in onCreate.
        binding.cvCancel.setOnClickListener(
            { activity?.onBackPressedDispatcher?.onBackPressed() },
        )
    }

    /**
     * Sets isSelected to true only at position. For example, position 2 in a list of four flags
     * index 2 and clears indices 0, 1 and 3. It then pushes the list to the thumbnail adapter.
     */
    fun selectImage(position: Int, list: ArrayList<Image>) {
        list.forEachIndexed { index, image ->
            image.isSelected = (index == position)
        }
        allProductImagesAdapter.updateItems(list)
    }
}
