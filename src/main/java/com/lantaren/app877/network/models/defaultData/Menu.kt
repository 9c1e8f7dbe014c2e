package com.lantaren.app877.network.models.defaultData

data class Menu(
    val menu_type: String? = null,
    val custom_pro_menus: List<CustomProMenus>? = null,
    val default_menus: List<Int>? = null,
    val primary_menu_status: Int? = null,
    val primary_menu: List<CustomProMenus>? = null,
    val secondary_menu_status: Int? = null,
    val secondary_menu_type: String? = null,
    val secondary_menu: List<CustomProMenus>? = null,
    val default_secondary_menu: List<Int>? = null,
    val settings: MenuSettings? = null
)
