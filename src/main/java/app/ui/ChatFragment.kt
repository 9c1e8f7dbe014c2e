/*
 * Hosts an embedded chat view whose provider is chosen from the enabled customer-support modules
 * in the stored default data. onViewCreated reads the "fromBottom" and "chat_title" arguments,
 * sets up the title bar and hides the host's bottom bar. It then calls loadChatConfig, which fills
 * ChatConfig.Settings and hands a ChatConfig to the chat view before loading it. The chat view
 * reports loading and file-chooser requests back through ChatEventsListener, and chooser results
 * return to the web view through onActivityResult. Back, pause and resume handling use fromBottom
 * and moduleType to decide whether to pop this fragment or navigate back through HomeActivity.
 */
package app.ui

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import app.base.BaseFragment
import com.lantaren.app877.databinding.FragmentCustomChatBinding
import app.utils.KoinHelper
import app.network.api.ApiService
import app.repository.ApiBackedRepositoryThree
import app.utils.Logger
import app.viewmodel.AppInitViewModel as ChatViewModel
import chat.ChatConfig
import chat.ChatEventsListener
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.obvomex.chatlibrary.AMSChatViewImpl
import com.lantaren.app877.R
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.defaultData.CustomerSupportModules
import com.lantaren.app877.network.models.defaultData.ModuleData
import com.lantaren.app877.ui.activities.HomeActivity
import com.obvomex.baselibrary.titlebar.TitleBarListener

