/*
 * Builds the networking screen presenter from a Router and the data-layer NetworkingRepository,
 * each looked up through the Koin context of the module definition passed in at construction.
 */
package org.brirelia.app.di

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import org.brirelia.data.repository.networking.NetworkingRepository
import org.brirelia.presentation.ui.features.networking.NetworkingContract
import org.brirelia.presentation.ui.features.networking.impl.NetworkingPresenter

import ru.terrakok.cicerone.Router

/**
 * Typed as a function from ParameterList to the networking presenter contract.
 */
internal class NetworkingPresenterFactory(private val thisModule: ModuleDefinition) : Function1<ParameterList, NetworkingContract.PresenterContract> {

    /**
     * The lookups wait until this call, so both types must be registered by then, and a fresh
     * NetworkingPresenter is returned each time.
     */
    override fun invoke(it: ParameterList): NetworkingContract.PresenterContract = NetworkingPresenter(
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
                NetworkingRepository::class,
                null,
                emptyParameterDefinition()
            )
        )
    )
}
