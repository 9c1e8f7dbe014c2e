/*
 * Builds the account screen. In onViewCreated it reads the cached app config, login and profile
 * through ApiData and a login flag from shared preferences, then fills the greeting, the rewards
 * balance, the chat row and the set of visible menu rows. State lives in isLoggedIn, loginData,
 * userProfileData and defaultData. updateGreeting and updateSectionVisibility redraw from those
 * fields and run again whenever observers on the activity-scoped ToggleStateViewModel or on
 * ProfileViewModel fire. onClick sends each row to its screen, or to a logout dialog whose confirm
 * pushes false into isSubmitting so the isSubmitting observer redraws the screen as logged out.
 */
package app.ui

import app.utils.KoinHelper
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Application
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.viewbinding.ViewBinding
import app.base.BaseFragment
import app.base.BaseRepository
import com.lantaren.app877.databinding.ProfileBinding
import app.utils.hide
import app.utils.putBooleanPref
import app.utils.removePref
import app.utils.show
import app.network.api.ApiService

import app.repository.ProfileRepository
import com.obvomex.baselibrary.titlebar.TitleBarListener
import app.utils.ColorUtils
import app.viewmodel.ProfileViewModel
import app.viewmodel.ToggleStateViewModel
import coil.load
import com.obvomex.baselibrary.titlebar.AMSTitleBar.TitleBarAction
import com.obvomex.baselibrary.titlebar.AMSTitleBar.RightButton as TitleBarRightButton
import com.lantaren.app877.R
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.defaultData.AppDataHeader
import com.lantaren.app877.network.models.defaultData.BaseStyle
import com.lantaren.app877.network.models.defaultData.DefaultData
import com.lantaren.app877.network.models.defaultData.HeaderSecondaryColorObject
import com.lantaren.app877.network.models.login.LoginData
import com.lantaren.app877.network.models.userProfile.UserProfileData
import com.lantaren.app877.ui.activities.HomeActivity

/**
 * The class supplies BaseFragment's hooks (application, binding, repository, view model class) and
 * handles the title bar's callbacks and clicks on every menu row through the single onClick below.
 */
class ProfileFragment : BaseFragment<ProfileViewModel, ProfileBinding, BaseRepository>(), TitleBarListener, View.OnClickListener {

