/*
 * Hands out the two schedulers the app uses: the io pool for background work and the Android main
 * thread.
 */
package com.efeizao.calridex.common

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object RxSchedulers {
    /**
     * For background work.
     */
    fun background(): Scheduler {
        return Schedulers.io()
    }

    fun mainThread(): Scheduler {
        return AndroidSchedulers.mainThread()
    }
}
