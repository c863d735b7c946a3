/*
 * Builds the face camera presenter for the dependency container. The module registers an instance
 * of this class as a Factory-kind definition. Each invoke call creates a new FaceCameraPresenter
 * and resolves its router, context and repository from the module's Koin instance registry at that
 * moment.
 */
package org.brirelia.app.di

import android.content.Context
import kotlin.jvm.functions.Function1
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import org.brirelia.presentation.ui.activities.facecamera.FaceCameraContract
import org.brirelia.presentation.ui.activities.facecamera.impl.FaceCameraPresenter
import org.brirelia.presentation.ui.activities.facecamera.repository.FaceCameraRepository
import ru.terrakok.cicerone.Router

internal class FaceCameraPresenterFactory constructor(
    private val thisModule: ModuleDefinition
): Function1<ParameterList, FaceCameraContract.PresenterContract> {

    /**
     * The parameter list is never read. All three dependencies come from the registry, so Router,
     * Context and FaceCameraRepository must be resolvable whenever Koin calls this.
     */
    override fun invoke(params: ParameterList): FaceCameraContract.PresenterContract {
        return FaceCameraPresenter(
            router = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", Router::class, null, emptyParameterDefinition())),
            context = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", Context::class, null, emptyParameterDefinition())),
            repository = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", FaceCameraRepository::class, null, emptyParameterDefinition()))
        )
    }
}
