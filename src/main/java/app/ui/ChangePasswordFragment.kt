/*
 * Shows a change-password form: a title bar from an XML binding on top and a Compose screen below
 * it. onViewCreated loads theme and endpoint data (defaultData) and the signed-in session
 * (loginData) from the shared ApiData instance, then sets the Compose content that reads both,
 * then observes the view model's changePasswordResult. The Save button checks the three fields
 * locally, shows the progress bar and calls the view model. The observer then hides the bar, shows
 * a toast with the outcome and, on success, runs the title bar's BACK action.
 */
package app.ui

import app.utils.KoinHelper
import app.network.api.ApiService
import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.base.BaseFragment
import com.lantaren.app877.databinding.FragmentChangePasswordComposeBinding
import com.obvomex.baselibrary.titlebar.TitleBarListener as AMSTitleBarListener
import app.network.api.ApiResult

import app.repository.ProfileRepository
import app.utils.AppFonts
import app.utils.ColorUtils
import app.utils.ToastUtils
import app.viewmodel.ProfileViewModel
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.lantaren.app877.R
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.defaultData.DefaultData
import com.lantaren.app877.network.models.login.LoginData

/**
 * Ties BaseFragment to ProfileViewModel, the compose-host binding and ProfileRepository through
 * the overridden factory methods below, and acts as its own title bar listener once onViewCreated
 * registers it.
 */
