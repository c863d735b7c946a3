// Stand-in for Koin 1.0 (org.koin.dsl.definition): one definition of the container: how to build an instance
// of primaryType (optionally named) and how long it lives (Kind).
package org.koin.dsl.definition

import kotlin.reflect.KClass
import org.koin.core.parameter.ParameterList

typealias Definition<T> = ParameterList.() -> T

enum class Kind { Single, Factory, Scope }

/**
 * [definition] is a function of ParameterList: a Definition lambda, or a class implementing
 * kotlin.jvm.functions.Function1<ParameterList, T> (as the hand-written closures in app/di do).
 */
class BeanDefinition<out T>(
    val name: String = "",
    val primaryType: KClass<*>,
    val kind: Kind,
    val isEager: Boolean = false,
    val allowOverride: Boolean = false,
    val definition: Function<T>
) {
    /** The scope name of a Kind.Scope definition, set by org.koin.core.scope.setScope. */
    var scopeName: String? = null

    @Suppress("UNCHECKED_CAST")
    internal fun create(parameters: ParameterList): T = (definition as (ParameterList) -> T)(parameters)
}
