// Stand-in for Koin 1.0 (org.koin.core): the container: its InstanceRegistry and the open named scopes.
package org.koin.core

import org.koin.core.instance.InstanceRegistry
import org.koin.core.scope.Scope
import org.koin.error.ScopeAlreadyExistsException

class KoinContext {

    val instanceRegistry = InstanceRegistry(this)
    private val scopes = HashMap<String, Scope>()

    @Synchronized
    fun createScope(id: String): Scope {
        if (scopes.containsKey(id)) throw ScopeAlreadyExistsException("Scope '$id' already exists")
        return Scope(id).also { scopes[id] = it }
    }

    /** Closes the scope [id] and drops its instances; null when no such scope is open. */
    @Synchronized
    fun detachScope(id: String): Scope? = scopes.remove(id)

    @Synchronized
    internal fun getScope(id: String): Scope? = scopes[id]
}
