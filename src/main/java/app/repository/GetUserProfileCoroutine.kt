/*
 * Fetches the profile at path with headers built from userId.
 */
package app.repository

suspend fun ProfileRepository.getUserProfile(path: String, userId: String) =
    apiInterface.getUserProfile(url = path, headers = buildHeaders(userId))
