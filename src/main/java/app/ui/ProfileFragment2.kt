/*
 * Builds the account screen: a fragment whose inflated layout holds a title bar, a version label,
 * a progress bar and a Compose area that draws the profile menu. onCreate registers back-press
 * routing. onViewCreated then loads the default app configuration through ApiData, sets the title
 * bar from the "fromBottom" and "postTitle" arguments, starts the Compose content and observes the
 * view model's delete-account and country results. renderProfileScreen keeps the login flag,
 * stored profile and display name in remembered state and shows cards according to login, service,
 * plugin and support-module settings. It keeps that state in step with the activity-scoped
 * ToggleStateViewModel through observers that live only as long as the composition.
 */
package app.ui

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.viewModelScope
import coil.compose.AsyncImage
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.lantaren.app877.R
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.defaultData.DefaultData
import com.lantaren.app877.ui.activities.HomeActivity
import kotlinx.coroutines.launch
import app.base.BaseFragment
import app.base.BaseRepository
import com.lantaren.app877.databinding.ProgressBinding
import app.utils.KoinHelper
import app.network.api.ApiService
import app.repository.ProfileRepository
import app.network.api.ApiResult
import app.utils.AppFonts
import app.utils.putBooleanPref
import app.utils.removePref
import app.utils.ToastUtils
import app.viewmodel.ProfileViewModel
import app.viewmodel.ToggleStateViewModel
import com.obvomex.baselibrary.titlebar.TitleBarListener

/**
 * Acts as the title bar listener registered in onViewCreated, and supplies the binding, repository
 * and view model class that the generic base fragment is typed on.
 */
class ProfileFragment2 : BaseFragment<ProfileViewModel, ProgressBinding, BaseRepository>(), TitleBarListener {

    /**
     * Activity-scoped, so one instance is shared with every fragment of the same activity; its
     * isVisible, isLoggedIn and isSaved LiveData carry login and profile changes across screens.
     */
    private val toggleStateViewModel: ToggleStateViewModel by activityViewModels()
    /**
     * Assigned in onViewCreated before any Compose content is set; renderProfileScreen reads it,
     * so composing earlier would throw UninitializedPropertyAccessException.
     */
    lateinit var defaultData: DefaultData

    override fun getApp(): Application {
        return requireActivity().application
    }

