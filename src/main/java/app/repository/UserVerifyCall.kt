package app.repository

class UserVerifyCall(
    private val repository: LoginRepository,
    private val endpoint: String,
    private val userName: String
) {
    suspend operator fun invoke(): Any {
        val api = repository.apiInterface
        val headers = repository.buildHeaders()
        // The body key must stay "username"; userName is sent as given.
        val post = hashMapOf("username" to  userName)
        return api.verifyUser(endpoint, headers, post)
    }
}
