// Stand-in for Koin 1.0 Android (org.koin.android.ext.android): startKoin loads the modules into a new container
// (with the Android Context and Application as definitions); components reach it through getKoin() and inject().
package org.koin.android.ext.android

import android.app.Application
import android.content.ComponentCallbacks
import android.content.Context
import org.koin.core.KoinContext
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.core.scope.Scope
import org.koin.dsl.definition.BeanDefinition
import org.koin.dsl.definition.Kind
import org.koin.dsl.module.Module
import org.koin.standalone.StandAloneContext

/** Starts a new container (replacing a previous one) holding [androidContext], [application] and the [modules]. */
fun startKoin(androidContext: Context, application: Application, modules: List<Module>): KoinContext {
    val koinContext = KoinContext()
    val registry = koinContext.instanceRegistry
    registry.declare(BeanDefinition(primaryType = Context::class, kind = Kind.Single, definition = { _: ParameterList -> androidContext }))
    registry.declare(BeanDefinition(primaryType = Application::class, kind = Kind.Single, definition = { _: ParameterList -> application }))
    modules.forEach { module -> module(koinContext).definitions.forEach { registry.declare(it) } }
    StandAloneContext.koinContext = koinContext
    return koinContext
}

fun ComponentCallbacks.getKoin(): KoinContext = StandAloneContext.koinContext

inline fun <reified T : Any> ComponentCallbacks.inject(
    name: String = "",
    scope: Scope? = null,
    noinline parameters: ParametersDefinition = emptyParameterDefinition()
): Lazy<T> = lazy { getKoin().instanceRegistry.resolve<T>(InstanceRequest(name, T::class, scope, parameters)) }
