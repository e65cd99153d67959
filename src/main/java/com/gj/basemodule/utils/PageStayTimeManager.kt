/*
 * Schedules a single report on the main-thread Handler once a page has stayed open for a threshold
 * number of seconds. Scheduling happens only when a feature switch is on, the user is not female
 * and a config flag enables the check. startTimer creates one Runnable lazily and reuses it,
 * removing any pending post before posting again, so repeated starts restart the countdown instead
 * of stacking it. After the Runnable runs, stayTimeRequestSent blocks further starts until
 * resetTimer clears it. cancelTimer only removes pending posts, while releaseTimer also drops the
 * Runnable so a later start creates a new one.
 */
package com.gj.basemodule.utils

import android.os.Handler
import android.os.Looper
import com.gj.basemodule.config.ConfigHolder
import com.gj.basemodule.model.UserInfoConfig
import log.core.base.util.Logger

/**
 * 页面停留时间阈值检查
 * 作用：男性用户在页面停留超过指定时间时，上报页面停留
 *
 */
class PageStayTimeManager @JvmOverloads constructor(
    private val targetId: String?,
    private var timeThresholdSeconds: Long = defaultThresholdSeconds,
    private val reporter: StayTimeReporter?
) {
    
    /**
     * 页面停留时间上报接口
     */
    interface StayTimeReporter {
        /**
         * 上报页面停留时间
         * @param targetId 目标用户ID
         */
        fun report(targetId: String?)
    }

    // 倒计时处理器
    private val stayTimeHandler = Handler(Looper.getMainLooper())
    
    // 倒计时任务
    private var stayTimeRunnable: Runnable? = null
    
    // 请求是否已发送标志（防止重复请求）
    private var stayTimeRequestSent = false
    
    /**
     * The default threshold is read once, when the companion object is initialized, so later
     * switch changes do not affect it.
     */
    companion object {
        private const val LOG_TAG = "TimerSys"
        
        // 默认阈值时间（秒）
        private val defaultThresholdSeconds: Long = FeatureSwitch.stayTimeThresholdSeconds()
    }
    
    /**
     * 上报页面停留时间
     */
    private fun reportStayTime() {
        // Even without a reporter, the Runnable still marks the request as sent.
        if (reporter == null) {
            return
        }
        
        Logger.info(LOG_TAG, "用户在页面停留超过阈值时间，targetId = ${targetId ?: "无"}")
        
        // Reporter exceptions are logged and swallowed, so the Runnable still goes on to set the
        // sent flag.
        try {
            reporter.report(targetId)
        } catch (e: Exception) {
            Logger.error(LOG_TAG, "请求页面停留接口失败：${e.message}")
        }
    }

    /**
     * 释放定时器资源
     * 彻底释放资源（包括 Runnable）
     */
    fun releaseTimer() {
        cancelTimer()
        stayTimeRunnable = null
    }

    /**
     * 
     * 重置定时器状态
     * 允许在同一个页面实例中重新启动定时器
     */
    fun resetTimer() {
        // Clearing the flag lets the next startTimer schedule again, and the kept Runnable is
        // reused.
        stayTimeRequestSent = false
        cancelTimer()
    }

    /**
     * 
     * 启动页面停留时间阈值检查定时器
     */
    fun startTimer() {
        // 检查开关是否开启
        if (!FeatureSwitch.isMaleAutoDialEnabled()) {
            Logger.warn(LOG_TAG, "男性触发自动拨打功能未启用，无法启动定时器")
            return
        }

        val userInfo = UserInfoConfig.getInstance()
        // 仅男性用户且配置开关开启时启动定时器
        if (!userInfo.isFemale() && ConfigHolder.getInstance().stayTimeCheckEnabled) {
            // 如果请求已发送，不再启动新的定时器
            if (stayTimeRequestSent) {
                Logger.debug(LOG_TAG, "已发送过请求，跳过计时")
                return
            }

            // 创建定时任务（如果还没有创建）
            if (stayTimeRunnable == null) {
                // With a 30-second threshold, this fires 30000 ms after the most recent startTimer
                // call.
                stayTimeRunnable = Runnable {
                    reportStayTime()
                    // 标记请求已发送
                    stayTimeRequestSent = true
                }
            }

            // 安全检查，确保 Runnable 不为空
            stayTimeRunnable?.let { runnable ->
                // 先取消可能存在的旧任务
                stayTimeHandler.removeCallbacks(runnable)

                // 启动新的倒计时
                stayTimeHandler.postDelayed(runnable, timeThresholdSeconds * 1000)
                Logger.debug(LOG_TAG, "开始页面停留计时，阈值: ${timeThresholdSeconds}秒")
            } ?: run {
                Logger.error(LOG_TAG, "计时任务创建失败")
            }
        }
    }

    /**
     *
     * 取消定时器
     * 移除所有待执行的定时任务
     */
    fun cancelTimer() {
        // Does nothing before the first start or after releaseTimer, since no Runnable exists
        // then.
        stayTimeRunnable?.let { runnable ->
            stayTimeHandler.removeCallbacks(runnable)
        }
    }

}
