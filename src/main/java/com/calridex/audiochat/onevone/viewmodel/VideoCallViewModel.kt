/*
 * Holds a call screen's UI state as LiveData, plus camera flags that write through to
 * ChatCallManger. When it is built, an Rx interval starts on the main thread. It cycles a dots
 * string and, every sixth tick, publishes a random tip taken out of waitingTips. The interval
 * disposes itself once that list is empty. startCountdown drives a Timer that counts down to zero
 * through a listener, and stopCountdown and onCleared cancel it, with both methods synchronized on
 * the view model.
 */
package com.calridex.audiochat.onevone.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.efeizao.calridex.common.RxSchedulers
import com.calridex.audiochat.onevone.common.ChatCallManger

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

import kotlin.random.Random

import lib.core.util.log.Logger

class VideoCallViewModel(application: Application) : AndroidViewModel(application) {
    //前后台状态
    var isCallOutOnBackground = false
    //是否有语音接听视频
    private val _voiceUp: MutableLiveData<Boolean> = MutableLiveData()
    val isVoiceUp: LiveData<Boolean> = _voiceUp

    //耳机接入与否
    private val _isHeadsetPlugin: MutableLiveData<Boolean> = MutableLiveData()
    val headsetPlugin: LiveData<Boolean> = _isHeadsetPlugin

    //小窗通话视图状态
    private val _smallCallViewState: MutableLiveData<Boolean> = MutableLiveData()
    val smallCallViewState: LiveData<Boolean> =_smallCallViewState


    //礼物面板弹出
    private val _giftPanelOpen: MutableLiveData<Byte> = MutableLiveData()
    val giftPanelOpen: LiveData<Byte> = _giftPanelOpen
    /**
     * Uses LiveData setValue, so this and setHeadsetPlugin must be called on the main thread.
     */
    fun setVoiceUp(isVoiceUp: Boolean) {
        _voiceUp.value=isVoiceUp
    }

    fun setHeadsetPlugin(pluginIn: Boolean) {
        _isHeadsetPlugin.value=pluginIn
    }

    /**
     * Publishes 1 to ask for the gift panel, and resetStatus publishes 0, so one LiveData carries
     * both states.
     */
    fun openGiftPanel() {
        _giftPanelOpen.value=1.toByte()
    }

    fun resetStatus() {
        _giftPanelOpen.value=0.toByte()
    }

    //是否显示摄像头
    var isCameraEnable: Boolean = true
        set(value) {
            field = value
            ChatCallManger.getInstance().setCameraEnable(field)
        }
    var isOtherCameraEnable: Boolean = true

    var feeMsg: String? = null

    var tips: String? = null

    /**
     * 当前是不是前置摄像头
     */
    var isFrontCamera: Boolean = ChatCallManger.getInstance().isFrontCamera()
        get() = ChatCallManger.getInstance().isFrontCamera()
        set(value) {
            field = value
            ChatCallManger.getInstance().setFrontCamera(field)
        }

    var toastMsg: MutableLiveData<String> = MutableLiveData()
    // 对方视频是否在小窗口进行展示
    var isPreviewInSmall: Boolean = true

    /**
     * Lazily creates an empty list that waitingTips reads through. Tips are removed from it as
     * they are shown.
     */
    private val waitingTipsLazy = lazy<MutableList<String>?> { mutableListOf() }
    private val _currentWaitTips : MutableLiveData<String> = MutableLiveData()
    private val waitingTips: MutableList<String>?
        get() = waitingTipsLazy.value
    // 提示语
    val currentWaitTips : LiveData<String> = _currentWaitTips


    private val dots = listOf(".", "..", "...")
    private val _waitTips : MutableLiveData<String> = MutableLiveData()
    // 打点
    val waitTips : LiveData<String> = _waitTips

    private var mTimer: Timer? = null
    private var timerDisposable: Disposable? = null

    init {
        // The first tick comes after 2 s, then one follows every 1 s. Tick num 4 shows dots[4 % 3]
        // = "..", so the dots repeat every three ticks.
        timerDisposable = Observable.interval(
            2,
            1,
            TimeUnit.SECONDS
        )
            .subscribeOn(RxSchedulers.background())
            .observeOn(RxSchedulers.mainThread())
            .subscribe { num ->
                _waitTips.value=dots[(num % dots.size).toInt()]

                // Ticks 0, 6, 12 and so on fire 6 s apart, the first at the 2 s mark. Removing
                // each shown tip means none repeats. Once the list is empty, the subscription
                // disposes itself and the dots stop updating too.
                if (num % 6 == 0L) {
                    if (!waitingTips.isNullOrEmpty()) {
                        waitingTips?.let {
                            _currentWaitTips.value=it.removeAt(Random.nextInt(it.size))
                        }
                    } else {
                        timerDisposable?.dispose()
                        timerDisposable = null
                    }
                }
            }
    }

    @Synchronized
    fun startCountdown(initialTime: Int, listener: (Int) -> Unit){
        // Cancels any running countdown first so that only one Timer is live.
        stopCountdown()
        Logger.log("VideoCallViewModel","开始倒计时")
        val timer = Timer()
        mTimer = timer
        var iTime = initialTime
        timer.schedule(object : TimerTask() {
            // Runs on the Timer's own thread, not the main thread. With initialTime 3 the listener
            // receives 3, 2, 1, 0 at 0, 1, 2, 3 s and then stops. A negative start value is
            // delivered once.
            override fun run() {
                listener(iTime)
                iTime--
                // A newer countdown may have replaced this one; stop only this Timer.
                if (iTime < 0) synchronized(this@VideoCallViewModel) { if (mTimer === timer) stopCountdown() }
            }
        }, 0, 1000)
    }

    @Synchronized
    fun stopCountdown() {
        // Logs even when no timer is running.
        Logger.log("VideoCallViewModel","停止倒计时")
        // cancel stops future runs, but a task already running may still finish.
        mTimer?.cancel()
        mTimer?.purge()
        mTimer = null
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes the tip interval and cancels the countdown so that neither fires after the view
        // model is cleared.
        timerDisposable?.dispose()
        timerDisposable = null
        stopCountdown()
    }
}
