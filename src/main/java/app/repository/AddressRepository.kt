/*
 * Fetches a user profile by running AddressUserProfileLambda inside BaseRepository's safeApiCall
 * wrapper.
 */
package app.repository

import app.base.BaseRepository
import app.network.api.ApiService

class AddressRepository(val apiInterface: ApiService): BaseRepository() {

    suspend fun getUserProfile(path: String, userId: String) =
        safeApiCall { AddressUserProfileLambda(this, path, userId)() }
}
