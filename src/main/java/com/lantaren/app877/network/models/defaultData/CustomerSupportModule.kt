package com.lantaren.app877.network.models.defaultData

/**
 * One chat provider: module names it ("tawkto", "livechat", "zendesk", "intercom" ...).
 */
data class CustomerSupportModule(
    val module: String? = null,
    val module_status: Int? = null,
    val module_data: ModuleData? = null
)
