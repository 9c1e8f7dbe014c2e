package com.lantaren.app877.network.models.defaultData

import com.lantaren.app877.network.models.settings.SettingsDataItem

/**
 * The store's app configuration ("default data") as the server sends it.
 */
data class DefaultData(
    val theme: Theme? = null,
    var api_version_info: ApiVersionInfo? = null,
    val app_id: Int? = null,
    val app_name: String = "",
    val user_id: Int? = null,
    val service: Int? = null,
    val store_authorization: Int? = null,
    val currency_symbol: String? = null,
    /** The store's currency code, as orders are placed in it. */
    val currency: String? = null,
    val language: String? = null,
    val site_url: String? = null,
    val aws_url: String? = null,
    val aws_directory: AwsDirectory? = null,
    val account_settings: List<SettingsDataItem>? = null,
    val active_plugins: List<Active_plugins> = emptyList(),
    val ams_users_can_register: Boolean = false,
    val multisite_connected_stores: List<MultisiteConnectedStore>? = null,
    val api_v2_status: Int? = null,
    val api_v1_baseurl: String? = null,
    val api_v2_baseurl: String? = null
)
