/*
 * Runs the login screen, turning cached app configuration into a LoginLayoutUiModel for the custom
 * login view. It sends email, Facebook and Google sign-ins to the LoginViewModel as a login
 * request with login_type "0", "1" or "2". The fragment registers itself as the view's listener
 * and as the activity's session, so user actions come back through the LoginListener and
 * FacebookLoginListener methods. Results arrive through LiveData observers set up in
 * onViewCreated. defaultData is assigned there, so every request method and the back handler
 * depend on onViewCreated having run first.
 */
package app.ui

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.activityViewModels
import app.base.BaseFragment
import app.base.LoginCallback
import app.utils.KoinHelper
import app.facebook.FacebookLoginListener
import app.layout.LoginAlignment
import app.utils.Logger
import app.login.LoginLayoutUiModel
import app.login.LoginListener
import app.network.api.ApiResult
import app.network.api.ApiService
import app.repository.LoginRepository
import app.utils.ColorUtils
import app.utils.ToastUtils
import app.viewmodel.LoginViewModel
import app.viewmodel.ToggleStateViewModel
import com.facebook.FacebookSdk
import com.facebook.internal.CallbackManagerImpl
import com.facebook.login.LoginManager
import com.lantaren.app877.R
import com.lantaren.app877.base.BaseActivity
import com.lantaren.app877.databinding.FragmentLoginBinding
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.defaultData.DefaultData
import com.lantaren.app877.network.models.facebook.FacebookLogin
import com.lantaren.app877.network.models.login.LoginData
import com.lantaren.app877.ui.activities.HomeActivity
import com.lantaren.app877.ui.activities.MainActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.gson.Gson

