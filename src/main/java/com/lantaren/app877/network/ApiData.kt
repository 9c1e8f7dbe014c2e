/*
 * Stores the app's store data as JSON strings in one private SharedPreferences file,
 * "CMS_SHARED_PREFERENCES", and uses Gson to turn model objects into text and back. It also keeps
 * a little in-memory state on a shared instance that is created on first use. Most readers load
 * one key and return null or an empty list when it holds an empty string; otherwise they parse it.
 * Most writers serialize and put the string through the core-ktx edit block, which applies
 * asynchronously. The cart is stored oldest first and shown newest first, and removeCartProduct
 * maps a shown index back through the same reversal.
 */
package com.lantaren.app877.network

import android.content.Context
import android.widget.Toast
import androidx.core.content.edit
import com.lantaren.app877.network.models.asyncDashboard.DashboardData
import com.lantaren.app877.network.models.asyncDashboard.Value
import com.lantaren.app877.network.models.authCookies.AuthCookiesData
import com.lantaren.app877.network.models.cart.CartProductItem
import com.lantaren.app877.network.models.checkoutFields.CheckoutFieldData
import com.lantaren.app877.network.models.countries.CountryDataItem
import com.lantaren.app877.network.models.defaultData.AppMonetizationData
import com.lantaren.app877.network.models.defaultData.DefaultData
import com.lantaren.app877.network.models.login.LoginData
import com.lantaren.app877.network.models.settings.SettingsData
import com.lantaren.app877.network.models.shipping.ShippingMethodResponse
import com.lantaren.app877.network.models.userProfile.Billing
import com.lantaren.app877.network.models.userProfile.Shipping
import com.lantaren.app877.network.models.userProfile.UserProfileData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.utils.Logger
import app.listeners.PageNode

/**
 * Instance members hold state that lives only in memory, such as the parsed default data and the
 * last viewed product. The companion reads and writes the stored keys, and the instance methods at
 * the end change both memory and storage.
 */
class ApiData {

    /**
     * Parsed from the same string that saveDefaultData stores, so it mirrors the "default_data"
     * key once that method has run; it is null until then.
     */
    var defaultData: DefaultData? = null
    var page = 1
    var perPage = 1
    /**
     * JvmField exposes loading and initialized as plain fields to Java callers; initialized is the
     * value isInitialized returns.
     */
    @JvmField var loading = false
    @JvmField var initialized = false
    var pendingNames: ArrayList<String>? = null
    /**
     * The product and attribute string from the latest addRecentlyViewedProduct call; that method
     * sets it first, before the stored list is read or written.
     */
    var lastViewed: Pair<Value, String>? = null
    /** The store ships to no country ("woocommerce_ship_to_countries" is "disabled"). */
    var isShippingDisabled = false


    // The stored data, called on the shared instance as on the class.
    fun getLoginData(context: Context) = Companion.getLoginData(context)
    fun saveLoginData(context: Context, loginData: String) = Companion.saveLoginData(context, loginData)
    fun getUserProfileData(context: Context) = Companion.getUserProfileData(context)
    fun saveUserProfileData(context: Context, userData: String) = Companion.saveUserProfileData(context, userData)
    fun getSettingsData(context: Context) = Companion.getSettingsData(context)
    fun saveSettingsData(context: Context, settingsData: String) = Companion.saveSettingsData(context, settingsData)
    fun getDefaultData(context: Context) = Companion.getDefaultData(context)
    fun getAllCountries(context: Context) = Companion.getAllCountries(context)
    fun saveShippingCountries(context: Context, countries: ArrayList<CountryDataItem>) = Companion.saveShippingCountries(context, countries)
    fun getBillingCountries(context: Context) = Companion.getBillingCountries(context)
    fun saveAuthCookies(context: Context, authCookies: String) = Companion.saveAuthCookies(context, authCookies)
    fun getLocalBillingData(context: Context) = Companion.getLocalBillingData(context)
    fun saveLocalBillingData(context: Context, billingData: Billing) = Companion.saveLocalBillingData(context, billingData)
    fun getLocalShippingData(context: Context) = Companion.getLocalShippingData(context)
    fun saveLocalShippingData(context: Context, shippingData: Shipping) = Companion.saveLocalShippingData(context, shippingData)
    fun getCartProducts(context: Context) = Companion.getCartProducts(context)
    fun addToCart(context: Context, product: CartProductItem) = Companion.addToCart(context, product)
    fun clearCart(context: Context) = Companion.clearCart(context)
    fun getAppMonetizationData(context: Context) = Companion.getAppMonetizationData(context)
    fun saveAppMonetizationData(context: Context, appMonetizationData: AppMonetizationData) = Companion.saveAppMonetizationData(context, appMonetizationData)
    fun getRecentlyViewedProducts(context: Context) = Companion.getRecentlyViewedProducts(context)
    fun isWebViewInterfaceEnabled(defaultData: DefaultData) = Companion.isWebViewInterfaceEnabled(defaultData)
    fun saveCheckoutFields(context: Context, checkoutFieldData: CheckoutFieldData) = Companion.saveCheckoutFields(context, checkoutFieldData)

