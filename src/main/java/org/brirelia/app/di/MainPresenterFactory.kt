/*
 * Assembles the main-screen presenter: invoke asks the Koin registry behind thisModule for a
 * Router and then a MainRepository, and passes them in that order to MainPresenterImpl.
 */
package org.brirelia.app.di

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import org.brirelia.presentation.ui.features.main.MainPresenter
import org.brirelia.presentation.ui.features.main.MainRepository
import org.brirelia.presentation.ui.features.main.impl.MainPresenterImpl

import ru.terrakok.cicerone.Router

/**
 * The Function1 shape lets an instance serve as a definition body that produces a MainPresenter,
 * and thisModule is read again on every call.
 */
internal class MainPresenterFactory(private val thisModule: ModuleDefinition) : Function1<ParameterList, MainPresenter> {

    override fun invoke(it: ParameterList): MainPresenter = MainPresenterImpl(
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
                MainRepository::class,
                null,
                emptyParameterDefinition()
            )
        )
    )
}
