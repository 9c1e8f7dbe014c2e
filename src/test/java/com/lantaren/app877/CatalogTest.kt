package com.lantaren.app877

import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.FilterFragment
import app.ui.GalleryFragment
import app.ui.ProductCategoryFragment
import app.ui.ProductDetailFragment
import app.ui.ProductListFragment
import app.ui.ReviewsFragment
import app.ui.SearchFragment
import app.ui.VariationSelectionFragment
import app.ui.WriteReviewFragment
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.ui.activities.HomeActivity
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import java.util.Collections
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import stubs.StoreServer

/** The catalog against the store's stand-in, from the app's start: each test one job a customer does. */
@RunWith(RobolectricTestRunner::class)
class CatalogTest {

    @After
    fun settle() = settleCompose()

    /** Turns the app until [done]; fails with what the screen shows if it never holds. */
    private fun AppRunner.await(done: () -> Boolean) {
        if (!runUntil { done() }) throw AssertionError("${shown()?.javaClass?.simpleName}: ${allTexts()}")
    }

    /** The shown view with the text [text]. */
    private fun AppRunner.find(text: String): TextView {
        fun find(view: View): TextView? = when {
            view.visibility != View.VISIBLE -> null
            view is TextView && view.text.toString() == text -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        return find(activity.window.decorView) ?: throw AssertionError("no \"$text\" in ${visibleTexts()}")
    }

    /** Taps the shown text [text]: its nearest view that takes taps. */
    private fun AppRunner.tap(text: String) {
        var target: View = find(text)
        while (!target.hasOnClickListeners()) target = target.parent as View
        target.performClick()
    }

    private fun AppRunner.tapCompose(text: String) = tapCompose(activity.window.decorView, text)

    /** From the start: the dashboard's categories section's "view all", then [category]'s products. */
    private fun AppRunner.openCategory(category: String): ProductListFragment {
        assertTrue(runUntil { it is HomeActivity && visibleTexts().contains("Shop by category") })
        var section: View = find("Shop by category")
        while (section.findViewById<View>(R.id.cv_more_info) == null) section = section.parent as View
        val viewAll = section.findViewById<View>(R.id.cv_more_info)
        assertTrue(viewAll.isShown)
        viewAll.performClick()
        await { shown() is ProductCategoryFragment && allTexts().contains(category) }
        tapCompose(category)
        await { shown() is ProductListFragment && visibleTexts().contains(category) }
        return shown() as ProductListFragment
    }

    /** From the start: [product] tapped in [category]'s list, its detail shown with [price]. */
    private fun AppRunner.openProduct(category: String, product: String, price: String) = openProduct(openCategory(category), product, price)

    private fun AppRunner.openProduct(listScreen: ProductListFragment, product: String, price: String): ProductDetailFragment {
        val list = listScreen.binding.productsView
        await { list.gridAdapter!!.snapshot().any { it?.title == product } }
        list.gridRecycler!!.scrollToPosition(list.gridAdapter!!.snapshot().indexOfFirst { it?.title == product })
        await { visibleTexts().contains(product) }
        tap(product)
        await { shown() is ProductDetailFragment && visibleTexts().containsAll(listOf(product, price)) }
        return shown() as ProductDetailFragment
    }

    @Test
    fun aCategoryListsItsProductsAndLoadsTheSecondPageOnScroll() {
        val server = StoreServer.start()
        try {
            val app = AppRunner().start()
            val list = app.openCategory("Candles").binding.productsView
            app.await { list.gridAdapter!!.itemCount >= 20 && app.visibleTexts().contains("Tea light set") }
            list.gridRecycler!!.scrollToPosition(list.gridAdapter!!.itemCount - 1)
            app.await { list.gridAdapter!!.itemCount == 22 }
            assertEquals(listOf("Dripless dinner candles, 10", "LED pillar candle"), list.gridAdapter!!.snapshot().takeLast(2).map { it!!.title })
        } finally {
            server.stop()
        }
    }

    @Test
    fun aSortOrdersAndAFilterNarrowsTheListEachShownFromItsTop() {
        val server = StoreServer.start()
        try {
            val app = AppRunner().start()
            val candles = app.openCategory("Candles")
            val grid = { (app.shown() as? ProductListFragment)?.binding?.productsView }
            val titles = { grid()?.gridAdapter?.snapshot()?.map { it!!.title } }
            val atTop = { (grid()?.gridRecycler?.layoutManager as? GridLayoutManager)?.findFirstVisibleItemPosition() == 0 }
            app.await { app.visibleTexts().contains("Beeswax pillar candle") }
            candles.binding.tvSort.performClick()
            val sort = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
            sort.clickOnItem(sort.items.indexOf(app.activity.getString(R.string.sort_price_high)))
            app.await { titles()?.take(3) == listOf("Scented jar candle, cedar", "Scented jar candle, fig", "Advent candle set, red") && atTop() }

            candles.binding.tvFilter.performClick()
            app.await { app.shown() is FilterFragment && app.allTexts().contains("Colour") }
            app.tapCompose("Colour")
            app.await { app.allTexts().containsAll(listOf("Ivory", "Red", "Green")) }
            app.tapCompose("Red")
            app.tapCompose("Apply")
            val red = listOf("Dinner candle", "Taper candle, red", "Advent candle set, red", "Dripless dinner candles, 10")
            app.await { titles()?.toSet() == red.toSet() && atTop() }
            assertTrue(app.visibleTexts().contains("Advent candle set, red") && !app.visibleTexts().contains("Taper candle, ivory"))
        } finally {
            server.stop()
        }
    }

    @Test
    fun aProductOpensWithItsImagesAndPrice() {
        val server = StoreServer.start()
        try {
            val app = AppRunner().start()
            val detail = app.openProduct("Lanterns", "Harbour lantern", "€39.00")
            assertTrue(app.visibleTexts().containsAll(listOf("€49.00", "Add to cart")))
            assertEquals(2, detail.binding.viewPager.adapter!!.itemCount)
        } finally {
            server.stop()
        }
    }

    @Test
    fun choosingAVariationChangesThePrice() {
        val server = StoreServer.start()
        try {
            val app = AppRunner().start()
            app.openProduct("Candles", "Dinner candle", "€4.50")
            val choose = app.activity.getString(R.string.choose_option_)
            app.await { app.visibleTexts().contains(choose) }
            app.tap(choose)
            app.await { app.shown() is VariationSelectionFragment && app.visibleTexts().containsAll(listOf("Ivory", "Red", "Green")) }
            (app.find("Red").parent as View).findViewById<View>(R.id.radio_button).performClick()
            app.await { app.shown() is ProductDetailFragment && app.visibleTexts().containsAll(listOf("Red", "€5.00")) }
            assertEquals("€5.00", (app.shown() as ProductDetailFragment).binding.tvNewPrice.text.toString())
        } finally {
            server.stop()
        }
    }

    @Test
    fun addToCartRaisesTheCartBadge() {
        val server = StoreServer.start()
        try {
            val app = AppRunner().start()
            val detail = app.openProduct("Lanterns", "Paper lantern", "€14.50")
            val badge = { (app.activity as HomeActivity).binding.bottomNavigation.getBadge(R.id.bottom_cart) }
            assertTrue(badge()?.isVisible != true)
            detail.binding.btnAddCart.performClick()
            app.await { badge()?.isVisible == true && badge()!!.number == 1 }
            assertEquals(listOf(102), ApiData.getCartProducts(app.activity).map { it.id })
        } finally {
            server.stop()
        }
    }

    @Test
    fun theGalleryOpens() {
        val server = StoreServer.start()
        try {
            val app = AppRunner().start()
            val detail = app.openProduct("Lanterns", "Harbour lantern", "€39.00")
            val photos = detail.binding.viewPager.getChildAt(0) as RecyclerView
            app.await { photos.findViewHolderForAdapterPosition(0) != null }
            photos.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_product).performClick()
            app.await { (app.shown() as? GalleryFragment)?.binding?.rvAllProductImages?.adapter?.itemCount == 2 }
        } finally {
            server.stop()
        }
    }

