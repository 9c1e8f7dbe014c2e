package com.lantaren.app877.network.models.settings

/**
 * One WooCommerce setting; value is a string or, for list settings, an array.
 */
data class SettingsDataItem(
    val id: String? = null,
    val value: Any = ""
)
