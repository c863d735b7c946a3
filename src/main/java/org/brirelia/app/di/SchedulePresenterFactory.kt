/*
 * Creates the schedule presenter from a Router and a ScheduleRepository, which is imported from
 * the about feature package, and resolves both through the owning module's Koin registry.
 */
package org.brirelia.app.di

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import org.brirelia.presentation.features.schedule.SchedulePresenter
import org.brirelia.presentation.features.schedule.impl.SchedulePresenterImpl
import org.brirelia.presentation.ui.features.about.ScheduleRepository

import ru.terrakok.cicerone.Router

/**
 * Stores just the module definition that is used to reach koinContext.
 */
internal class SchedulePresenterFactory(private val thisModule: ModuleDefinition) : Function1<ParameterList, SchedulePresenter> {

    /**
     * Each call resolves both dependencies again and constructs a new SchedulePresenterImpl,
     * resolving the Router first to match the constructor order.
     */
    override fun invoke(it: ParameterList): SchedulePresenter = SchedulePresenterImpl(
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
                ScheduleRepository::class,
                null,
                emptyParameterDefinition()
            )
        )
    )
}
