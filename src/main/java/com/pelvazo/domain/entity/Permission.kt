/*
 * A sealed base for the permission screen's items, so a when over them covers every subtype; each
 * item holds a snapshot boolean.
 */
package com.pelvazo.domain.entity

/**
 * One grantable item of the permission screen, with the state it had when it was read.
 */
sealed class Permission {
    abstract val isGranted: Boolean

    /**
     * A runtime permission made of one or more manifest permissions (location asks for fine and
     * coarse together); it counts as granted only when all of them are.
     */
    data class BasicPermission(val names: List<String>, override val isGranted: Boolean) : Permission()
}
