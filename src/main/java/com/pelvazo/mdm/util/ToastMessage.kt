/*
 * Lets code without a Context describe toast text. showToast resolves a resource id with the given
 * context and shows the text for a short duration.
 */
package com.pelvazo.mdm.util

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

/**
 * A toast's text, given as a string resource or as text.
 */
sealed class ToastMessage {
    class Resource(@StringRes val id: Int) : ToastMessage()
    class Text(val text: String) : ToastMessage()

    fun showToast(context: Context) {
        val text = when (this) {
            is Resource -> context.getString(id)
            is Text -> text
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
}
