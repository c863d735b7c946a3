/*
 * Builds an About presenter from a Router and an AboutRepository looked up in the Koin registry of
 * the owning module's context, and constructs a new AboutPresenterImpl on each call.
 */
package org.brirelia.app.di

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import org.brirelia.presentation.ui.features.about.AboutPresenter
import org.brirelia.presentation.ui.features.about.AboutRepository
import org.brirelia.presentation.ui.features.about.impl.AboutPresenterImpl

import ru.terrakok.cicerone.Router

internal class AboutPresenterFactory(private val thisModule: ModuleDefinition) : Function1<ParameterList, AboutPresenter> {

    /**
     * The lookups run on every call, not when the factory is built, so both types only need to be
     * registered before the first presenter is requested.
     */
    override fun invoke(it: ParameterList): AboutPresenter = AboutPresenterImpl(
        thisModule.koinContext.instanceRegistry.resolve(
            InstanceRequest(
                "",
                Router::class,
                null,
                emptyParameterDefinition()
            )
        ),
        thisModule.koinContext.instanceRegistry.resolve(
            InstanceRequest(
                "",
                AboutRepository::class,
                null,
                emptyParameterDefinition()
            )
        )
    )
}
