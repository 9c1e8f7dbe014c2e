/*
 * Fetches default data from endPoint with headers built without a userId.
 */
package app.repository

suspend fun DefaultErrorRepository.getDefaultData(
    endPoint: String
)= api.getDefaultData(endPoint,headers = buildHeaders())
