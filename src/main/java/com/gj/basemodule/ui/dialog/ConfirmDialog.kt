/*
 * Builds a confirm dialog with a title, a message and one or two buttons. ConfirmDialog.Builder
 * collects texts, listeners, gravities and flags, and create() hands them to the private
 * constructor, so the builder is the only way to make one. The views are filled in onCreate, which
 * chooses a layout from which of title and message are set. Each button dismisses the dialog
 * before calling its listener. Nothing is checked in create(), so a dialog with neither title nor
 * message fails only when onCreate runs.
 */
package com.gj.basemodule.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import com.gj.basemodule.R
import com.gj.basemodule.utils.DisplayUtils
import tv.zenlemex.core.util.UIUtils

/**
 * Settings are fixed at construction, and both gravities use 0 to mean not set.
 */
class ConfirmDialog private constructor(
        context: Context,
        private val title: CharSequence? = null,
        private val message: CharSequence? = null,
        private val positiveText: CharSequence? = null,
        private val negativeText: CharSequence? = null,
        private val positiveListener: View.OnClickListener? = null,
        private val negativeListener: View.OnClickListener? = null,
        private val titleGravity: Int,
        private val messageGravity: Int,
        private val isSinglePositiveButton: Boolean,
        private val isCancelableOnTouchOutside: Boolean
) :
        BaseDialog(context, R.style.CommonDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.l_dialog_confirm)
        setCanceledOnTouchOutside(isCancelableOnTouchOutside)
        window?.attributes?.apply {
            // The width is the screen width less twice UIUtils.dip2px(37), leaving an equal margin
            // on each side; if that call returns 111 on a 1080 px screen, the width is 858.
            width = DisplayUtils.getScreenWidth(UIUtils.getContext()) - UIUtils.dip2px(37) * 2
        }
        when {
            // With only a message, the title view is hidden and messageGravity replaces the
            // layout's gravity only when it is not 0.
            title == null && message != null -> {
                findViewById<TextView>(R.id.tv_title).visibility = View.GONE
                findViewById<TextView>(R.id.tv_msg).text = message
                if (messageGravity != 0) {
                    findViewById<TextView>(R.id.tv_msg).gravity = messageGravity
                }
            }
            // With both texts, the title is always centered and titleGravity is not read.
            title != null && message != null -> {
                findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_title).text = title
                findViewById<TextView>(R.id.tv_msg).text = message
                findViewById<TextView>(R.id.tv_title).gravity = Gravity.CENTER
                if (messageGravity != 0) {
                    findViewById<TextView>(R.id.tv_msg).gravity = messageGravity
                }
            }
            // Only a title: it is shown in the message view
            title != null && message == null -> {
                findViewById<TextView>(R.id.tv_title).visibility = View.GONE
                findViewById<TextView>(R.id.tv_msg).text = title
                // The view is centered only when titleGravity is 0; any other value keeps the
                // gravity from the layout.
                if (titleGravity == 0) {
                    findViewById<TextView>(R.id.tv_msg).gravity = Gravity.CENTER
                }
                // The TextView.textSize setter takes scaled pixels, so this is 16 sp.
                findViewById<TextView>(R.id.tv_msg).textSize = 16f
            }
            else -> {
                // Thrown from onCreate, not from create(), when neither setTitle nor setMessage
                // was called.
                throw IllegalArgumentException("title and message were null!!!")
            }
        }
        // In single-button mode the cancel view only gets hidden, so negativeText and
        // negativeListener have no effect.
        if (isSinglePositiveButton) findViewById<TextView>(R.id.btn_cancel).visibility = View.GONE
        else {
            findViewById<TextView>(R.id.btn_cancel).visibility = View.VISIBLE
            // A null negativeText keeps the label from the layout.
            negativeText?.let {
                findViewById<TextView>(R.id.btn_cancel).text = it
            }
            findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
                // Dismissing first means the listener runs after the dialog is closed; it receives
                // the clicked view, and a null listener just closes the dialog.
                dismiss()
                negativeListener?.onClick(it)
            }
        }

        // As with the cancel button, a null positiveText keeps the layout's label.
        positiveText?.let {
            findViewById<TextView>(R.id.btn_confirm).text = it
        }
        findViewById<TextView>(R.id.btn_confirm).setOnClickListener {
            dismiss()
            positiveListener?.onClick(it)
        }
    }


    class Builder(private val context: Context) {
        private var title: CharSequence? = null
        private var message: CharSequence? = null
        private var positiveText: CharSequence? = null
        private var negativeText: CharSequence? = null
        private var positiveListener: View.OnClickListener? = null
        private var negativeListener: View.OnClickListener? = null
        private var titleGravity = 0
        private var messageGravity = 0
        private var isSinglePositiveButton = false
        private var messageSize: Float = -1f
        /**
         * The default lets a tap outside the dialog cancel it.
         */
        private var isCancelableOnTouchOutside: Boolean = true

        /**
         * Each call makes a new dialog from the values set so far, so one builder can produce
         * several dialogs.
         */
        fun create(): ConfirmDialog {
            return ConfirmDialog(context, title, message, positiveText, negativeText, positiveListener, negativeListener, titleGravity, messageGravity, isSinglePositiveButton, isCancelableOnTouchOutside)
        }

        fun setCancelableOnTouchOutside(cancelable: Boolean): Builder {
            isCancelableOnTouchOutside = cancelable
            return this
        }

        fun setMessageRes(@StringRes messageRes: Int): Builder {
            this.message = resolveString(messageRes)
            return this
        }

        fun setMessage(msg: CharSequence): Builder {
            this.message = msg
            return this
        }

        fun setMessageGravity(gravity: Int): Builder {
            messageGravity = gravity
            return this
        }

        fun setNegativeListener(negativeListener: View.OnClickListener): Builder {
            this.negativeListener = negativeListener
            return this
        }

        fun setNegativeTextRes(@StringRes negativeTextRes: Int): Builder {
            this.negativeText = resolveString(negativeTextRes)
            return this
        }

        fun setNegativeText(negativeText: CharSequence): Builder {
            this.negativeText = negativeText
            return this
        }

        fun setPositiveListener(positiveListener: View.OnClickListener): Builder {
            this.positiveListener = positiveListener
            return this
        }

        fun setPositiveTextRes(@StringRes positiveTextRes: Int): Builder {
            this.positiveText = resolveString(positiveTextRes)
            return this
        }

        fun setPositiveText(positiveText: CharSequence): Builder {
            this.positiveText = positiveText
            return this
        }

        fun setSinglePositiveButton(isSinglePositiveButton: Boolean): Builder {
            this.isSinglePositiveButton = isSinglePositiveButton
            return this
        }

        fun setTitleRes(@StringRes titleRes: Int): Builder {
            this.title = resolveString(titleRes)
            return this
        }

        fun setTitle(title: CharSequence): Builder {
            this.title = title
            return this
        }

        /**
         * This writes messageGravity, the same field as setMessageGravity, so whichever of the two
         * is called last wins.
         */
        fun setGravity(gravity: Int): Builder {
            this.messageGravity = gravity
            return this
        }

        /**
         * The string is resolved through UIUtils, not through the builder's context.
         */
        private fun resolveString(@StringRes res: Int): String {
            return UIUtils.getString(res)
        }
    }
}
