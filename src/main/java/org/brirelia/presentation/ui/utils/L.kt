package org.brirelia.presentation.ui.utils

import android.util.Log

object L {

    /**
     * Fixed at ALL, so both e and d always write to the log.
     */
    val CURRENT_STATE = L.LogState.ALL
    /**
     * State of a logger

     * `ALL` means logging all messages.
     * `INFO` means logging only messages with priority: debug
     * `ERROR` means logging only messages with priority: error
     */
    enum class LogState {
        INFO,
        ERROR,
        ALL
    }

    /**
     * Logger messages with priority: error
     */
    fun e(msg: String?) {
        when (CURRENT_STATE) {
            L.LogState.ALL, L.LogState.ERROR -> {
                // Index 1 of a fresh stack trace is the caller of e; its class becomes the tag and
                // its method the prefix.
                val ste = Throwable().stackTrace
                Log.e(ste[1].className, "[" + ste[1].methodName + "] " + msg)
            }
            else -> {}
        }
    }

    /**
     * Logger messages with priority: debug
     */
    fun d(msg: String?) {
        when (CURRENT_STATE) {
            L.LogState.ALL, L.LogState.INFO -> {
                val ste = Throwable().stackTrace
                Log.d(ste[1].className, "[" + ste[1].methodName + "] " + msg)
            }
            else -> {}
        }
    }
}
