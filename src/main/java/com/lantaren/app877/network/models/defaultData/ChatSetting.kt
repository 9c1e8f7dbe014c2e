package com.lantaren.app877.network.models.defaultData

data class ChatSetting(
    val showChatLinkInProfile: Int? = null,
    val chatLinkTextInProfile: String? = null,
    val chatLinkIconNameInProfile: String? = null,
    val showChatLinkInSettings: Int? = null,
    val chatLinkTextInSettings: String? = null
)
