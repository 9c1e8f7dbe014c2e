/*
 * Builds the app's navigation drawer from the cached DefaultData configuration and handles what
 * happens when its entries are tapped. onViewCreated first chooses the classic side menu or the
 * slider menu. It then fills that menu from custom-pro items set up in the configuration, or from
 * menu data fetched through MenuViewModel and observed with the view lifecycle owner. For the
 * slider, applyTheme writes the style into the shared ComposeMenuValue first. Primary items are
 * stored in that same object, and applySecondaryMenu finishes by handing the primary and secondary
 * lists to the slider. As the SideMenuListener, the fragment turns taps into email, dial or share
 * intents, or into navigation through HomeActivity.
 */
package app.ui

import app.utils.KoinHelper
import app.network.api.ApiService
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.app.ShareCompat

import com.obvomex.baselibrary.sidemenu.AMSNewSliderMenu
import com.obvomex.baselibrary.sidemenu.AMSSideMenuView
import com.obvomex.baselibrary.sidemenu.AMSSubSideMenuView
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.customMenu.CustomMenuItem
import com.lantaren.app877.network.models.defaultData.CustomProMenus
import com.lantaren.app877.network.models.defaultData.DefaultData
import com.lantaren.app877.network.models.defaultData.Menu
import com.lantaren.app877.ui.activities.AuthActivity
import com.lantaren.app877.ui.activities.HomeActivity
import com.lantaren.app877.databinding.FragmentMenuBinding
import app.base.BaseFragment
import app.utils.Logger
import app.common.toBoolean
import app.utils.ColorUtils

import app.network.api.ApiResult
import app.repository.MenuRepository
import app.utils.AppUtils
import app.viewmodel.MenuViewModel
import app.viewmodel.getPrimaryMenuData
import app.viewmodel.getSecondaryMenuData
import model.MenuItem2
import sidemenu.ComposeMenuValue
import sidemenu.SideMenuListener

class MenuFragment : BaseFragment<MenuViewModel, FragmentMenuBinding, MenuRepository>(), SideMenuListener {

    /**
     * The three menu views are taken from the view binding in onViewCreated (subSideMenu again in
     * showSubMenu). The non-null assertions in the other members therefore expect onViewCreated to
     * have run first.
     */
    var sideMenu: AMSSideMenuView? = null
    var sliderMenu: AMSNewSliderMenu? = null
    var subSideMenu: AMSSubSideMenuView? = null
    /**
     * Set in onViewCreated before applyTheme runs, and read by it. True means the classic side
     * menu is shown and filled; false means the slider menu is.
     */
    var isDefaultMenu = true
    /**
     * Assigned at the start of onViewCreated. bindCustomerInfo, sendEmail, callBusinessPhone,
     * shareApp and applyTheme all read it, so reading it before that point throws
     * UninitializedPropertyAccessException.
     */
    lateinit var defaultData: DefaultData
    /**
     * One shared holder for the slider menu. applyTheme fills its style fields, the primary-menu
     * branches set primaryMenu, and applySecondaryMenu sets secondaryMenu before passing both
     * lists to sliderMenu.
     */
    lateinit var amsComposeMenuValue: ComposeMenuValue

    override fun getViewModelClass(): Class<MenuViewModel> {
        return MenuViewModel::class.java
    }

