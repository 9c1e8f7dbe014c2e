/*
 * Shows a list of app items from the view model and sends the user on to MainActivity, either by
 * picking an item or through logout. onViewCreated registers this fragment as the listener of both
 * the view model and the amsMyApp view. It then starts feeding viewModel.state into the list
 * adapter and watches logoutResult. Search text goes into viewModel.token. Item clicks and
 * openMainScreen store credentials through AppUtils.saveAppCredentials before starting
 * MainActivity. logout blanks the AppConfig values, removes two stored keys and restarts
 * MainActivity in a new task.
 */
package app.ui

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.lantaren.app877.databinding.FragmentMyAppsBinding
import com.lantaren.app877.ui.activities.MainActivity
import app.base.BaseFragment
import app.utils.KoinHelper
import app.model.AppItem
import app.model.AppsListener
import app.network.api.ApiResult
import app.network.api.ApiService
import app.repository.MyAppsRepository
import app.utils.AppUtils
import app.utils.Logger
import app.utils.AppConfig
import app.callbacks.LogoutListener
import app.viewmodel.MyAppsViewModel as LogoutViewModel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class MyAppsFragment :
    BaseFragment<LogoutViewModel, FragmentMyAppsBinding, MyAppsRepository>(),
    LogoutListener, AppsListener{
    override fun getApp(): Application =
        requireActivity().application

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?
    ): FragmentMyAppsBinding {
        return FragmentMyAppsBinding.inflate(inflater, container, false)
    }

    /**
     * The ApiService comes from KoinHelper.get(subscriptions); if another type comes back, the
     * cast throws ClassCastException.
     */
    override fun createRepository() =
        MyAppsRepository(KoinHelper.get(subscriptions) as ApiService)

    override fun getViewModelClass() = LogoutViewModel::class.java

    override fun refreshItems() {
        // This runs in viewModelScope rather than the view's scope, so loading is not cancelled
        // when the view is destroyed.
        viewModel.viewModelScope.launch {
            viewModel.loadItems()
        }
    }

    override fun openObvoMexWebsite(){
        AppUtils.openLink(requireContext(), "https://app.obvomex.com/")
    }

    override fun onEmptyState() {

    }

    override fun openMainScreen() {
        // Fall back to the configured credentials when none are stored yet
        val saveClientId = requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES",Context.MODE_PRIVATE).getString("client_id","").toString()
        // "0" and "" both count as unset, and "0" is what logout writes. The configured
        // credentials are saved only when id and secret are both unset: id "0" with secret "abc"
        // leaves storage as it is.
        if (saveClientId=="0" || saveClientId.isEmpty()){
            val saveSecretKey = requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES",Context.MODE_PRIVATE).getString("client_secret","").toString()
            if (saveSecretKey=="0"|| saveSecretKey.isEmpty()) AppUtils.saveAppCredentials(requireContext(),
                AppConfig.clientId,AppConfig.clientSecret,"")
        }

        val intent = Intent(context, MainActivity::class.java)
        startActivity(intent)
    }

    override fun clearSearch() {
        view?.let { v ->
            activity?.let { a ->
                val imm =
                    a.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v.windowToken, 0)
            }
        }
        // Empties the search term that onSearchSubmitted stores in the view model.
        viewModel.token = ""
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The listener is set before setupListView starts collecting state.
        viewModel.listener = this

        binding.amsMyApp.setListener(this)

        setupListView()

        // Only a Success result triggers logout; any other ApiResult is ignored.
        viewModel.logoutResult.observe(viewLifecycleOwner) { result ->
            when (result) {
                is ApiResult.Success -> logout()
                else -> {}
            }
        }
    }

    /**
     * This collects the same state flow into the grid adapter, and each call starts one more
     * collecting coroutine.
     */
    override fun setupGridView() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.collect { state ->
                binding.amsMyApp.mainGridAdapter.submitData(state)
            }
        }
    }

    override fun setupListView() {
        viewLifecycleOwner.lifecycleScope.launch {
            // collect suspends for as long as state keeps emitting, so this coroutine runs until
            // the view's lifecycleScope is cancelled.
            viewModel.state.collect { state ->
                binding.amsMyApp.mainListAdapter.submitData(state)
            }
        }
    }

    override fun onItemClick(amsItem: AppItem) {
        // The !! operators throw NullPointerException if clientId, clientSecret or token is null,
        // before anything is saved or started.
        AppUtils.saveAppCredentials(requireContext(),amsItem.clientId!!,amsItem.clientSecret!!,amsItem.token!!)
        requireContext().startActivity(Intent(context, MainActivity::class.java).putExtra("AmsClientID", amsItem.clientId).putExtra("AmsClientSecret", amsItem.clientSecret).putExtra("AMSEnvironment", AppConfig.environment))
    }
    override fun onLoginError() {
        Logger.log(MyAppsFragment::class.java.name,"-------------inside on login error------------------")
        // A login error runs the same logout path as a successful logout result.
        logout()
    }

    override fun onSearchSubmitted(text: String) {
        viewModel.token = text
        view?.let { v ->
            activity?.let { a ->
                val imm = a.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v.windowToken, 0)
            }
        }
    }

    fun logout(){
        Logger.log(MyAppsFragment::class.java.name,"Inside logout success")

        AppConfig.appId = ""
        AppConfig.clientId = ""
        AppConfig.clientSecret = ""

        // Each key is removed in its own edit, and apply writes it to disk in the background.
        requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit().remove(
            "auth_cookies").apply()
        requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit().remove(
            "admin_token").apply()

        // Writes "0" for id and secret, the value that openMainScreen treats as unset.
        context?.let { AppUtils.saveAppCredentials(it, "0","0","") }

        val intent = Intent(requireContext(), MainActivity::class.java)
        // CLEAR_TASK together with NEW_TASK drops the existing back stack, so MainActivity starts
        // alone, and finish() closes the current activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        requireActivity().finish()
    }
}
