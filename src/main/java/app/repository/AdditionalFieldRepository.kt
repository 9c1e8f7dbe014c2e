package app.repository

import app.base.BaseRepository
import app.network.api.ApiService

class AdditionalFieldRepository(
    private val apiInterface: ApiService
) : BaseRepository() {


    suspend fun editUserProfile(
        baseUrl: String,
        customerId: String,
        profileModel: HashMap<String, Any>
    ): Any {
        // The headers for a profile edit are built from customerId, as in
        // PaymentsRepository.getUserProfile.
        val additionalHeadersMap = buildHeaders(customerId)

        return apiInterface.updateUserProfile(baseUrl, additionalHeadersMap, profileModel)
    }


    suspend fun registerUser(
        baseUrl: String,
        registerModel: HashMap<String, Any>
    ): Any {

        val additionalHeadersMap = buildHeaders()
        // Registration is sent through ApiService.login, with the given map as its payload.
        return apiInterface.login(baseUrl, additionalHeadersMap, registerModel)
    }

    suspend fun getUserAuthCookies(
        baseUrl: String,
        registerModel: String
    ): Any {
        // The string argument goes only into the headers, and no body is sent.
        val additionalHeadersMap = buildHeaders(registerModel)
        return apiInterface.getAuthCookies(baseUrl, additionalHeadersMap)
    }
}
