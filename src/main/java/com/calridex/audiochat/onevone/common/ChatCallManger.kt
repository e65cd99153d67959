package com.calridex.audiochat.onevone.common

/**
 * Keeps the state of the current call, one instance for the app.
 */
class ChatCallManger private constructor() {
    // 是否开启摄像头
    private var cameraEnable = true
    // 是否前置摄像头
    private var frontCamera = true

    fun setCameraEnable(enable: Boolean) {
        cameraEnable = enable
    }

    fun isFrontCamera(): Boolean {
        return frontCamera
    }

    fun setFrontCamera(front: Boolean) {
        frontCamera = front
    }

    companion object {
        private val instance = ChatCallManger()

        fun getInstance(): ChatCallManger {
            return instance
        }
    }
}
