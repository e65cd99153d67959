package tv.zenlemex.core.util

import android.content.Context
import androidx.annotation.StringRes

/**
 * UI helpers on the application context, which the app hands in once through init.
 */
object UIUtils {
    private lateinit var context: Context

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    fun getContext(): Context {
        return context
    }

    /**
     * dp to px, rounded to the nearest pixel.
     */
    fun dip2px(dp: Int): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    fun getString(@StringRes res: Int): String {
        return context.getString(res)
    }
}
