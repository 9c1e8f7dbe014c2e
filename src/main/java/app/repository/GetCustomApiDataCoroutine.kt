/*
 * Fetches a post detail item from path with headers built without userId.
 */
package app.repository

suspend fun DetailsRepository.getCustomApiData(
    path:String
)= apiInterface.getPostDetailItem(path,buildHeaders())
