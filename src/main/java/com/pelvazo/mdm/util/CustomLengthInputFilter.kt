/*
 * Extends the platform length filter so that an edit it shortens or rejects also runs a callback.
 */
package com.pelvazo.mdm.util

import android.text.InputFilter
import android.text.Spanned

/**
 * Keeps at most [maxLength] characters and calls [onLengthExceeded] whenever input was cut.
 */
class CustomLengthInputFilter(
    maxLength: Int,
    private val onLengthExceeded: () -> Unit,
) : InputFilter.LengthFilter(maxLength) {

    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
        // LengthFilter answers null when it keeps the input as it is.
        val result = super.filter(source, start, end, dest, dstart, dend)
        // With maxLength 5 and 4 characters present, typing "ab" returns "a" and fires the
        // callback, while typing "x" returns null and does not.
        if (result != null) onLengthExceeded()
        return result
    }
}
