/*
 * Base for the SDK-specific SIM serial readers; it fetches the telephony service once, at
 * construction, for subclasses to query.
 */
package com.pelvazo.domain.data.device

import android.content.Context
import android.telephony.TelephonyManager

abstract class SimSerialNumberDataSource(context: Context) {

    protected val telephonyManager: TelephonyManager =
        context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

    abstract suspend fun simSerialNumber(): String?

}