    override fun getApp(): Application = requireActivity().application

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): ProfileBinding =
        ProfileBinding.inflate(inflater, container, false)

    /**
     * The repository wraps the ApiService returned by KoinHelper.get(subscriptions), cast to
     * ApiService.
     */
    override fun createRepository(): BaseRepository =
        ProfileRepository(KoinHelper.get(subscriptions) as ApiService)

    override fun getViewModelClass(): Class<ProfileViewModel> = ProfileViewModel::class.java

    /**
     * Assigned only when the logout row is clicked, so reading it before any logout click throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mDialog: AlertDialog
    /**
     * Starts from the stored preference in onViewCreated and afterwards follows isSubmitting from
     * the shared view model. Both redraw methods branch on it.
     */
    var isLoggedIn: Boolean = false
    lateinit var defaultData: DefaultData
    /**
     * Null when no login is stored, and then fetchUserProfile sends no request.
     */
    var loginData: LoginData? = null
    var userProfileData: UserProfileData? = null
    companion object {
        /**
         * The login row opens the login screen only when defaultData.store_authorization differs
         * from this value.
         */
        const val DEFAULT_ID = 0
    }
    /**
     * activityViewModels scopes this to the host activity, so other fragments of the same activity
     * see and change the same login, saving and submitting flags.
     */
    private val toggleStateViewModel: ToggleStateViewModel by activityViewModels()
    fun getSharedViewModel(): ToggleStateViewModel {
        return toggleStateViewModel
    }
    fun onStopUpdates() {

    }
    fun onPauseUpdates() {

    }
    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // ApiData is a lazily created singleton. The same null check is repeated before each use
        // below so the `!!` reads always find an instance.
        if (ApiData.getInstance() == null) {
            ApiData.instance = ApiData()
        }
        defaultData = ApiData.getInstance()!!.getDefaultData(requireContext())

        binding.amsTitleBar.setTitleBarHeading(getString(R.string.myAccount))
        binding.amsTitleBar.setTitleBarListener(this)
        try {
            val bundle = arguments
            if (bundle != null) {
                // When fromBottom is present and true, the left button is MENU if the activity has
                // a side menu and NONE otherwise. A false value leaves the button unchanged. Only
                // a missing key gives BACK, and with no arguments nothing is set.
                if (bundle.containsKey("fromBottom")) {
                    if (bundle.getBoolean("fromBottom")) {
                        if ((requireActivity() as HomeActivity).hasSideMenu()) {
                            binding.amsTitleBar.setLeftButton(TitleBarAction.MENU)
                        } else {
                            binding.amsTitleBar.setLeftButton(TitleBarAction.NONE)
                        }
                    }
                } else {
                    binding.amsTitleBar.setLeftButton(TitleBarAction.BACK)
                }
                if (bundle.containsKey("postTitle")) {
                    val postTitle = bundle.getString("postTitle", "")
                    // An empty postTitle keeps the myAccount heading set above. Any exception in
                    // this block is caught and dropped, leaving the title bar as already set.
                    if (postTitle.length > 0) {
                        binding.amsTitleBar.setTitleBarHeading(postTitle)
                    }
                }
            }
        } catch (e: Exception) {
        }
        try {
            binding.amsComposeView.setBackgroundColors(ColorUtils.getComposeColors())
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        //setting header bg color
        val titleBar = binding.amsTitleBar
        titleBar.setTitleBackgroundColor(
            ColorUtils.createColor(
                "#FFFFFF", "0"
            )
        )
        // fully transparent white behind the title bar
        titleBar.backgroundView?.setBackgroundColor(ColorUtils.createColor("#FFFFFF", "0"))
        binding.tvVersionName.setText("version 2.1.11")
        // Mode 0 is Context.MODE_PRIVATE. The flag defaults to false when it was never written.
        val sharedPreferences = requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", 0)
        isLoggedIn = sharedPreferences.getBoolean("isLoggedIn", false)

        if (ApiData.getInstance() == null) {
            ApiData.instance = ApiData()
        }
        loginData = ApiData.getInstance()!!.getLoginData(requireContext())
        if (ApiData.getInstance() == null) {
            ApiData.instance = ApiData()
        }
        userProfileData = ApiData.getInstance()!!.getUserProfileData(requireContext())
        if (userProfileData != null) {
            // Both branches print the same format: a balance of 150 shows "150 pts", and 0 shows
            // "0 pts".
            if (userProfileData!!.ams_rewards_points_balance == 0) {
                binding.tvRewards.setText("0 pts")
            } else {
                binding.tvRewards.setText(userProfileData!!.ams_rewards_points_balance.toString() + " pts")
            }
        }
        // Runs before the profile fetch, so it shows the cached profile until a fresh one arrives.
        updateGreeting()

        var baseStyle: BaseStyle? = defaultData.theme?.base_style
        if (baseStyle != null) {
            var header_secondary_color_object: HeaderSecondaryColorObject? =
                baseStyle.header_secondary_color_object
            if (header_secondary_color_object != null) {
                val appData: AppDataHeader? = header_secondary_color_object.app_data
                if (appData != null) {
                    val colors = appData.colors
                    // Only the first color of the header's secondary color list tints the email
                    // and name. Color.parseColor accepts #RRGGBB or #AARRGGBB, any other string
                    // throws, and nothing here catches it.
                    if (colors != null && colors.isNotEmpty()) {
                        var hex = colors.get(0).hex
                        val color =  Color.parseColor(hex.toString())

                        binding.tvEmail.setTextColor(color)
                        binding.tvUsername.setTextColor(color)
                    }
                }
            }
        }
        val customerSupportModules = defaultData.theme?.subscription_add_ons?.customer_support_modules
        val status = defaultData.theme?.subscription_add_ons?.customer_support_modules?.status

        // The chat row is shown only when the support modules status is 1, the profile chat link
        // flag is 1, and at least one module has module_status 1. A null anywhere in the chain
        // counts as not 1 and hides the row.
        if(status == 1) {

            val chatLinkShow = defaultData.theme?.subscription_add_ons?.customer_support_modules?.chatSetting?.showChatLinkInProfile

            if(chatLinkShow == 1) {
                val customerSupportdaat = customerSupportModules?.data

                // With a null or empty module list, no branch sets clChat's visibility, so it
                // keeps the layout's state.
                if(!customerSupportdaat.isNullOrEmpty()) {
                    val allbleStatus = customerSupportModules?.data?.any { it?.module_status == 1 }
                    if (allbleStatus == true) {
                        binding.clChat.setVisibility(View.VISIBLE)
                        // An empty label falls back to "Chat". A null label takes the else branch,
                        // where the elvis operator also yields "Chat".
                        if (customerSupportModules.chatSetting!!.chatLinkTextInProfile?.isEmpty() == true) {
                            binding.tvChat.setText("Chat")
                        } else {
                            binding.tvChat.setText(
                                customerSupportModules.chatSetting!!.chatLinkTextInProfile ?: "Chat"
                            )
                        }
                        // The icon URL has the form aws_url/user_id/app_id/flaticon-directory/
                        // followed by the icon name. Coil's load fetches it into the image view
                        // only when an icon name is set.
                        val logo =
                            defaultData.aws_url + '/' + defaultData.user_id + '/' + defaultData.app_id + '/' + defaultData.aws_directory?.icons?.flaticon + '/'

                        if (!customerSupportModules.chatSetting!!.chatLinkIconNameInProfile.isNullOrEmpty()) {
                            val appLogo: String =
                                logo + customerSupportModules.chatSetting!!.chatLinkIconNameInProfile
                            binding.ivChat.load(appLogo)
                        }

                    } else {
                        binding.clChat.setVisibility(View.GONE)
                    }


                }

            }
            else{
                binding.clChat.setVisibility(View.GONE)
            }
        }
        else{
            binding.clChat.setVisibility(View.GONE)
        }
        // Must run after isLoggedIn and defaultData are set above, since it reads both.
        updateSectionVisibility()


        fetchUserProfile()
        // The `!!` requires the countries endpoint in the config; a null URL throws before any
        // click listener is attached.
        viewModel.countryData(
            defaultData.api_version_info?.api_ams_wc_get_countries?.apiUrl!!
        )

        binding.clProfile.setOnClickListener(this)
        binding.clAddress.setOnClickListener(this)
        binding.clPassword.setOnClickListener(this)
        binding.clSettings.setOnClickListener(this)
        binding.clLogin.setOnClickListener(this)
        binding.clLogout.setOnClickListener(this)
        binding.clOrders.setOnClickListener(this)
        binding.clChat.setOnClickListener(this)
        // This observer acts only when the flag turns true. The observer below runs on every
        // value.
        getSharedViewModel().isLoggedIn.observe(viewLifecycleOwner) { loggedIn ->
            if (loggedIn) updateSectionVisibility()
        }
        // Rereads the stored login and profile on every change of the login flag.
        getSharedViewModel().isLoggedIn.observe(viewLifecycleOwner, LoginStateObserver(this))
        // Any change of the saved flag triggers a fresh profile request, e.g. after the profile is
        // edited elsewhere.
        getSharedViewModel().isSaved.observe(viewLifecycleOwner){
            fetchUserProfile()

        }
        // Redraws the greeting from the userProfileData field, which this lambda itself does not
        // update.
        viewModel.userProfile.observe(viewLifecycleOwner){
            updateGreeting()
        }
        viewModel.userProfile.observe(viewLifecycleOwner, UserProfileObserver(this))

        getSharedViewModel().isSubmitting.observe(viewLifecycleOwner) { isSubmitting ->
            try {
                // LiveData hands the current value to a new observer at once, so this also runs on
                // view creation. Comparing first redraws only on a real change: after logout sets
                // isSubmitting to false while isLoggedIn is true, both sections redraw as a guest.
                if (isLoggedIn != isSubmitting) {
                    isLoggedIn = isSubmitting
                    updateGreeting()
                    updateSectionVisibility()
                }

            } catch (e: Exception) {
            }
        }
        viewModel.countryData.observe(viewLifecycleOwner){
        }
    }
    /**
     * Sends the authorization as token_type, a space, then access_token; token_type "Bearer" with
     * token "abc" gives "Bearer abc". The profile URL is required via `!!` once loginData exists.
     */
    fun fetchUserProfile() {
        if (loginData != null) {
            viewModel.userProfile(
                defaultData.api_version_info?.api_ams_wc_get_user_profile?.apiUrl!!,
                loginData!!.token_type+" "+loginData!!.access_token)
        }

    }
    /**
     * Shows or hides each menu row together with its divider view. It is called from onViewCreated
     * and from the login observers, so it always sets rows from the current flag.
     */
    fun updateSectionVisibility() {
        if (isLoggedIn) {
            // Address, orders and rewards rows are shown only when service equals 5. Otherwise the
            // logged-in branch leaves them as they were, which after a guest redraw means hidden.
            if (defaultData.service == 5) {
                binding.clAddress.visibility = View.VISIBLE
                binding.vwOrders.visibility = View.VISIBLE
                binding.clOrders.visibility = View.VISIBLE
                binding.clRewards.visibility = View.VISIBLE
                binding.vwRewards.visibility = View.VISIBLE
                binding.vwAddress.visibility = View.VISIBLE
            }
            binding.clProfile.show()
            binding.vwProfile.show()
            binding.clLogout.show()
            binding.vwLogout.show()
            binding.clSettings.show()
            binding.vwSettings.show()
            binding.clPassword.show()
            binding.vwPassword.show()
            binding.clLogin.hide()
            binding.vwLogin.hide()
        } else {
            // A null link in this chain leaves the login row shown. The login row is hidden only when
            // the flag equals 1.
            if (defaultData.theme?.app_settings?.general_settings?.disable_login_signup_module?.let { it == 1 } == true) {
                binding.clLogin.visibility = View.GONE
                binding.vwLogin.visibility = View.GONE
            } else {
                binding.clLogin.visibility = View.VISIBLE
                binding.vwLogin.visibility = View.VISIBLE
            }
            // Settings stays visible in both states.
            binding.clSettings.show()
            binding.vwSettings.show()
            binding.clProfile.hide()
            binding.vwProfile.hide()
            binding.clLogout.hide()
            binding.vwLogout.hide()
            binding.clPassword.hide()
            binding.vwPassword.hide()
            binding.clAddress.hide()
            binding.vwAddress.hide()
            binding.clOrders.hide()
            binding.vwOrders.hide()
            binding.clRewards.hide()
            binding.vwRewards.hide()

        }

    }

    /**
     * Reads isLoggedIn and userProfileData. When logged in without a cached profile, it leaves
     * both text views unchanged.
     */
    fun updateGreeting() {
        var greeting: String
        if (isLoggedIn) {
            if (userProfileData != null) {
                greeting = getString(R.string.hi)
                // Full name is used when either part is present; with first "Ann" and no last name
                // the text is the hi string plus " Ann!". With both parts empty it falls back to
                // name, or to an empty string.
                if (userProfileData!!.first_name.isNullOrEmpty() && userProfileData!!.last_name.isNullOrEmpty()) {
                    greeting += " " + (userProfileData!!.name ?: "")
                } else {
                    if (!userProfileData!!.first_name.isNullOrEmpty()) {
                        greeting += " " + userProfileData!!.first_name
                    }
                    if (!userProfileData!!.last_name.isNullOrEmpty()) {
                        greeting += " " + userProfileData!!.last_name
                    }
                }
                greeting += "!"
                binding.tvUsername.setText(greeting)
                binding.tvEmail.setText(userProfileData!!.email)
            }
        } else {
            // A guest sees the hi and guest strings and an empty email line.
            greeting = getString(R.string.hi) + " " + getString(R.string.guest)
            binding.tvUsername.setText(greeting)
            binding.tvEmail.setText("")
        }
    }

    override fun onTitleBarLeftButtonClick(action: TitleBarAction) {
        // Handling of the left button action is left to BaseFragment's setTitleBarButton.
        setTitleBarButton(action, this)
    }

    override fun onTitleBarRightButtonClick(action: TitleBarRightButton) {}
    override fun onTitleBarTextChanged(title: String) {}
    /**
     * Each branch matches the clicked view's id against a row from the binding; clicks from any
     * other view fall through and do nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            binding.clProfile.id -> {
                val bundle = Bundle()
                // First and last name are passed as "" when missing, while email is passed as null
                // when missing.
                bundle.putString("first_name", if(userProfileData?.first_name == null) "" else userProfileData?.first_name)
                bundle.putString("last_name", if(userProfileData?.last_name == null) "" else userProfileData?.last_name)
                bundle.putString("email", if(userProfileData?.email == null) null else userProfileData?.email)
                val fragment: Fragment = EditProfileFragment2()
                fragment.setArguments(bundle)
                (requireActivity() as HomeActivity)
                    .navigateTo(fragment, true)
            }
            binding.clOrders.id -> {
                // Orders goes through BaseFragment's showFragment, while the other rows use
                // HomeActivity.navigateTo with true as the second argument.
                showFragment(
                    MyOrdersFragment()
                )
            }
            binding.clPassword.id -> {
                (requireActivity() as HomeActivity)
                    .navigateTo(
                        ChangePasswordFragment2(),
                        true
                    )
            }
            binding.clLogin.id -> {

                if (defaultData!!.store_authorization != DEFAULT_ID) {
                    // isEnabled is set false before opening the login screen. Logout sets it back
                    // to true.
                    getSharedViewModel().isEnabled.value = false
                    (requireActivity() as HomeActivity)
                        .navigateTo(
                            LoginFragment(),
                            true
                        )
                }
            }


            binding.clLogout.id -> {
                val builder = AlertDialog.Builder(requireContext())
                builder.setMessage(getString(R.string.want_to_logout))
                builder.setPositiveButton(getString(R.string.yes)) { dialogInterface, i ->
                    // Remove the stored login, profile and addresses, as the logout sheet does.
                    requireContext().putBooleanPref("isLoggedIn", false)
                    requireContext().removePref("login_data")
                    requireContext().removePref("user_profile_data")
                    requireContext().removePref("local_billing_data")
                    requireContext().removePref("local_shipping_data")
                    // Stored auth cookies are replaced with an empty value.
                    ApiData.saveAuthCookies(requireContext(), "")
                    getSharedViewModel().isSubmitting.value = false
                    getSharedViewModel().isEnabled.value = true
                }
                builder.setNegativeButton(getString(R.string.cancel)) { dialogInterface, i ->
                    dialogInterface.dismiss()
                }
                mDialog = builder.create()

                // Set the dialog outside click
                mDialog.setCanceledOnTouchOutside(false)
                // Neither a touch outside nor the back key closes the dialog, so only its two
                // buttons do. An AlertDialog button click also dismisses it.
                mDialog.setCancelable(false)
                mDialog.show()
                // getButton returns the buttons only after show(), so the colors must be set after
                // that call.
                mDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setTextColor(ContextCompat.getColor(requireContext(), R.color.red))
                mDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                    .setTextColor(ContextCompat.getColor(requireContext(), R.color.butBlue))
            }
            binding.clSettings.id -> {
                (requireActivity() as HomeActivity)
                    .navigateTo(
                        SettingsFragment(),
                        true
                    )
            }
            binding.clAddress.id -> {
                (requireActivity() as HomeActivity)
                    .navigateTo(
                        AddressFragment(),
                        true
                    )
            }
            binding.clChat.id ->{
                // The chat screen gets the profile link text as its title, or an empty string when
                // that setting is null.
                val title= defaultData.theme?.subscription_add_ons?.customer_support_modules?.chatSetting?.chatLinkTextInProfile ?: ""
                val bottomFragment = ChatFragment()
                var bundle = Bundle()
                bundle.putString("chat_title", title)
                bottomFragment.arguments = bundle
                (requireActivity() as HomeActivity)
                    .navigateTo(bottomFragment, true)
            }


        }
    }





    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing this fragment as the lifecycle owner keeps the callback active only while the
        // fragment is started and removes it when the fragment is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                try {
                    if (this@ProfileFragment.requireActivity() is HomeActivity) {
                        // Arguments with fromBottom true use navigateBack. A missing key reads as
                        // false and, like missing arguments, pops this fragment from HomeActivity.
                        if (this@ProfileFragment.arguments != null && this@ProfileFragment.requireArguments()
                                .getBoolean("fromBottom")
                        ) {
                            (this@ProfileFragment.requireActivity() as HomeActivity).navigateBack()
                        } else {
                            (this@ProfileFragment.requireActivity() as HomeActivity).popFragment(
                                this@ProfileFragment
                            )
                        }
                    } else {
                        // Outside HomeActivity the back press just pops the activity's fragment
                        // back stack.
                        this@ProfileFragment.requireActivity()
                            .getSupportFragmentManager().popBackStack()
                    }
                } catch (ex: Exception) {
                    // Failures, such as the fragment no longer being attached, are printed and the
                    // back press is otherwise ignored.
                    ex.printStackTrace()
                }
            }
        })
    }

}