    /**
     * Used by the delete-result observer and by the DisposableEffect in renderProfileScreen to
     * reach the shared model.
     */
    fun getSharedViewModel(): ToggleStateViewModel{
        return toggleStateViewModel
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ProgressBinding {

        // Inflated without attaching, so the container only supplies layout parameters.
        val view = inflater
            .inflate(R.layout.progress,container,false)

        val titleBar = view.findViewById<AMSTitleBar>(R.id.ams_title_bar)
        val composeView = view.findViewById<ComposeView>(R.id.compose_view)
        val progressBar = view.findViewById<ProgressBar>(R.id.progress_bar)
        val tvVersionName = view.findViewById<TextView>(R.id.tv_version_name)
        // The four views are checked before binding so that a layout lacking one fails with its
        // resource name instead of a bare binding error.
        if (titleBar == null || composeView == null || progressBar == null || tvVersionName == null) {
            // Picks the first null view in checking order; if only the progress bar is missing,
            // the message names progress_bar even though the check order lists it third.
            val missingId = when {
                titleBar == null -> R.id.ams_title_bar
                composeView == null -> R.id.compose_view
                progressBar == null -> R.id.progress_bar
                else -> R.id.tv_version_name
            }
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: ".plus(resourceName))
        }
        return ProgressBinding.bind(view)
    }

    /**
     * Title bar callbacks other than the left button leave the screen unchanged.
     */
    override fun onTitleBarEvent() {}

    override fun onTitleBarAction() {}

    override fun createRepository(): BaseRepository {
        // Returned as BaseRepository to match the base class's third type parameter.
        return ProfileRepository(KoinHelper.get(subscriptions))
    }

    override fun getViewModelClass(): Class<ProfileViewModel> {
        return ProfileViewModel::class.java
    }

    override fun onTitleChanged(title: String?) {

    }

    override fun onLeftButtonClick(buttonClicked: AMSTitleBar.TitleBarAction?) {
        // A null action returns before setTitleBarButton is called, so that method only ever
        // receives a real action.
        setTitleBarButton(buttonClicked ?: return, this)
    }

    override fun onRightButtonClick(buttonClicked: AMSTitleBar.RightButton?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bound to this fragment's lifecycle, so the callback is active only while the fragment is
        // started and is removed when it is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    try {
                        if (requireActivity() is HomeActivity) {
                            // Reached from the bottom navigation, back goes through navigateBack;
                            // otherwise this fragment is popped, and outside HomeActivity the
                            // activity's back stack is popped.
                            if (arguments?.getBoolean("fromBottom") == true) {
                                (requireActivity() as HomeActivity).navigateBack()

                            } else {
                                (requireActivity() as HomeActivity).popFragment(this@ProfileFragment2)
                            }
                        } else {
                            requireActivity().supportFragmentManager.popBackStack()
                        }
                    } catch (e: Exception) {
                        // Any failure, such as requireActivity throwing after detach, is only
                        // printed; the back press is still consumed.
                        e.printStackTrace()
                    }
                }
            },
        )

    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // ApiData.instance is created lazily before its static helpers are used; the same guard
        // recurs before every ApiData call in this class.
        if (ApiData.instance == null) ApiData.instance = ApiData()
        defaultData = ApiData.getDefaultData(requireContext())


        // Fixed text, not read from the package information.
        binding.tvVersionName.text = "Version 2.1.11"

        // This heading may be replaced below by a non-empty postTitle argument.
        val title = this@ProfileFragment2.getString(R.string.myAccount)
        binding.amsTitleBar.setTitleBarHeading(title)
        binding.amsTitleBar.setTitleBarListener(this)

        try {
            // Left button rules: no "fromBottom" key gives BACK; true gives MENU or NONE depending
            // on the side menu; false or no arguments leave the button unset.
            if (arguments != null) {
                if (arguments?.containsKey("fromBottom") == true) {
                    if (arguments?.getBoolean("fromBottom") == true) {
                        // The cast throws outside HomeActivity; the empty catch then also skips
                        // the postTitle step.
                        if ((requireActivity() as HomeActivity).hasSideMenu()) {
                            binding.amsTitleBar.setLeftButton(AMSTitleBar.TitleBarAction.MENU)
                        } else {
                            binding.amsTitleBar.setLeftButton(AMSTitleBar.TitleBarAction.NONE)
                        }
                    }
                } else {
                    binding.amsTitleBar.setLeftButton(AMSTitleBar.TitleBarAction.BACK)
                }
                if (arguments?.containsKey("postTitle") == true) {
                    // getString with a default returns "" for a missing or null value; an empty
                    // title keeps the account heading.
                    val postTitle = arguments?.getString("postTitle", "")
                    if (postTitle!!.isNotEmpty()) {
                        binding.amsTitleBar.setTitleBarHeading(postTitle)
                    }
                }
            }
        } catch (e: Exception) {
        }

        // First drawing of the menu; a successful account deletion later replaces this content.
        binding.composeView.setContent {
            renderProfileScreen()
        }

        // The progress bar is hidden on every non-null result. On success, the login flag and both
        // stored user records are cleared and the shared isVisible flag is raised. The whole
        // Compose content is then replaced by ComposableContent, which draws the profile screen
        // anew, now for a guest.
        viewModel.deleteUserResult.observe(viewLifecycleOwner) { result ->
            result?.let {
                binding.progressBar.visibility = View.GONE
                when (it) {
                    is ApiResult.Success -> {
                        requireContext().putBooleanPref("isLoggedIn", false)
                        requireContext().removePref("login_data")
                        requireContext().removePref("user_profile_data")
                        getSharedViewModel().isVisible.value = true

                        binding.composeView.setContent {
                            ComposableContent(this)()
                        }

                    }
                    is ApiResult.Failure -> {
                        val response = it.errorBody
                        // Falls back to the generic error string when the error body or its
                        // message is null.
                        ToastUtils.makeToast(requireContext(), response?.message ?: getString(R.string.some_error_occured)).show()
                    }
                    else -> {}
                }
            }
        }

        // Countries are requested as soon as the view exists; a null URL makes the non-null
        // assertion throw during view creation.
        val apiUrl = defaultData.api_version_info?.api_ams_wc_get_countries?.apiUrl
        viewModel.countryData(apiUrl!!)

        // Only a successful result is stored; failures and other states leave stored countries
        // untouched.
        viewModel.countryData.observe(viewLifecycleOwner) { result ->
            when (result) {
                is ApiResult.Success -> {
                    if (ApiData.instance == null) ApiData.instance = ApiData()
                    val countries = result.value
                    ApiData.saveAllCountries(requireContext(),countries)
                }
                else -> {}
            }

        }
    }


    /**
     * Values held in remember are read once, when the composition is entered; later changes reach
     * them only through the observers below and the click handlers that receive the state holders.
     */
    @Composable
    internal fun renderProfileScreen() {

        if (ApiData.instance == null) ApiData.instance = ApiData()
        ApiData.getLoginData(requireContext())
        val isLoggedIn = remember {
            // Read straight from the "CMS_SHARED_PREFERENCES" file; a missing key counts as logged
            // out.
            mutableStateOf(requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).getBoolean("isLoggedIn", false))
        }

        // May hold null when no profile is stored, which is why every read below goes through safe
        // calls.
        var userProfileData = remember {
            if (ApiData.instance == null) ApiData.instance = ApiData()
            mutableStateOf(ApiData.getUserProfileData(requireContext()))
        }



        val name = remember {
            // For a logged-in user with first "Ann" and last "Lee" this gives "Ann Lee"; with both
            // empty it falls back to name, then to "". Logged-out users see the guest string.
            mutableStateOf(if (isLoggedIn.value) { if (userProfileData.value?.first_name.isNullOrEmpty() && userProfileData.value?.last_name.isNullOrEmpty()) userProfileData.value?.name
                ?: ""  else (userProfileData.value?.first_name + " " + userProfileData.value?.last_name) } else getString(R.string.guest))
        }

        Column(modifier = Modifier.padding(0.dp).verticalScroll(rememberScrollState())) {
            // A missing login/signup setting counts as not disabled
            val loginSignupDisabled = defaultData.theme?.app_settings?.general_settings?.disable_login_signup_module?.let { it == 1 }
            // A null store_authorization is not equal to 0, so the account card still shows.
            if (loginSignupDisabled != true && defaultData.store_authorization != 0){
                Row(
                    Modifier
                        .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 0.dp)
                        .fillMaxWidth()
                        .border(
                            width = 1.dp,
                            color = colorResource(id = R.color.white_eight),
                            shape = RoundedCornerShape(10.dp)
                        )
                        .clip(RoundedCornerShape(10.dp))
                        .background(colorResource(R.color.white))
                        .clickable(onClick = AccountActionHandler(isLoggedIn, userProfileData, this@ProfileFragment2))
                ) {

                    Image(
                        painterResource(id = R.drawable.ic_profile_default),
                        contentDescription = "",
                        modifier = Modifier.padding(horizontal = 14.dp, vertical = 33.3.dp)
                    )

                    Column(Modifier.padding(horizontal = 0.dp, vertical = 29.dp).weight(1f)) {
                        Text(
                            name.value,
                            fontSize = 20.sp, fontWeight = FontWeight.Black, fontFamily = AppFonts.defaultFontFamily
                        )

                        Text(
                            text = if (isLoggedIn.value) userProfileData.value?.email ?: "" else getString(R.string.Login),
                            modifier = Modifier.padding(start = 0.dp, top = 4.dp, end = 0.dp, bottom = 0.dp),
                            color = colorResource(
                                id = R.color.grey_1
                            ), fontSize = 12.sp, fontWeight = FontWeight.Bold, fontFamily = AppFonts.defaultFontFamily
                        )
                    }

                    Image(
                        painterResource(id = R.drawable.ic_more_profile),
                        contentDescription = "",
                        modifier = Modifier.padding(horizontal = 14.dp, vertical = 47.3.dp)
                    )
                }
            }

            if (isLoggedIn.value){

                // Rewards needs login, service 5 and an active plugin entry with exactly this
                // path; orders and address need only login and service 5; change password needs
                // only login.
                val isRewardsEnabled = defaultData.active_plugins.any { plugin -> plugin.plugin == "woocommerce-points-and-rewards/woocommerce-points-and-rewards.php" }
                if (defaultData.service == 5) {
                    if (isRewardsEnabled){
                        Row(
                            Modifier
                                .padding(start = 16.dp, top = 9.dp, end = 16.dp, bottom = 0.dp)
                                .fillMaxWidth()
                                .border(
                                    width = 1.dp,
                                    color = colorResource(id = R.color.white_eight),
                                    shape = RoundedCornerShape(10.dp)
                                )
                                .clip(RoundedCornerShape(10.dp))
                                .background(colorResource(R.color.white)),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Image(
                                painterResource(id = R.drawable.ic_rewards_new),
                                contentDescription = "",
                                modifier = Modifier.padding(start = 14.dp, top = 0.dp, end = 10.dp, bottom = 0.dp)
                            )

                            Text(
                                text = this@ProfileFragment2.getString(R.string.rewards),
                                modifier = Modifier.weight(1f),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = AppFonts.defaultFontFamily,
                                color = colorResource(R.color.black)
                            )

                            // A balance of 150 shows "150 pts", a balance of 0 shows "0 pts", and
                            // with no stored profile the text is empty.
                            val rewards = userProfileData.value?.let {
                                if (it.ams_rewards_points_balance == 0){ "0 pts" } else {
                                    "${it.ams_rewards_points_balance} pts"
                                }
                            } ?: ""

                            Text(
                                text = rewards,
                                modifier = Modifier.padding(horizontal = 14.dp, vertical = 22.3.dp),
                                fontSize = 11.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = AppFonts.defaultFontFamily,
                                color = colorResource(id = R.color.greyish)
                            )
                        }
                    }
                    profileMenuItem(
                        icon = R.drawable.ic_orders_profile_new,
                        title = this@ProfileFragment2.getString(R.string.orders),
                        onClick = OpenSheetAction(this@ProfileFragment2)
                    )

                    profileMenuItem(
                        icon = R.drawable.ic_address_profile,
                        title = this@ProfileFragment2.getString(R.string.address),
                        onClick = OpenHomeFragmentAction(this@ProfileFragment2)
                    )
                }

                profileMenuItem(
                    icon = R.drawable.ic_change_password_profile,
                    title = this@ProfileFragment2.getString(R.string.title_change_password),
                    onClick = OpenSecondaryFragmentAction(this@ProfileFragment2)
                )
            }

            // Plain locals, recomputed from defaultData on every composition rather than kept as
            // state.
            var showChat = false
            var chatIconUrl = ""
            var chatTitle = "Chat with us"

            // Chat needs the module status 1, showChatLinkInProfile 1, and at least one data entry
            // whose module_status is 1.
            defaultData.theme?.subscription_add_ons?.customer_support_modules?.let { customerSupportModules ->
                if (customerSupportModules.status == 1) {
                    val showChatLinkInProfile = customerSupportModules.chatSetting?.showChatLinkInProfile == 1
                    if (showChatLinkInProfile && !customerSupportModules.data.isNullOrEmpty()) {
                        showChat = customerSupportModules.data!!.any { it.module_status == 1 }

                        if (showChat) {
                            // The default title is kept when the chat settings carry no link text
                            if (!customerSupportModules.chatSetting?.chatLinkTextInProfile.isNullOrEmpty()) {
                                customerSupportModules.chatSetting?.chatLinkTextInProfile?.let { title ->
                                    chatTitle = title
                                }
                            }

                            // Joins aws_url, user_id, app_id and the flaticon directory with
                            // slashes; the icon name is then appended, so "base", 7, 9 and "dir"
                            // with "chat.png" give "base/7/9/dir/chat.png".
                            chatIconUrl = "${defaultData.aws_url}/${defaultData.user_id}/${defaultData.app_id}/${
                                defaultData.aws_directory?.let {  it?.icons?.flaticon }
                            }/"
                            // Clearing the URL when no icon name is set makes profileMenuItem fall
                            // back to the chat drawable.
                            if (customerSupportModules.chatSetting?.chatLinkIconNameInProfile.isNullOrEmpty()) chatIconUrl = ""
                            else chatIconUrl+=customerSupportModules.chatSetting?.chatLinkIconNameInProfile
                        }
                    }
                }
            }

            if (showChat) {
                // subtitle carries the icon URL here, not visible text.
                profileMenuItem(
                    icon = R.drawable.ic_chat_profile_new,
                    subtitle = chatIconUrl,
                    title = chatTitle,
                    onClick = OpenChatAction(this@ProfileFragment2)
                )
            }

            profileMenuItem(
                icon = R.drawable.ic_setting_profile_new,
                title = this@ProfileFragment2.getString(R.string.settings),
                onClick = ShowHomeFragmentAction(this@ProfileFragment2)
            )

            // Logout and delete appear only for logged-in users and show no chevron; the logout
            // handler receives the name and login state holders so it can reach them.
            if (isLoggedIn.value){
                profileMenuItem(
                    icon = R.drawable.ic_logout_profile_new,
                    title = this@ProfileFragment2.getString(R.string.logout),
                    showMore = false,
                    onClick = LogoutSheetOpener(name, isLoggedIn, this@ProfileFragment2)
                )
            }

            if (isLoggedIn.value){
                profileMenuItem(
                    icon = R.drawable.ic_delete_account_new,
                    title = this@ProfileFragment2.getString(R.string._deleteAccount),
                    showMore = false,
                    onClick = DeleteSheetOpener(this@ProfileFragment2)
                )
            }
        }

        // Keyed on Unit, so it runs once each time this content enters composition; onDispose
        // removes both observers when it leaves, for example when setContent replaces it after
        // account deletion.
        DisposableEffect(Unit) {
            val nameObserver = ProfileNameObserver(userProfileData,this@ProfileFragment2,name,isLoggedIn)
            val profileObserver = UserProfileObserver2(userProfileData,name,this@ProfileFragment2)
            // Changes to isLoggedIn reach ProfileNameObserver, and changes to isSaved reach
            // UserProfileObserver2; both are given the remembered profile and name holders.
            getSharedViewModel().isLoggedIn.observe(viewLifecycleOwner, nameObserver)

            getSharedViewModel().isSaved.observe(viewLifecycleOwner, profileObserver)
            onDispose {
                getSharedViewModel().isLoggedIn.removeObserver(nameObserver)
                getSharedViewModel().isSaved.removeObserver(profileObserver)
            }
        }
    }



    // Shows the icon from the given URL when one is set, else the drawable icon
    @Composable
    fun profileMenuItem(
        icon: Int,
        subtitle:String = "",
        title: String,
        showMore: Boolean = true,
        onClick: () -> Unit
    ) {
        // Same card style as the account and rewards rows, and the whole row is clickable.
        Row(
            modifier = Modifier
                .padding(start = 16.dp, top = 9.dp, end = 16.dp, bottom = 0.dp)
                .fillMaxWidth()
                .border(
                    width = 1.dp,
                    color = colorResource(id = R.color.white_eight),
                    shape = RoundedCornerShape(10.dp)
                )
                .clip(RoundedCornerShape(10.dp))
                .background(
                    color = colorResource(R.color.white)
                )
                .clickable { onClick() },
            verticalAlignment = Alignment.CenterVertically
        ) {
            // An empty subtitle draws the drawable icon; otherwise Coil loads the URL at a fixed
            // 20dp and the icon argument is ignored.
            if (subtitle.length==0){
                Image(
                    painterResource(id = icon),
                    contentDescription = "",
                    modifier = Modifier.padding(
                        start = 14.dp,
                        top = 20.dp,
                        end = 10.dp,
                        bottom = 20.dp
                    )
                )
            }else{
                AsyncImage(
                    model = subtitle,
                    contentDescription = "",
                    modifier = Modifier
                        .padding(
                            start = 14.dp,
                            top = 20.dp,
                            end = 10.dp,
                            bottom = 20.dp
                        )
                        .size(20.dp)
                )
            }
            Text(
                text = title,
                modifier = Modifier
                    .weight(1f),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = AppFonts.defaultFontFamily,
                color = colorResource(R.color.black)
            )
            // The chevron shows by default; logout and delete pass false.
            if (showMore) {
                Image(
                    painterResource(id = R.drawable.ic_more_profile),
                    contentDescription = "",
                    modifier = Modifier.padding(horizontal = 14.dp, vertical = 0.dp)
                )
            }
        }
    }

}
