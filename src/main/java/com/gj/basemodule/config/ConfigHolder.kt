package com.gj.basemodule.config

/**
 * Settings the app receives, one instance for the app.
 */
class ConfigHolder private constructor() {
    // 是否开启页面停留时间检查
    var stayTimeCheckEnabled = false

    companion object {
        private val instance = ConfigHolder()

        fun getInstance(): ConfigHolder {
            return instance
        }
    }
}
