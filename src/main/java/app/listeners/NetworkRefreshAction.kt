/*
 * Handles a refresh of an AMSPageListComposeView. It flags loading, then checks whether the active
 * network has Wi-Fi or cellular transport. Without one it shows the no-internet view; otherwise it
 * clears the compose content and asks the view's listener to retry.
 */
package app.listeners

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.compose.runtime.MutableState
import app.utils.Logger
import com.obvomex.baselibrary.custompages.AMSPageListComposeView

internal fun NetworkRefreshAction(
    view: AMSPageListComposeView,
    isLoading: MutableState<Boolean>
)
{
    isLoading.value = true
    Logger.log("Base Library","refresh")
    isLoading.value = true
    val connectivityManager = view.appContext!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val network = connectivityManager.activeNetwork
    var activeNetwork = false
    if (network != null) {
        val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
        // Networks that have neither transport, such as Ethernet, count as offline here.
        activeNetwork =
            networkCapabilities!= null && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))

    }

    if (!activeNetwork) {
        view.showNoInternetView()
    } else {
        view.composeView!!.setContent {
        }
        view.listener?.onRetry()
    }
    // The flag drops right after onRetry returns; nothing here waits for any loading the listener
    // may start.
    isLoading.value = false
}
