package app.utils

import java.util.Currency

/** The store's currency symbol and the plain text of the server's HTML-encoded labels. */
object CurrencyUtils {

    /** Where a title sits in its bar. */
    enum class Alignment { START, CENTER }

    /** The ISO codes of the currencies the platform knows. */
    @JvmField
    val currencyCodes: ArrayList<String> =
        Currency.getAvailableCurrencies().mapTo(ArrayList()) { it.currencyCode }.apply { sort() }

    /** Each currency code's symbol in the device's locale. */
    val symbols: Map<String, String> =
        Currency.getAvailableCurrencies().associate { it.currencyCode to it.symbol }

    /** The symbol the server sends HTML-encoded (such as "&#36;" or "&euro;") as it is shown. */
    @JvmStatic
    fun getCurrencySymbol(symbol: String?): String = processHtmlText(symbol)

    @JvmStatic
    fun processHtmlText(text: String?): String = Logger.parseHtml(text)
}
