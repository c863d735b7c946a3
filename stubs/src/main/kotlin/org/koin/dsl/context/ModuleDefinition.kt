// Stand-in for Koin 1.0 (org.koin.dsl.context): the receiver of module { }: collects definitions and resolves
// dependencies (get()) from the container it is loaded into.
package org.koin.dsl.context

import org.koin.core.KoinContext
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.definition.BeanDefinition
import org.koin.dsl.definition.Definition
import org.koin.dsl.definition.Kind

class ModuleDefinition(val koinContext: KoinContext) {

    val definitions = ArrayList<BeanDefinition<*>>()

    /**
     * Unlike Koin's single and factory, these take no createOnStart or override argument, so
     * isEager and allowOverride always stay false.
     */
    inline fun <reified T : Any> single(name: String = "", noinline definition: Definition<T>): BeanDefinition<T> =
        BeanDefinition(name = name, primaryType = T::class, kind = Kind.Single, definition = definition).also { definitions.add(it) }

    inline fun <reified T : Any> factory(name: String = "", noinline definition: Definition<T>): BeanDefinition<T> =
        BeanDefinition(name = name, primaryType = T::class, kind = Kind.Factory, definition = definition).also { definitions.add(it) }

    inline fun <reified T : Any> get(name: String = "", noinline parameters: ParametersDefinition = emptyParameterDefinition()): T =
        koinContext.instanceRegistry.resolve(InstanceRequest(name, T::class, null, parameters))
}
