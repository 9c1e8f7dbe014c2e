package app.common

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.ui.ChangePasswordFragment2
import app.viewmodel.ProfileViewModel
import com.lantaren.app877.R
import com.lantaren.app877.databinding.ChangePasswordBinding

/** One click listener for several screens: [index] picks the click handled on [owner] (2: ChangePasswordFragment2's save). */
class IndexedClickListener(private val owner: Any, private val index: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (index) {
            2 -> changePassword(owner as ChangePasswordFragment2)
        }
    }

    /** Checks the three fields in turn, showing the first problem on its field, then sends the change. */
    private fun changePassword(fragment: ChangePasswordFragment2) {
        val binding = fragment.binding as ChangePasswordBinding
        val oldPassword = binding.etOldPassword.text.toString()
        val newPassword = binding.etNewPassword.text.toString()
        val confirmPassword = binding.etConfirmPassword.text.toString()
        binding.tilOldPassword.error = null
        binding.tilNewPassword.error = null
        binding.tilConfirmPassword.error = null
        when {
            oldPassword.isEmpty() -> binding.tilOldPassword.error = fragment.getString(R.string.enteroldPass)
            newPassword.isEmpty() -> binding.tilNewPassword.error = fragment.getString(R.string.enter_your_password)
            confirmPassword.isEmpty() -> binding.tilConfirmPassword.error = fragment.getString(R.string.re_enter_password)
            confirmPassword != newPassword -> binding.tilConfirmPassword.error = fragment.getString(R.string.did_not_match)
            newPassword.length < 8 ->
                binding.tilNewPassword.error = fragment.getString(R.string.invalid_password_length, 8)
            else -> {
                val imm = fragment.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(binding.root.windowToken, 0)
                binding.progressBar.visibility = View.VISIBLE
                val loginData = fragment.loginData
                (fragment.viewModel as ProfileViewModel).changePassword(
                    fragment.defaultData.api_version_info?.api_ams_wc_post_user_profile_change_password?.apiUrl!!,
                    loginData.token_type + " " + loginData.access_token,
                    hashMapOf(
                        "old_password" to oldPassword,
                        "new_password" to newPassword,
                        "confirm_password" to confirmPassword
                    )
                )
            }
        }
    }
}
