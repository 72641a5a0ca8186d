/*
 * Types device ids into the register screen of the real app and checks the toasts, the navigation
 * and the token the server issued. A blank id and an id MdmServerStandIn does not know are
 * refused, while a known id leads to the permission screen. Each test gets its own AppUnderTest
 * and so its own server.
 */
package com.pelvazo.mdm.ui.register

import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import com.pelvazo.domain.data.repository.TokenRepository
import com.pelvazo.mdm.AppUnderTest
import com.pelvazo.mdm.AppUnderTest.Companion.DEVICE_ID
import com.pelvazo.mdm.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RegisterJobTest {
    private val app = AppUnderTest()
    /**
     * Looked up on each read, so they always follow the current activity's views.
     */
    private val field get() = app.activity.findViewById<EditText>(R.id.et_deviceId)!!
    private val enter get() = app.activity.findViewById<Button>(R.id.btn_enter)!!

    @After
    fun tearDown() = app.close()

    private fun toastShown(text: String) = app.await { ShadowToast.getTextOfLatestToast() == text }

    @Test
    fun enterRefusesBlankUnknownAndOverlongIdsThenEnrollsAKnownOne() {
        enter.performClick()
        assertTrue(toastShown(app.activity.getString(R.string.please_enter_valid_id)))
        field.setText("unknown-device")
        enter.performClick()
        assertTrue(toastShown(app.activity.getString(R.string.not_found)))
        assertEquals(R.id.registerFragment, app.destination)

        // The field's length limit cuts 23 characters to 22 and shows the too-long toast with that
        // limit.
        field.setText("x".repeat(23))
        assertEquals(22, field.text!!.length)
        assertTrue(toastShown(app.activity.getString(R.string.device_id_cannot_be_longer_than, 22)))

        app.enroll()
        // A new TokenRepository reads the token the app stored, which must be one the server
        // issued for DEVICE_ID.
        val token = TokenRepository(app.application).token.value!!
        assertEquals(DEVICE_ID, app.server.deviceOf(token.value))
    }

    @Test
    fun theKeyboardDoneActionEnrollsToo() {
        field.setText(DEVICE_ID)
        field.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertTrue(app.await { app.destination == R.id.permissionFragment })
    }
}
