/*
 * Checks VideoCallViewModel under Robolectric: screen-state LiveData, camera flags that outlive
 * the instance, the waiting-dots timer and the countdown. Timers on the computation scheduler run
 * on a TestScheduler, which advanceSeconds moves forward before draining the main looper. Io work
 * runs inline on trampoline. Each view model comes from a store that tearDown clears, and
 * RxJavaPlugins is reset so the scheduler hooks do not leak into other tests. The countdown tests
 * never advance the TestScheduler; they wait in real time on a queue the callback fills.
 */
package com.calridex.audiochat.onevone.viewmodel

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.calridex.audiochat.onevone.common.ChatCallManger
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VideoCallViewModelTest {
    private val scheduler = TestScheduler()
    private val store = ViewModelStore()

    @Before
    fun setUp() {
        // The hook is installed before any view model exists, so every computation timer it starts
        // runs on the virtual clock.
        RxJavaPlugins.setComputationSchedulerHandler { scheduler }
        // Trampoline runs io work at once on the calling thread.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun tearDown() {
        store.clear()
        RxJavaPlugins.reset()
    }

    /**
     * Going through the provider and store rather than the constructor lets store.clear() call
     * onCleared, which the release test relies on.
     */
    private fun viewModel(): VideoCallViewModel {
        val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(RuntimeEnvironment.getApplication())
        return ViewModelProvider(store, factory)[VideoCallViewModel::class.java]
    }

    /**
     * Moves virtual time, then idles the main looper, because emissions switched to the main
     * thread are only posted and LiveData sees them after the idle.
     */
    private fun advanceSeconds(seconds: Long) {
        scheduler.advanceTimeBy(seconds, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun callScreenState_reachesItsLiveData() {
        val vm = viewModel()
        vm.setVoiceUp(true)
        vm.setHeadsetPlugin(true)
        vm.openGiftPanel()

        assertEquals(true, vm.isVoiceUp.value)
        assertEquals(true, vm.headsetPlugin.value)
        // The gift panel state is a Byte: 1 after openGiftPanel, and resetStatus sets it back to
        // 0.
        assertEquals(1.toByte(), vm.giftPanelOpen.value)
        assertNull(vm.smallCallViewState.value)
        vm.resetStatus()
        assertEquals(0.toByte(), vm.giftPanelOpen.value)
    }

    @Test
    fun camera_isKeptByChatCallManger() {
        val vm = viewModel()
        vm.isCameraEnable = false
        vm.isFrontCamera = false

        assertFalse(vm.isCameraEnable)
        // A fresh instance built outside the store still reads false, so the front-camera flag
        // lives in the ChatCallManger singleton, not in the view model.
        assertFalse(VideoCallViewModel(RuntimeEnvironment.getApplication()).isFrontCamera)
        assertFalse(ChatCallManger.getInstance().isFrontCamera())
        vm.isFrontCamera = true
        assertTrue(vm.isFrontCamera)
    }

    @Test
    fun waitingDots_firstTickShowsADotOnTheMainThreadThenReleasesTheTimer() {
        val vm = viewModel()
        // One virtual second shows nothing yet; the first dot appears only once two seconds have
        // passed.
        advanceSeconds(1)
        assertNull(vm.waitTips.value)

        advanceSeconds(1)
        assertEquals(".", vm.waitTips.value)
        assertNull(vm.currentWaitTips.value)

        // With no tips to show the timer was released, so no ".." follows.
        advanceSeconds(5)
        assertEquals(".", vm.waitTips.value)
    }

    @Test
    fun waitingDots_clearingTheViewModelReleasesTheTimer() {
        val vm = viewModel()
        // Clearing the store before any tick runs onCleared and stops the timer, so five virtual
        // seconds add no dot.
        store.clear()
        advanceSeconds(5)
        assertNull(vm.waitTips.value)
    }

    @Test
    fun countdown_countsDownToZeroThenStops() {
        val ticks = LinkedBlockingQueue<Int>()
        // The callback may run off the test thread, so ticks go into a blocking queue that the
        // test polls with timeouts.
        viewModel().startCountdown(2) { ticks.put(it) }

        // Starting at 2 gives 2, 1, 0, each within three seconds of the one before.
        assertEquals(listOf(2, 1, 0), List(3) { ticks.poll(3, TimeUnit.SECONDS) })
        // No fourth value within 1.5 s shows the timer stops after reaching zero.
        assertNull(ticks.poll(1500, TimeUnit.MILLISECONDS))
    }

    @Test
    fun countdown_restartReplacesTheOldTimerAndStopEndsIt() {
        val vm = viewModel()
        val first = LinkedBlockingQueue<Int>()
        val second = LinkedBlockingQueue<Int>()
        vm.startCountdown(5) { first.put(it) }
        assertEquals(5, first.poll(3, TimeUnit.SECONDS))

        vm.startCountdown(9) { second.put(it) }
        assertEquals(9, second.poll(3, TimeUnit.SECONDS))
        vm.stopCountdown()

        // After stopCountdown the 9 is followed by nothing for 1.5 s.
        assertNull(second.poll(1500, TimeUnit.MILLISECONDS))
        // The 5 was already taken by the poll, so an empty queue means the old timer ticked no
        // further once the restart replaced it.
        assertTrue(first.isEmpty())
    }
}