class ChangePasswordFragment :
    BaseFragment<ProfileViewModel, FragmentChangePasswordComposeBinding, ProfileRepository>(),
    AMSTitleBarListener {
    /**
     * Stays null when ApiData has no stored session; the Save tap then passes validation but sends
     * nothing and leaves the progress bar hidden.
     */
    var loginData: LoginData? = null
    /**
     * Must be assigned before the Compose content first runs, because ChangePasswordScreen reads
     * theme colours and the endpoint URL from it; onViewCreated assigns it before setContent.
     */
    lateinit var defaultData: DefaultData

    override fun getViewModelClass(): Class<ProfileViewModel> = ProfileViewModel::class.java

    /**
     * Builds the repository around the ApiService object that KoinHelper returns for
     * subscriptions; the cast throws ClassCastException if that object is of another type.
     */
    override fun createRepository(): ProfileRepository {
        return ProfileRepository(KoinHelper.get(subscriptions) as ApiService)
    }

    override fun getApp(): Application = requireActivity().application

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): FragmentChangePasswordComposeBinding {
        // attachToRoot is false because the fragment machinery adds the returned root view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_change_password_compose, container, false)
        return FragmentChangePasswordComposeBinding.bind(view)
    }

    /**
     * The listener callbacks here and below that have empty bodies leave those title bar events
     * without effect on this screen.
     */
    override fun onTextEntered(edittext: String) {}

    override fun onTitleBarEvent(event: AMSTitleBar.RightButton) {}

    override fun onReleaseResources() {}

    /**
     * Hands the action to the base class's handler; the success branch of the result observer
     * reuses the same call with BACK, so a successful change leaves the screen just as the back
     * button would.
     */
    override fun onTitleBarButtonClick(action: AMSTitleBar.TitleBarAction) {
        setTitleBarButton(action, this)
    }

    override fun onTitleBarReset() {}

    /**
     * Order matters: data first, then title bar, then the Compose content that reads defaultData,
     * and the result observer last.
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Creates the shared ApiData instance on first use, so the !! on the next line cannot
        // fail.
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        // Theme and API version data that the Compose screen reads for button styling and the
        // request URL.
        defaultData = ApiData.instance!!.getDefaultData(requireContext())
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        // Session credentials that supply the Authorization value for the request.
        loginData = ApiData.instance!!.getLoginData(requireContext())
        binding.amsTitleBar.setTitleBarHeading(getString(R.string.change_password))
        binding.amsTitleBar.setTitleBarListener(this)
        // Shows a back button on the left; taps come back through onTitleBarButtonClick.
        binding.amsTitleBar.setLeftButton(AMSTitleBar.TitleBarAction.BACK)

        // Runs after defaultData is set, since composing ChangePasswordScreen reads that lateinit
        // field at once.
        binding.composeView.setContent {
            ChangePasswordScreen()
        }

        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed; null results are
        // skipped.
        viewModel.changePasswordResult.observe(viewLifecycleOwner) { result ->
            result?.let {
                // Hides the progress bar that the Save tap showed, whatever the outcome.
                binding.progressBar.visibility = View.GONE
                when (it) {
                    is ApiResult.Success -> {
                        // Short toast with the success message before leaving the screen.
                        ToastUtils.makeToast(
                            requireContext(),
                            getString(R.string.password_change_success_message),
                            Toast.LENGTH_SHORT,
                        ).show()
                        // Runs the same BACK handling as the title bar button, so the user leaves
                        // the form after a successful change.
                        setTitleBarButton(AMSTitleBar.TitleBarAction.BACK, this)
                    }
                    is ApiResult.Failure -> {
                        // Prefers the server's message from errorBody; when the body or its
                        // message is null, shows the generic error string.
                        ToastUtils.makeToast(requireContext(), it.errorBody?.message ?: getString(R.string.some_error_occured)).show()
                    }
                }
            }
        }
    }

    /**
     * Holds each field's text and error flag in remembered state. The error flags change only
     * inside the Save tap handler, so an error message stays on screen while the user retypes and
     * clears only on the next tap that passes that check.
     */
    @Composable
    fun ChangePasswordScreen() {
        // The three entered values; the Save handler reads and checks them, and sends them as the
        // request body.
        var oldPassword by remember { mutableStateOf("") }
        var newPassword by remember { mutableStateOf("") }
        var confirmPassword by remember { mutableStateOf("") }
        var oldPasswordError by remember { mutableStateOf(false) }
        var newPasswordError by remember { mutableStateOf(false) }
        var confirmPasswordError by remember { mutableStateOf(false) }

        Column {
            // Per-field toggle for showing the old password as plain text; it starts hidden.
            var oldPasswordVisible by remember { mutableStateOf(false) }
            // The first field has 20dp top padding and the later ones 10dp, so the form sits lower
            // under the title bar.
            Row(modifier = Modifier.padding(start = 16.dp, top = 20.dp, end = 16.dp, bottom = 0.dp)) {
                // The indicator colours are transparent, so the 5dp rounded grey border from the
                // modifier is the field's only outline.
                TextField(
                    value = oldPassword,
                    onValueChange = { oldPassword = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .border(BorderStroke(1.dp, colorResource(R.color.grey_1)), RoundedCornerShape(5.dp)),
                    textStyle = TextStyle(
                        color = colorResource(R.color.black),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = AppFonts.defaultFontFamily,
                    ),
                    label = { Text(text = getString(R.string.old_password)) },
                    placeholder = {},
                    trailingIcon = {
                        if (oldPassword.isNotEmpty()) {
                            // The toggle appears only once the field has text; tapping it flips
                            // the flag that picks the visual transformation below.
                            IconButton(onClick = { oldPasswordVisible = !oldPasswordVisible }) {
                                // Shows the hide icon while the text is visible and the show icon
                                // while it is masked.
                                Icon(
                                    painter = painterResource(if (oldPasswordVisible) R.drawable.ic_password_hide else R.drawable.ic_password_show),
                                    contentDescription = null,
                                )
                            }
                        }
                    },
                    visualTransformation = if (oldPasswordVisible) VisualTransformation.None else PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                    singleLine = true,
                    colors = TextFieldDefaults.textFieldColors(
                        backgroundColor = Color.Transparent,
                        cursorColor = Color.Black,
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent,
                        focusedLabelColor = colorResource(R.color.greyish),
                    ),
                )
            }
            // Fixed message for an empty old password; this field has no other check.
            if (oldPasswordError) {
                Text(
                    text = getString(R.string.enteroldPass),
                    modifier = Modifier.fillMaxWidth().padding(start = 16.dp, top = 6.dp, end = 16.dp, bottom = 0.dp),
                    color = Color.Red,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = AppFonts.defaultFontFamily,
                )
            }

            // Visibility toggle for the new password, separate from the other two fields.
            var newPasswordVisible by remember { mutableStateOf(false) }
            Row(modifier = Modifier.padding(start = 16.dp, top = 10.dp, end = 16.dp, bottom = 0.dp)) {
                // Same styling and mask toggle as the old password field.
                TextField(
                    value = newPassword,
                    onValueChange = { newPassword = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .border(BorderStroke(1.dp, colorResource(R.color.grey_1)), RoundedCornerShape(5.dp)),
                    textStyle = TextStyle(
                        color = colorResource(R.color.black),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = AppFonts.defaultFontFamily,
                    ),
                    label = { Text(text = getString(R.string.new_password)) },
                    placeholder = {},
                    trailingIcon = {
                        if (newPassword.isNotEmpty()) {
                            // Shown only while the field is non-empty, as for the old password.
                            IconButton(onClick = { newPasswordVisible = !newPasswordVisible }) {
                                Icon(
                                    painter = painterResource(if (newPasswordVisible) R.drawable.ic_password_hide else R.drawable.ic_password_show),
                                    contentDescription = null,
                                )
                            }
                        }
                    },
                    visualTransformation = if (newPasswordVisible) VisualTransformation.None else PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                    singleLine = true,
                    colors = TextFieldDefaults.textFieldColors(
                        backgroundColor = Color.Transparent,
                        cursorColor = Color.Black,
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent,
                        focusedLabelColor = colorResource(R.color.greyish),
                    ),
                )
            }
            // Holds which message the new-password check chose, either the empty-field text or the
            // length text; it is set together with the flag.
            var newPasswordErrorText by remember { mutableStateOf("") }
            // Shown only while the flag is true; the text alone does not control visibility.
            if (newPasswordError) {
                Text(
                    text = newPasswordErrorText,
                    modifier = Modifier.fillMaxWidth().padding(start = 16.dp, top = 6.dp, end = 16.dp, bottom = 0.dp),
                    color = Color.Red,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = AppFonts.defaultFontFamily,
                )
            }

            // Visibility toggle for the confirmation field.
            var confirmPasswordVisible by remember { mutableStateOf(false) }
            Row(modifier = Modifier.padding(start = 16.dp, top = 10.dp, end = 16.dp, bottom = 0.dp)) {
                // Unlike the other two fields, this one also sets the disabled indicator colour to
                // transparent.
                TextField(
                    value = confirmPassword,
                    onValueChange = { confirmPassword = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .border(BorderStroke(1.dp, colorResource(R.color.grey_1)), RoundedCornerShape(5.dp)),
                    textStyle = TextStyle(
                        color = colorResource(R.color.black),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = AppFonts.defaultFontFamily,
                    ),
                    label = { Text(text = getString(R.string.confirm_password)) },
                    placeholder = {},
                    trailingIcon = {
                        if (confirmPassword.isNotEmpty()) {
                            // Same toggle rule as the other fields: visible only once text is
                            // entered.
                            IconButton(onClick = { confirmPasswordVisible = !confirmPasswordVisible }) {
                                Icon(
                                    painter = painterResource(if (confirmPasswordVisible) R.drawable.ic_password_hide else R.drawable.ic_password_show),
                                    contentDescription = null,
                                )
                            }
                        }
                    },
                    visualTransformation = if (confirmPasswordVisible) VisualTransformation.None else PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                    singleLine = true,
                    colors = TextFieldDefaults.textFieldColors(
                        backgroundColor = Color.Transparent,
                        cursorColor = Color.Black,
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent,
                        disabledIndicatorColor = Color.Transparent,
                        focusedLabelColor = colorResource(R.color.greyish),
                    ),
                )
            }
            // Holds either the empty-field text or the mismatch text, as chosen on the last Save
            // tap.
            var confirmPasswordErrorText by remember { mutableStateOf("") }
            if (confirmPasswordError) {
                Text(
                    text = confirmPasswordErrorText,
                    modifier = Modifier.fillMaxWidth().padding(start = 16.dp, top = 6.dp, end = 16.dp, bottom = 0.dp),
                    color = Color.Red,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = AppFonts.defaultFontFamily,
                )
            }

            // Any null link in the theme chain leaves buttonGradient null, which passes control to
            // the plain colour below.
            val buttonGradient = defaultData.theme?.base_style?.button_color_object?.app_data?.let {
                ColorUtils.fromAppData(it)
            }
            // The theme's colour string goes to android.graphics.Color.parseColor, which accepts
            // forms such as #RRGGBB and #AARRGGBB.
            val buttonColor = defaultData.theme?.base_style?.button_color?.let {
                Color(android.graphics.Color.parseColor(it))
            }
            // A configured gradient wins over a plain button colour; black is the fallback
            var buttonBrush: Brush = SolidColor(Color.Black)
            if (buttonGradient != null) {
                buttonBrush = ColorUtils.toBrush(buttonGradient)
            } else if (buttonColor != null) {
                buttonBrush = SolidColor(buttonColor)
            }
            // Defaults to black; only a non-empty colour list in the theme replaces it.
            var buttonTextColor = Color.Black
            defaultData.theme?.base_style?.button_text_color_object?.app_data?.colors?.let { colors ->
                buttonTextColor = if (colors.isNotEmpty()) {
                    // Uses just the first colour's hex; for example, a list of two colours whose
                    // first hex is #FFFFFF gives white text.
                    Color(android.graphics.Color.parseColor(colors.first().hex.toString()))
                } else {
                    buttonTextColor
                }
            }

            // The Save button: the background and border are drawn from buttonBrush and the 6dp
            // shape, and the click handler validates and submits.
            Box(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 20.dp)
                    .fillMaxWidth()
                    .background(buttonBrush, RoundedCornerShape(6.dp))
                    .border(1.dp, Color.Gray, RoundedCornerShape(6.dp))
                    .clickable {
                        // All three checks run on every tap, so each empty or wrong field shows
                        // its error at once rather than one at a time. Only an empty old password
                        // is rejected; a new password needs 8 characters (ChangePasswordAction's rule).
                        oldPasswordError = oldPassword.isEmpty()
                        if (newPassword.isEmpty()) {
                            newPasswordErrorText = getString(R.string.enternewPass)
                            newPasswordError = true
                        } else if (newPassword.length < 8) {
                            // The string is formatted with the minimum of 8; for example, a
                            // seven-character entry such as abc1234 shows this message and blocks
                            // the request.
                            newPasswordErrorText = getString(R.string.invalid_password_length, 8)
                            newPasswordError = true
                        } else {
                            newPasswordError = false
                        }
                        // The empty check comes first, then equality with newPassword as entered,
                        // even if newPassword itself failed; a blank new password with a
                        // confirmation of x flags both fields.
                        if (confirmPassword.isEmpty()) {
                            confirmPasswordErrorText = getString(R.string.enterconfirmPass)
                            confirmPasswordError = true
                        } else if (confirmPassword != newPassword) {
                            confirmPasswordErrorText = getString(R.string.password_mismatch)
                            confirmPasswordError = true
                        } else {
                            confirmPasswordError = false
                        }
                        // The request goes out only when all three flags from this tap are false.
                        if (!oldPasswordError && !newPasswordError && !confirmPasswordError) {
                            loginData?.let {
                                // Shown before the call; only the changePasswordResult observer
                                // hides it again.
                                binding.progressBar.visibility = View.VISIBLE
                                // The URL comes from defaultData's API version info, and the auth
                                // value joins token_type and access_token with one space, so
                                // Bearer and abc give "Bearer abc". The body sends all three
                                // fields under their snake_case keys.
                                viewModel.changePassword(
                                    defaultData.api_version_info?.api_ams_wc_post_user_profile_change_password?.apiUrl!!,
                                    it.token_type + " " + it.access_token,
                                    hashMapOf("old_password" to oldPassword, "new_password" to newPassword, "confirm_password" to confirmPassword))
                            }
                        }
                    }
                    .clip(RoundedCornerShape(6.dp)),
            ) {
                // The label uses the theme text colour picked above and is centred in the button
                // with 12.3dp padding on all sides.
                Text(
                    text = getString(R.string.save),
                    modifier = Modifier.align(Alignment.Center).padding(12.3.dp),
                    style = TextStyle(
                        color = buttonTextColor,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = AppFonts.defaultFontFamily,
                    ),
                )
            }
        }
    }
}
