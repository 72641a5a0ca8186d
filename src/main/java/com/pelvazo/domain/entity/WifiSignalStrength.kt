package com.pelvazo.domain.entity

/** The connected network's level on the device's scale, with the raw RSSI in dBm. */
data class WifiSignalStrength(
    val level: IntRangeValue,
    val rssi: Int,
) {

    /** A value within its range; Gson writes the range as its first, last and step. */
    data class IntRangeValue(
        val range: IntRange,
        val value: Int,
    )
}
