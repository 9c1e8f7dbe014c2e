/*
 * Implements five unrelated callback interfaces with a single untyped target, and each method
 * casts target to the type it needs. An instance therefore works only for the role whose type it
 * was given, and calling any other method fails on the cast. The roles are: setting the Sentry
 * environment; writing an error report when a feature check passes; releasing a latch after a
 * task; handling swipe-to-refresh; and cancelling a scheduled future when a task completes.
 */
package app.listeners

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.obvomex.baselibrary.custompages.AMSPageDetailView
import com.lantaren.app877.R
import com.facebook.internal.FeatureManager
import com.facebook.internal.instrument.InstrumentUtility
import com.facebook.internal.instrument.errorreport.ErrorReportData
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

import io.sentry.Sentry
import io.sentry.SentryOptions
import io.sentry.android.core.SentryAndroidOptions

import java.util.concurrent.CountDownLatch
import java.util.concurrent.ScheduledFuture

import kotlin.jvm.internal.Ref

class MultiCallback(val target: Any?) :
    SwipeRefreshLayout.OnRefreshListener, FeatureManager.Callback, Sentry.OptionsConfiguration<SentryAndroidOptions>,
    Continuation<Any?, Any?>, OnCompleteListener<Any?> {

    /**
     * Reads the shared reference when Sentry calls configure, so the environment is whatever
     * string it holds at that moment. A null element sets a null environment.
     */
    override fun configure(options: SentryAndroidOptions) {
        @Suppress("UNCHECKED_CAST")
        val environment = target as Ref.ObjectRef<String?>
        (options as SentryAndroidOptions).environment = environment.element
    }

    /**
     * target here is the report text. Only when the feature is enabled is it parsed, and it is
     * written under the parsed filename only if both message and timestamp are present. Any
     * exception from parsing or writing is swallowed.
     */
    override fun onCompleted(enabled: Boolean) {
        val value = target as String
        if (enabled) {
            try {
                val parsed = ErrorReportData(value)
                if (parsed.errorMessage != null && parsed.timestamp != null) {
                    InstrumentUtility.writeFile(parsed.filename, parsed.toString())
                }
            } catch (e: Exception) {
                // Values that cannot be parsed are ignored.
            }
        }
    }

    /**
     * Ignores the task and its result; its sole effect is one countDown, so a thread waiting on
     * the latch can continue once the count reaches zero.
     */
    override fun then(task: Task<Any?>): Any? {
        (target as CountDownLatch).countDown()
        // The continuation's result is always null.
        return null
    }

    /**
     * Stops the swipe spinner first, whatever happens next, then checks the active network.
     */
    override fun onRefresh() {
        val pageView = target as AMSPageDetailView
        pageView.swipeRefreshLayout!!.isRefreshing = false
        val context = pageView.viewContext!!
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = manager.activeNetwork
        var connected = false
        if (activeNetwork != null) {
            val networkCapabilities = manager.getNetworkCapabilities(activeNetwork)
            if (networkCapabilities != null) {
                // Only Wi-Fi or cellular transport counts as connected. For example, an
                // Ethernet-only network leaves connected false and takes the offline branch.
                connected = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
            }
        }
        // Online: hides the timeout image and asks the listener, if any, to reload.
        if (connected) {
            pageView.imgTimeout.visibility = View.GONE
            pageView.listener?.reload()
        } else {
            // Offline: shows the no-internet image and hides the page root, the overlay if present
            // and the scroll view.
            pageView.imgTimeout.setImageResource(R.drawable.img_no_internet)
            pageView.imgTimeout.visibility = View.VISIBLE
            pageView.mainPageRoot.visibility = View.GONE
            pageView.overlayView?.visibility = View.GONE
            pageView.scrollPage.visibility = View.GONE
        }
    }

    /**
     * Passing false cancels the future without interrupting it if it is already running.
     */
    override fun onComplete(task: Task<Any?>) {
        (target as ScheduledFuture<*>).cancel(false)
    }
}
