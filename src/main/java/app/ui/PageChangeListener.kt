/*
 * Forwards each ViewPager2 page selection to GalleryFragment.selectImage together with its images.
 */
package app.ui

import androidx.viewpager2.widget.ViewPager2

class PageChangeListener(
    val fragment: GalleryFragment,
) :
    ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        with(fragment) {
            selectImage(position, images)
        }
    }
}
