/*
 * Exposes the default Json instance as StringFormat, so callers see only string encoding and
 * decoding.
 */
package com.pelvazo.domain.util

import kotlinx.serialization.StringFormat
import kotlinx.serialization.json.Json

/**
 * The strict Json of socket payloads: an unknown or missing field throws SerializationException.
 */
object Deserializer {
    val json: StringFormat = Json
}
