/*
 * Checks coupons by invoking ApplyCouponCheckLambda inside safeApiCall for the given path.
 */
package app.repository

import app.base.BaseRepository
import app.network.api.ApiService

class ApplyCouponRepository(val api: ApiService): BaseRepository() {

    suspend fun checkCoupon(path: String) = safeApiCall { ApplyCouponCheckLambda(this, path)() }
}
