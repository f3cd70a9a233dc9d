/*
 * Runs a task's work on a background thread with Anko's doAsync, then hands its result to the
 * task's callback on the UI thread.
 */
package com.norsadex.digital.timer.extension

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class AsyncExt {
    companion object {
        fun doBackground(task: IBackgroundTask<Any?>) =
                doAsync {
                    val result = task.run()
                    uiThread {
                        task.callback(result)
                    }
                }
    }

    interface IBackgroundTask<T> {
        fun run(): T
        fun callback(result: T)
    }
}