    @Test
    fun reviewsShowWithTheirHistogram() {
        val server = StoreServer.start()
        try {
            val app = AppRunner().start()
            app.openProduct("Lanterns", "Harbour lantern", "€39.00").binding.clSeeAllReviews.performClick()
            app.await { app.shown() is ReviewsFragment && app.allTexts().containsAll(listOf("2 reviews", "Lovely brass, the chimney rattles a little.")) }
            val histogram = listOf("5", "1", "4", "1", "3", "0", "2", "0", "1", "0")
            assertTrue(app.allTexts().toString(), Collections.indexOfSubList(app.allTexts(), histogram) >= 0)
        } finally {
            server.stop()
        }
    }

    @Test
    fun aProductWithoutReviewsShowsEmptyBars() {
        val server = StoreServer.start()
        try {
            val app = AppRunner().start()
            assertTrue(app.runUntil { it is HomeActivity && app.visibleTexts().contains("Brass desk lamp") })
            app.tap("Brass desk lamp")
            app.await { app.shown() is ProductDetailFragment && app.visibleTexts().contains("€74.00") }
            (app.shown() as ProductDetailFragment).binding.clSeeAllReviews.performClick()
            app.await { app.shown() is ReviewsFragment && app.allTexts().contains("0 reviews") }
            val bars = composeNodes(app.activity.window.decorView).mapNotNull { it.config.getOrNull(SemanticsProperties.ProgressBarRangeInfo) }
            assertEquals(List(5) { 0f }, bars.map { it.current })
        } finally {
            server.stop()
        }
    }

