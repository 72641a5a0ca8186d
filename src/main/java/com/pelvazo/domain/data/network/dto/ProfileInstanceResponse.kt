package com.pelvazo.domain.data.network.dto

/**
 * A profile instance the server wants run on this device; [status] is one of the
 * ProfileInstanceStatus descriptions.
 */
data class ProfileInstanceResponse(
    val id: String,
    val status: String,
    val actions: List<Action>,
) {
    /**
     * [id] is the server's id of the action and [action] is "Install", "Update" or "Delete"; the
     * other fields name the application version it acts on (a Delete needs only the package name).
     */
    data class Action(
        val id: String,
        val action: String,
        val packageName: String,
        val versionName: String?,
        val versionCode: Long,
        val downloadUrl: String?,
    )
}
