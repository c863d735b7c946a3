// Stand-in for Koin 1.0 (org.koin.core.instance): holds the loaded definitions and resolves requests:
// Kind.Single once per container, Kind.Factory anew each time, Kind.Scope once per open scope of its name.
package org.koin.core.instance

import org.koin.core.KoinContext
import org.koin.dsl.definition.BeanDefinition
import org.koin.dsl.definition.Kind

class InstanceRegistry(private val koinContext: KoinContext) {

    private val definitions = ArrayList<BeanDefinition<*>>()
    private val singles = HashMap<BeanDefinition<*>, Any?>()

    internal fun declare(definition: BeanDefinition<*>) {
        val existing = definitions.firstOrNull { it.name == definition.name && it.primaryType == definition.primaryType }
        if (existing != null) {
            // A second definition with the same name and type, without allowOverride, fails here
            // with IllegalStateException, where Koin throws its own override error.
            check(definition.allowOverride) { "Already existing definition for ${definition.primaryType.java.name} named '${definition.name}'" }
            definitions.remove(existing)
        }
        definitions.add(definition)
    }

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T> resolve(request: InstanceRequest): T {
        // Only primaryType is matched, so types added with bind in Koin are not found here.
        val found = definitions.filter {
            it.primaryType == request.clazz && (request.name.isEmpty() || it.name == request.name)
        }
        check(found.isNotEmpty()) { "No definition found for ${request.clazz.java.name} named '${request.name}'" }
        check(found.size == 1) { "Multiple definitions found for ${request.clazz.java.name}: give a name" }
        val definition = found[0]
        return when (definition.kind) {
            Kind.Single -> singles.getOrPut(definition) { definition.create(request.parameters()) }
            Kind.Factory -> definition.create(request.parameters())
            Kind.Scope -> {
                val scopeName = definition.scopeName
                val scope = request.scope ?: scopeName?.let { koinContext.getScope(it) }
                    ?: throw IllegalStateException("No open scope '$scopeName' for ${request.clazz.java.name}")
                scope.instances.getOrPut(definition) { definition.create(request.parameters()) }
            }
        } as T
    }
}
