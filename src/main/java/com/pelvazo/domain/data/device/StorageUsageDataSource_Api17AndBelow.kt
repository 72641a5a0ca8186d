/*
 * Reads the Int-returning StatFs getters and widens them to Long, so the base class multiplies in
 * Long.
 */
package com.pelvazo.domain.data.device

import javax.inject.Inject

class StorageUsageDataSource_Api17AndBelow @Inject constructor() : StorageUsageDataSource() {

    override val blockSize: Long
        get() = stat.blockSize.toLong()

    override val totalBlockCount: Long
        get() = stat.blockCount.toLong()

    override val availableBlockCount: Long
        get() = stat.availableBlocks.toLong()

}
