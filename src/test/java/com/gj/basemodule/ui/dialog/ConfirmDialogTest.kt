/*
 * Checks ConfirmDialog and its Builder on a Robolectric activity: which text views show the title
 * and message, the button texts and their visibility, the window width, touch-outside cancelling,
 * the order of dismiss and listener calls, and the error when there is nothing to show. UIUtils
 * gets the application context in setUp, before any dialog is built.
 */
package com.gj.basemodule.ui.dialog

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.gj.basemodule.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tv.zenlemex.core.util.UIUtils

@RunWith(RobolectricTestRunner::class)
class ConfirmDialogTest {
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        UIUtils.init(RuntimeEnvironment.getApplication())
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /**
     * Looks up a TextView in the dialog's content and fails at once with a NullPointerException if
     * the id is absent.
     */
    private fun ConfirmDialog.text(id: Int): TextView = findViewById<TextView>(id)!!

    @Test
    fun titleAndMessage_eachButtonDismissesThenCallsItsListener() {
        val clicks = mutableListOf<String>()
        // Builds and shows a fresh dialog on each call, since a click dismisses the one shown.
        fun show(): ConfirmDialog {
            // lateinit lets the listeners capture the dialog before create() returns it, so they
            // can record isShowing at the moment they run.
            lateinit var dialog: ConfirmDialog
            dialog = ConfirmDialog.Builder(activity)
                .setTitle("Title")
                .setMessage("Message")
                .setPositiveListener { clicks += "confirm, showing=${dialog.isShowing}" }
                .setNegativeListener { clicks += "cancel, showing=${dialog.isShowing}" }
                .create()
            dialog.show()
            return dialog
        }

        val dialog = show()
        assertEquals(View.VISIBLE, dialog.text(R.id.tv_title).visibility)
        assertEquals("Title", dialog.text(R.id.tv_title).text.toString())
        assertEquals("Message", dialog.text(R.id.tv_msg).text.toString())
        assertEquals(activity.getString(R.string.confirm_dialog_cancel), dialog.text(R.id.btn_cancel).text.toString())
        assertEquals(activity.getString(R.string.confirm_dialog_confirm), dialog.text(R.id.btn_confirm).text.toString())
        val metrics = activity.resources.displayMetrics
        // The width is the screen width less 37 dp on each side, each side rounded as dp * density
        // + 0.5; at density 1 on a 320 px screen that is 320 - 2 * 37 = 246.
        assertEquals(metrics.widthPixels - 2 * (37 * metrics.density + 0.5f).toInt(), dialog.window!!.attributes.width)
        assertTrue(shadowOf(dialog).isCancelableOnTouchOutside)

        // Both recorded entries read showing=false, so each button dismisses the dialog before it
        // calls its listener.
        dialog.text(R.id.btn_confirm).performClick()
        assertFalse(dialog.isShowing)
        show().text(R.id.btn_cancel).performClick()
        assertEquals(listOf("confirm, showing=false", "cancel, showing=false"), clicks)
    }

    @Test
    fun titleOnly_isShownCentredAt16spInTheMessageView() {
        // With only a title set, the title view is hidden and the text moves into the message
        // view, centred at 16 sp.
        val dialog = ConfirmDialog.Builder(activity).setTitle("Only title").create()
        dialog.show()

        val message = dialog.text(R.id.tv_msg)
        assertEquals(View.GONE, dialog.text(R.id.tv_title).visibility)
        assertEquals("Only title", message.text.toString())
        assertEquals(Gravity.CENTER, message.gravity)
        // 16 sp in pixels is 16 * scaledDensity, e.g. 16 at a scale of 1.0; 0.01 allows for float
        // rounding.
        assertEquals(16 * activity.resources.displayMetrics.scaledDensity, message.textSize, 0.01f)
    }

    @Test
    fun singleButtonWithTextsFromResources_hidesCancel() {
        var confirmed = false
        // Message and positive text come from string resources here; the cancel string is only
        // reused as message text.
        val dialog = ConfirmDialog.Builder(activity)
            .setMessageRes(R.string.confirm_dialog_cancel)
            .setPositiveTextRes(android.R.string.ok)
            .setSinglePositiveButton(true)
            .setCancelableOnTouchOutside(false)
            .setPositiveListener { confirmed = true }
            .create()
        dialog.show()

        assertEquals(View.GONE, dialog.text(R.id.tv_title).visibility)
        assertEquals(activity.getString(R.string.confirm_dialog_cancel), dialog.text(R.id.tv_msg).text.toString())
        assertEquals(activity.getString(android.R.string.ok), dialog.text(R.id.btn_confirm).text.toString())
        assertEquals(View.GONE, dialog.text(R.id.btn_cancel).visibility)
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside)
        dialog.text(R.id.btn_confirm).performClick()
        assertTrue(confirmed)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun neitherTitleNorMessage_throwsWhenShown() {
        // A dialog with only a button text is created without error; the IllegalArgumentException
        // comes only from show().
        val dialog = ConfirmDialog.Builder(activity).setPositiveText("OK").create()
        assertThrows(IllegalArgumentException::class.java) { dialog.show() }
    }
}
