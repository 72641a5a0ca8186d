/*
 * Adds SettingsEventReceiver, under its IScreencastEventReceiver type, to a Hilt multibound Set.
 * Anything that injects Set<IScreencastEventReceiver> receives it, and further @IntoSet bindings
 * add to that set.
 */
package com.pelvazo.domain.di

import com.pelvazo.domain.data.network.remoteControl.SettingsEventReceiver
import com.pelvazo.domain.data.network.screencast.IScreencastEventReceiver
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.multibindings.IntoSet

@Module
@InstallIn(SingletonComponent::class)
interface SocketModule {

    /** The receivers started on each new server socket. */
    @Binds
    @IntoSet
    fun bindSettingsEventReceiver(receiver: SettingsEventReceiver): IScreencastEventReceiver
}
