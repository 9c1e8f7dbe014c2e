package app.repository

/**
 * Private to this file; the settings request uses headers built without a userId.
 */
private suspend fun DefaultErrorRepository.getAppSettings(
    endPoint: String
)= api.getSettings(endPoint,headers = buildHeaders())
