/*
 * Shows a profile edit screen: a view-based fragment whose layout holds a title bar, a Compose
 * form and a progress bar. onViewCreated loads the default and login data from ApiData, sets up
 * the title bar, installs the Compose content and starts observing the view model's edit result.
 * Tapping Save checks that both names are non-empty, shows the progress bar and calls
 * viewModel.editProfile. The observer then hides the bar. On success it stores the returned
 * profile as JSON, sets the shared isSaved flag and tells HomeActivity. On failure it shows a
 * toast.
 */
package app.ui

import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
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
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.toColorInt
import androidx.fragment.app.activityViewModels
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.lantaren.app877.R
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.defaultData.DefaultData
import com.lantaren.app877.network.models.login.LoginData
import com.lantaren.app877.ui.activities.HomeActivity
import com.google.gson.Gson
import app.base.BaseFragment
import com.lantaren.app877.databinding.FragmentEditProfileComposeBinding
import app.base.BaseRepository
import app.network.api.ApiResult
import app.network.api.ApiService
import app.repository.ProfileRepository
import app.utils.AppFonts
import app.viewmodel.ProfileViewModel
import app.viewmodel.ToggleStateViewModel
import com.obvomex.baselibrary.titlebar.TitleBarListener
import app.utils.ColorUtils
import app.utils.KoinHelper
import app.utils.ToastUtils