    companion object {
        // JvmField makes the shared instance a static field for Java callers; getInstance creates
        // it on the first call and returns that same object afterwards.
        @JvmField var instance: ApiData? = null
        fun getInstance(): ApiData {
            if (ApiData.instance == null) ApiData.instance = ApiData()
            return ApiData.instance!!
        }

        // When nothing is stored, Gson receives an empty string and returns null rather than
        // throwing, so callers get null when no login was saved.
        fun getLoginData(context: Context) = Gson().fromJson(
            context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                .getString("login_data", "").toString(), LoginData::class.java
        )
        // The text is stored as passed, without parsing; getLoginData parses it again on every
        // read.
        fun saveLoginData(context: Context, loginData: String) =
            context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit {
                putString("login_data", loginData)
            }

        // Same empty-key behavior as getLoginData: with no stored profile, Gson yields null.
        fun getUserProfileData(context: Context) = Gson().fromJson(
            context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                .getString("user_profile_data", "").toString(), UserProfileData::class.java
        )
        fun saveUserProfileData(context: Context, userData: String) =
            context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit {
                putString("user_profile_data", userData)
            }

        // Unlike the login and profile readers, this one checks for an empty value itself and
        // returns null without calling Gson.
        fun getSettingsData(context: Context): SettingsData? {
            val settingsData = context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                .getString("settings_data", "").toString()
            if (settingsData.isEmpty()) return null
            return Gson().fromJson(settingsData, SettingsData::class.java)
        }
        fun saveSettingsData(context: Context, settingsData: String) =
            context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit {
                putString("settings_data", settingsData)
            }

        // Reads back the raw string that saveDefaultData stored; each call parses a new object
        // that is separate from the in-memory defaultData field.
        fun getDefaultData(context: Context): DefaultData = Gson().fromJson(
            context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                .getString("default_data", "").toString(), DefaultData::class.java
        )

        fun getDashboardData(context: Context): DashboardData? {
            val dashboardData = context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                .getString("dashboard_data", "").toString()
            if (dashboardData.isEmpty()) return null
            return Gson().fromJson(dashboardData, DashboardData::class.java)
        }
        // The model is serialized inside the edit block, so building the JSON and putting it
        // happen in one apply.
        fun saveDashboardData(context: Context, dashboardData: DashboardData) =
            context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit {
                val dashboardDataString = Gson().toJson(dashboardData)
                putString("dashboard_data", dashboardDataString)
            }

        // The TypeToken carries the generic element type, which a plain class literal cannot, so
        // Gson builds CountryDataItem elements instead of generic maps; an empty key gives a new
        // empty list.
        fun getAllCountries(context: Context): List<CountryDataItem> {
            val countries = context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                .getString("all_countries", "").toString()
            return if (countries.isEmpty()) arrayListOf()
            else Gson().fromJson(countries, object : TypeToken<ArrayList<CountryDataItem>>() {}.type)
        }
        fun saveAllCountries(context: Context, countries: List<CountryDataItem>) =
            context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit {
                val countriesString = Gson().toJson(countries)
                putString("all_countries", countriesString)
            }

        fun getShippingCountries(context: Context): List<CountryDataItem> {
            val countries = context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                .getString("shipping_countries", "").toString()
            return if (countries.isEmpty()) arrayListOf()
            else Gson().fromJson(countries, object : TypeToken<ArrayList<CountryDataItem>>() {}.type)
        }
        // Takes an ArrayList where saveAllCountries takes any List; both write a JSON array that
        // the matching getter reads back.
        fun saveShippingCountries(context: Context, countries: ArrayList<CountryDataItem>) =
            context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit {
                val countriesString = Gson().toJson(countries)
                putString("shipping_countries", countriesString)
            }

        // Billing and shipping countries use separate keys, so either list can be replaced without
        // touching the other or the full list.
        fun getBillingCountries(context: Context): List<CountryDataItem> {
            val countries = context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                .getString("billing_countries", "").toString()
            return if (countries.isEmpty()) arrayListOf()
            else Gson().fromJson(countries, object : TypeToken<ArrayList<CountryDataItem>>() {}.type)
        }
        fun saveBillingCountries(context: Context, countries: ArrayList<CountryDataItem>) =
            context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit {
                val countriesString = Gson().toJson(countries)
                putString("billing_countries", countriesString)
            }

        // Reads the key that saveAuthCookies writes or removes; after removal the default empty
        // string reaches Gson, which yields null.
        fun getAuthCookies(context: Context) = Gson().fromJson(
            context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                .getString("auth_cookies", "").toString(), AuthCookiesData::class.java
        )
        // An empty string clears the value: the key is removed rather than set to "", so
        // getAuthCookies takes its absent-key path.
        fun saveAuthCookies(context: Context, authCookies: String) {
            if (authCookies.isEmpty()) {
                context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit {
                    remove("auth_cookies")
                }
            } else {
                context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit {
                    putString("auth_cookies", authCookies)
                }
            }
        }

        // Billing and shipping details entered locally are stored as whole objects; an empty key
        // means none was saved yet and yields null.
        fun getLocalBillingData(context: Context): Billing? {
            val localBillingData = context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                .getString("local_billing_data", "").toString()
            if (localBillingData.isEmpty()) return null
            return Gson().fromJson(localBillingData, Billing::class.java)
        }
        fun saveLocalBillingData(context: Context, billingData: Billing) =
            context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit {
                val billingDataString = Gson().toJson(billingData)
                putString("local_billing_data", billingDataString)
            }

        fun getLocalShippingData(context: Context): Shipping? {
            val localShippingData = context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                .getString("local_shipping_data", "").toString()
            if (localShippingData.isEmpty()) return null
            return Gson().fromJson(localShippingData, Shipping::class.java)
        }
        fun saveLocalShippingData(context: Context, shippingData: Shipping) =
            context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit {
                val shippingDataString = Gson().toJson(shippingData)
                putString("local_shipping_data", shippingDataString)
            }

        // Only read here: returns null when the key is empty and otherwise parses the whole
        // response object.
        fun getShippingMethodResponse(context: Context): ShippingMethodResponse? {
            val shippingMethodResponse = context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                .getString("shipping_method_response", "").toString()
            if (shippingMethodResponse.isEmpty()) return null
            return Gson().fromJson(shippingMethodResponse, ShippingMethodResponse::class.java)
        }

        // Parsed with a TypeToken so the elements come back as PageNode; an empty key yields a new
        // empty list.
        fun getCategoryChildList(context: Context): List<PageNode> {
            val categoryList = context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                .getString("category_child_list", "").toString()
            return if (categoryList.isEmpty()) arrayListOf()
            else Gson().fromJson(categoryList, object : TypeToken<ArrayList<PageNode>>() {}.type)
        }

        // Returns the stored cart in reverse order
        fun getCartProducts(context: Context): ArrayList<CartProductItem> {
            val gson = Gson()
            val allCartProductsString = context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                .getString("cart_products", "").toString()
            val type1 = object : TypeToken<ArrayList<CartProductItem>>() {}.type
            // A parse failure returns an empty list straight from the catch and leaves the stored
            // string untouched.
            val allCartProducts: ArrayList<CartProductItem> = if (allCartProductsString.isEmpty()) arrayListOf() else try {
                gson.fromJson<ArrayList<CartProductItem>>(allCartProductsString, type1)
            } catch (e: Exception) {
                    e.printStackTrace()
                    return arrayListOf()
            }
            // Lists of zero or one item are returned as parsed, since reversing them changes
            // nothing. Longer lists are reversed, so the latest addition comes first: stored [A,
            // B, C] comes back as [C, B, A].
            return if (allCartProducts.isNotEmpty() && allCartProducts.size != 1) allCartProducts.reversed() as ArrayList<CartProductItem>
            else allCartProducts
        }

        fun addToCart(context: Context, product: CartProductItem) {
            val gson = Gson()
            val allCartProductsString = context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                .getString("cart_products", "").toString()
            if (allCartProductsString.isNotEmpty()) {
                val type = object : TypeToken<ArrayList<CartProductItem>>() {}.type
                // If the stored JSON does not parse, the list starts empty, so the write below
                // replaces the stored cart with this product alone.
                val allCartProducts: ArrayList<CartProductItem> = try {
                    gson.fromJson(allCartProductsString, type)
                } catch (e: Exception) {
                    e.printStackTrace()
                    arrayListOf()
                }
                // A match needs equal name, id and attributes, so the same product with other
                // attributes becomes a separate line. A new line is appended at the end, which
                // getCartProducts shows first.
                val index = allCartProducts.indexOfFirst { it.name == product.name && it.id == product.id && it.attributes == product.attributes }
                if (index >= 0) {
                    // Quantities are strings that are added as integers and written back as text.
                    // A stored "2" plus an added "3" becomes "5", and the line also takes the
                    // newer price and oldPrice.
                    val previousQuantity = allCartProducts[index].quantity.toInt()
                    allCartProducts[index].quantity = (product.quantity.toInt() + previousQuantity).toString()
                    allCartProducts[index].price = product.price
                    allCartProducts[index].oldPrice = product.oldPrice
                }
                else allCartProducts.add(product)
                val allCartProductsJson = gson.toJson(allCartProducts)
                val sharedPref = context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                val editor = sharedPref.edit()
                editor.putString("cart_products", allCartProductsJson)
                editor.apply()
            } else {
                // With nothing stored, the cart starts as a one-item array and no parsing is
                // needed.
                val productList = arrayListOf(product)
                val newCartProductsJson = gson.toJson(productList)
                context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit {
                    putString("cart_products", newCartProductsJson)
                }
            }
        }

        fun clearCart(context: Context) {
            val sharedPref = context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
            val editor = sharedPref.edit()
            // Removes the key rather than writing an empty array, so every cart reader falls back
            // to its empty-string path.
            editor.remove("cart_products")
            editor.apply()
        }

        fun getAppMonetizationData(context: Context): AppMonetizationData? {
            val appMonetizationData = context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                .getString("app_monetization_data", "").toString()
            if (appMonetizationData.isEmpty()) return null
            return Gson().fromJson(appMonetizationData, AppMonetizationData::class.java)
        }
        fun saveAppMonetizationData(context: Context, appMonetizationData: AppMonetizationData) =
            context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit {
                // The data is sorted as a list by ad_position read as an integer, so positions
                // "3", "1", "2" are saved in the order 1, 2, 3. If any position fails to convert,
                // the catch stores the data in the order given.
                val sorted = try {
                    appMonetizationData.sortedBy { it.ad_position.toInt() }
                } catch (e: Exception) { e.printStackTrace(); appMonetizationData }
                val appMonetizationDataString = Gson().toJson(sorted)
                putString("app_monetization_data", appMonetizationDataString)
            }

        // Returns the list in stored order, which addRecentlyViewedProduct keeps newest first; the
        // raw string goes to Logger.log before it is parsed.
        fun getRecentlyViewedProducts(context: Context): ArrayList<Value> {
            val gson = Gson()
            val recentlyViewedString = context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                .getString("recently_viewed_products", "").toString()
            Logger.log("PRODUCTS", recentlyViewedString)
            val type1 = object : TypeToken<ArrayList<Value>>() {}.type
            val recentlyViewed: ArrayList<Value> = if (recentlyViewedString.isEmpty()) arrayListOf() else try {
                gson.fromJson<ArrayList<Value>>(recentlyViewedString, type1)
            } catch (e: Exception) {
                e.printStackTrace()
                return arrayListOf()
            }
            return recentlyViewed
        }

        // Sets the quantity of the first cart line with this id and ignores name and attributes.
        // When several lines share an id, only the earliest stored one changes. An empty cart
        // shows a toast and returns false; otherwise the list is written back and the result is
        // true even when no line matched.
        @JvmStatic
        fun updateCartQuantity(context: Context, id: Int, quantity: String): Boolean {
            val gson = Gson()
            val type = object : TypeToken<ArrayList<CartProductItem>>() {}.type
            val productsString = context
                .getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                .getString("cart_products", "").toString()
            if (productsString.isEmpty()) {
                Toast.makeText(context, "Error updating quantity", Toast.LENGTH_SHORT).show()
                return false
            }
            // A parse failure leaves an empty list, so the write below stores an empty array in
            // place of the old cart.
            val products: ArrayList<CartProductItem> = try {
                val products: ArrayList<CartProductItem> = gson.fromJson(productsString, type)
                products
            } catch (e: Exception) {
                e.printStackTrace()
                arrayListOf()
            }
            val index = products.indexOfFirst { it.id == id }
            if (index >= 0) products[index].quantity = quantity
            val productString = gson.toJson(products)
            val sharedPref = context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
            val editor = sharedPref.edit()
            editor.putString("cart_products", productString)
            editor.apply()
            return true
        }

        // Each step of the chain is null-safe, so a missing theme, settings block or flag ends at
        // the elvis and gives false; only a value that converts to 1 gives true.
        fun isWebViewInterfaceEnabled(defaultData: DefaultData): Boolean {
            return defaultData.theme?.app_settings?.post_settings?.enable_web_view_interface_bool?.run {
                toInt() == 1
            } ?: false
        }

        // Only written here; the JSON goes under the "checkout_fields_data" key.
        fun saveCheckoutFields(context: Context, checkoutFieldData: CheckoutFieldData) =
            context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit {
                val checkoutFieldDataString = Gson().toJson(checkoutFieldData)
                putString("checkout_fields_data", checkoutFieldDataString)
            }

        // Each search kind has its own key, and getSearchList reads a list back when given the
        // same key.
        @JvmStatic
        fun saveCustomSearch(context: Context, list: ArrayList<Value>) {
            val listString = Gson().toJson(list)
            context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit {
                putString("customSearch", listString)
            }
        }

        // Same pattern as saveCustomSearch, under "productSearch".
        @JvmStatic
        fun saveProductSearch(context: Context, list: ArrayList<Value>) {
            val listString = Gson().toJson(list)
            context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit {
                putString("productSearch", listString)
            }
        }

        // Same pattern, under "postSearch".
        @JvmStatic
        fun savePostSearch(context: Context, list: ArrayList<Value>) {
            val listString = Gson().toJson(list)
            context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit {
                putString("postSearch", listString)
            }
        }

        // Same pattern, under "pageSearch".
        @JvmStatic
        fun savePageSearch(context: Context, list: ArrayList<Value>) {
            val listString = Gson().toJson(list)
            context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit {
                putString("pageSearch", listString)
            }
        }

        /** A saved search list ("productSearch", "postSearch", "pageSearch" or "customSearch"); empty when none. */
        fun getSearchList(context: Context, key: String): ArrayList<Value> {
            val listString = context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                .getString(key, "").orEmpty()
            // A parse error is caught and yields an empty list, so a value that does not parse
            // reads the same as having no saved searches.
            return if (listString.isEmpty()) arrayListOf()
            else try {
                Gson().fromJson(listString, object : TypeToken<ArrayList<Value>>() {}.type)
            } catch (e: Exception) {
                arrayListOf()
            }
        }

        /** The product list's sort option as the customer last chose it (a WooCommerce orderby option), or null. */
        fun getSortOption(context: Context): String? =
            context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).getString("sort_option", null)

