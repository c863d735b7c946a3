/*
 * Supplies the QR quest leaderboard presenter. Invoke constructs a QrQuestLeaderBoardPresenterImpl
 * and fills its router and repository from the Koin instance registry of the module captured at
 * construction.
 */
package org.brirelia.app.di

import kotlin.jvm.functions.Function1
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import org.brirelia.presentation.ui.features.qr.quest.QrQuestLeaderboardPresenter
import org.brirelia.presentation.ui.features.qr.quest.QrQuestRepository
import org.brirelia.presentation.ui.features.qr.quest.impl.QrQuestLeaderBoardPresenterImpl
import ru.terrakok.cicerone.Router

internal class QrQuestLeaderboardPresenterFactory constructor(
    private val thisModule: ModuleDefinition
): Function1<ParameterList, QrQuestLeaderboardPresenter> {

    /**
     * Both dependencies are looked up at call time, not when the factory object is created. The
     * module must therefore hold resolvable Router and QrQuestRepository definitions by the time
     * the presenter is requested.
     */
    override fun invoke(params: ParameterList): QrQuestLeaderboardPresenter {
        return QrQuestLeaderBoardPresenterImpl(
            router = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", Router::class, null, emptyParameterDefinition())),
            repository = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", QrQuestRepository::class, null, emptyParameterDefinition()))
        )
    }
}
