package app.ui

import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material.Text
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.unit.dp
import app.base.BaseFragment
import app.network.api.ApiService
import app.repository.ReviewsRepository
import app.utils.KoinHelper
import app.viewmodel.ReviewsViewModel
import com.lantaren.app877.databinding.ReviewsBinding
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.obvomex.baselibrary.titlebar.TitleBarListener

/**
 * Stand-in for the app builder's plan page that the free-plan banner opens (the builder's
 * subscription service is outside this app and not rebuilt): a screen that names the plan, with a
 * back button.
 */
class SubscriptionFragment : BaseFragment<ReviewsViewModel, ReviewsBinding, ReviewsRepository>() {
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) =
        ReviewsBinding.inflate(inflater, container, false)

    override fun getViewModelClass() = ReviewsViewModel::class.java

    override fun createRepository() = ReviewsRepository(KoinHelper.get(subscriptions) as ApiService)

    override fun getApp(): Application = requireActivity().application

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.amsTitleBar.setLeftButton(AMSTitleBar.TitleBarAction.BACK)
        binding.amsTitleBar.setTitleBarListener(object : TitleBarListener {
            override fun onLeftButtonClick(action: AMSTitleBar.TitleBarAction) = popFragment()
        })
        binding.composeLayout.setContent { Text("Free plan", Modifier.padding(16.dp)) }
    }
}