    @Test
    fun anEmptyReviewIsStoppedAndAWrittenOneAppearsInTheList() {
        val server = StoreServer.start()
        try {
            val app = AppRunner().start()
            fun write(review: String) {
                app.await { app.shown() is WriteReviewFragment && app.allTexts().contains("Enter your review") }
                app.tapCompose("4")
                val fields = composeNodes(app.activity.window.decorView).filter { SemanticsActions.SetText in it.config }
                listOf(review, "Kim Sund", "kim@example.com").forEachIndexed { i, text ->
                    fields[i].config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
                }
                app.tapCompose("Write a review")
            }
            val list = app.openCategory("Lanterns")
            val product = app.openProduct(list, "Paper lantern", "€14.50")
            product.binding.clSeeAllReviews.performClick()
            app.await { app.shown() is ReviewsFragment && app.allTexts().contains("1 reviews") }
            app.tapCompose("Write a review")
            write("")
            app.await { ShadowToast.getTextOfLatestToast() == "Enter your review" }
            assertTrue(app.shown() is WriteReviewFragment)

            write("Soft light, folds flat for the winter.")
            app.await { app.shown() is ReviewsFragment && app.allTexts().containsAll(listOf("2 reviews", "Soft light, folds flat for the winter.")) }
            // The product page under both screens lists a review written from either.
            app.activity.onBackPressed()
            app.await { app.shown() === product && app.visibleTexts().contains("Soft light, folds flat for the winter.") }
            product.binding.llWriteReview.performClick()
            write("Glows warm on the porch.")
            app.await { app.shown() === product && app.visibleTexts().contains("Glows warm on the porch.") }

            // Another product's page lists its own reviews, not the ones last written.
            app.activity.onBackPressed()
            app.await { app.shown() === list }
            app.openProduct(list, "Harbour lantern", "€39.00")
            app.await { app.allTexts().contains("Lovely brass, the chimney rattles a little.") }
            assertFalse(app.runUntil(2) { app.allTexts().contains("Soft light, folds flat for the winter.") })
        } finally {
            server.stop()
        }
    }

    @Test
    fun searchFindsProductsAndRemembersTheOneOpened() {
        val server = StoreServer.start()
        try {
            val app = AppRunner().start()
            val searchButton = { app.activity.window.decorView.findViewWithTag<View>(AMSTitleBar.RightButton.SEARCH) }
            assertTrue(app.runUntil { it is HomeActivity && searchButton() != null })
            searchButton().performClick()
            app.await { (app.shown() as? SearchFragment)?.isResumed == true }
            val search = app.shown() as SearchFragment
            search.binding.etSearch.setText("lantern")
            search.binding.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            app.await { app.visibleTexts().containsAll(listOf("Harbour lantern", "Paper lantern")) }
            assertFalse(app.visibleTexts().contains("Brass desk lamp"))

            app.tap("Paper lantern")
            app.await { app.shown() is ProductDetailFragment && app.visibleTexts().contains("€14.50") }
            app.activity.onBackPressed()
            app.await { app.shown() is SearchFragment }
            app.activity.onBackPressed()
            app.await { app.shown() !is SearchFragment && searchButton() != null }
            searchButton().performClick()
            app.await { (app.shown() as? SearchFragment)?.binding?.rvRecent?.childCount == 1 }
            assertTrue(app.visibleTexts().contains("Paper lantern"))
            val again = app.shown() as SearchFragment
            app.tap("Paper lantern")
            app.await { again.binding.etSearch.text.toString() == "Paper lantern" && again.binding.rvResults.childCount == 1 }
            val remove = ArrayList<View>().also { again.binding.rvRecent.findViewsWithText(it, "Remove", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) }
            remove.single().performClick()
            app.await { again.binding.rvRecent.adapter!!.itemCount == 0 }
            assertTrue(ApiData.getSearchList(app.activity, "productSearch").isEmpty())

            // The device turned, the screen is made again: a new search lists its own results, not the last one's.
            app.recreate()
            app.await { (app.shown() as? SearchFragment)?.isResumed == true }
            val turned = app.shown() as SearchFragment
            turned.binding.etSearch.setText("candle")
            turned.binding.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            val results = { app.visibleTexts(turned.binding.rvResults) }
            app.await { results().isNotEmpty() && results().all { "candle" in it.lowercase() } }
        } finally {
            server.stop()
        }
    }
}
