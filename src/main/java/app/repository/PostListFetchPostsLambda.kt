/*
 * Fetches posts through PostListRepository's apiInterface, passing queryParams as given beside
 * headers built without an id.
 */
package app.repository

import java.util.HashMap

class PostListFetchPostsLambda(
    private val repository: PostListRepository,
    private val path: String,
    private val queryParams: HashMap<String, Any>
) {
    suspend operator fun invoke() = repository.apiInterface.getPosts(path, repository.buildHeaders(), queryParams)
}
