/*
 * Sends a forgot-password request for ForgotPasswordRepository.
 */
package app.repository

class ForgotPasswordLambda(
    private val repository: ForgotPasswordRepository,
    private val path: String,
    private val email: String
) {
    /**
     * The body is a one-entry map keyed email, and the headers carry no id.
     */
    suspend operator fun invoke() = repository.apiInterface.forgotPassword(path, repository.buildHeaders(), hashMapOf(
        Pair("email", email)
    ))
}
