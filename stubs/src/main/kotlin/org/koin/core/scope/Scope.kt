// Stand-in for Koin 1.0 (org.koin.core.scope): a named scope created by KoinContext.createScope; it holds the
// instances of the Kind.Scope definitions bound to its name until KoinContext.detachScope drops it.
package org.koin.core.scope

import org.koin.dsl.definition.BeanDefinition

class Scope(val id: String) {
    internal val instances = HashMap<BeanDefinition<*>, Any?>()
}

/** Binds a Kind.Scope definition to the scope named [scopeName]. */
fun BeanDefinition<*>.setScope(scopeName: String) {
    this.scopeName = scopeName
}
