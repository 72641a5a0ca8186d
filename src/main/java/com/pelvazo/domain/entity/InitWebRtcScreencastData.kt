/*
 * Carries the screencast offer, connection id and ICE servers through an Intent as a Parcelable.
 * The payload is encoded with the default Json instance and written as a single string. A null
 * payload is written as a null string and read back as a null payload.
 */
package com.pelvazo.domain.entity

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * A remote request to start screencasting, handed to the activity as an Intent extra under this
 * class's simple name. The payload crosses the parcel as JSON.
 */
class InitWebRtcScreencastData(val payload: Payload?) : Parcelable {

    @Serializable
    class Payload(
        val conId: String,
        val offer: String,
        val iceServers: List<IceServer>,
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(payload?.let { Json.encodeToString(it) })
    }

    /**
     * The companion is named CREATOR so that it compiles to the static CREATOR field Android looks
     * up when it unparcels.
     */
    companion object CREATOR : Parcelable.Creator<InitWebRtcScreencastData> {
        override fun createFromParcel(source: Parcel): InitWebRtcScreencastData =
            InitWebRtcScreencastData(source.readString()?.let { Json.decodeFromString<Payload>(it) })

        override fun newArray(size: Int): Array<InitWebRtcScreencastData?> = arrayOfNulls(size)
    }
}
