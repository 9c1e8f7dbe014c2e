package com.lantaren.app877

import androidx.compose.runtime.mutableStateOf
import androidx.core.os.bundleOf
import app.model.ItemPosition
import app.network.api.ApiResult
import app.ui.ProductCategoryFragment
import app.ui.ProductDetailFragment
import app.ui.ProductListFragment
import app.ui.ReviewsFragment
import app.ui.SearchFragment
import app.ui.SubmitReviewAction
import app.ui.WriteReviewFragment
import android.view.inputmethod.EditorInfo
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.ui.activities.HomeActivity
import kotlin.jvm.internal.Ref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StoreServer

/** The catalog against the store's stand-in: categories, a category's products, a product, its reviews, search. */
@RunWith(RobolectricTestRunner::class)
class CatalogTest {


    @Test
    fun aCategorysProductOpensAndGoesIntoTheCartThenItsReviewsTakeANewOne() {
        val server = StoreServer.start()
        try {
            val app = AppRunner().start()
            assertTrue(app.runUntil { it is HomeActivity })
            val home = app.activity as HomeActivity
            val api = ApiData.getDefaultData(home).api_version_info!!

            val categories = ProductCategoryFragment()
            categories.arguments = bundleOf("category_title" to "Shop", "category_url" to api.api_ams_wc_get_all_categories!!.apiUrl)
            home.navigateTo(categories, true)
            assertTrue(app.runUntil { categories.categoryItems.map { it.label } == listOf("Lamps", "Candles", "Lanterns") })
            assertEquals(listOf("Table lamps"), categories.categoryItems[0].children!!.map { it.label })

            categories.addNode(categories.categoryItems[2])
            assertTrue(app.runUntil { app.visibleTexts().containsAll(listOf("Lanterns", "Harbour lantern", "Paper lantern")) })
            (app.shown() as ProductListFragment).onRelatedItemClick(ItemPosition(0, "101"))
            assertTrue(app.runUntil {
                app.shown() is ProductDetailFragment && app.visibleTexts().containsAll(listOf("Harbour lantern", "€39.00", "Add to cart"))
            })
            val detail = app.shown() as ProductDetailFragment
            detail.binding.btnAddCart.performClick()
            assertEquals(listOf(101), ApiData.getCartProducts(home).map { it.id })

            detail.binding.clSeeAllReviews.performClick()
            assertTrue(app.runUntil { (app.shown() as? ReviewsFragment)?.viewModel?.reviews?.value is ApiResult.Success })
            val ratings = ((app.shown() as ReviewsFragment).viewModel.reviews.value as ApiResult.Success).value
            assertEquals(2, ratings.total_star_ratings)

            val write = WriteReviewFragment()
            home.navigateTo(write, true)
            assertTrue(app.runUntil { write.isResumed })
            val notAnonymous = Ref.BooleanRef()
            val emailShown = Ref.BooleanRef()
            SubmitReviewAction(write, mutableStateOf(4), notAnonymous, mutableStateOf("Kim Sund"), emailShown,
                mutableStateOf("kim@example.com"), mutableStateOf("Bright and steady.")).invoke()
            assertTrue(app.runUntil { (app.shown() as? ReviewsFragment)?.viewModel?.reviews?.value.let {
                it is ApiResult.Success && it.value.total_star_ratings == 3
            } })
        } finally {
            server.stop()
        }
    }

    @Test
    fun searchFindsProductsAndKeepsTheOneOpened() {
        val server = StoreServer.start()
        try {
            val app = AppRunner().start()
            assertTrue(app.runUntil { it is HomeActivity })
            val home = app.activity as HomeActivity
            val search = SearchFragment()
            search.arguments = bundleOf("fromSearch" to true, "search_product" to true)
            home.navigateTo(search, true)
            assertTrue(app.runUntil { search.isResumed })
            search.binding.etSearch.setText("lantern")
            search.binding.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            assertTrue(app.runUntil { app.visibleTexts().containsAll(listOf("Harbour lantern", "Paper lantern")) })
            assertTrue(!app.visibleTexts().contains("Brass desk lamp"))

            search.binding.rvResults.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
            assertTrue(app.runUntil { app.shown() is ProductDetailFragment && app.visibleTexts().contains("Paper lantern") })
            assertEquals(listOf(102), ApiData.getSearchList(home, "productSearch").map { it.id })
        } finally {
            server.stop()
        }
    }
}
