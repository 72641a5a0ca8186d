/*
 * A permission row view inflates its layout into itself, reads its label once from android:text
 * when built, and exposes the switch's checked state as isGranted for callers to read and set.
 */
package com.pelvazo.mdm.ui.permission

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.pelvazo.mdm.databinding.ItemPermissionBinding

/**
 * One permission row: its name, taken from the standard android:text attribute (R declares no
 * styleable), and a switch that shows whether it is granted. The switch takes no input; a tap goes
 * to this view's click listener.
 */
class PermissionItem(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Declared before init, so the binding already exists when init writes the label.
     */
    private val binding = ItemPermissionBinding.inflate(LayoutInflater.from(context), this, true)

    var isGranted: Boolean
        get() = binding.swtchPermission.isChecked
        set(value) {
            binding.swtchPermission.isChecked = value
        }

    init {
        // getText(0) reads the single requested attribute; when android:text is absent it gives
        // null and the label stays empty.
        val attributes = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        binding.tvPermissionName.text = attributes.getText(0)
        attributes.recycle()
    }
}
