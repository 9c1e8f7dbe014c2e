package com.lantaren.app877.network.models.customMenu

/**
 * A WordPress menu's items.
 */
class CustomMenu : ArrayList<CustomMenuItem>()
