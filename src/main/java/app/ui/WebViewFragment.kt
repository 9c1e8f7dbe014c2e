package app.ui

import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.FrameLayout
import androidx.viewbinding.ViewBindings
import app.base.BaseFragment
import app.base.BaseRepository
import com.lantaren.app877.databinding.FragmentSimpleWebViewBinding
import app.utils.KoinHelper
import app.network.api.ApiService
import app.repository.ApiBackedRepositoryThree
import app.utils.Logger
import app.viewmodel.AppInitViewModel
import com.obvomex.baselibrary.webview.AMSSimpleWebView
import com.lantaren.app877.R

class WebViewFragment : BaseFragment<AppInitViewModel, FragmentSimpleWebViewBinding, BaseRepository>() {
    private lateinit var webView: AMSSimpleWebView

    override fun getApp(): Application =
        requireActivity().application

    override fun getViewModelClass() = AppInitViewModel::class.java

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentSimpleWebViewBinding {
        val root = inflater.inflate(R.layout.fragment_simple_web_view, container, false)
        // The lookup makes an inflated layout that lacks the web view fail with a message naming
        // the missing id, before bind runs.
        val simpleWebview = ViewBindings.findChildViewById<AMSSimpleWebView>(root, R.id.simple_webview)
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(R.id.simple_webview)
            )
        return FragmentSimpleWebViewBinding.bind(root)
    }

    override fun createRepository(): BaseRepository {
        // The repository wraps the ApiService returned by KoinHelper; the cast throws if another
        // type comes back.
        return ApiBackedRepositoryThree(KoinHelper.get(subscriptions) as ApiService)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            Logger.log("WebviewMain", "ActivityCreated")
            val bundle: Bundle? = arguments
            // The binding's web view is stored in the lateinit field before any later access to
            // webView.
            binding.simpleWebview.also { webView = it }.setTitleHeading("Terms & Conditions")
            try {
                // bundle!! throws when the fragment has no arguments, and the inner catch handles
                // it.
                val bundleUrl = bundle!!.getString("url")
                val url = checkNotNull(
                    if (URLUtil.isNetworkUrl(bundleUrl)) {
                        bundleUrl
                    } else {
                        "http://$bundleUrl"
                    }
                )
                if (url.isNotEmpty()) {
                    webView.loadedUrl = url
                    // The loader is made visible before loading starts; checkNotNull throws into
                    // the catch if the loader or inner WebView is null.
                    checkNotNull(webView.loaderView).visibility = View.VISIBLE
                    val webView2 = checkNotNull(webView.webView)
                    webView2.loadUrl(url)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
