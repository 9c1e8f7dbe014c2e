package app.base

import android.util.Log
import app.network.api.ApiResult
import com.lantaren.app877.network.response.ErrorBody
import com.google.gson.Gson
import app.utils.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.utils.AppConfig
import java.net.SocketTimeoutException
import retrofit2.HttpException

/**
 * [BaseRepository] is the base class of all other repositories of the application
 */
abstract class BaseRepository {

    /**
     * [safeApiCall] method, will manage the api call from other classes and spawn result as
     * [ApiResult.Success] & [ApiResult.Failure]
     */
    suspend fun <T> safeApiCall(apiCall: suspend () -> T): ApiResult<T> {
        // The call runs on the IO dispatcher, so callers may invoke this from the main thread.
        return withContext(Dispatchers.IO) {
            try {
                ApiResult.Success(apiCall.invoke())
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                Log.d("Some tag", Log.getStackTraceString(throwable.cause))
                // The first Failure argument is true only for a timeout. Only an HTTP error
                // carries a status code and parsed body.
                when (throwable) {
                    is HttpException -> {
                        try {
                            // A missing or unparsable error body lands in the catch below, and the
                            // status code is lost.
                            val errorBody =
                                Gson().fromJson(
                                    throwable.response()?.errorBody()!!.charStream(),
                                    ErrorBody::class.java
                                )

                            ApiResult.Failure(
                                false,
                                throwable.code(),
                                errorBody
                            )
                        } catch (e: Exception) {
                            Logger.log("----->", "$throwable")
                            ApiResult.Failure(false, null, null)
                        }
                    }

                    is SocketTimeoutException -> ApiResult.Failure(true, null, null)
                    else -> {
                        Logger.log("BaseRepository------>", "$throwable")
                        ApiResult.Failure(false, null, null)
                    }
                }
            }
        }
    }

    /**
     * Method to provide the commonly used headers for entire application.
     * @param authorizationToken is an optional value in case if the call requires the authorization header to be set.
     * @param clientId is an optional value in case if the call requires the client_id header
     */
    fun buildHeaders(
        authorizationToken: String = "",
        clientId: String = ""
    ): HashMap<String, String> {
        // A new map per call, so callers may add to it freely.
        val headers: HashMap<String, String> = HashMap()
        headers["Content-Type"] = "application/json"
        headers["Accept"] = "application/json"
        headers["X-App-Device-Type"] = "Android"
        headers["X-App-Ver"] = "2.1.5"
        headers["X-App-Code-Ver"] = "2.1.11"
        headers["UDID"] = "YOUR_UDID"
        headers["AmsClientID"] = AppConfig.clientId
        headers["AmsClientSecret"] = AppConfig.clientSecret

        // The demo header is added only when AppConfig.isDemo is set.
        if (AppConfig.isDemo) {
            headers["X-App-Demo-Token"] = "YOUR_DEMO_TOKEN"
        }

        // An empty string means no header, so passing "" equals leaving the argument out.
        if (authorizationToken.isNotEmpty()) {
            headers["Authorization"] = authorizationToken
        }

        if (clientId.isNotEmpty()) {
            headers["client_id"] = clientId
        }
        return headers
    }
}