class ChatFragment :
    BaseFragment<ChatViewModel, FragmentCustomChatBinding, ApiBackedRepositoryThree>(),
    View.OnKeyListener, ChatEventsListener, TitleBarListener {

    /**
     * Assigned from the binding in onViewCreated. loadChatConfig and onActivityResult dereference
     * it with !!, so both depend on that assignment having happened first.
     */
    private var chatView: AMSChatViewImpl? = null
    private var supportModules: CustomerSupportModules? = null
    override fun getViewModelClass() = ChatViewModel::class.java
    /**
     * Set from the "fromBottom" argument. True selects the MENU left button and navigateBack on
     * back press; false selects BACK and pops this fragment.
     */
    private var fromBottom = false

    // chat provider type taken from the enabled customer support module
    private var moduleType = 1
    override fun getApp(): Application =
        requireActivity().application

    /**
     * Checks the three required child views in order, moving missingId forward after each one is
     * found, so the exception names the first view that is absent. For example, if chatwebview
     * exists but img_no_blog does not, missingId is img_no_blog. The layout is bound only when all
     * three are present.
     */
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentCustomChatBinding {
        var fragmentView = inflater.inflate(R.layout.fragment_custom_chat, container, false)
        var missingId = R.id.chatwebview
        val chatWebView = ViewBindings.findChildViewById<AMSChatViewImpl>(fragmentView, R.id.chatwebview)
        if (chatWebView != null) {
            missingId = R.id.img_no_blog
            val noBlogImage = ViewBindings.findChildViewById<ImageView>(fragmentView, R.id.img_no_blog)
            if (noBlogImage != null) {
                missingId = R.id.title_bar_chat
                val titleBar = ViewBindings.findChildViewById<AMSTitleBar>(fragmentView, R.id.title_bar_chat)
                if (titleBar != null) {
                    return FragmentCustomChatBinding.bind(fragmentView)
                }
            }
        }
        val resourceName = fragmentView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Builds the repository around the ApiService that KoinHelper returns for subscriptions.
     */
    override fun createRepository(): ApiBackedRepositoryThree =
        ApiBackedRepositoryThree(KoinHelper.get(subscriptions) as ApiService)

    fun onRefresh() {
    }
    /**
     * Shows the chat view first. Any exception in the setup below shows a message and swaps back
     * to the placeholder image. Every enabled module with a non-empty name and non-null data
     * overwrites moduleType, so the last such module wins, while keys written by earlier modules
     * of other kinds remain set. For example, enabled livechat then zendesk gives moduleType 5,
     * with both liveChatLicenseNumber and zendesKey filled.
     */
    private fun loadChatConfig() {
        try {
            setChatVisible(true)
            var chatUrl: String? = null
            var liveChatLicenseNumber: String? = null
            var zendesKey: String? = null
            var intercomAppId: String? = null
            var intercomApiKey: String? = null

            // ApiData.instance is created on demand before stored data is read.
            if (ApiData.instance === null) {
                ApiData.instance = ApiData()
            }

            val mDefaultData = ApiData.getDefaultData(requireContext())
            supportModules =
                mDefaultData.theme?.subscription_add_ons?.customer_support_modules
            // A null module list or null data counts as size 0, which skips the loop and leaves
            // moduleType at its previous value (1 initially).
            if ((supportModules?.data?.size ?: 0) > 0) {
                for (moduleData in supportModules!!.data!!) {
                    if (moduleData.module_status == 1) {
                        if (!moduleData.module.isNullOrEmpty() && moduleData.module_data != null) {
                            val module_data: ModuleData? = moduleData.module_data
                            // Mapping: custom_script gives 3 with the script, tawkto or custom_url
                            // gives 1 with the URL, livechat gives 4, zendesk gives 5, intercom
                            // gives 6, and any other name gives 1 with module_url.
                            if (moduleData.module == "custom_script") {
                                moduleType = 3
                                // A missing script leaves chatUrl null.
                                chatUrl = module_data?.module_script?.toString()
                            } else if (moduleData.module == "tawkto" ||
                                moduleData.module == "custom_url") {
                                moduleType = 1
                                chatUrl = module_data?.module_url?.toString()
                            } else if (moduleData.module == "livechat") {
                                moduleType = 4
                                liveChatLicenseNumber = module_data?.module_licence_id
                            } else if (moduleData.module == "zendesk") {
                                zendesKey = module_data?.module_account_key
                                moduleType = 5
                            } else if (moduleData.module == "intercom") {
                                // module_data was checked non-null in the enclosing condition, so
                                // the !! cannot fail here.
                                intercomApiKey = module_data!!.android_api_key
                                intercomAppId = module_data.android_app_id
                                moduleType = 6
                            } else {
                                moduleType = 1
                                chatUrl = module_data?.module_url?.toString()
                            }
                        }

                    }
                }
            }
            if (moduleType != 0) {
                ChatConfig.Settings.module = moduleType
            }
            // Every key is written on each call, including nulls, so values from an earlier load
            // are cleared for providers not found this time.
            ChatConfig.Settings.intercomAppId = intercomAppId
            ChatConfig.Settings.intercomApiKey = intercomApiKey
            ChatConfig.Settings.liveChatLicenseNumber = liveChatLicenseNumber
            ChatConfig.Settings.zendesKey = zendesKey
            // The same chatUrl value feeds both tawkScriptKey and chatUrl.
            ChatConfig.Settings.tawkScriptKey = chatUrl
            ChatConfig.Settings.chatUrl = chatUrl

            if (ApiData.instance === null) {
                ApiData.instance = ApiData()
            }
            var userProfileData = ApiData.getUserProfileData(requireContext())
            if (!((userProfileData?.email).isNullOrEmpty())) {
                if (ApiData.instance === null) {
                    ApiData.instance = ApiData()
                }
                ApiData.getUserProfileData(requireContext())?.email
            }
            // Built from the Settings values just written, in the constructor's parameter order.
            val mChatConfig =
                ChatConfig(
                    ChatConfig.Settings.module,
                    ChatConfig.Settings.chatUrl,
                    ChatConfig.Settings.tawkScriptKey,
                    ChatConfig.Settings.liveChatLicenseNumber,
                    ChatConfig.Settings.zendesKey,
                    ChatConfig.Settings.intercomAppId,
                    ChatConfig.Settings.intercomApiKey
                )
            // The config and listener are set before loadChat, so load events from the chat view
            // reach this fragment.
            chatView!!.setChatConfig(mChatConfig)
            chatView!!.setChatEventsListener(this)
            chatView!!.loadChat(requireContext(), requireActivity())
        }catch (ex:Exception){
            Logger.showMessage(this,"Please try again later")
            setChatVisible(false)
            ex.printStackTrace()
        }

    }

    /**
     * Keeps exactly one of the chat view and the placeholder image visible.
     */
    private fun setChatVisible(isVisible: Boolean) {
        if (isVisible) {
            binding.chatwebview.visibility = View.VISIBLE
            binding.imgNoBlog.visibility = View.GONE
        }
        else{
            binding.chatwebview.visibility = View.GONE
            binding.imgNoBlog.visibility = View.VISIBLE
        }
    }

    /**
     * BACK restores the host's bottom bar, and MENU does nothing here. A null action returns
     * before setTitleBarButton; any other action is forwarded to it.
     */
    override fun onTitleBarLeftClick(action: AMSTitleBar.TitleBarAction?) {
        when (action) {
            AMSTitleBar.TitleBarAction.MENU -> {

            }
            AMSTitleBar.TitleBarAction.BACK -> {
                if (isAdded)
                    (requireActivity() as HomeActivity).setBottomBarVisibility(View.VISIBLE)
            }
            else -> {
            }
        }
        setTitleBarButton(action ?: return, this)
    }

    override fun onTitleBarAction(action: AMSTitleBar.RightButton?) {

    }

    override fun onSearchQuery(keyword: String?) {
    }

    override fun onSearchClosed() {

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    /**
     * Shows the host's loader only while the fragment is attached. Exceptions, such as a failed
     * HomeActivity cast, are printed, not rethrown.
     */
    override fun onLoadStarted() {
        try {
            if (isAdded)
                (requireActivity() as HomeActivity).showLoader()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onLoadFinished() {
        try {
            if (isAdded) {
                (requireActivity() as HomeActivity).hideLoader()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * A null intent is ignored. The request code 32 is not checked in onActivityResult, so any
     * result reaches the web view callback.
     */
    override fun openFileChooser(intent: Intent?) {
        startActivityForResult(intent ?: return, 32)
    }

    /**
     * chatView and chatWebView are asserted non-null outside the try, so if either is missing the
     * exception escapes this method.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.log(ChatFragment::class.java.name,"Inside the Activity Chat ----------------")
        val chatViewImpl = chatView!!
        Log.i("ChatLibrary", "Inside Activity result Impl")
        val webView = chatViewImpl.chatWebView!!
        try {
            Log.i("ChatLibrary", "Inside Activity result in web view")
            // hand the picked file, or else the captured image, to the web view's file chooser
            var results: Array<Uri>? = null
            // A result other than OK passes null, meaning cancelled. A returned data URI becomes a
            // one-element array. Otherwise the web view's captured image URI is used if present,
            // and null is passed if not.
            if (resultCode != Activity.RESULT_OK) {
                results = null
            } else if (data != null && data.data != null) {
                val dataString = data.data!!.toString()
                results = arrayOf(Uri.parse(dataString))
            } else {
                val capturedImageUri = webView.mCapturedImageURI
                if (capturedImageUri != null) {
                    results = arrayOf(Uri.parse(capturedImageUri.toString()))
                }
            }
            // The callback is cleared after it receives the value, so each chooser request is
            // answered once. A null callback throws inside the try and is only printed.
            webView.filePathCallback!!.onReceiveValue(results)
            webView.filePathCallback = null
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)



        // The back callback is tied to this fragment's lifecycle and starts enabled. When
        // fromBottom is false it restores the bottom bar and pops this fragment; when true it
        // calls navigateBack.
        activity?.onBackPressedDispatcher?.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    try {

                        if (!fromBottom) {
                            (requireActivity() as HomeActivity).setBottomBarVisibility(View.VISIBLE)
                            (requireActivity() as HomeActivity).popFragment(this@ChatFragment)
                        } else
                            (requireActivity() as HomeActivity).navigateBack()
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }

                }

            })


    }

    /**
     * Only logs the key code. Returning false leaves the event unconsumed.
     */
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
            Logger.log("KEYWEBVIEW", "onKey keyCode=" + keyCode);
            return false
    }

    /**
     * For zendesk (5) or intercom (6) opened with fromBottom false, pausing restores the bottom
     * bar and pops this fragment.
     */
    override fun onPause() {
        super.onPause()
        try {
            if (!fromBottom) {
                if (moduleType == 5 || moduleType == 6) {
                    (requireActivity() as HomeActivity).setBottomBarVisibility(View.VISIBLE)
                    (requireActivity() as HomeActivity).popFragment(this@ChatFragment)
                }
            }
        }catch (ex: Exception){
            ex.printStackTrace()
        }

    }

    /**
     * The bottom bar is hidden outside the try, so a failed cast here is not caught. For modules 5
     * and 6, the fragment is popped only when "fromBottom" is present and explicitly false.
     */
    override fun onResume() {
        super.onResume()
        (requireActivity() as HomeActivity).setBottomBarVisibility(View.GONE)
        try {
            if (moduleType == 6 || moduleType == 5) {
            val extras = arguments
            if (extras != null) {
                if (extras.containsKey("fromBottom") && !extras.getBoolean("fromBottom")) {
                    if (isAdded)
                        (requireActivity() as HomeActivity).popFragment(this)
                }
            }
        }}catch (ex:Exception){
            ex.printStackTrace()
        }

    }

    /**
     * chatView must be assigned before loadChatConfig runs below.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        chatView=   binding.chatwebview

        try {

            // get bundle data
            val extras = arguments

            // Missing arguments give fromBottom false and the default chat title string.
            fromBottom = extras?.getBoolean("fromBottom") ?: false
            val titleText = extras?.getString("chat_title") ?: resources.getString(R.string._chatwithus)
            //code to set the title of the title bar
            binding.titleBarChat.setTitleBarHeading(titleText)

            //method to set the title bar listener
            binding.titleBarChat.setTitleBarListener(this)


            if (fromBottom)
                binding.titleBarChat.setLeftButton(AMSTitleBar.TitleBarAction.MENU)
            else
                binding.titleBarChat.setLeftButton(AMSTitleBar.TitleBarAction.BACK)


            if (isAdded)
                (requireActivity() as HomeActivity).setBottomBarVisibility(View.GONE)
            // ADJUST_PAN is applied to the whole activity window, not only this fragment.
            requireActivity().window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
            )
            // The inner catch hides the chat view for failures that escape loadChatConfig's own
            // handler.
            try {
                loadChatConfig()
            }catch (ex:Exception){
                ex.printStackTrace()
                setChatVisible(false)
            }

        }catch (ex:Exception){
            ex.printStackTrace()
            setChatVisible(false)
        }

    }
}
