/*
 * Pairs a version with its install outcome; only Ongoing carries data, its progress.
 */
package com.pelvazo.domain.entity

/**
 * Where the installation of one application version stands.
 */
data class AppInstallationState(
    val version: ApplicationVersion,
    val state: State,
) {
    sealed class State {
        data object Success : State()
        data object Fail : State()
        data class Ongoing(val progress: Double) : State()
    }
}
