package com.gj.basemodule.ui.dialog

import android.app.Dialog
import android.content.Context
import androidx.annotation.StyleRes

/**
 * Base of the module's dialogs: a Dialog with the theme its subclass gives.
 */
open class BaseDialog(context: Context, @StyleRes themeResId: Int) : Dialog(context, themeResId)
