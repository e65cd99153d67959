/*
 * Checks XposedChecker.checkXposed against the Android version and the packages installed in
 * Robolectric's package manager. The callback gets true when a listed package is found below
 * Android 11, and is not called at all otherwise. SDK_INT is set by reflection and restored after
 * each test.
 */
package com.gj.basemodule.utils

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Build
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class XposedCheckerTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Holds the real SDK level so tearDown can restore it for later tests.
     */
    private val sdk = Build.VERSION.SDK_INT

    @After
    fun tearDown() {
        setSdk(sdk)
    }

    private fun setSdk(sdkInt: Int) {
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdkInt)
    }

    private fun install(name: String) {
        // Registers a package with only its name set in the shadow package manager.
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = name
            applicationInfo = ApplicationInfo().apply { packageName = name }
        })
    }

    private fun check(): List<Boolean> {
        val results = mutableListOf<Boolean>()
        XposedChecker.checkXposed(context) { results.add(it) }
        return results
    }

    @Test
    fun belowAndroid11_anInstalledKnownPackageIsReported() {
        setSdk(Build.VERSION_CODES.Q)
        assertEquals(emptyList<Boolean>(), check())

        install("io.va.exposed")
        assertEquals(listOf(true), check())
    }

    @Test
    fun fromAndroid11_nothingIsChecked() {
        // The package is installed first, so only the R (Android 11) level keeps the callback
        // silent.
        install("de.robv.android.xposed.installer")
        setSdk(Build.VERSION_CODES.R)
        assertEquals(emptyList<Boolean>(), check())
    }
}
