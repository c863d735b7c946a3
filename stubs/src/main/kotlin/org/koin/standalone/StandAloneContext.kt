// Stand-in for Koin 1.0 (org.koin.standalone): holds the container started by startKoin.
package org.koin.standalone

import org.koin.core.KoinContext

object StandAloneContext {
    private var context: KoinContext? = null

    var koinContext: KoinContext
        get() = context ?: throw IllegalStateException("Koin is not started: call startKoin first")
        internal set(value) {
            context = value
        }
}
