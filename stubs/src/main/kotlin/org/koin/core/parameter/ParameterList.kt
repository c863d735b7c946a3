// Stand-in for Koin 1.0 (org.koin.core.parameter): the parameters handed to a definition when it is resolved.
package org.koin.core.parameter

class ParameterList(vararg val values: Any?)

typealias ParametersDefinition = () -> ParameterList

fun emptyParameterDefinition(): ParametersDefinition = { ParameterList() }
