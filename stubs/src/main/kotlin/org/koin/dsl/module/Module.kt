// Stand-in for Koin 1.0 (org.koin.dsl.module): module { } declares definitions; they are built into the
// container by startKoin.
package org.koin.dsl.module

import org.koin.core.KoinContext
import org.koin.dsl.context.ModuleDefinition

typealias Module = (KoinContext) -> ModuleDefinition

fun module(definition: ModuleDefinition.() -> Unit): Module = { koinContext -> ModuleDefinition(koinContext).apply(definition) }

/** The same for a class implementing kotlin.jvm.functions.Function1<ModuleDefinition, Unit> (see app/di). */
@JvmName("moduleOfFunction")
fun module(definition: kotlin.jvm.functions.Function1<ModuleDefinition, Unit>): Module =
    { koinContext -> ModuleDefinition(koinContext).also { definition.invoke(it) } }
