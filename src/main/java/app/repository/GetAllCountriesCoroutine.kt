/*
 * Fetches countries from path with headers built without a userId.
 */
package app.repository

suspend fun ProfileRepository.getAllCountries( path: String
) = apiInterface.getCountries(path , headers = buildHeaders())
