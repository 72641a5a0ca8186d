/*
 * Binds each abstract device data source to an SDK-specific subclass. Each provider is unscoped,
 * so every injection repeats the version check and gets a fresh instance unless the variant class
 * is scoped itself.
 */
package com.pelvazo.domain.di

import android.os.Build
import com.pelvazo.domain.data.device.SignalStrengthDataSource
import com.pelvazo.domain.data.device.SignalStrengthDataSource_17
import com.pelvazo.domain.data.device.SignalStrengthDataSource_18andAbove
import com.pelvazo.domain.data.device.SimSerialNumberDataSource
import com.pelvazo.domain.data.device.SimSerialNumberDataSource_Api22AndBelow
import com.pelvazo.domain.data.device.SimSerialNumberDataSource_Api23AndAbove
import com.pelvazo.domain.data.device.StorageUsageDataSource
import com.pelvazo.domain.data.device.StorageUsageDataSource_Api17AndBelow
import com.pelvazo.domain.data.device.StorageUsageDataSource_Api18AndAbove
import com.pelvazo.domain.data.device.WifiStrengthDataSource
import com.pelvazo.domain.data.device.WifiStrengthDataSource_Api30andBelow
import com.pelvazo.domain.data.device.WifiStrengthDataSource_Api31andAbove
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Provider

/**
 * Picks each data source variant by the running SDK; only the chosen one is constructed.
 */
@Module
@InstallIn(SingletonComponent::class)
object DataSourceModule {

    /**
     * JELLY_BEAN_MR2 is API 18, so level 17 and below get the first variant and 18 and up the
     * second.
     */
    @Provides
    fun provideSignalStrengthDataSource(
        @OsVersion osVersion: Int,
        below: Provider<SignalStrengthDataSource_17>,
        above: Provider<SignalStrengthDataSource_18andAbove>,
    ): SignalStrengthDataSource =
        if (osVersion < Build.VERSION_CODES.JELLY_BEAN_MR2) below.get() else above.get()

    /**
     * The same cut at API 18: level 17 and below take the first variant.
     */
    @Provides
    fun provideStorageUsageDataSource(
        @OsVersion osVersion: Int,
        below: Provider<StorageUsageDataSource_Api17AndBelow>,
        above: Provider<StorageUsageDataSource_Api18AndAbove>,
    ): StorageUsageDataSource =
        if (osVersion < Build.VERSION_CODES.JELLY_BEAN_MR2) below.get() else above.get()

    /**
     * S is API 31, so level 30 and below get the first variant and 31 and up the second.
     */
    @Provides
    fun provideWifiStrengthDataSource(
        @OsVersion osVersion: Int,
        below: Provider<WifiStrengthDataSource_Api30andBelow>,
        above: Provider<WifiStrengthDataSource_Api31andAbove>,
    ): WifiStrengthDataSource =
        if (osVersion < Build.VERSION_CODES.S) below.get() else above.get()

    /**
     * LOLLIPOP_MR1 is API 22, so with <= levels 22 and below take the first variant and 23 and up
     * the second.
     */
    @Provides
    fun provideSimSerialNumberDataSource(
        @OsVersion osVersion: Int,
        below: Provider<SimSerialNumberDataSource_Api22AndBelow>,
        above: Provider<SimSerialNumberDataSource_Api23AndAbove>,
    ): SimSerialNumberDataSource =
        if (osVersion <= Build.VERSION_CODES.LOLLIPOP_MR1) below.get() else above.get()
}
