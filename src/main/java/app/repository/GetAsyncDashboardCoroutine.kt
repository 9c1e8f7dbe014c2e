/*
 * Fetches the dashboard from endPoint with headers built without a userId.
 */
package app.repository

suspend fun DefaultErrorRepository.getAsyncDashboard(
    endPoint: String
) = api.getDashboard(endPoint,headers = buildHeaders())
