/*
 * Supplies the face-scan confirmation dialog presenter, whose only dependency is a Router resolved
 * from the owning module's Koin instance registry.
 */
package org.brirelia.app.di

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import org.brirelia.presentation.ui.activities.facecamera.impl.confirmDialog.FaceScanConfirmContract
import org.brirelia.presentation.ui.activities.facecamera.impl.confirmDialog.impl.FaceScanConfirmPresenter

import ru.terrakok.cicerone.Router

internal class FaceScanConfirmPresenterFactory(private val thisModule: ModuleDefinition) : Function1<ParameterList, FaceScanConfirmContract.PresenterContract> {

    /**
     * Builds a new FaceScanConfirmPresenter on each call, and the Router lookup happens here, so
     * the Router must be registered by the time this presenter is requested.
     */
    override fun invoke(it: ParameterList): FaceScanConfirmContract.PresenterContract = FaceScanConfirmPresenter(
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
