package app.repository

import java.util.HashMap

class MyAppsFetch(
    private val repository: MyAppsRepository,
    private val params: HashMap<String, Any>
) {
    /**
     * There is no endpoint here; headers come from appsHeaders(), not buildHeaders().
     */
    suspend operator fun invoke(): Any {
        val api = repository.apiInterface
        val headers = repository.appsHeaders()
        return api.registerApp(headers, params)
    }
}
