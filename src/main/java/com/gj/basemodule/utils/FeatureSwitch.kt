/*
 * Holds two process-wide switches in plain fields with getters and setters: a stay-time threshold
 * starting at 30 seconds and a male auto-dial flag starting off.
 */
package com.gj.basemodule.utils

/**
 * Feature switches that the app sets.
 */
object FeatureSwitch {
    // 页面停留时间阈值（秒）
    private var stayTimeThresholdSeconds = 30L
    // 男性触发自动拨打功能
    private var maleAutoDialEnabled = false

    fun stayTimeThresholdSeconds(): Long {
        return stayTimeThresholdSeconds
    }

    fun setStayTimeThresholdSeconds(seconds: Long) {
        stayTimeThresholdSeconds = seconds
    }

    fun isMaleAutoDialEnabled(): Boolean {
        return maleAutoDialEnabled
    }

    fun setMaleAutoDialEnabled(enabled: Boolean) {
        maleAutoDialEnabled = enabled
    }
}
