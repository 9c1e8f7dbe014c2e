package com.lantaren.app877.network.models.defaultData

data class ModuleData(
    val module_url: String? = null,
    val module_script: String? = null,
    val module_licence_id: String? = null,
    val module_account_key: String? = null,
    val android_api_key: String? = null,
    val android_app_id: String? = null
)
