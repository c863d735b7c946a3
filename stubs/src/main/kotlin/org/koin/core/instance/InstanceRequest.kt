// Stand-in for Koin 1.0 (org.koin.core.instance): what is asked of the InstanceRegistry: an optional definition
// name ("" matches any), the type, an optional scope and the parameters for the definition.
package org.koin.core.instance

import kotlin.reflect.KClass
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.scope.Scope

data class InstanceRequest(
    val name: String,
    val clazz: KClass<*>,
    val scope: Scope?,
    val parameters: ParametersDefinition
)
