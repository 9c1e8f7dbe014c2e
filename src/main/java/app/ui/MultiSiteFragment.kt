/*
 * Lets the user pick one of the connected stores listed in the default data and switches the app
 * to that store. onViewCreated sets up the title bar from the "fromBottom" and "fromStart"
 * arguments, builds one TeldaRioItem per connected store and hands the list to the picker view. A
 * selection comes back through onTeldaRioSelected, which saves the store's client id and secret to
 * preferences and AppConfig and then starts MainActivity.
 */
package app.ui

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import app.base.BaseFragment
import app.base.BaseRepository
import app.utils.AppConfig
import com.lantaren.app877.databinding.MultiSiteBinding
import app.utils.KoinHelper
import app.teldario.TeldaRioListener
import app.teldario.model.TeldaRioItem
import app.network.api.ApiService
import app.repository.ApiBackedRepositoryThree
import com.obvomex.baselibrary.titlebar.TitleBarListener
import app.utils.putBooleanPref
import app.utils.putString
import app.viewmodel.AppInitViewModel
import com.obvomex.baselibrary.teldario.AMSTeldaRioView
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.obvomex.baselibrary.titlebar.AMSTitleBar.TitleBarAction
import com.lantaren.app877.R
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.ui.activities.HomeActivity
import com.lantaren.app877.ui.activities.MainActivity

class MultiSiteFragment : BaseFragment<AppInitViewModel, MultiSiteBinding, BaseRepository>(), TeldaRioListener, TitleBarListener {

