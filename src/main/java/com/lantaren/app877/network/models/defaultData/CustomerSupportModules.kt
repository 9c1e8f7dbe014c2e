package com.lantaren.app877.network.models.defaultData

data class CustomerSupportModules(
    val status: Int? = null,
    val chatSetting: ChatSetting? = null,
    val data: List<CustomerSupportModule>? = null
)
