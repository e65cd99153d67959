/*
 * Checks PageStayTimeManager, which reports a target id through a StayTimeReporter once a male
 * user has stayed past a threshold. setUp opens all three gates (male user, the ConfigHolder check
 * flag and the FeatureSwitch auto-dial flag), and these singletons keep their values across tests.
 * Time moves only by idling the main looper, where the timer runs.
 */
package com.gj.basemodule.utils

import android.os.Looper
import android.util.Log
import com.gj.basemodule.config.ConfigHolder
import com.gj.basemodule.model.UserInfoConfig
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PageStayTimeManagerTest {
    /**
     * Collects every reported id in order, so tests can check both count and content.
     */
    private val reports = mutableListOf<String?>()
    private val reporter = object : PageStayTimeManager.StayTimeReporter {
        override fun report(targetId: String?) {
            reports += targetId
        }
    }

    @Before
    fun setUp() {
        FeatureSwitch.setMaleAutoDialEnabled(true)
        ConfigHolder.getInstance().stayTimeCheckEnabled = true
        UserInfoConfig.getInstance().sex = 1
    }

    private fun waitSeconds(seconds: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
    }

    @Test
    fun maleUser_isReportedOnceAfterTheDefaultThreshold() {
        // No threshold is given, and the default makes the report fire at 30 s, not 29.
        val manager = PageStayTimeManager("u1", reporter = reporter)
        manager.startTimer()
        waitSeconds(29)
        assertEquals(emptyList<String?>(), reports)
        waitSeconds(1)
        assertEquals(listOf("u1"), reports)

        // startTimer after a report does nothing, even over 60 s: the manager reports once until
        // resetTimer.
        manager.startTimer()
        waitSeconds(60)
        assertEquals(listOf("u1"), reports)

        // resetTimer re-arms it, and the next 30 s give a second report.
        manager.resetTimer()
        manager.startTimer()
        waitSeconds(30)
        assertEquals(listOf("u1", "u1"), reports)
    }

    @Test
    fun cancelOrReleaseBeforeTheThreshold_reportsNothing() {
        val manager = PageStayTimeManager("u2", 5, reporter)
        manager.startTimer()
        waitSeconds(4)
        // Cancelled at 4 of 5 seconds, so the further 10 bring no report.
        manager.cancelTimer()
        waitSeconds(10)

        manager.startTimer()
        // releaseTimer right after start stops it as well.
        manager.releaseTimer()
        waitSeconds(10)
        assertEquals(emptyList<String?>(), reports)
    }

    @Test
    fun femaleUserOrASwitchOff_startsNoTimer() {
        // Each lambda shuts one gate on false and reopens it on true, so each pass tests one gate
        // shut with the others open; for sex, false means 2 (female).
        val gates = listOf<(Boolean) -> Unit>(
            { UserInfoConfig.getInstance().sex = if (it) 1 else 2 },
            { ConfigHolder.getInstance().stayTimeCheckEnabled = it },
            { FeatureSwitch.setMaleAutoDialEnabled(it) }
        )
        for (gate in gates) {
            gate(false)
            PageStayTimeManager("u3", 1, reporter).startTimer()
            // Two seconds is past the 1 s threshold, so any timer that had started would have
            // reported.
            waitSeconds(2)
            gate(true)
        }
        assertEquals(emptyList<String?>(), reports)
    }

    @Test
    fun failingReporter_isLoggedAndNotRetried() {
        var calls = 0
        val manager = PageStayTimeManager("u4", 1, object : PageStayTimeManager.StayTimeReporter {
            override fun report(targetId: String?) {
                calls++
                throw IllegalStateException("network down")
            }
        })
        manager.startTimer()
        waitSeconds(1)
        // A second start after the failed report does not retry, so calls stays 1 over five more
        // seconds.
        manager.startTimer()
        waitSeconds(5)

        assertEquals(1, calls)
        // The thrown message is logged at error level under the tag TimerSys.
        assertTrue(ShadowLog.getLogsForTag("TimerSys").any { it.type == Log.ERROR && it.msg.contains("network down") })
    }
}
