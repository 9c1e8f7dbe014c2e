package app.utils

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import androidx.core.content.edit
import androidx.lifecycle.MutableLiveData
import com.lantaren.app877.R
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.asyncDashboard.Value
import com.lantaren.app877.network.models.customerLanguage.CustomerLanguageModel
import com.lantaren.app877.network.models.defaultData.DefaultData
import com.lantaren.app877.network.models.settings.SettingsData
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.roundToInt

/**
 * The app's shared state and helpers: connectivity, credentials, languages, and the store's
 * prices, stock and sorting as its WooCommerce settings say.
 */
object AppUtils {

    const val appTag = "AppUtils"

    /** The text a cart shows when nothing more specific applies. */
    const val defaultText = ""

    /** Set from the cart: when true, checkout goes from the fields straight to payment, with no shipping method. */
    var updated = false

    /** The points the customer chose to redeem, sent with the order ("" when none). */
    var pointsRedeemed = ""

    /** The last points entry that was redeemed successfully. */
    var savedInput = ""

    /** The payment countdown's remaining time, as its label. */
    val timerLiveData = MutableLiveData<String>()

    /** The menu icons' folders by icon style, under the store's icon directory. */
    val boldAwsPath get() = iconFolder("bold")
    val lightAwsPath get() = iconFolder("light")
    val regularAwsPath get() = iconFolder("regular")
    val defaultAwsPath get() = iconFolder("regular")

    private fun iconFolder(style: String): String {
        val data = ColorUtils.defaultData
        return "${data?.aws_url}/${data?.aws_directory?.icons?.flaticon}/$style/"
    }

    private const val PREFS = "CMS_SHARED_PREFERENCES"

