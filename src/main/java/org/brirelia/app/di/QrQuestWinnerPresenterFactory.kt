/*
 * Supplies the QR quest winner presenter. Invoke builds a QrQuestWinnerPresenterImpl whose Router
 * and QrQuestRepository are resolved through the captured module's Koin context.
 */
package org.brirelia.app.di

import kotlin.jvm.functions.Function1
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import org.brirelia.presentation.ui.features.qr.quest.QrQuestRepository
import org.brirelia.presentation.ui.features.qr.quest.QrQuestWinnerPresenter
import org.brirelia.presentation.ui.features.qr.quest.impl.QrQuestWinnerPresenterImpl
import ru.terrakok.cicerone.Router

internal class QrQuestWinnerPresenterFactory constructor(
        private val thisModule: ModuleDefinition
): Function1<ParameterList, QrQuestWinnerPresenter> {

    /**
     * The incoming parameters are ignored. Each call resolves the router and repository again from
     * the registry and passes them to a new QrQuestWinnerPresenterImpl.
     */
    override fun invoke(params: ParameterList): QrQuestWinnerPresenter {
        return QrQuestWinnerPresenterImpl(
            router = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", Router::class, null, emptyParameterDefinition())),
            repository = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", QrQuestRepository::class, null, emptyParameterDefinition()))
        )
    }
}
