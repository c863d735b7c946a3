/*
 * Supplies the presenter for the meetings page item used by the meetings adapter, built from a
 * single Router resolved in the owning module's Koin registry.
 */
package org.brirelia.app.di

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import org.brirelia.presentation.ui.features.meetings.adapter.item.MeetingsPageContract
import org.brirelia.presentation.ui.features.meetings.adapter.item.impl.MeetingsPagePresenter

import ru.terrakok.cicerone.Router

internal class MeetingsPagePresenterFactory(private val thisModule: ModuleDefinition) :
    Function1<ParameterList, MeetingsPageContract.PresenterContract> {

    /**
     * Each call constructs a separate MeetingsPagePresenter, so every page item that asks for one
     * gets its own presenter object.
     */
    override fun invoke(it: ParameterList): MeetingsPageContract.PresenterContract =
        MeetingsPagePresenter(
            thisModule.koinContext.instanceRegistry.resolve(
                InstanceRequest(
                    "",
                    Router::class,
                    null,
                    emptyParameterDefinition()
                )
            )
        )
}