    /**
     * The cast throws ClassCastException when the host activity is not HomeActivity. The exception
     * is printed and registration is skipped without telling the caller.
     */
    fun registerWithHome() {
        try {
            (requireActivity() as HomeActivity).registerMenuFragment(this)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any exception in this setup is printed and stops the rest of the method, leaving the
        // menus only partly configured. This includes a failed non-null assertion, a missing API
        // URL or an empty color list.
        try {
            // Creates the ApiData singleton on first use so that getDefaultData has an instance to
            // call.
            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }
            defaultData = ApiData.instance!!.getDefaultData(requireContext())

            sideMenu = binding.amsSideMenu
            sliderMenu = binding.amsNewSideMenu
            subSideMenu = binding.amsSideSubMenu

            // Any level of this chain may be null, so the branches below use safe calls on menu.
            val menu = defaultData.theme?.app_settings?.menu

            // Without a primary menu status the classic side menu is shown instead of the slider menu
            if (menu?.primary_menu_status == null)
            {
                isDefaultMenu = true
                binding.amsSideMenu.visibility = View.VISIBLE
                binding.amsNewSideMenu.visibility = View.GONE
            }else{
                // Any non-null status selects the slider, even 0. Whether the status equals 1 is
                // checked only later, when deciding whether to build primary items.
                isDefaultMenu = false
                binding.amsSideMenu.visibility = View.GONE
                binding.amsNewSideMenu.visibility = View.VISIBLE
            }


            // The flag is true only when the value is exactly 1; a missing value counts as 0.
            val disableLoginSignupModule =
                defaultData.theme?.app_settings?.general_settings?.disable_login_signup_module == 1
            // If the disable flag is 1, the login row is always hidden. Otherwise any
            // store_authorization other than 0 shows it. For example, flag null and
            // store_authorization 2 gives true, while flag 1 gives false whatever the
            // authorization value is.
            val isStoreAuthorized =
                if (disableLoginSignupModule) false else defaultData.store_authorization != 0



            sideMenu!!.setAMSSideMenuListener(this)
            sideMenu!!.setVersion("Version 2.1.11")
            sideMenu!!.showVersion()
            sideMenu!!.setLoginVisible(isStoreAuthorized)

            sliderMenu!!.setAMSSideMenuListener(this)
            sliderMenu!!.setVersion("Version 2.1.11")
            sliderMenu!!.showVersion()
            // The slider menu never shows the login row. Only the classic menu follows
            // isStoreAuthorized.
            sliderMenu!!.setLoginVisible(false)


            // When the "fromBottom" argument is present and true, both menus hide their close
            // button. If it is absent or false, both buttons stay visible. A failure while reading
            // the arguments is printed and does not stop setup.
            arguments?.let { args ->
                try {
                    if (args.containsKey("fromBottom")) {
                        if (args.getBoolean("fromBottom")) {
                            sideMenu!!.hideCloseButton()
                            sliderMenu!!.hideCloseButton()
                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            // An empty app_name falls back to the theme's header_app_name. If that value is null,
            // the assertion throws and the outer catch skips the rest of the setup.
            if (defaultData.app_name.isNotEmpty()) {
                sideMenu?.setTitleName(defaultData.app_name)
                sliderMenu?.setTitleName(defaultData.app_name)
            } else {
                sideMenu?.setTitleName(defaultData.theme?.base_style?.header_app_name!!)
                sliderMenu?.setTitleName(defaultData.theme?.base_style?.header_app_name!!)
            }


            // Must be created before applyTheme, which writes into it. Touching the lateinit
            // property earlier would throw.
            amsComposeMenuValue = ComposeMenuValue()
            applyTheme()

            val menuItemList: ArrayList<MenuItem2> = arrayListOf()
            if (isDefaultMenu) {
                // Both spellings of the custom-pro menu type are accepted. Any other type,
                // including a null menu, goes to the remote-fetch branch.
                if (menu?.menu_type == "custompro" || menu?.menu_type == "custom_pro") {
                    // When custom_pro_menus is null or empty, the block is skipped entirely. In
                    // that case no items are set and bindCustomerInfo is not called, so the
                    // customer-info rows do not appear.
                    menu.custom_pro_menus?.takeIf { it.isNotEmpty() }?.let {
                        for (i in it) {
                            // Only entries whose status is exactly 1 become menu items; every
                            // other status is dropped.
                            if (i.status == 1) {
                                val item = MenuItem2()
                                item.iconUrl = iconPath(i)
                                item.title = i.item_name
                                item.status = i.status
                                item.type = i.item_type
                                item.url = i.web_view_url
                                item.selectedItemId = i.individual_selected_item_id
                                item.slug = i.slug
                                item.restBase = i.rest_base
                                item.itemTitle = i.item_title
                                item.postType = i.post_type
                                item.objectType = i.`object`
                                item.isCustomPro = true
                                // The arrow is non-black only when the flaticon color is exactly
                                // the empty string. For example, "" gives false, while "black",
                                // "white" or null give true.
                                item.isArrowBlack = try {
                                    !(i.item_icon_flaticon_color != null && i.item_icon_flaticon_color == "")
                                } catch (ex: Exception) {
                                    ex.printStackTrace()
                                    true
                                }
                                menuItemList.add(item)
                            }
                        }

                        sideMenu!!.setMenuItems(menuItemList)
                        bindCustomerInfo()
                    }
                } else {
                    // The progress bar stays visible until the observer receives its first
                    // non-null result.
                    binding.progressBar.visibility = View.VISIBLE
                    val viewModel = viewModel

                    // apiUrl is null when api_version_info or its get-menu entry is missing. The
                    // assertion further down then throws into the outer catch before any request
                    // is made.
                    val apiUrl =
                        defaultData.api_version_info?.let { verInfo ->
                            if (verInfo.api_ams_wc_get_menu != null) {
                                verInfo.api_ams_wc_get_menu.apiUrl
                            } else {
                                null
                            }
                        }

                    // Turns the default_menus list's string form into a comma-separated id. For
                    // example, the list [12, 34] prints as "[12, 34]" and becomes "12, 34". A null
                    // default_menus throws at the assertion.
                    val id = menu?.default_menus?.toString()!!.replace("[", "").replace("]", "")

                    viewModel.getPrimaryMenuData(apiUrl!!, id)

                    try {
                        // On Success, each top-level entry becomes a non-custom-pro item with
                        // status 1, and its children are converted recursively by buildMenuItems.
                        // Any other result skips the items but still adds the customer-info rows.
                        viewModel.primaryMenuResponse.observe(viewLifecycleOwner, {
                            it?.let { result ->
                                binding.progressBar.visibility = View.GONE
                                when (result) {
                                    is ApiResult.Success -> {
                                        for (i in result.value) {
                                            val item = MenuItem2()
                                            item.title = i.title
                                            item.status = 1
                                            item.type = i.type
                                            item.url = i.url
                                            item.postType = i.post_type
                                            item.children = buildMenuItems(i.children)
                                            item.objectType = i.`object`
                                            item.objectId = i.object_id
                                            item.isCustomPro = false
                                            menuItemList.add(item)
                                        }

                                        sideMenu!!.setMenuItems(menuItemList)
                                        bindCustomerInfo()
                                    }
                                    else -> {
                                        bindCustomerInfo()
                                    }
                                }
                            }
                        })
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            } else {
                // Slider path: primary items are prepared first, and every branch below ends in
                // applySecondaryMenu. That call is the one that actually hands the lists to
                // sliderMenu.
                val primaryMenus = menu?.primary_menu
                if (menu?.menu_type == "custompro" || menu?.menu_type == "custom_pro") {
                    // Local primary items are built only when the status is exactly 1 and the list
                    // has entries. Otherwise the secondary menu is applied with whatever
                    // primaryMenu already holds.
                    if (menu.primary_menu_status == 1 && !primaryMenus.isNullOrEmpty()) {
                        // Computed once over the whole list, inactive entries included. For
                        // example, three entries colored "black", "black" and "red" make every
                        // item and every child use a non-black arrow.
                        val areAllIconsBlack = allIconsBlack(primaryMenus)
                        for (i in primaryMenus) {
                            if (i.status == 1) {
                                val item = MenuItem2()
                                item.iconUrl = iconPath(i)
                                item.title = i.item_name
                                item.status = i.status
                                item.type = i.item_type
                                item.url = i.web_view_url
                                item.selectedItemId = i.individual_selected_item_id
                                item.slug = i.slug
                                item.restBase = i.rest_base
                                item.itemTitle = i.item_title
                                item.postType = i.post_type
                                item.objectType = i.`object`
                                item.isCustomPro = true
                                // Children with a null list are treated as empty. The same arrow
                                // flag is passed down to every nested level.
                                item.children = buildProMenuItems(
                                    i.children ?: emptyList(),
                                    areAllIconsBlack
                                )
                                item.isArrowBlack = areAllIconsBlack
                                menuItemList.add(item)
                            }
                        }

                        amsComposeMenuValue.primaryMenu = menuItemList
                        applySecondaryMenu(menu)
                    } else {
                        applySecondaryMenu(menu)
                    }
                } else if (menu?.primary_menu_status == 1) {
                    binding.progressBar.visibility = View.VISIBLE
                    val viewModel = viewModel

                    val apiUrl =
                        defaultData.api_version_info?.let { verInfo ->
                            if (verInfo.api_ams_wc_get_menu != null) {
                                verInfo.api_ams_wc_get_menu.apiUrl
                            } else {
                                null
                            }
                        }

                    val id = menu.default_menus?.toString()!!.replace("[", "").replace("]", "")

                    viewModel.getPrimaryMenuData(apiUrl!!, id)

                    try {
                        viewModel.primaryMenuResponse.observe(viewLifecycleOwner, {
                            it?.let { result ->
                                binding.progressBar.visibility = View.GONE
                                when (result) {
                                    is ApiResult.Success -> {
                                        for (i in result.value) {
                                            val item = MenuItem2()
                                            item.title = i.title
                                            item.status = 1
                                            item.type = i.type
                                            item.url = i.url
                                            item.postType = i.post_type
                                            item.children = buildMenuItems(i.children)
                                            item.objectType = i.`object`
                                            item.objectId = i.object_id
                                            item.isCustomPro = false
                                            menuItemList.add(item)
                                        }

                                        // Both the success and the failure branch continue into
                                        // applySecondaryMenu, so the slider is filled even when
                                        // the primary request fails.
                                        amsComposeMenuValue.primaryMenu = menuItemList
                                        applySecondaryMenu(menu)
                                    }
                                    else -> {
                                        applySecondaryMenu(menu)
                                    }
                                }
                            }
                        })
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                } else if (menu != null) {
                    applySecondaryMenu(menu)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Adds email, phone and share rows to the classic side menu only; the slider is never given
     * these rows. Nothing is added unless enable_customer_information_bool equals 1.
     */
    private fun bindCustomerInfo() {
        val customerInformation =
            defaultData.theme?.app_settings?.customer_information

        if (customerInformation != null && customerInformation.enable_customer_information_bool != null && customerInformation.enable_customer_information_bool == 1) {
            var businessEmailIcon: String? = ""
            var businessPhoneIcon: String? = ""
            var shareAppIcon: String? = ""

            // Icon URLs have the form aws_url/user_id/app_id/icons/<icon name>. For example, an
            // icon named "mail.png" ends up under the icons folder of that user and app.
            val baseImagePath = "${defaultData.aws_url}/${defaultData.user_id}/${defaultData.app_id}/icons/"

            // All three icon names must be non-null, even for rows that are disabled, or the
            // assertion throws. An empty name leaves that icon URL as "".
            if (customerInformation.business_email_icon!!.isNotEmpty())
                businessEmailIcon = "$baseImagePath${customerInformation.business_email_icon}"

            if (customerInformation.business_phone_icon!!.isNotEmpty())
                businessPhoneIcon = "$baseImagePath${customerInformation.business_phone_icon}"

            if (customerInformation.share_app_icon!!.isNotEmpty())
                shareAppIcon = "$baseImagePath${customerInformation.share_app_icon}"

            if (customerInformation.enable_business_email_bool != null && customerInformation.enable_business_email_bool == 1) {
                // The comparison is case-sensitive, so only the exact value "black" selects a
                // black icon; "Black" selects a non-black one.
                val isColorBlackForBusinessEmail = customerInformation.business_email_iconcolor != null
                        && customerInformation.business_email_iconcolor.isNotEmpty()
                        && customerInformation.business_email_iconcolor.equals("black")
                // A row is added only when its value is non-empty. The title must then be non-null
                // for the assertion to pass.
                if (customerInformation.business_email_value != null && customerInformation.business_email_value.isNotEmpty())
                    sideMenu!!.addEmailItem(
                        customerInformation.business_email_title!!,
                        businessEmailIcon!!,
                        isColorBlackForBusinessEmail
                    )
            }

            if (customerInformation.enable_business_phone_bool != null && customerInformation.enable_business_phone_bool == 1) {
                val isColorBlackForBusinessPhone = customerInformation.business_phone_iconcolor != null
                        && customerInformation.business_phone_iconcolor.isNotEmpty()
                        && customerInformation.business_phone_iconcolor.equals("black")
                if (customerInformation.business_phone_value != null && customerInformation.business_phone_value.isNotEmpty())
                    sideMenu!!.addPhoneItem(
                        customerInformation.business_phone_title!!,
                        businessPhoneIcon!!,
                        isColorBlackForBusinessPhone
                    )
            }

            if (customerInformation.enable_share_app_bool != null && customerInformation.enable_share_app_bool == 1) {
                val isColorBlackForShareApp = customerInformation.share_app_iconcolor != null
                        && customerInformation.share_app_iconcolor.isNotEmpty()
                        && customerInformation.share_app_iconcolor.equals("black")
                if (customerInformation.share_app_value != null && customerInformation.share_app_value.isNotEmpty())
                    sideMenu!!.addShareItem(
                        customerInformation.share_app_title!!,
                        shareAppIcon!!,
                        isColorBlackForShareApp
                    )
            }
        }
    }

    /**
     * Completes the slider menu. When the secondary status is 1 and no secondary_menu_type is set,
     * items are built from the configured secondary_menu list. When a type is set and
     * default_secondary_menu has entries, they are fetched remotely. In every other case the lists
     * already held are shown. Each path ends in exactly one setMenuItems call per outcome, so the
     * primary menu also appears only through this method.
     */
    private fun applySecondaryMenu(menu: Menu) {
        if (menu.secondary_menu_status != null && menu.secondary_menu_status == 1) {
            if (menu.secondary_menu_type.isNullOrEmpty()) {
                // This list is stored only when secondary_menu has entries. Otherwise
                // secondaryMenu keeps whatever value it already held.
                val devicList: ArrayList<MenuItem2> = arrayListOf()
                menu.secondary_menu?.let { devices ->
                    if (devices.isNotEmpty()) {
                        val areAllIconsBlack = allIconsBlack(devices)
                        for (i in devices) {
                            if (i.status == 1) {
                                val device = MenuItem2()
                                device.iconUrl = iconPath(i)
                                device.title = i.item_name
                                device.status = i.status
                                device.type = i.item_type
                                device.url = i.web_view_url
                                device.selectedItemId = i.individual_selected_item_id
                                device.slug = i.slug
                                device.restBase = i.rest_base
                                device.itemTitle = i.item_title
                                device.postType = i.post_type
                                device.objectType = i.`object`
                                device.isCustomPro = true
                                device.children = buildProMenuItems(
                                    i.children ?: emptyList(),
                                    areAllIconsBlack
                                )
                                // Unlike primary items, secondary items also carry value.
                                // onMenuItemClick uses value for email, share and phone entries.
                                device.value = i.value
                                device.isArrowBlack = areAllIconsBlack
                                devicList.add(device)


                            }
                        }
                        amsComposeMenuValue.secondaryMenu = devicList
                    }
                }

                sliderMenu!!.setMenuItems(amsComposeMenuValue.primaryMenu, amsComposeMenuValue.secondaryMenu)
            } else {
                if (menu.default_secondary_menu.isNullOrEmpty()) {
                    sliderMenu!!.setMenuItems(amsComposeMenuValue.primaryMenu, amsComposeMenuValue.secondaryMenu)
                } else {
                    binding.progressBar.visibility = View.VISIBLE
                    val viewModel = viewModel

                    val apiUrl =
                        defaultData.api_version_info?.let { verInfo ->
                            if (verInfo.api_ams_wc_get_menu != null) {
                                verInfo.api_ams_wc_get_menu.apiUrl
                            } else {
                                null
                            }
                        }

                    // Uses the same bracket stripping as the primary id. For example, [5] becomes
                    // "5".
                    var id = menu.default_secondary_menu.toString().replace("[", "")
                    id = id.replace("]", "")

                    viewModel.getSecondaryMenuData(apiUrl!!, id)

                    try {
                        viewModel.secondaryMenuResponse.observe(viewLifecycleOwner, {
                            it?.let { result ->
                                binding.progressBar.visibility = View.GONE
                                when (result) {
                                    is ApiResult.Success -> {
                                        // Each successful result builds a fresh list that replaces
                                        // secondaryMenu. The primary list is left as it was.
                                        val menuItemList: ArrayList<MenuItem2> = arrayListOf()
                                        for (i in result.value) {
                                            val item = MenuItem2()
                                            item.title = i.title
                                            item.status = 1
                                            item.type = i.type
                                            item.url = i.url
                                            item.postType = i.post_type
                                            item.children = buildMenuItems(i.children)
                                            item.objectType = i.`object`
                                            item.objectId = i.object_id
                                            item.isCustomPro = false
                                            menuItemList.add(item)
                                        }

                                        amsComposeMenuValue.secondaryMenu = menuItemList
                                        sliderMenu!!.setMenuItems(amsComposeMenuValue.primaryMenu, amsComposeMenuValue.secondaryMenu)
                                    }
                                    else -> {
                                        sliderMenu!!.setMenuItems(amsComposeMenuValue.primaryMenu, amsComposeMenuValue.secondaryMenu)
                                    }
                                }
                            }
                        })
                    } catch (ex: Exception) {
                        // If registering the observer fails, the slider is still filled with the
                        // current lists so that it is not left empty.
                        ex.printStackTrace()
                        sliderMenu!!.setMenuItems(amsComposeMenuValue.primaryMenu, amsComposeMenuValue.secondaryMenu)
                    }
                }
            }
        } else {
            sliderMenu!!.setMenuItems(amsComposeMenuValue.primaryMenu, amsComposeMenuValue.secondaryMenu)
        }
    }

    /**
     * Runs only for the slider menu and copies the menu settings into amsComposeMenuValue. If the
     * settings are null, the slider still receives the object with its initial values.
     */
    private fun applyTheme() {
        if (!isDefaultMenu) {
            val colors = defaultData.theme?.app_settings?.menu?.settings
            colors?.let {
                amsComposeMenuValue.backgroundColor = ColorUtils.fromAppData(it.menu_bg_colour_object?.app_data)
                amsComposeMenuValue.menuText = it.menu_text
                amsComposeMenuValue.menuBarType = it.menu_bar_type
                amsComposeMenuValue.isDefaultMenu = false
                // Border and text colors take the first entry of the colors list produced by
                // fromAppData. Background fields keep the whole result. A null list gives a null
                // color, while an empty list throws into the outer catch.
                amsComposeMenuValue.borderColor = ColorUtils.fromAppData(it.menu_border_colour_object?.app_data).colors?.get(0)
                amsComposeMenuValue.textColor = ColorUtils.fromAppData(it.menu_text_colour_object?.app_data).colors?.get(0)

                if (it.menu_logo.isNotEmpty()) {
                    // The logo URL has the form aws_url/user_id/app_id/<flaticon
                    // folder>/<menu_logo>. A null folder is written into the path as the text
                    // "null".
                    val imagePath = "${defaultData.aws_url}/${defaultData.user_id}/${defaultData.app_id}/" +
                            "${defaultData.aws_directory?.icons?.flaticon}/${it.menu_logo}"
                    amsComposeMenuValue.logoUrl = imagePath
                }

                amsComposeMenuValue.primaryTextColor = ColorUtils.fromAppData(it.primary_menu_text_color_object?.app_data).colors?.get(
                    0
                )
                amsComposeMenuValue.primaryIconColor =
                    ColorUtils.fromAppData(it.primary_menu_icon_color_object?.app_data).colors?.get(
                        0
                    )
                amsComposeMenuValue.primaryGridBorderColor =
                    ColorUtils.fromAppData(it.primary_menu_grid_border_colour_object?.app_data).colors?.get(
                        0
                    )
                amsComposeMenuValue.primaryGridBackground = ColorUtils.fromAppData(it.primary_menu_grid_bg_colour_object?.app_data)
                amsComposeMenuValue.primaryIconShape = it.primary_menu_icon_shape
                amsComposeMenuValue.primaryShowGrid = it.primary_menu_show_grid_layout.toBoolean()
                amsComposeMenuValue.primaryShowText = it.primary_menu_show_text.toBoolean()
                amsComposeMenuValue.primaryShowIcons = it.primary_menu_show_icons.toBoolean()
                amsComposeMenuValue.primaryGridColumns = it.primary_menu_grid_column

                amsComposeMenuValue.secondaryTextColor =
                    ColorUtils.fromAppData(it.secondary_menu_text_color_object?.app_data).colors?.get(
                        0
                    )
                amsComposeMenuValue.secondaryIconColor =
                    ColorUtils.fromAppData(it.secondary_menu_icon_color_object?.app_data).colors?.get(
                        0
                    )
                amsComposeMenuValue.secondaryGridBorderColor =
                    ColorUtils.fromAppData(it.secondary_menu_grid_border_color_object?.app_data).colors?.get(
                        0
                    )
                amsComposeMenuValue.secondaryGridBackground = ColorUtils.fromAppData(it.secondary_menu_grid_bg_color_object?.app_data)
                amsComposeMenuValue.secondaryIconShape = it.secondary_menu_icon_shape
                amsComposeMenuValue.secondaryShowGrid = it.secondary_menu_show_grid_layout.toBoolean()
                amsComposeMenuValue.secondaryShowText = it.secondary_menu_show_text.toBoolean()
                amsComposeMenuValue.secondaryShowIcons = it.secondary_menu_show_icons.toBoolean()
                amsComposeMenuValue.secondaryGridColumns = it.secondary_menu_grid_column
            }

            sliderMenu!!.setMenuValue(amsComposeMenuValue)
        }
    }

    companion object {
        /**
         * Converts fetched menu entries, and their children recursively, into items that always
         * have status 1 and isCustomPro false. Every element must be non-null: a null entry passes
         * the safe calls but throws at the assertion on its children.
         */
        fun buildMenuItems(
            list: List<CustomMenuItem?>
        ): ArrayList<MenuItem2> {
            val menuItemList: ArrayList<MenuItem2> = arrayListOf()
            for (i in list) {
                val item = MenuItem2()
                item.title = i?.title
                item.status = 1
                item.type = i?.type
                item.url = i?.url
                item.children = buildMenuItems(i!!.children)
                item.objectType = i.`object`
                item.objectId = i.object_id
                item.isCustomPro = false
                menuItemList.add(item)
            }
            return menuItemList
        }

        /**
         * Converts custom-pro entries recursively, keeping only entries whose status is exactly 1.
         * Null entries and inactive entries are dropped together with all of their children. A
         * null children list ends the recursion at that level.
         */
        fun buildProMenuItems(
            list: List<CustomProMenus?>,
            isArrowImageBlack: Boolean
        ): ArrayList<MenuItem2> {
            val menuItemList: ArrayList<MenuItem2> = arrayListOf()
            for (i in list) {
                if (i?.status == 1) {
                    val item = MenuItem2()
                    item.iconUrl = iconPath(i)
                    item.title = i.item_name
                    item.status = i.status
                    item.type = i.item_type
                    item.url = i.web_view_url
                    item.selectedItemId = i.individual_selected_item_id
                    item.slug = i.slug
                    item.restBase = i.rest_base
                    item.itemTitle = i.item_title
                    item.postType = i.post_type
                    item.objectType = i.`object`
                    item.value = i.value
                    item.isCustomPro = true
                    item.isArrowBlack = isArrowImageBlack
                    item.children = buildProMenuItems(i.children ?: emptyList(), isArrowImageBlack)
                    menuItemList.add(item)
                }
            }
            return menuItemList
        }

        /**
         * Returns true only when every item's flaticon color is exactly "black". An empty list
         * gives true, because both counts are 0, and so does an exception, because the catch falls
         * through to return true.
         */
        fun allIconsBlack(menuList: List<CustomProMenus>): Boolean {
            try {
                val filterList = menuList.filter { i -> i.item_icon_flaticon_color == "black" }

                if (filterList.count() != menuList.count()) {
                    return false
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return true
        }

        /**
         * Chooses the icon base path from item_icon_type and appends item_icon as it is. For
         * example, type "light" with icon "home.png" gives lightAwsPath followed by "home.png". A
         * null or unknown type uses the default path, and a null icon is written as the text
         * "null".
         */
        fun iconPath(i: CustomProMenus): String {
            when (i.item_icon_type) {
                "bold" -> {
                    return "${AppUtils.boldAwsPath}${i.item_icon}"
                }
                "light" -> {
                    return "${AppUtils.lightAwsPath}${i.item_icon}"
                }
                "regular" -> {
                    return "${AppUtils.regularAwsPath}${i.item_icon}"
                }
                else -> {
                    return "${AppUtils.defaultAwsPath}${i.item_icon}"
                }
            }
        }
    }

    override fun createRepository(): MenuRepository {
        return MenuRepository(KoinHelper.get(subscriptions))
    }


    /**
     * Opens an email app for the configured business address. A null value produces "mailto:null".
     * If no app can handle the intent, the failure is printed.
     */
    override fun sendEmail() {
        try {
            val customerInformation =
                defaultData.theme?.app_settings?.customer_information
            val intent: Intent? = Intent(Intent.ACTION_SENDTO).apply {
                data =
                    Uri.parse("mailto:" + customerInformation?.business_email_value)
            }

            requireActivity().startActivity(intent)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call. A
     * missing value becomes "tel:null".
     */
    override fun callBusinessPhone() {
        val customerInformation =
            defaultData.theme?.app_settings?.customer_information

        val uri = "tel:" + customerInformation?.business_phone_value
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse(uri))
        try {
            startActivity(intent)
        } catch (s: Exception) {
            s.printStackTrace()
        }
    }

    /**
     * Item types "email", "share" and "phone" are matched without regard to case, and each acts on
     * item.value. When value is null, nothing happens. Every other type is converted into a
     * CustomProMenus, with null fields replaced by "", and routed through HomeActivity.
     */
    override fun onMenuItemClick(item: MenuItem2) {
        Logger.log(MenuFragment::class.java.name, "On Item Click")
        val type = item.type ?: ""
        if (type.equals("email", true)) {
            item.value?.let {
                try {
                    val intent: Intent? = Intent(Intent.ACTION_SENDTO).apply {
                        data = Uri.parse("mailto:$it")
                    }
                    requireActivity().startActivity(intent)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        } else if (type.equals("share", true)) {
            item.value?.let {
                shareText(it)
            }
        } else if (type.equals("phone", true)) {
            item.value?.let {
                val uri = "tel:$it"
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse(uri))
                try {
                    startActivity(intent)
                } catch (s: Exception) {
                    s.printStackTrace()
                }
            }
        } else {
            // isHideNavTextBar is taken from isCustomPro. Items built from fetched menus therefore
            // pass false, and custom-pro items pass true.
            val menuItem = CustomProMenus(
                item_type = item.type ?: "",
                item_name = item.title,
                individual_selected_item_id = item.selectedItemId ?: "",
                slug = item.slug ?: "",
                rest_base = item.restBase ?: "",
                post_type = item.postType,
                item_title = item.itemTitle ?: "",
                web_view_url = item.url ?: "",
                status = item.status,
                `object` = item.objectType ?: "",
                object_id = item.objectId ?: "",
                originalImageUrl = item.imageUrl ?: "",
                isHideNavTextBar = item.isCustomPro
            )
            val position = (requireActivity() as HomeActivity).getBottomItemPosition(
                menuItem.item_type!!,
                menuItem
            )
            Logger.log(HomeActivity::class.java.name, "position of item is ------------" + position)
            // A position of -1 means the bottom bar has no matching entry. In that case the
            // fragment that HomeActivity returns is opened directly; otherwise the matching bottom
            // tab is selected.
            if (position == -1) {
                try {
                    (requireActivity() as HomeActivity).getFragmentFor(menuItem)?.let {
                        (requireActivity() as HomeActivity).navigateTo(it, true)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                (requireActivity() as HomeActivity).selectBottomItem(position)
            }
        }
    }

    override fun showContactFragment() {

        (requireActivity() as HomeActivity).navigateTo(ContactFragment(), true)

    }

    override fun showHomeFragment() {

        (requireActivity() as HomeActivity).navigateTo(DashboardFragment(), true)

    }

    /**
     * Only hides the view. subSideMenu keeps its reference and is configured again by the next
     * showSubMenu call.
     */
    override fun hideSubMenu() {

        binding.amsSideSubMenu.visibility = View.GONE
    }

    /**
     * Starts AuthActivity with "FromStartUp" set to false.
     */
    override fun openAuthScreen() {
        val intent = Intent(requireActivity(), AuthActivity::class.java)
        val bundle = Bundle()
        bundle.putBoolean("FromStartUp", false)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    override fun getApp(): Application {
        return requireActivity().application
    }

    override fun shareApp() {
        val customerInformation =
            defaultData.theme?.app_settings?.customer_information
        shareText(customerInformation?.share_app_value)
    }

    /**
     * Opens a system chooser to share plain text. A null text still opens the chooser.
     */
    private fun shareText(text: String?) {
        ShareCompat.IntentBuilder(requireContext())
            .setType("text/plain")
            .setText(text)
            .setChooserTitle("Share URL")
            .startChooser()
    }

    /**
     * Shows the sub-menu view and fills it from the tapped item and the current style. It then
     * registers this fragment as the sub-menu's listener, so sub-menu taps reach the same handlers
     * as the main menu.
     */
    override fun showSubMenu(item: MenuItem2, menuValue: ComposeMenuValue, isCheckoutPage: Boolean) {

        binding.amsSideSubMenu.visibility = View.VISIBLE
        subSideMenu = binding.amsSideSubMenu
        subSideMenu?.setTitleName(item.title ?: "")
        subSideMenu?.setSubMenu(item, menuValue, isCheckoutPage)
        subSideMenu?.setAMSSideSubMenuListener(this)
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentMenuBinding {
        // Passes false for attachToRoot because the fragment manager adds the returned view to the
        // container itself.
        return FragmentMenuBinding.inflate(inflater, container, false)
    }
}
