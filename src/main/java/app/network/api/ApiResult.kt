/*
 * Success wraps a value; Failure, typed Nothing, fits any ApiResult<T> through covariance.
 */
package app.network.api

import com.lantaren.app877.network.response.ErrorBody

sealed class ApiResult<out T> {
  data class Success<out T>(val value: T) : ApiResult<T>()
  data class Failure(
    val isNetworkError: Boolean,
    val errorCode: Int?,
    val errorBody: ErrorBody?
  ) : ApiResult<Nothing>()
}
