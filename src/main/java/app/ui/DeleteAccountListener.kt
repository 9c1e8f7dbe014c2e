/*
 * Handles confirmation of account deletion from ProfileFragment2. It shows the fragment's progress
 * bar and collects the delete URL, user id and authorization header from the stored login, profile
 * and default data. It then launches the ViewModel's deleteUser in that ViewModel's scope.
 * Dismissing does nothing.
 */
package app.ui

import android.view.View
import com.lantaren.app877.databinding.ProgressBinding
import app.listeners.DeleteAccountCallback
import androidx.lifecycle.viewModelScope
import app.viewmodel.ProfileViewModel
import com.lantaren.app877.network.ApiData
import kotlinx.coroutines.launch

class DeleteAccountListener(
    private val profileFragment2: ProfileFragment2
) : DeleteAccountCallback {

    override fun onConfirm() {
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        val loginAccessToken = ApiData.instance!!.getLoginData(profileFragment2.requireContext())
        val profileBinding = (profileFragment2.binding as ProgressBinding)

        profileBinding.progressBar.visibility = View.VISIBLE

        val profileViewModel = profileFragment2.viewModel as ProfileViewModel
        val defaultData = profileFragment2.defaultData
        val apiUrl = defaultData.api_version_info?.api_ams_wc_delete_user?.apiUrl.toString()
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        val userId = ApiData.instance!!.getUserProfileData(profileFragment2.requireContext())?.id.toString()
        // The header is the token type and the access token joined by a space. Missing values are
        // rendered as the text null, as in the URL and id above.
        val token = "${loginAccessToken?.token_type}" + " ${loginAccessToken?.access_token}"

        profileViewModel.viewModelScope.launch {
            profileViewModel.deleteUser(apiUrl, userId, token)
        }
    }

    override fun onDismiss() { }
}
