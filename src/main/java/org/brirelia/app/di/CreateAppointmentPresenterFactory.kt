/*
 * Produces the create-appointment dialog presenter by resolving a Router and an Android Context
 * from the owning module's Koin instance registry. Every invocation calls the
 * CreateAppointmentPresenter constructor anew, so callers get separate presenter objects even when
 * the resolved dependencies are shared.
 */
package org.brirelia.app.di

import android.content.Context

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import org.brirelia.presentation.ui.features.networking.impl.createAppointmentDialog.CreateAppointmentContract
import org.brirelia.presentation.ui.features.networking.impl.createAppointmentDialog.impl.CreateAppointmentPresenter

import ru.terrakok.cicerone.Router

/**
 * Implements Function1 over ParameterList, so an instance fits wherever a function that produces
 * this presenter is expected.
 */
internal class CreateAppointmentPresenterFactory(private val thisModule: ModuleDefinition) :
    Function1<ParameterList, CreateAppointmentContract.PresenterContract> {

    override fun invoke(it: ParameterList): CreateAppointmentContract.PresenterContract =
        CreateAppointmentPresenter(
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
                    Context::class,
                    null,
                    emptyParameterDefinition()
                )
            )
        )
}
