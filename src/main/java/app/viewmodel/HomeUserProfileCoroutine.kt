/*
 * Posts the fetched customer profile to userProfileData, then immediately resets it to null.
 */
package app.viewmodel

suspend fun HomeViewModel.homeUserProfileCoroutine(
        token: String,
        customerId: String
) {
        userProfileData.value = repository.safeApiCall {
                repository.getHomeUserProfile(token, customerId)
        }
        userProfileData.value = null
}
