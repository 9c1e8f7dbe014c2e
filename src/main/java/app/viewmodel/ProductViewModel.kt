/*
 * Holds the state of a product details screen: LiveData for the product, its variations,
 * attributes, reviews and rewards, plus the product and the selection the user edits. Fetches run
 * in viewModelScope through helper functions given the URL. Related products come from a Pager
 * whose paging source is built from the current selection, defaultData and listener, so those must
 * be set before the pager asks for a source. The variation methods turn variations into row maps,
 * reduce the product's attributes to variation ones and check that each one has a real choice.
 */
package app.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import app.network.api.ApiResult
import app.paging.RelatedProductPagingSource
import app.repository.ProductDetailsRepository
import app.session.AppSession
import com.lantaren.app877.R
import com.lantaren.app877.network.models.asyncDashboard.Attribute
import com.lantaren.app877.network.models.asyncDashboard.Value
import com.lantaren.app877.network.models.defaultData.DefaultData
import com.lantaren.app877.network.models.reviews.ReviewData
import com.lantaren.app877.network.models.rewards.RewardsData
import com.lantaren.app877.network.models.variations.VariationsData
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class ProductViewModel(val repository: ProductDetailsRepository) : ViewModel() {

    val productState = MutableLiveData<ApiResult<Value>>()
    val variationsState = MutableLiveData<ApiResult<VariationsData>>()
    val attributesState = MutableLiveData<ApiResult<ArrayList<Value>>>()
    val reviewsState = MutableLiveData<ApiResult<ReviewData>>()
    val rewardsState = MutableLiveData<ApiResult<RewardsData>>()
    var sku: String? = null
    lateinit var product: Value
    var defaultData: DefaultData? = null
    var selectedVariation: String = ""
    lateinit var listener :AppSession
    var selectedOptions = hashMapOf<String, Any>()

    /**
     * The factory lambda runs each time the pager needs a new source, so it reads
     * selectedVariation and selectedOptions as they are at that moment. If defaultData is still
     * null then, the !! throws. cachedIn keeps loaded pages for new collectors while
     * viewModelScope lives.
     */
    val productFlow =
        Pager(PagingConfig(pageSize = 10)) {
            RelatedProductPagingSource(repository, selectedVariation, selectedOptions, defaultData!!, listener)
        }.flow.cachedIn(viewModelScope)

    /**
     * The callback gets this same list, so a later setup call changes the rows it was handed.
     */
    val variantRows: ArrayList<HashMap<String, Any>> = ArrayList()

    /** Attributes chosen earlier for this product, as "Name:Value" pairs joined by commas. */
    var addedProductAttributes = ""

    /** Starts loading related products; productFlow's collectors get the pages. */
    suspend fun paginateProducts() = productFlow.collect()

    /**
     * Fills [variantRows] with one row per variation ("ID" to its id, each attribute's name to
     * its option) and hands the product, the variations and the rows to [onReady].
     */
    fun getVariationsSetup(
        product: Value,
        variations: List<Value>,
        onReady: (Value, List<Value>, ArrayList<HashMap<String, Any>>) -> Unit
    ) {
        // Cleared first so that repeated setups don't append duplicate rows.
        variantRows.clear()
        for (variation in variations) {
            val row = HashMap<String, Any>()
            row["ID"] = variation.id
            variation.attributes?.forEach { row[it.name.toString()] = it.option.toString() }
            variantRows.add(row)
        }
        onReady(product, variations, variantRows)
    }

    val selectedAttributes = ArrayList<Pair<String, String>>()

    /**
     * Lets callers check whether product has been set, since reading an unset lateinit property
     * throws.
     */
    fun isProductInitialized() = this::product.isInitialized

    fun getProduct(url: String) = viewModelScope.launch { productDetailsCoroutine(url) }

    fun getPointsSettings(url: String) = viewModelScope.launch { productPointsCoroutine(url) }

    fun getProductVariations(url: String) = viewModelScope.launch { app.viewmodel.getProductVariations(this@ProductViewModel, url) }

    fun getRelatedProducts(url: String) = viewModelScope.launch { app.viewmodel.getRelatedProducts(this@ProductViewModel, url) }

    fun getProductReviewData(url: String, params: HashMap<String, Any>) =
        viewModelScope.launch { getProductReviews(this@ProductViewModel, url, params) }

    /**
     * Returns (true, "", pairs) when every variation attribute has a choice. At the first
     * attribute whose value is null, empty or the "choose option" text (compared ignoring case),
     * it returns (false, that attribute's name, empty list).
     */
    fun validateAttributes(context: Context): Triple<Boolean, String, ArrayList<Pair<String, String>>> {
        // This local list is separate from the selectedAttributes property.
        val selectedAttributes = ArrayList<Pair<String, String>>()
        for (attribute in getVariationAttributes()) {
            val selectedValue = attribute.defaultSelectedValue
            if (selectedValue.equals(context.getString(R.string.choose_option_), true) || attribute.defaultSelectedValue.isNullOrEmpty()) {
                return Triple(false, attribute.name.toString(), ArrayList())
            }
            selectedAttributes.add(Pair(attribute.name.toString(), attribute.defaultSelectedValue!!))
        }
        return Triple(true, "", selectedAttributes)
    }


    /**
     * Removes attributes whose variation flag is false from product.attributes in place, so the
     * product itself is changed. It returns that same list, or a new empty list when the
     * attributes are null or empty.
     */
    fun getVariationAttributes(): ArrayList<Attribute> {
        val attributes = product.attributes as ArrayList<Attribute>?
        if (!attributes.isNullOrEmpty()){
            var i = 0
            while (i < attributes.size) {
                if (!attributes[i].variation) {
                    attributes.remove(attributes[i])
                    // Stepping back makes the next ++i recheck the index that the following item
                    // shifted into. For [A, B (non-variation), C], removing B at i=1 leaves i=1
                    // again, which now holds C.
                    --i
                }
                ++i
            }
        }
        return if (attributes.isNullOrEmpty()) ArrayList() else attributes
    }

}
