package app.repository

/**
 * Headers are built at call time, so the current token authorizes logout.
 */
private suspend fun MyAppsRepository.logout() = api.logout(buildHeaders())
