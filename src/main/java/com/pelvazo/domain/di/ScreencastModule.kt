/*
 * Supplies the one WebRTC PeerConnectionFactory for the whole app. The Singleton scope runs this
 * provider once per process, so WebRTC's global initialization happens a single time and always
 * before the factory is built.
 */
package com.pelvazo.domain.di

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import org.webrtc.PeerConnectionFactory

@Module
@InstallIn(SingletonComponent::class)
object ScreencastModule {

    @Provides
    @Singleton
    fun providePeerConnectionFactory(@ApplicationContext context: Context): PeerConnectionFactory {
        // initialize must come before builder(). The application context keeps the factory from
        // holding on to an activity.
        PeerConnectionFactory.initialize(
            PeerConnectionFactory.InitializationOptions.builder(context).createInitializationOptions()
        )
        return PeerConnectionFactory.builder().createPeerConnectionFactory()
    }
}
