/*
 * Reads the SIM serial number through the executor that mdmExecutorProvider hands out.
 */
package com.pelvazo.domain.data.device

import android.content.Context

import com.pelvazo.domain.data.MdmExecutorProvider

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

class SimSerialNumberDataSource_Api23AndAbove @Inject constructor(
    @ApplicationContext private val context: Context,
    private val mdmExecutorProvider: MdmExecutorProvider
) : SimSerialNumberDataSource(context) {

    override suspend fun simSerialNumber(): String? {
        // A failure in getInstance or in the property read returns null instead of propagating,
        // and blank strings pass through unfiltered.
        return try {
            mdmExecutorProvider.getInstance().simSerialNumber

        } catch (e: Exception) {
            null
        }
    }

}
