/*
 * Creates the QR quest presenter by handing a Router and a QrQuestRepository from the owning
 * module's Koin instance registry to QrQuestPresenterImpl.
 */
package org.brirelia.app.di

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import org.brirelia.presentation.ui.features.qr.quest.QrQuestPresenter
import org.brirelia.presentation.ui.features.qr.quest.QrQuestRepository
import org.brirelia.presentation.ui.features.qr.quest.impl.QrQuestPresenterImpl

import ru.terrakok.cicerone.Router

/**
 * thisModule is the factory's only state and is read on every invocation, so resolution happens
 * per call and never when the factory is constructed.
 */
internal class QrQuestPresenterFactory(private val thisModule: ModuleDefinition) : Function1<ParameterList, QrQuestPresenter> {

    /**
     * The result is returned through the QrQuestPresenter interface type.
     */
    override fun invoke(it: ParameterList): QrQuestPresenter = QrQuestPresenterImpl(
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
                QrQuestRepository::class,
                null,
                emptyParameterDefinition()
            )
        )
    )
}