class LoginFragment : BaseFragment<LoginViewModel, FragmentLoginBinding, LoginRepository>(), LoginListener,
	FacebookLoginListener {

	/**
	 * Scoped to the activity, so other fragments of the same activity share it: its isEnabled
	 * value sets isHomeNavigation, and its isSubmitting value shows or hides the progress bar.
	 */
	val sharedViewModel: ToggleStateViewModel by activityViewModels()

	/**
	 * Chooses how navigateToHome leaves: true starts HomeActivity as a fresh task, false pops this
	 * fragment off HomeActivity. It follows sharedViewModel.isEnabled once the view exists.
	 */
	var isHomeNavigation: Boolean = true

	/**
	 * Created in onViewCreated and given each activity result before the Google branch runs; while
	 * it is still null, the safe call skips it.
	 */
	private var callbackManager: CallbackManagerImpl? = null
	/**
	 * Assigned in onViewCreated from ApiData; any read before that throws
	 * UninitializedPropertyAccessException.
	 */
	lateinit var defaultData: DefaultData
	/**
	 * Read only by fetchAuthCookies to build the authorization value; nothing in this class
	 * assigns it.
	 */
	lateinit var loginData: LoginData

	override fun getViewModelClass(): Class<LoginViewModel> =
		LoginViewModel::class.java

	/**
	 * The object from KoinHelper is cast to ApiService, so any other type fails here with a
	 * ClassCastException.
	 */
	override fun createRepository(): LoginRepository {
		val apiService = KoinHelper.get(subscriptions) as ApiService
		return LoginRepository(apiService)
	}

	override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentLoginBinding {
		return FragmentLoginBinding.inflate(inflater, container, false)
	}

	/**
	 * Does nothing, so no request is resent from this screen.
	 */
	override fun onRetry() {
	}

	/**
	 * Facebook results arrive here. The email is sent as the username with an empty password,
	 * login_type "1", and the Facebook token and id. Null fields become empty strings.
	 */
	override fun onFacebookLoginSuccess(login: FacebookLogin) {
		try {
			// The progress bar is shown before the request; the result observers in onViewCreated
			// hide it again.
			binding.progressBar.visibility = View.VISIBLE
			viewModel.login(
				defaultData.api_version_info?.api_ams_wc_login?.apiUrl!!, hashMapOf(
					"username" to login.email.orEmpty(),
					"password" to "",
					"login_type" to "1",
					"social_access_token" to login.token.orEmpty(),
					"social_id" to login.id.orEmpty(),
				)
			)
		} catch (e: ApiException) {
			e.printStackTrace()
			Logger.log(
				LoginFragment::class.java.name,
				"signInResult:failed code=" + e.statusCode
			)
		}
	}

	/**
	 * Builds the authorization value as token type, a space, then the access token. For example,
	 * "Bearer" and "abc" give "Bearer abc". The result lands in authCookiesResult, which
	 * ProfileObserver watches.
	 */
	fun fetchAuthCookies() {
		viewModel.getUserAuthCookies(
			defaultData.api_version_info?.api_ams_wc_get_user_auth_cookies?.apiUrl!!,
			"${loginData.token_type} ${loginData.access_token}"
		)
	}

	/**
	 * Runs only while attached. It relies on the activity's loginManager set up in onViewCreated;
	 * when that is null, nothing happens. The host must be a BaseActivity, or the cast throws.
	 */
	override fun loginWithFacebook() {
		if (isAdded) {
			val activity = requireActivity() as BaseActivity
			activity.loginManager?.let {
				it.logInWithReadPermissions(activity, listOf("email", "public_profile"))
			}
		}
	}

	/** Opens Google's sign-in; its account comes back in onActivityResult with request code 102. */
	override fun loginWithGoogle() {
		// requestEmail asks Google for the email address, which onActivityResult later sends as
		// the username.
		val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build()
		startActivityForResult(GoogleSignIn.getClient(requireActivity(), options).signInIntent, 102)
	}

	/**
	 * Hides the keyboard, shows progress and logs in with login_type "0" and empty social fields.
	 * The keyboard step is skipped when the view or activity is null.
	 */
	override fun loginWithEmail(email: String, password: String) {
		view?.let { view ->
			activity?.let { fragmentActivity ->
				val imm =
					fragmentActivity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
				// A flags value of 0 hides the keyboard whether it was opened explicitly or
				// implicitly.
				imm.hideSoftInputFromWindow(view.windowToken, 0)
			}
		}
		binding.progressBar.visibility = View.VISIBLE
		viewModel.login(
			defaultData.api_version_info?.api_ams_wc_login?.apiUrl!!, hashMapOf(
				"username" to email,
				"password" to password,
				"login_type" to "0",
				"social_access_token" to "",
				"social_id" to "",
			)
		)
	}

	/**
	 * The reply comes through verifyUserResult, which has two observers: the inline one handles
	 * the progress bar and errors, and VerifyUserObserver handles the rest.
	 */
	override fun checkEmail(email: String) {
		view?.let { view ->
			activity?.let { fragmentActivity ->
				val imm =
					fragmentActivity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
				imm.hideSoftInputFromWindow(view.windowToken, 0)
			}
		}
		binding.progressBar.visibility = View.VISIBLE
		viewModel.verifyUserEmail(
			defaultData.api_version_info?.api_ams_wc_verify_user?.apiUrl!!, email
		)
	}

	/**
	 * Sends the email and password to the register URL after hiding the keyboard and showing
	 * progress.
	 */
	override fun register(email: String, password: String) {
		view?.let { view ->
			activity?.let { fragmentActivity ->
				val imm =
					fragmentActivity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
				imm.hideSoftInputFromWindow(view.windowToken, 0)
			}
		}
		binding.progressBar.visibility = View.VISIBLE
		viewModel.register(
			defaultData.api_version_info?.api_ams_wc_register?.apiUrl!!, email, password
		)
	}

	override fun getApp(): Application {
		return requireActivity().application
	}

	/**
	 * Opens ForgotPasswordFragment. Inside HomeActivity it uses showFragment. Elsewhere it adds
	 * the fragment over R.id.container and pushes the transaction on the back stack, so Back
	 * removes it. Using add keeps the login fragment underneath.
	 */
	override fun openNextScreen() {
		view?.let { view ->
			activity?.let { fragmentActivity ->
				val imm =
					fragmentActivity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
				imm.hideSoftInputFromWindow(view.windowToken, 0)
			}
		}
		val fragment = ForgotPasswordFragment()
		if (requireActivity() is HomeActivity) {
			showFragment(fragment)
		} else {
			val fragmentManager = requireActivity().supportFragmentManager
			val ft = fragmentManager.beginTransaction()
			ft.add(R.id.container, fragment)
			ft.addToBackStack(null)
			ft.commit()
		}
	}

	override fun navigateToHome() {
		if (isHomeNavigation) {
			val activity = requireActivity()
			val orderSpecialsIntent = Intent(activity, HomeActivity::class.java).apply {
				// CLEAR_TASK with NEW_TASK clears the current task before HomeActivity starts, so
				// Back cannot return to this screen.
				flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
			}
			activity.startActivity(orderSpecialsIntent)
		} else {
			(requireActivity() as HomeActivity).popFragment(this)
		}
	}

	/**
	 * The Facebook callback manager sees every result first, then the superclass, and only then is
	 * request code 102 handled as Google sign-in.
	 */
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		callbackManager?.onActivityResult(requestCode, resultCode, data)
		super.onActivityResult(requestCode, resultCode, data)
		when (requestCode) {
			// Google sign-in result
			102 -> {
				val task = GoogleSignIn.getSignedInAccountFromIntent(data)
				try {
					// getResult throws ApiException when sign-in failed; the catch logs its status
					// code and the progress bar stays hidden.
					val account = task.getResult(ApiException::class.java)
					binding.progressBar.visibility = View.VISIBLE
					// Google login uses login_type "2", the account email as username, its ID
					// token as the social token and its id as the social id.
					viewModel.login(
						defaultData.api_version_info?.api_ams_wc_login?.apiUrl!!, hashMapOf(
							"username" to account.email.orEmpty(),
							"password" to "",
							"login_type" to "2",
							"social_access_token" to account.idToken.orEmpty(),
							"social_id" to account.id.orEmpty(),
						)
					)
				} catch (e: ApiException) {
					e.printStackTrace()
					Logger.log(
						LoginFragment::class.java.name,
						"signInResult:failed code=" + e.statusCode
					)
				}
			}
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Tying the callback to this fragment keeps it active only while the fragment is at least
		// started, and removes it when the fragment is destroyed.
		activity?.onBackPressedDispatcher?.addCallback(
			this,
			object : OnBackPressedCallback(true) {
				override fun handleOnBackPressed() {
					// defaultData may still be uninitialized if Back comes before onViewCreated;
					// the resulting exception is caught and printed.
					try {
						// True when guest_browsing_allowed_bool is null or 1. For example, 0 gives
						// false, so Back finishes the activities.
						val isForceLogin =
							defaultData.theme?.app_settings?.general_settings?.guest_browsing_allowed_bool.let {
								it == null || it == 1
							}
						if (requireActivity() is HomeActivity && isForceLogin) {

							(requireActivity() as HomeActivity).popFragment(this@LoginFragment)

						} else {
							// finishAffinity finishes this activity and the ones below it in the
							// task with the same affinity.
							requireActivity().finishAffinity()
						}
					} catch (e: Exception) {
						e.printStackTrace()
					}
				}
			})
	}

	companion object {

		const val STATE_NONE = 0

		@JvmStatic
		fun saveLoginAndProceed(fragment: LoginFragment, login: LoginData) {
			// Mark the user as logged in, store the login data and request the auth cookies.
			val context = fragment.requireContext()
			val sharedPreferences = context.getSharedPreferences(
				"CMS_SHARED_PREFERENCES",
				Context.MODE_PRIVATE
			)
			val editor = sharedPreferences.edit()
			editor.putBoolean("isLoggedIn", true)
			editor.apply()
			// saveLoginData is only called once an ApiData instance exists, so one is created when
			// missing.
			if (ApiData.instance == null) {
				ApiData.instance = ApiData()
			}
			ApiData.saveLoginData(fragment.requireContext(), Gson().toJson(login))

			fragment.fetchAuthCookies()
		}
	}

	override fun onViewCreated(
		view: View,
		savedInstanceState: Bundle?
	) {
		super.onViewCreated(view, savedInstanceState)

		// The MainActivity image group is hidden while this screen shows.
		if ((requireActivity() is MainActivity)) {
			(activity as MainActivity).imagesGroup.visibility = View.GONE
		}

		sharedViewModel.isEnabled.observe(viewLifecycleOwner) { newValue ->
			isHomeNavigation = newValue
		}

		try {
			if (requireActivity() is BaseActivity) {
				val appActivity = requireActivity() as BaseActivity
				// Makes this fragment the activity's session; a failure is printed and setup
				// continues.
				appActivity.session = this@LoginFragment
			}
		} catch (sessionException: Exception) {
			sessionException.printStackTrace()
		}

		// An ApiData instance is created if missing before the configuration is read from it.
		if (ApiData.instance == null) {
			ApiData.instance = ApiData()
		}
		defaultData = ApiData.getDefaultData(requireContext())

		// Joins aws_url, user_id and app_id with slashes, then appends the directory logo and
		// image name without a separator. For example, "base", 5, 9, "logo/" and "a.png" give
		// "base/5/9/logo/a.png". The result is an empty string when the image name is null.
		val defaultBgLogo = StringBuilder().apply {
			append(defaultData.aws_url)
			append("/")
			append(defaultData.user_id)
			append("/")
			append(defaultData.app_id)
			append("/")
			append(defaultData.aws_directory?.loginRegister?.loginLogo?.logo)
			append(defaultData.theme?.loginSignupScreen?.login_screen_app_logo_image)
		}.toString().takeIf {
			defaultData.theme?.loginSignupScreen?.login_screen_app_logo_image != null
		}.orEmpty()

		// Uses the theme's user_id unless it is null or 0, in which case the app's user_id is
		// used.
		val userId1 =
			if (defaultData.theme?.loginSignupScreen?.user_id == null || defaultData.theme?.loginSignupScreen?.user_id == 0) {
				defaultData.user_id
			} else {
				defaultData.theme?.loginSignupScreen?.user_id
			}

		// Built like the logo path, but with userId1 and no null check. A null part is appended as
		// the text "null".
		val addUrlBackground = StringBuilder().apply {
			append(defaultData.aws_url)
			append("/")
			append(userId1)
			append("/")
			append(defaultData.app_id)
			append("/")
			append(defaultData.aws_directory?.loginRegister?.loginBackground?.background)
			append(defaultData.theme?.loginSignupScreen?.login_screen_bg_image)
		}.toString()


		// A null login_screen_layout gives CENTER. Empty or
		// unknown values give CENTER, and both "bottom" and "down" give BOTTOM.
		val defaultLayoutPosition =
			when (defaultData.theme?.loginSignupScreen?.login_screen_layout.isNullOrEmpty()) {
				true -> LoginAlignment.CENTER
				else -> {
					when (defaultData.theme?.loginSignupScreen?.login_screen_layout) {
						"up" -> LoginAlignment.TOP
						"center" -> LoginAlignment.CENTER
						"bottom" -> LoginAlignment.BOTTOM
						"down" -> LoginAlignment.BOTTOM
						else -> LoginAlignment.CENTER
					}
				}
			}

		// Shape code: circle 1, square 2, oval 3, rectangle 4. Null, empty or unknown values give
		// 1.
		val icons =
			when (defaultData.theme?.loginSignupScreen?.login_screen_social_icons_shape.isNullOrEmpty()) {
				true -> 1
				else -> {
					when (defaultData.theme?.loginSignupScreen?.login_screen_social_icons_shape) {
						"circle" -> 1
						"square" -> 2
						"oval" -> 3
						"rectangle" -> 4
						else -> 1
					}
				}
			}

		// Keeps the stack status only when it is positive, otherwise 0; only the value 1 turns on
		// shouldBottomAlign.
		val bottomButtonAlignment =
			defaultData.theme?.loginSignupScreen?.login_screen_social_icons_stack_status?.takeIf { it > 0 }
				?: 0

		var loginWithEmail = false

		var emailLogin = true
		var fbIcons = false
		var googleIcons = false
		var texts = false

		// Runs only when general_settings exists. Otherwise email login stays on, and both social
		// buttons and the login-with text stay off.
		defaultData.theme?.app_settings?.general_settings?.run {
			// With no login_screen_layout, email login is on whatever enable_login_with_email
			// says.
			emailLogin = if (defaultData.theme?.loginSignupScreen?.login_screen_layout.isNullOrEmpty()) {
				true
			} else {
				enable_login_with_email == 1
			}

			fbIcons = social_login_fb_allowed_bool == 1
			googleIcons = social_login_google_allowed_bool == 1
			// False only when both social flags are exactly 0. For example, two null flags still
			// give true, because null is not 0.
			texts = !(social_login_fb_allowed_bool == 0 && social_login_google_allowed_bool == 0)
			loginWithEmail = emailLogin && texts
		}

		binding.amsLoginView.setListener(this)

		val model = LoginLayoutUiModel()
		model.backgroundImage = addUrlBackground
		model.and = getString(R.string.and)
		model.appLogo = defaultBgLogo
		// Each colour override is applied only when its object exists; otherwise the model keeps
		// its default.
		defaultData.theme?.loginSignupScreen?.login_screen_button_color_object?.app_data?.let {
			model.loginWithBtnBackgroundColor = ColorUtils.fromAppData(it)
		}
		defaultData.theme?.loginSignupScreen?.login_screen_button_text_color_object?.app_data?.let {
			// firstOrNull can leave the text colour null when the colour list is empty.
			model.loginWithBtnTextColor = ColorUtils.fromAppData(it).colors?.firstOrNull()
		}
		model.continueBtnText = getString(R.string.continue_)
		model.emailAddressBoxText = getString(R.string.email)
		model.forgotPasswordText = getString(R.string._forgot_password)
		model.hasFbLoginBtn = fbIcons
		model.hasGoogleLoginBtn = googleIcons
		model.hasEmailLogin = emailLogin
		model.isEmailLayout = loginWithEmail
		model.hasLoginWithText = texts
		// True exactly when login_screen_layout is null or empty, the same test that forces
		// emailLogin on.
		model.isLoginLayout = defaultData.theme?.loginSignupScreen?.login_screen_layout.isNullOrEmpty()
		// Terms are shown only when the terms page URL is neither null nor empty.
		model.showTermsCondition =
			!defaultData.theme?.app_settings?.general_settings?.website_terms_conditions_page_url.isNullOrEmpty()
		model.login_screen_layout = defaultLayoutPosition
		model.description = getString(R.string.password)
		defaultData.theme?.loginSignupScreen?.opacity_color_object?.app_data?.let {
			val colors = ColorUtils.fromAppData(it).colors
			if (!colors.isNullOrEmpty()) {
				model.loginWithText = colors.first()
			}
		}
		model.tvTitle = getString(R.string.password)
		defaultData.theme?.loginSignupScreen?.login_screen_primary_color_object?.app_data?.let {
			val colors = ColorUtils.fromAppData(it).colors
			if (!colors.isNullOrEmpty()) {
				model.user_id = colors.first()
			}
		}
		defaultData.theme?.loginSignupScreen?.login_screen_primary_text_color_object?.app_data?.let {
			val colors = ColorUtils.fromAppData(it).colors
			if (!colors.isNullOrEmpty()) {
				model.signInWithBoxText = colors.first()
			}
		}
		model.checkText = getString(R.string.privacy)
		defaultData.theme?.loginSignupScreen?.login_screen_secondary_color_object?.app_data?.let {
			val colors = ColorUtils.fromAppData(it).colors
			if (!colors.isNullOrEmpty()) {
				model.backgroundColorStart = colors.first()
			}
		}
		defaultData.theme?.loginSignupScreen?.login_screen_secondary_text_color_object?.app_data?.let {
			val colors = ColorUtils.fromAppData(it).colors
			if (!colors.isNullOrEmpty()) {
				model.backBtn = colors.first()
			}
		}
		// Same rule as the back handler: a null or 1 value allows guest browsing.
		model.guest_browsing_allowed_bool =
			defaultData.theme?.app_settings?.general_settings?.guest_browsing_allowed_bool.let {
				it == null || it == 1
			}
		model.social_icons_shape = icons
		model.shouldBottomAlign = bottomButtonAlignment == 1
		model.termsAndConditionTxt = getString(R.string.terms_condition)
		defaultData.theme?.loginSignupScreen?.login_signup_screen_text_color_object?.app_data?.let {
			val colors = ColorUtils.fromAppData(it).colors
			if (!colors.isNullOrEmpty()) {
				model.creatingAccountText = colors.first()
			}
		}
		defaultData.theme?.loginSignupScreen?.login_signup_screen_text_font_size
		model.byCreatingAccountText = getString(R.string.byCreating)
		defaultData.theme?.loginSignupScreen?.login_signup_screen_text
		model.validEmailRule = getString(R.string._email_empty)
		model.validEmailDesc = getString(R.string.valid_email)
		model.validPasswordRule = getString(R.string.empty_password)
		model.description = getString(R.string.new_password)
		model.tvTitle = getString(R.string.password)
		if (model.isLoginLayout) {
			defaultData.theme?.loginSignupScreen?.login_signup_screen_text_font_family
		}

		// The model has to be set before refreshView, which redraws the view from it.
		binding.amsLoginView.loginModel = model
		binding.amsLoginView.refreshView()

		defaultData.theme?.app_settings?.general_settings?.social_login_google_allowed_bool

		// The SDK is initialised before LoginManager.getInstance is used below.
		FacebookSdk.sdkInitialize(requireActivity())
		callbackManager = CallbackManagerImpl()

		// Puts a LoginManager on the activity and registers LoginCallback on the activity's own
		// CallbackManagerImpl, which is not callbackManager. loginWithFacebook depends on this
		// setup.
		if (requireActivity() is BaseActivity && isAdded) {
			(requireActivity() as BaseActivity).apply {
				loginManager = LoginManager.getInstance()
				resultListener = CallbackManagerImpl()
				loginManager!!.registerCallback(resultListener, LoginCallback(this))
			}
		}

		// Every result state hides the progress bar first, whichever branch then runs. Each result
		// goes to its observer; verify-user and profile failures are reported here as well.
		viewModel.verifyUserResult.observe(viewLifecycleOwner) { state ->
			binding.progressBar.visibility = View.GONE
			if (state is ApiResult.Success) {
				sharedViewModel.isSubmitting.value = false

			}

			if (state is ApiResult.Failure && !state.isNetworkError) {
				sharedViewModel.isSubmitting.value = false
				showToast(message = state.errorBody?.message ?: getString(R.string.some_error_occured))
			}

			if (state is ApiResult.Failure && state.isNetworkError) {
				sharedViewModel.isSubmitting.value = false
				showToast(message = getString(R.string.slow_internet))
			}
		}
		// Both observers on verifyUserResult receive every value.
		viewModel.verifyUserResult.observe(viewLifecycleOwner, VerifyUserObserver(this))

		// Register results come through loginData and go to RegisterResultObserver.
		viewModel.loginData.observe(viewLifecycleOwner, RegisterResultObserver(this))

		viewModel.loginResult.observe(viewLifecycleOwner, LoginResultObserver(this))

		// Auth cookie results from fetchAuthCookies go to ProfileObserver.
		viewModel.authCookiesResult.observe(viewLifecycleOwner, ProfileObserver(this))

		// Only failures are handled inline; LoginObserver below receives every profile result,
		// including successes.
		viewModel.userProfileResult.observe(viewLifecycleOwner) { state ->
			if (state is ApiResult.Failure && !state.isNetworkError) {
				sharedViewModel.isSubmitting.value = false
				showToast(message = state.errorBody?.message ?: getString(R.string.some_error_occured))
			}

			if (state is ApiResult.Failure && state.isNetworkError) {
				sharedViewModel.isSubmitting.value = false
				showToast(message = getString(R.string.slow_internet))
			}
		}
		viewModel.userProfileResult.observe(viewLifecycleOwner, LoginObserver(this))

		// true shows the spinner and false hides it.
		sharedViewModel.isSubmitting.observe(viewLifecycleOwner) {
			if (it) {
				binding.progressBar.visibility = View.VISIBLE
			} else {
				binding.progressBar.visibility = View.GONE
			}
		}
	}

	/**
	 * requireContext throws once the fragment is detached, so this must run while attached.
	 */
	private fun showToast(message: String) {
		ToastUtils.makeToast(requireContext(), message).show()
	}

}
