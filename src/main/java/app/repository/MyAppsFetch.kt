package app.repository

import com.lantaren.app877.network.response.AllAppsResponse
import retrofit2.Response
import java.util.HashMap

class MyAppsFetch(
    private val repository: MyAppsRepository,
    private val params: HashMap<String, Any>
) {
    /**
     * There is no endpoint here; headers come from MyAppsRepository's own buildHeaders().
     */
    suspend operator fun invoke(): Response<AllAppsResponse> {
        val api = repository.api
        val headers = repository.buildHeaders()
        return api.registerApp(headers, params)
    }
}
