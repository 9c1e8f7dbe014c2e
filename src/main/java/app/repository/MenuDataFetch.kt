/*
 * Fetches a custom menu for one placement, sending the endpoint, no-argument buildHeaders() and
 * the placement string to getCustomMenu on each invoke.
 */
package app.repository

import com.lantaren.app877.network.models.customMenu.CustomMenu

class MenuDataFetch(
    private val repository: MenuRepository,
    private val endpoint: String,
    private val placement: String
) {
    suspend operator fun invoke(): CustomMenu {
        val api = repository.api
        val headers = repository.buildHeaders()
        return api.getCustomMenu(endpoint, headers, placement)
    }
}
