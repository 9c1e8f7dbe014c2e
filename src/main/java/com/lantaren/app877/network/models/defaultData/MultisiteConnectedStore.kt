package com.lantaren.app877.network.models.defaultData

/**
 * A store of the multisite group, offered by the store picker.
 */
data class MultisiteConnectedStore(
    val app_name: String? = null,
    val app_id: Int? = null,
    val user_id: Int? = null,
    val client_id: String? = null,
    val client_secret: String? = null,
    val country_iso: String = "",
    val country_name: String? = null,
    val store_url: String = "",
    val app_icon_image: String? = null,
    val is_parent: Int? = null,
    val show_app_icon: Int? = null,
    val show_app_name: Int? = null,
    val show_country_flag: Int? = null,
    val show_country_name: Int? = null,
    val show_site_url: Int? = null
)
