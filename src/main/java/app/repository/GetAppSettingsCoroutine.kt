package app.repository

/**
 * The settings request uses headers built without a userId.
 */
suspend fun DefaultErrorRepository.getAppSettings(
    endPoint: String
)= api.getSettings(endPoint,headers = buildHeaders())
