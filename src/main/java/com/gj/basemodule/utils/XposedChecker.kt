package com.gj.basemodule.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import log.core.base.util.Logger

/**
 * Xposed 环境检测工具类
 * 用于检测设备是否存在 Xposed 框架，防作弊专用
 * 
 */
object XposedChecker {
    // Xposed 相关包名及类名常量
    private const val xposedBridgeClass = "de.robv.android.xposed.XposedBridge"
    private const val xposedHelpersClass = "de.robv.android.xposed.XposedHelpers"
    private const val xposedInstallerPackage = "de.robv.android.xposed.installer"
    private const val vaPackageName = "io.va.exposed"

    // 已知的 Xposed 相关包名列表
    private val knownPackageNames = arrayListOf(
        vaPackageName,
        xposedInstallerPackage
    )
    
    /**
     * 判断是否为 Android 11 以下版本
     * @return Android 11 以下版本返回 true, Android 11 及以上版本返回 false
     */
    private fun isBelowAndroid11(): Boolean {
        // Lookups only run below API 30 (Android 11), where package visibility filtering does not
        // hide other apps.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.R
    }
    
    /**
     * 扫描安装的应用包列表，查找是否存在特定包名
     * @param context 上下文
     * @return true 表示设备上存在 Xposed 应用
     */
    @SuppressLint("QueryPermissionsNeeded")
    private fun scanInstalledPackages(context: Context): Boolean {
        var isExistXposed = false
        val packageList = context.packageManager.getInstalledPackages(0)

        // 遍历已安装的应用，检查是否有包名包含 "io.va.exposed" 等关键字
        for (packageInfo in packageList) {
            val packageName = packageInfo.applicationInfo.packageName
            Logger.info("CheatingChecker", ":$packageName")
            // This is a substring match, so any package whose name contains one of these names
            // also counts.
            if (packageName.isNotEmpty() && 
                (packageName.contains(vaPackageName) || packageName.contains(xposedInstallerPackage))) {
                isExistXposed = true
            }
        }
        return isExistXposed
    }
    
    /**
     * 专门用于防作弊的 Xposed 检查方法
     * 在 Android 11 以下版本时检查是否有 Xposed 框架
     * @param ctx 上下文
     * @param callback 如果存在 Xposed，以 true 调用的回调
     */
    @JvmStatic
    fun checkXposed(ctx: Context, callback: (Boolean) -> Boolean) {
        // 只在 Android 11 以下版本检查
        if (isBelowAndroid11() && detectExistXposedByPackageManager(ctx)) {
            Logger.info("CheatingChecker", "createTask existXposed()=true")
            // The callback is only ever invoked with true. When nothing is found, or on Android 11
            // and later, it is not called, and its return value is ignored.
            callback.invoke(true)
        }
    }
    
    /**
     * 通过 PackageManager 检测是否存在 Xposed
     * @param context 上下文
     * @return true 表示检测到 Xposed
     */
    private fun detectExistXposedByPackageManager(context: Context): Boolean {
        val packageManager = context.packageManager
        var isExistXposed = false

        // 检查已知的 Xposed 相关包名
        for (packageName in knownPackageNames) {
            try {
                // getPackageInfo throws NameNotFoundException for an absent package, which lands
                // in the catch and leaves the result false. Every name is checked, with no early
                // exit.
                val packageInfo = packageManager.getPackageInfo(packageName, 0)
                if (packageInfo != null) {
                    isExistXposed = true
                }
            } catch (e: Exception) {
                // 捕获并打印异常
                e.printStackTrace()
            }
        }

        return isExistXposed
    }
}