class EditProfileFragment : BaseFragment<ProfileViewModel, ViewBinding, BaseRepository>(),
    TitleBarListener {

    /**
     * Assigned in onViewCreated before setContent runs, because the composable reads theme and
     * API-URL data from it during composition. Touching it before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    lateinit var defaultData: DefaultData
    /**
     * Read only when Save is tapped, to build the authorization header; it is also assigned in
     * onViewCreated.
     */
    lateinit var loginData: LoginData

    /**
     * Scoped to the host activity, so any other fragment in that activity that asks for
     * ToggleStateViewModel gets this same instance. Only isSaved is written here, after a
     * successful save.
     */
    private val profileViewModel: ToggleStateViewModel by activityViewModels()

    /**
     * requireActivity throws IllegalStateException if the fragment is not attached, so this is
     * only valid while attached.
     */
    override fun getApp(): Application =
        requireActivity().application

    override fun getViewModelClass(): Class<ProfileViewModel> = ProfileViewModel::class.java

    /**
     * Checks the three required children in layout order before binding. missingId always holds
     * the id currently being looked for, so the exception names the first one absent. For example,
     * if the title bar exists but compose_view does not, the message names compose_view.
     */
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?
    ): ViewBinding {
        val view = inflater.inflate(R.layout.fragment_edit_profile_compose, container, false)
        var missingId = R.id.ams_title_bar
        val titleBar = ViewBindings.findChildViewById<AMSTitleBar>(view, R.id.ams_title_bar)
        if (titleBar != null) {
            missingId = R.id.compose_view
            val composeView = ViewBindings.findChildViewById<ComposeView>(view, R.id.compose_view)
            if (composeView != null) {
                missingId = R.id.progress_bar
                val progressBar = ViewBindings.findChildViewById<ProgressBar>(view, R.id.progress_bar)
                if (progressBar != null) {
                    return FragmentEditProfileComposeBinding.bind(view)
                }
            }
        }
        // getResourceName returns the full "package:type/entry" name, which makes the exception
        // message readable.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * The service comes from KoinHelper.get and is cast to ApiService; if an object of another
     * type is returned, the cast throws ClassCastException.
     */
    override fun createRepository(): BaseRepository =
        ProfileRepository(KoinHelper.get(subscriptions) as ApiService)

    /**
     * The order matters: both data objects must be loaded and the title bar configured before
     * setContent, and the observer is tied to viewLifecycleOwner so it stops when the view is
     * destroyed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        ApiData.instance!!
        // The default data is fetched once per view creation; later changes in ApiData are not
        // seen until the view is recreated.
        defaultData = ApiData.getDefaultData(requireContext())
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        ApiData.instance!!
        loginData = ApiData.getLoginData(requireContext())

        (binding as FragmentEditProfileComposeBinding).amsTitleBar.setTitleBarHeading(getString(R.string.profile))
        (binding as FragmentEditProfileComposeBinding).amsTitleBar.setTitleBarListener(this)
        (binding as FragmentEditProfileComposeBinding).amsTitleBar.setLeftButton(AMSTitleBar.TitleBarAction.BACK)

        (binding as FragmentEditProfileComposeBinding).composeView.setContent { EditProfileContent() }

        // Null results are ignored. Any non-null result, including one that is neither Success nor
        // Failure, hides the progress bar shown by the Save click.
        viewModel.editProfileResult.observe(viewLifecycleOwner) { result ->
            result?.let {
                (binding as FragmentEditProfileComposeBinding).progressBar.visibility = View.GONE
                when (it) {
                    is ApiResult.Success -> {
                        // Order on success: toast, persist the returned value, raise isSaved, then
                        // notify HomeActivity. The activity cast throws ClassCastException if this
                        // fragment is hosted by another activity.
                        ToastUtils.makeToast(requireContext(), getString(R.string.profile_update_success), Toast.LENGTH_SHORT).show()
                        if (ApiData.instance == null) {
                            ApiData.instance = ApiData()
                        }
                        ApiData.instance!!
                        // Gson serialises the result's value so it can be stored as a plain
                        // string.
                        val json = Gson().toJson(it.value)
                        ApiData.saveUserProfileData(requireContext(),json)
                        profileViewModel.isSaved.value = true
                        (requireActivity() as HomeActivity).onProfileUpdated(this)
                    }
                    is ApiResult.Failure -> ToastUtils.makeToast(requireContext(),it.errorBody?.message ?: getString(R.string.some_error_occured)).show()
                    else -> {}
                }
            }
        }

    }

    /**
     * Builds the whole form: first and last name fields with error lines, a disabled e-mail field,
     * and a themed Save button that validates and submits.
     */
    @Composable
    fun EditProfileContent() {

        val args : Bundle? = arguments
        // The fields start from the fragment arguments, or empty strings if arguments or keys are
        // missing. remember keeps edits across recompositions, but not across recreation of the
        // view, where they reset to the arguments.
        val firstName = remember { mutableStateOf(args?.getString("first_name") ?: "") }
        val lastName = remember { mutableStateOf(args?.getString("last_name") ?: "") }
        // A plain value, not state, because the e-mail field never changes.
        val email = args?.getString("email", "") ?: ""

        // Both flags start false, so error lines appear only after the first Save tap; they are
        // recomputed on every tap.
        val firstNameError = remember { mutableStateOf(false) }
        val lastNameError = remember { mutableStateOf(false) }

        Column {
            Row(modifier = Modifier.padding(start = 16.dp, top = 20.dp, end = 16.dp, bottom = 0.dp)) {
                // The text field's own outline is made transparent in both focus states; the
                // visible frame comes from the grey_1 border modifier with 6dp rounded corners.
                OutlinedTextField(
                    value = firstName.value,
                    onValueChange = { firstName.value = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .border(BorderStroke(1.dp, colorResource(id = R.color.grey_1)), RoundedCornerShape(6.dp)),
                    textStyle = TextStyle(
                        color = colorResource(id = R.color.black),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = AppFonts.defaultFontFamily
                    ),
                    label = { Text(getString(R.string.first_name), fontSize = 14.sp) },
                    placeholder = { Text(stringResource(id = R.string.first_name), fontSize = 14.sp) },
                    singleLine = true,
                    colors = TextFieldDefaults.outlinedTextFieldColors(
                        backgroundColor = Color.Transparent,
                        cursorColor = Color.Black,
                        focusedBorderColor = Color.Transparent,
                        unfocusedBorderColor = Color.Transparent,
                        focusedLabelColor = colorResource(id = R.color.greyish)
                    )
                )
            }

            // When the first name was empty at the last Save tap, the first_name string is shown
            // beneath the field in red at 10sp.
            if (firstNameError.value){
                Text(
                    text = getString(R.string.first_name),
                    modifier = Modifier.fillMaxWidth().padding(16.dp, 6.dp, 16.dp, 0.dp),
                    color = Color.Red,
                    fontSize = (10).sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = AppFonts.defaultFontFamily
                )
            }

            // Styled the same way as the first-name row, with 10dp top padding instead of 20dp.
            Row(modifier = Modifier.padding(start = 16.dp, top = 10.dp, end = 16.dp, bottom = 0.dp)) {
                OutlinedTextField(
                    value = lastName.value,
                    onValueChange = { lastName.value = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .border(BorderStroke(1.dp, colorResource(id = R.color.grey_1)), RoundedCornerShape(6.dp)),
                    textStyle = TextStyle(
                        color = colorResource(id = R.color.black),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = AppFonts.defaultFontFamily
                    ),
                    label = { Text(getString(R.string.last_name), fontSize = 14.sp) },
                    placeholder = { Text(stringResource(id = R.string.last_name), fontSize = 14.sp) },
                    singleLine = true,
                    colors = TextFieldDefaults.outlinedTextFieldColors(
                        backgroundColor = Color.Transparent,
                        cursorColor = Color.Black,
                        focusedBorderColor = Color.Transparent,
                        unfocusedBorderColor = Color.Transparent,
                        focusedLabelColor = colorResource(id = R.color.greyish)
                    )
                )
            }

            // Appears under the same condition as the first-name error, but for an empty last
            // name.
            if (lastNameError.value){
                Text(
                    text = getString(R.string.last_name),
                    modifier = Modifier.fillMaxWidth().padding(16.dp, 6.dp, 16.dp, 0.dp),
                    color = Color.Red,
                    fontSize = (10).sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = AppFonts.defaultFontFamily
                )
            }

            // The e-mail address is shown read-only
            Row(modifier = Modifier.padding(start = 16.dp, top = 10.dp, end = 16.dp, bottom = 0.dp)) {
                // enabled = false together with an empty onValueChange makes the field
                // display-only. disabledBorderColor is transparent so that, as on the other
                // fields, only the outer grey border shows.
                OutlinedTextField(
                    value = email,
                    onValueChange = {},
                    modifier = Modifier
                        .fillMaxWidth()
                        .border(BorderStroke(1.dp, colorResource(id = R.color.grey_1)), RoundedCornerShape(6.dp)),
                    enabled = false,
                    textStyle = TextStyle(
                        color = colorResource(id = R.color.greyish),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = AppFonts.defaultFontFamily
                    ),
                    label = { Text(getString(R.string.email), fontSize = 14.sp) },
                    placeholder = { Text(stringResource(id = R.string.email), fontSize = 14.sp) },
                    singleLine = true,
                    colors = TextFieldDefaults.outlinedTextFieldColors(
                        backgroundColor = Color.Transparent,
                        cursorColor = Color.Black,
                        focusedBorderColor = Color.Transparent,
                        unfocusedBorderColor = Color.Transparent,
                        disabledBorderColor = Color.Transparent,
                        focusedLabelColor = colorResource(id = R.color.greyish)
                    )
                )
            }

            // Each step of the theme chain may be null; a null anywhere leaves that colour source
            // null, so a fallback is used.
            val themeObj = defaultData.theme
            val buttonColorObj = themeObj?.base_style?.button_color_object
            val bgColor = buttonColorObj?.app_data?.let { ColorUtils.fromAppData(it) }

            val buttonColor = themeObj?.base_style?.button_color?.let {
                Color(it.toColorInt())
            }

            // A gradient from the theme wins over a plain button colour
            var buttonBackground: Brush = SolidColor(Color.Black)
            // Precedence: with a gradient object, the gradient brush wins even if button_color is
            // set. With only button_color, for example "#FF0000", the fill is solid red. With
            // neither, the fill stays black.
            if (bgColor != null) {
                buttonBackground = ColorUtils.toBrush(bgColor)
            } else if (buttonColor != null) {
                buttonBackground = SolidColor(buttonColor)
            }

            // Only the first entry of the colors list is used. An empty list becomes null through
            // takeIf, which gives black text.
            val colorString = themeObj
                ?.base_style
                ?.button_text_color_object
                ?.app_data
                ?.colors
                ?.takeIf { it.isNotEmpty() }
                ?.let { it.first().hex.toString() }

            // toColorInt throws IllegalArgumentException for a string it cannot parse; only null
            // falls back to black.
            val buttonTextColor = colorString
                ?.let { Color(it.toColorInt()) }
                ?: Color.Black

            // A Box acts as the Save button: padded 16dp horizontally, filled with the chosen
            // brush and framed in grey, all with 6dp corners.
            Box(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 20.dp)
                    .fillMaxWidth()
                    .background(buttonBackground, RoundedCornerShape(6.dp))
                    .border(1.dp, Color.Gray, RoundedCornerShape(6.dp))
                    .clickable {
                        // isEmpty is used, so whitespace-only names such as " " pass validation.
                        // Both flags are set before the check so that both error lines can show at
                        // once.
                        firstNameError.value = firstName.value.isEmpty()
                        lastNameError.value = lastName.value.isEmpty()
                        if (!firstNameError.value && !lastNameError.value) {
                            (binding as FragmentEditProfileComposeBinding).progressBar.visibility = View.VISIBLE
                            // The header joins token_type and access_token with a space, for
                            // example "Bearer abc". The body holds only the two names, so the
                            // e-mail is never sent. If the URL chain is null, apiUrl!! throws
                            // NullPointerException after the progress bar is already visible.
                            viewModel.editProfile(
                                defaultData.api_version_info?.api_ams_wc_get_user_profile?.apiUrl!!,
                                loginData.token_type + " " + loginData.access_token,
                                hashMapOf<String, Any>("first_name" to firstName.value, "last_name" to lastName.value))
                        }
                    }
                    .clip(RoundedCornerShape(6.dp))
            ) {
                // The save label is centred with 12.3dp padding, which sets the button's height,
                // in the theme's text colour.
                Text(
                    text = getString(R.string.save),
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(12.3.dp),
                    style = TextStyle(
                        color = buttonTextColor,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = AppFonts.defaultFontFamily
                    )
                )
            }
        }
    }

    /**
     * The back action is passed to the base class's setTitleBarButton together with this fragment.
     */
    override fun onTitleBarLeftClick(action: AMSTitleBar.TitleBarAction) {
        setTitleBarButton(action, this)
    }

    /**
     * Title changes need no handling here.
     */
    override fun onTitleChanged(title: String) {}

    /**
     * The title bar has no right button configured, so nothing is done.
     */
    override fun onTitleBarRightClick(action: AMSTitleBar.RightButton) {}

    fun onDestroy2() {

    }

    fun onRetry() {

    }
}
