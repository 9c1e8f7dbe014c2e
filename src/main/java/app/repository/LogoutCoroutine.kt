/*
 * Logs out with MyAppsRepository's own headers carrying the admin bearer token.
 */
package app.repository

suspend fun MyAppsRepository.logout() = api.logout(buildHeaders())