    /** Whether the device has a connected network. */
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context): Boolean =
        context.getSystemService(ConnectivityManager::class.java)?.activeNetworkInfo?.isConnected == true

    /** Opens the link in the browser; an empty link does nothing. */
    fun openLink(context: Context, link: String) {
        if (link.isBlank()) return
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * Makes the store's credentials the app's: kept in AppConfig for the requests and in the
     * preferences for the next start ("0" stands for none). A token, when given, is the owner's.
     */
    fun saveAppCredentials(context: Context, clientId: String, clientSecret: String, token: String) {
        AppConfig.clientId = clientId
        AppConfig.clientSecret = clientSecret
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit {
            putString("client_id", clientId)
            putString("client_secret", clientSecret)
            if (token.isNotEmpty()) putString("admin_token", token)
        }
        if (token.isNotEmpty()) AppConfig.adminToken = token
    }

    /** Every language the device knows, a language before its regional variants: code as "pt-BR", systemCode as "pt_BR". */
    fun getCustomerLanguages(): List<CustomerLanguageModel> =
        Locale.getAvailableLocales().filter { it.language.isNotEmpty() }.sortedBy { it.toLanguageTag() != it.language }.map {
            CustomerLanguageModel(name = it.getDisplayName(it), code = it.toLanguageTag(), systemCode = it.toString())
        }

    /**
     * The product's prices as plain numbers: first the regular (struck-through) price, second the
     * price it sells for, the sale price while it is on sale. A variable product's price is its
     * cheapest variation's, with no regular price beside it.
     */
    fun getProductPrices(product: Value, defaultData: DefaultData?): Pair<String, String> {
        val price = product.price.orEmpty()
        if (product.type == "variable") return "" to price
        val regular = product.regular_price.orEmpty().ifEmpty { price }
        val sale = product.sale_price.orEmpty()
        return regular to if (product.on_sale && sale.isNotEmpty()) sale else price
    }

    private fun SettingsData.setting(id: String): String? =
        firstOrNull { it.id == id }?.value?.toString()?.let { Logger.parseHtml(it) }

    private fun SettingsData.decimals() = setting("woocommerce_price_num_decimals")?.toIntOrNull() ?: 2

    /**
     * The amount as the store writes prices: its decimals, thousand and decimal separators, and
     * the symbol where woocommerce_currency_pos puts it. Text that is not a number stays as it is.
     */
    fun formatPrice(price: String, settings: SettingsData, symbol: String): String {
        val amount = price.trim().toBigDecimalOrNull() ?: return price
        val decimals = settings.decimals()
        val digits = amount.setScale(decimals, RoundingMode.HALF_UP).abs().toPlainString()
        val whole = digits.substringBefore('.')
        val grouped = whole.reversed().chunked(3).joinToString(settings.setting("woocommerce_price_thousand_sep") ?: ",").reversed()
        val number = (if (amount.signum() < 0) "-" else "") + grouped +
            (if (decimals > 0) (settings.setting("woocommerce_price_decimal_sep") ?: ".") + digits.substringAfter('.') else "")
        return when (settings.setting("woocommerce_currency_pos")) {
            "right" -> number + symbol
            "right_space" -> "$number $symbol"
            "left_space" -> "$symbol $number"
            else -> symbol + number
        }
    }

    /** formatPrice with the store's stored settings and symbol; the price as it is before they are loaded. */
    fun formatDisplayPrice(context: Context, price: String): String {
        val settings = ApiData.getSettingsData(context) ?: return price
        return formatPrice(price, settings, CurrencyUtils.getCurrencySymbol(ApiData.getDefaultData(context).currency_symbol))
    }

    /** A price as formatPrice wrote it, as a number ("$1.234,50" gives 1234.5); 0 when it holds none. */
    @JvmStatic
    fun parsePriceValue(price: String, settings: SettingsData, symbol: String): Double {
        var text = price.replace(symbol, "")
        settings.setting("woocommerce_price_thousand_sep")?.takeIf { it.isNotEmpty() }?.let { text = text.replace(it, "") }
        settings.setting("woocommerce_price_decimal_sep")?.takeIf { it.isNotEmpty() }?.let { text = text.replace(it, ".") }
        return text.trim().toDoubleOrNull() ?: 0.0
    }

    /**
     * The product's stock line and whether it can be bought, as WooCommerce words it under the
     * store's woocommerce_stock_format ("" always the amount, "low_amount" only when 2 or fewer
     * are left, "no_amount" never). A product whose stock is not managed has no line.
     */
    fun getStockStatus(context: Context, product: Value, stockFormat: String): Pair<String?, Boolean> {
        val managed = product.manage_stock == true || product.manage_stock == "parent"
        val quantity = product.stock_quantity
        return when (product.stock_status) {
            "outofstock" -> context.getString(R.string.out_of_stock) to false
            "onbackorder" -> "Available on backorder" to true
            else -> when {
                !managed || quantity == null -> "" to true
                stockFormat == "no_amount" -> "In stock" to true
                stockFormat == "low_amount" -> (if (quantity <= 2) "Only $quantity left in stock" else "In stock") to true
                else -> "$quantity in stock" to true
            }
        }
    }

    /**
     * The sale badge: the discount in whole percent, then the badge's and its text's colours from
     * the theme's product settings (the colour object's first colour, else the plain colour).
     */
    fun getDiscountDetails(product: Value, defaultData: DefaultData?): Triple<String, String, String> {
        val regular = product.regular_price?.toDoubleOrNull() ?: 0.0
        val sale = product.sale_price?.toDoubleOrNull() ?: 0.0
        val percent = if (product.ams_product_discount_percentage > 0) product.ams_product_discount_percentage
        else if (regular > 0 && sale > 0) (regular - sale) * 100 / regular else 0.0
        val settings = defaultData?.theme?.app_settings?.product_settings
        val background = settings?.discount_badge_bg_colour_object?.app_data?.colors?.firstOrNull()?.hex
            ?: settings?.discount_badge_bg_colour ?: "#000000"
        val text = settings?.discount_badge_text_colour_object?.app_data?.colors?.firstOrNull()?.hex
            ?: settings?.discount_badge_text_colour ?: "#FFFFFF"
        return Triple(percent.roundToInt().toString(), background, text)
    }

    /** The product's picture (its first image, in the size asked for: "thumbnail", "full" or medium) and whether it has a video. */
    fun getMediaInfo(context: Context, product: Value, size: String): Pair<String?, Boolean> {
        val image = product.images?.firstOrNull() ?: product.image
        val url = when (size) {
            "thumbnail" -> image?.thumbnail
            "full" -> image?.src
            else -> image?.medium
        } ?: image?.src
        val hasVideo = product.meta_data.orEmpty().any { it.key?.contains("video") == true && !it.value?.toString().isNullOrEmpty() }
        return url to hasVideo
    }

    /** The store's default product order (woocommerce_default_catalog_orderby) as orderby and order. */
    @JvmStatic
    fun getSortOrder(settings: SettingsData?): Pair<String, String> =
        getOrderPref(settings?.setting("woocommerce_default_catalog_orderby"))

    /** A WooCommerce sort option ("price-desc", "date", ...) as the API's orderby and order. */
    fun getOrderPref(option: String?): Pair<String, String> = when (option) {
        "popularity", "rating", "date" -> option to "desc"
        "price" -> "price" to "asc"
        "price-desc" -> "price" to "desc"
        else -> "menu_order" to "asc"
    }

    /** A server date ("2024-03-01T10:15:00") in the pattern, by default as "1 March, 2024". */
    fun formatDate(date: String?, pattern: String = "d MMMM, yyyy"): String {
        val parsed = date?.let { runCatching { SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(it) }.getOrNull() }
            ?: return date.orEmpty()
        return SimpleDateFormat(pattern, Locale.getDefault()).format(parsed)
    }
}
