package com.gj.basemodule.model

/**
 * The signed-in user, one instance for the app.
 */
class UserInfoConfig private constructor() {
    // 性别：1 男，2 女，0 未知
    var sex = 0

    fun isFemale(): Boolean {
        return sex == SEX_FEMALE
    }

    companion object {
        private const val SEX_FEMALE = 2
        private val instance = UserInfoConfig()

        fun getInstance(): UserInfoConfig {
            return instance
        }
    }
}
