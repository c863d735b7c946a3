/*
 * Wires the meetings screen presenter to a Router and to a MeetingsRepository from the data layer,
 * and resolves both through the owning module's Koin instance registry on each invocation.
 */
package org.brirelia.app.di

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import org.brirelia.data.repository.meetings.MeetingsRepository
import org.brirelia.presentation.ui.features.meetings.MeetingsContract
import org.brirelia.presentation.ui.features.meetings.impl.MeetingsPresenter

import ru.terrakok.cicerone.Router

/**
 * Stores only the module definition and caches nothing, which leaves the lifetime of the Router
 * and the repository to the registry.
 */
internal class MeetingsPresenterFactory(private val thisModule: ModuleDefinition) :
    Function1<ParameterList, MeetingsContract.PresenterContract> {

    /**
     * The argument order matches the MeetingsPresenter constructor: Router first, repository
     * second.
     */
    override fun invoke(it: ParameterList): MeetingsContract.PresenterContract =
        MeetingsPresenter(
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
                    MeetingsRepository::class,
                    null,
                    emptyParameterDefinition()
                )
            )
        )
}
