/*
 * Runs ApplyCouponRepository's coupon lookup, building id-less headers on each invocation.
 */
package app.repository

class ApplyCouponCheckLambda(
    private val repository: ApplyCouponRepository,
    private val path: String
) {
    suspend operator fun invoke() = repository.api.getCoupons(path, repository.buildHeaders())
}
