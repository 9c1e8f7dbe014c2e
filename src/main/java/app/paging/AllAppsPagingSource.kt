/*
 * Loads pages of the app list for Paging 3 from MyAppsRepository, keyed by a page number that
 * starts at 1, with 20 items per request and the given search text. Each load builds a request
 * map, runs the repository call on the IO dispatcher, and turns each response entry into an
 * AppItem. It returns a Page whose keys step back and forward by one. A 401, whether as the HTTP
 * status or as the body's code field, calls the logout listener before an error is returned.
 */
package app.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.callbacks.LogoutListener
import app.model.AppItem
import app.utils.AppConfig
import app.repository.MyAppsRepository
import com.lantaren.app877.network.response.AllAppsResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AllAppsPagingSource(
    private val repository: MyAppsRepository,
    private val search: String,
    private val unauthorizedListener: LogoutListener,
) : PagingSource<Int, AppItem>() {

    /**
     * Refresh always restarts from page 1 and ignores the anchor position, so an invalidated list
     * reloads from the top.
     */
    override fun getRefreshKey(state: PagingState<Int, AppItem>): Int? {
        return 1
    }

    override suspend fun load(pageParams: LoadParams<Int>): LoadResult<Int, AppItem> {
        return try {
            // A null key means the first load, so it starts at page 1.
            val page = pageParams.key ?: 1
            val params = hashMapOf<String, Any>().apply {
                this["page"] = page
                this["limit"] = 20
                this["search_field"] = search
                this["product"] = "woocommerce"
            }
            // Moves the network call onto the IO dispatcher so the load does not block the calling
            // dispatcher.
            val result = withContext(Dispatchers.IO) {
                repository.getAllApps(params)
            }
            if (result.isSuccessful()) {
                val data: AllAppsResponse? = result.body()
                // A successful HTTP response still becomes an error unless the body's code is 200.
                // A null body fails this check and goes to the else branch.
                if (data?.code == 200) {
                    val appData = ArrayList<AppItem>()
                    val apps = data?.data ?: emptyList()
                    appData.addAll(apps.map {
                        AppItem().apply {
                            this.appName = it.app_name
                            id = it.id
                            this.clientId = it.client_id
                            this.clientSecret = it.client_secret
                            this.image = it.image
                            // The app opens with the owner's token that listed it
                            this.token = AppConfig.adminToken
                            // Display name of the website technology code
                            this.technology = when (it.website_technology) {
                                2 -> "Web to App"
                                3 -> "Custom App"
                                4 -> "WordPress App"
                                5 -> "WooCommerce App"
                                else -> "Unspecified"
                            }
                        }
                    })
                    // nextKey is null only when fewer than 20 items came back. So 19 items on page
                    // 3 end the list, while a full page of 20 asks for page 4, even if page 4
                    // turns out to be empty.
                    LoadResult.Page(
                        data = appData,
                        prevKey = if (page == 1) null else page - 1,
                        nextKey = if (data!!.data.isNotEmpty() && data.data.size >= 20) page + 1 else null
                    )
                } else {
                    // A body code of 401 logs the user out. Any other non-200 body code only
                    // produces the error.
                    if (data?.code == 401) {
                        unauthorizedListener.onLoginError()
                    }
                    LoadResult.Error(Exception("Null Pointer"))
                }
            } else {
                // Only a 401 HTTP response logs the user out. Other failures only produce an error page.
                if (result.code() == 401) {
                    unauthorizedListener.onLoginError()
                }
                LoadResult.Error(Exception("Null Pointer"))
            }
        } catch (e: Exception) {
            // Any thrown exception, including one raised while mapping entries, becomes an error
            // result.
            LoadResult.Error(e)
        }
    }
}
