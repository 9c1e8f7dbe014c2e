/*
 * Defines the wish list screen as a BaseFragment with NoOpViewModel, a plain ViewBinding and an
 * ApiRepository. It overrides binding inflation, repository creation, the view model class and the
 * Application lookup. onViewCreated adds nothing beyond the base call.
 */
package app.ui

import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import app.base.BaseFragment
import app.base.BaseRepository
import com.lantaren.app877.databinding.WishListFragmentBinding
import app.utils.KoinHelper
import app.network.api.ApiService
import app.repository.ApiRepository
import app.viewmodel.NoOpViewModel
import com.lantaren.app877.R

class WishListFragment: BaseFragment<NoOpViewModel, ViewBinding, BaseRepository>() {
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        // The layout is inflated without attaching it to the container, and its root must be a
        // FrameLayout for the bind cast to succeed.
        val view = inflater.inflate(R.layout.wish_list_fragment, container, false)
            ?: throw NullPointerException("rootView")
        return WishListFragmentBinding.bind(view as FrameLayout)
    }

    override fun createRepository(): BaseRepository {
        return ApiRepository(KoinHelper.get(subscriptions) as ApiService)
    }

    override fun getViewModelClass(): Class<NoOpViewModel> = NoOpViewModel::class.java

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun getApp(): Application {
        // requireActivity throws if the fragment is not attached to an activity.
        return requireActivity().application
    }
}
