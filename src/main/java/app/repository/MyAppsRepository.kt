/*
 * Fetches apps through MyAppsFetch and supplies the fixed headers that logout also sends.
 */
package app.repository

import app.utils.AppConfig
import app.base.BaseRepository
import app.network.api.ApiService

class MyAppsRepository(val api: ApiService) : BaseRepository(){
    /**
     * Builds a new map on each call, so AppConfig.adminToken is read at that moment.
     */
    fun buildHeaders():HashMap<String, String>{
        return hashMapOf(
            "Authorization" to "Bearer ${AppConfig.adminToken}".toString(),
            "key" to "YOUR_API_KEY",
            "Content-Type" to "application/json",
            "X-App-Device-Type" to "Android"
        )
    }

    suspend fun getAllApps(params: HashMap<String, Any>) = MyAppsFetch(this, params)()
}
