/*
 * Helpers for one-shot UI events: a buffered channel factory and a collector that runs the block
 * only while the owner is RESUMED, stopping below that state and restarting on resume.
 */
package com.pelvazo.mdm

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

fun <T> ViewModel.viewModelEvent() = Channel<T>(Channel.BUFFERED)

fun <T> Flow<T>.collectEvent(
    viewLifecycleOwner: LifecycleOwner,
    block: (T) -> Unit
) {
    this
        .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.RESUMED)
        .onEach { block(it) }
        .launchIn(viewLifecycleOwner.lifecycleScope)
}
