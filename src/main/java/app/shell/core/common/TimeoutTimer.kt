/*
 * A single-shot timer on a main-looper Handler. start posts one delayed task, cancel removes it,
 * and the task clears isRunning before it calls the callback.
 */
package app.shell.core.common

import android.os.Handler
import android.os.Looper

/**
 * Calls its callback once on the main looper when the interval (in seconds) passes after start,
 * unless cancelled first.
 */
class TimeoutTimer {
    interface TimeoutCallback {
        fun onTimeout()
    }

    private val handler = Handler(Looper.getMainLooper())
    private var callback: TimeoutCallback? = null
    private val timeoutTask = Runnable {
        isRunning = false
        callback?.onTimeout()
    }

    /**
     * The interval is in seconds, and a change takes effect on the next start.
     */
    private var intervalSeconds: Long = 30

    val interval: Long
        get() = intervalSeconds

    @Volatile
    var isRunning = false
        private set

    fun setInterval(seconds: Long) {
        intervalSeconds = seconds
    }

    fun setCallback(callback: TimeoutCallback) {
        this.callback = callback
    }

    fun start() {
        // Cancelling first means a restart resets the countdown instead of queuing a second
        // timeout.
        cancel()
        isRunning = true
        // For example, the default of 30 seconds posts the task with a 30000 ms delay.
        handler.postDelayed(timeoutTask, intervalSeconds * 1000)
    }

    fun cancel() {
        handler.removeCallbacks(timeoutTask)
        isRunning = false
    }
}
