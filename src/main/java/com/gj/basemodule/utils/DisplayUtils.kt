/*
 * Reads the screen width in pixels from the context's display metrics.
 */
package com.gj.basemodule.utils

import android.content.Context

object DisplayUtils {
    /**
     * Screen width in pixels.
     */
    fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }
}
