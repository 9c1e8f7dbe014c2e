/*
 * Fetches orders from path; headers use userId and map is passed last.
 */
package app.repository

suspend fun MyOrdersRepository.getOrderDetails(
    path: String,userId: String,map: HashMap<String, Any>
)= api.getOrders(path, buildHeaders(
    userId
),map)