        // Stored as given. getSortOption reads it with a null default, so before the first save
        // callers see null rather than an empty string.
        fun saveSortOption(context: Context, option: String) =
            context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit {
                putString("sort_option", option)
            }
    }

    /**
     * Parses before storing: if Gson throws on the string, the exception leaves the method before
     * the edit runs, so neither the field nor the stored copy changes.
     */
    fun saveDefaultData(context: Context, defaultDataString: String) {
        defaultData = Gson().fromJson(defaultDataString, DefaultData::class.java)
        context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit {
            putString("default_data", defaultDataString)
        }
    }

    /**
     * Reports the in-memory flag only; it is not stored, so every new instance starts with false.
     */
    fun isInitialized() = initialized

    /**
     * Keeps the stored history newest first: earlier related entries are removed, and then the
     * product is inserted at index 0.
     */
    fun addRecentlyViewedProduct(context: Context, product: Value, attributes: String) {
        lastViewed = product to attributes
        val gson = Gson()
        val allProductsString = context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
            .getString("recently_viewed_products", "").toString()
        // With nothing stored, the history starts as this product alone.
        if (allProductsString.isEmpty()) {
            var productList = arrayListOf<Value>()
            productList.add(product)
            val newCartProductsJson = gson.toJson(productList)
            val sharedPref = context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
            val editor = sharedPref.edit()
            editor.putString("recently_viewed_products", newCartProductsJson)
            editor.apply()
        } else {
            val type = object : TypeToken<ArrayList<Value>>() {}.type
            // On a parse failure the old history is dropped, and the saved list then holds only
            // this product.
            val allProducts: ArrayList<Value> = try {
                gson.fromJson(allProductsString, type)
            } catch (e: Exception) {
                e.printStackTrace()
                arrayListOf()
            }
            // Drop earlier entries of the same product or its parent/variant
            for (i in allProducts.size - 1 downTo 0) {
                // The walk goes from the end, so removeAt never shifts an entry that is still to be
                // checked, and every index stays inside the list.
                if (i < allProducts.size) {
                    // An entry is removed if it is the same product, a variant whose parent is
                    // this product, or this product's parent. Stored [id 9 parent 5, id 7 parent
                    // 0, id 5], viewing id 5 with parent 0 removes ids 9 and 5 and saves [id 5, id
                    // 7].
                    if ( allProducts[i].id == product.id || allProducts[i].parent_id == product.id || allProducts[i].id == product.parent_id ) {
                        allProducts.removeAt(i)
                    }
                }
            }
            val newList = allProducts
            newList.add(0, product)
            val allProductsJson = gson.toJson(newList)
            val sharedPref = context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
            val editor = sharedPref.edit()
            editor.putString("recently_viewed_products", allProductsJson)
            editor.apply()
        }
    }

    /**
     * Takes the index in the order shown to the customer. The stored list is reversed into shown
     * order, the item is removed, and the list is reversed back before saving. Stored [A, B, C]
     * shows as [C, B, A], so index 0 removes C and [A, B] is stored.
     */
    fun removeCartProduct(index: Int, context: Context) {
        val gson = Gson()
        val type1 = object : TypeToken<ArrayList<CartProductItem>>() {}.type
        val allCartProductsString = context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
            .getString("cart_products", "").toString()
        var allCartProducts: ArrayList<CartProductItem> = try {
            gson.fromJson<ArrayList<CartProductItem>>(allCartProductsString, type1)
        } catch (e: Exception) {
            e.printStackTrace()
            arrayListOf()
        }
        // index refers to the reversed order returned by getCartProducts
        val allCartProductsCleared = if (allCartProducts.isNotEmpty() && allCartProducts.size != 1)
            allCartProducts.reversed() as ArrayList<CartProductItem>
        else allCartProducts
        // allCartProducts now refers to the shown-order list, so reversing it when saving restores
        // the stored oldest-first order.
        allCartProducts = allCartProductsCleared
        try {
            allCartProductsCleared.removeAt(index)
        } catch (e: Exception) {
            // An index out of range shows a toast, and the list is then saved back with no item
            // removed.
            Toast.makeText(context, "Error removing product", Toast.LENGTH_SHORT).show()
            e.printStackTrace()
        }
        val cartProductsJson = gson.toJson(allCartProducts.reversed())
        val sharedPref = context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
        val editor = sharedPref.edit()
        editor.putString("cart_products", cartProductsJson)
        editor.apply()
    }
}
