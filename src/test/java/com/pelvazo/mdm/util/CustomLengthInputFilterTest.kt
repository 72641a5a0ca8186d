/*
 * Checks that CustomLengthInputFilter passes input that fits and trims the rest, calling its
 * callback only when it trims. With limit 3 and "a" in the field, "bc" fits (null means keep it as
 * is), while "bcd" is cut to "bc".
 */
package com.pelvazo.mdm.util

import android.text.SpannedString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CustomLengthInputFilterTest {
    @Test
    fun keepsInputThatFitsAndReportsOnlyInputThatWasCut() {
        var cuts = 0
        val filter = CustomLengthInputFilter(3) { cuts++ }
        assertNull(filter.filter("bc", 0, 2, SpannedString("a"), 1, 1))
        assertEquals(0, cuts)
        assertEquals("bc", filter.filter("bcd", 0, 3, SpannedString("a"), 1, 1).toString())
        assertEquals(1, cuts)
    }
}
