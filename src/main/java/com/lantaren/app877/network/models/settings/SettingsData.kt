package com.lantaren.app877.network.models.settings

/**
 * The store's WooCommerce settings.
 */
class SettingsData : ArrayList<SettingsDataItem>()
