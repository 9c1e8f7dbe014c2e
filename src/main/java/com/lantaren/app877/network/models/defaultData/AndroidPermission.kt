package com.lantaren.app877.network.models.defaultData

/**
 * The web view's permission switches, read through the is_enable_*() functions.
 */
data class AndroidPermission(
    private val is_enable_camera_permission: String? = null,
    private val is_enable_contacts_permission: String? = null,
    private val is_enable_microphone_permission: String? = null,
    private val is_enable_photos_permission: String? = null,
    private val is_enable_videos_permission: String? = null
) {
    fun is_enable_camera_permission() = is_enable_camera_permission
    fun is_enable_contacts_permission() = is_enable_contacts_permission
    fun is_enable_microphone_permission() = is_enable_microphone_permission
    fun is_enable_photos_permission() = is_enable_photos_permission
    fun is_enable_videos_permission() = is_enable_videos_permission
}
