/*
 * Fetches a page list from endPoint with default headers and params.
 */
package app.repository

suspend fun PageListRepository.getPaginatedPages(endPoint: String,params: HashMap<String,Any>
)  = api.getPages(endPoint,buildHeaders(),params)
