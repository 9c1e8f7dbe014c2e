/*
 * Updates a user profile at path, with headers built from userId.
 */
package app.repository

suspend fun ProfileRepository.editUserProfile(
    path: String, userId: String, profilePayload: HashMap<String, Any>
) = apiInterface.updateUserProfile(url = path, headers = buildHeaders(userId), body = profilePayload)