    /**
     * Assigned from the binding in onViewCreated, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var amsmergeapp: AMSTeldaRioView


    public override fun createRepository(): BaseRepository {
        // The service comes from KoinHelper using subscriptions, and the cast fails if that lookup
        // returns another type.
        return ApiBackedRepositoryThree(KoinHelper.get(subscriptions) as ApiService)
    }

    override fun onLeftButtonClick(action: TitleBarAction) {
        // Left-button handling is delegated to setTitleBarButton, with this fragment passed along.
        setTitleBarButton(action, this)
    }

    override fun onHeadingChanged(text: String?) {

    }

    override fun onRightButtonClick(action: AMSTitleBar.RightButton?) {

    }
    override fun onReload() {

    }

    override fun onTeldaRioDismissed() {

    }

    /**
     * A missing client id or secret throws NullPointerException, which is caught and printed, so
     * nothing is shown to the user; if only the secret is missing, client_id has already been
     * saved.
     */
    override fun onTeldaRioSelected(item: TeldaRioItem) {
        try {
            val clientid = requireContext()
            val typhoon = item.clientId!!
            clientid.putString("client_id", typhoon)
            val clientSid = requireContext()
            val secret = item.clientSecret!!
            clientSid.putString("client_secret", secret)
            // Marks the app as multi-site and stores the display name, using an empty string when
            // appName is null.
            requireContext().putBooleanPref("multiSite", true)
            requireContext().putString("TeldaRioName", item.appName ?: "")
            // Keeps AppConfig in step with the values just written to preferences.
            AppConfig.clientId = item.clientId!!
            AppConfig.clientSecret = item.clientSecret!!
            startActivity(Intent(requireContext(), MainActivity::class.java))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun getViewModelClass(): Class<AppInitViewModel> {
        return AppInitViewModel::class.java
    }

    override fun getApp(): Application {
        return requireActivity().application
    }

    override fun inflateBinding(inflater: LayoutInflater, parent: ViewGroup?): MultiSiteBinding {
        // Inflated without attaching to the parent; the lookups below confirm that the three views
        // MultiSiteBinding needs are present before binding.
        val view = inflater.inflate(R.layout.fragment_multi_site, parent, false)
        // Tracks the view being looked up so a missing one can be reported by name
        var id = R.id.ams_merge_app
        val amsTeldaRio = ViewBindings.findChildViewById<AMSTeldaRioView>(view, id)
        if (amsTeldaRio != null) {
            id = R.id.title_bar
            val titleBar = ViewBindings.findChildViewById<AMSTitleBar>(view, id)
            if (titleBar != null) {
                id = R.id.tv_heading
                val tvHeading = ViewBindings.findChildViewById<TextView>(view, id)
                if (tvHeading != null) {
                    return MultiSiteBinding.bind(view)
                }
            }
        }
        // Reached only when a lookup returned null, so id names the first missing view, for
        // example R.id.title_bar when the picker was found but the title bar was not.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        amsmergeapp = binding.amsMergeApp
        binding.titleBar.setTitleBarHeading("Site")
        binding.titleBar.setTitleBarListener(this)

        // Coming from the bottom bar, the left button is MENU when the host has a side menu and
        // NONE otherwise; other callers get BACK, and without the key it is left unchanged.
        try {
            val args = arguments
            if (args != null && args.containsKey("fromBottom")) {
                val isFromBottom = args.getBoolean("fromBottom")
                if (isFromBottom) {
                    // If the host is not a HomeActivity, this cast throws, and the empty catch
                    // leaves the left button as it was.
                    if ((requireActivity() as HomeActivity).hasSideMenu()) {
                        binding.titleBar.setLeftButton(
                            TitleBarAction.MENU
                        )
                    } else {
                        binding.titleBar.setLeftButton(
                            TitleBarAction.NONE
                        )
                    }
                } else {
                    binding.titleBar.setLeftButton(
                        TitleBarAction.BACK
                    )
                }
            }
        } catch (e: Exception) {
        }

        // A true fromStart shows the plain heading in place of the title bar, false does the
        // reverse, and a missing key leaves both as laid out.
        try {
            val args = arguments
            if (args != null && args.containsKey("fromStart")) {
                val value = args.getBoolean("fromStart")
                if (value) {
                    binding.tvHeading.visibility = View.VISIBLE
                    binding.titleBar.visibility = View.GONE
                } else {
                    binding.tvHeading.visibility = View.GONE
                    binding.titleBar.visibility = View.VISIBLE
                }
            }
        } catch (e: Exception) {
        }
        // Selections made in the picker now reach onTeldaRioSelected.
        amsmergeapp.setTeldaRioListener(this)

        if (activity is MainActivity) {
            (activity as MainActivity).imagesGroup.visibility = View.GONE
        }

        // The ApiData instance is created if needed before the default data is read through it.
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        val response = ApiData.getDefaultData(requireContext())
        val multisiteConnectedStores = response.multisite_connected_stores
        // With a null or empty store list the picker receives no data.
        if (!multisiteConnectedStores.isNullOrEmpty()) {
            val tempStoreArray: java.util.ArrayList<TeldaRioItem> = java.util.ArrayList()
            val size = multisiteConnectedStores.size
            for (i in 0 until size) {
                val app = TeldaRioItem()
                app.clientId = multisiteConnectedStores.get(i).client_id
                multisiteConnectedStores.get(i).country_iso
                app.clientSecret = multisiteConnectedStores.get(i).client_secret
                app.countryName = multisiteConnectedStores.get(i).country_name
                app.appName = multisiteConnectedStores.get(i).app_name
                multisiteConnectedStores.get(i).is_parent
                app.showAppIcon = multisiteConnectedStores.get(i).show_app_icon
                app.showAppName = multisiteConnectedStores.get(i).show_app_name
                app.showCountryFlag = multisiteConnectedStores.get(i).show_country_flag
                app.showCountryName = multisiteConnectedStores.get(i).show_country_name
                app.showSiteUrl = multisiteConnectedStores.get(i).show_site_url
                // storeUrl is set only for a non-empty URL starting with "http", which also covers
                // "https"; otherwise the item keeps its default.
                if (multisiteConnectedStores.get(i).store_url.isNotEmpty()) {
                    if (multisiteConnectedStores.get(i).store_url
                            .startsWith("http")
                    ) app.storeUrl =
                        multisiteConnectedStores.get(i).store_url
                }
                // Flag takes priority: with show_country_flag 1 the flag is used, else with
                // show_app_icon 1 the app icon, else no imageUrl is set.
                if (multisiteConnectedStores.get(i).show_country_flag == 1) {
                    // For country_iso "NL" this gives flag_url followed by "nl.png".
                    app.imageUrl = response.aws_directory?.countriesFlagUrl?.flag_url + multisiteConnectedStores
                        .get(i).country_iso.lowercase() + ".png"
                } else if (multisiteConnectedStores.get(i).show_app_icon == 1) {
                    // For user_id 5 and app_id 9 this gives aws_url + "/5/9/" + the icon
                    // directory's display path + app_icon_image.
                    app.imageUrl =
                        response.aws_url + '/' + multisiteConnectedStores
                            .get(i).user_id + '/' + multisiteConnectedStores
                            .get(i).app_id + '/' +
                                response.aws_directory?.appIcon?.display + multisiteConnectedStores
                            .get(i).app_icon_image
                }
                tempStoreArray.add(app)
            }
            // The picker receives a read-only copy of the collected items.
            amsmergeapp.setTeldaRioData(tempStoreArray.toList())
        }
    }
}
