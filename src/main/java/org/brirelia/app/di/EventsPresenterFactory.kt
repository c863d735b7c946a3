/*
 * Creates an events presenter wired to a Router and an EventsRepository, and fetches both through
 * thisModule's Koin context each time invoke runs.
 */
package org.brirelia.app.di

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import org.brirelia.presentation.ui.features.events.EventsPresenter
import org.brirelia.presentation.ui.features.events.EventsRepository
import org.brirelia.presentation.ui.features.events.impl.EventsPresenterImpl

import ru.terrakok.cicerone.Router

/**
 * Holds only the module definition and caches no resolved instance, so the registry decides
 * whether repeated calls see the same Router or repository.
 */
internal class EventsPresenterFactory(private val thisModule: ModuleDefinition) : Function1<ParameterList, EventsPresenter> {

    /**
     * The result is an EventsPresenterImpl returned as an EventsPresenter.
     */
    override fun invoke(it: ParameterList): EventsPresenter = EventsPresenterImpl(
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
                EventsRepository::class,
                null,
                emptyParameterDefinition()
            )
        )
    )
}
