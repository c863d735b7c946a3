/*
 * Supplies the presenter for the invitation-result dialog in the networking feature, which needs
 * only a Router pulled from the owning module's Koin instance registry.
 */
package org.brirelia.app.di

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import org.brirelia.presentation.ui.features.networking.impl.invitationResultDialog.SendInvitationResultContract
import org.brirelia.presentation.ui.features.networking.impl.invitationResultDialog.impl.SendInvitationResultPresenter

import ru.terrakok.cicerone.Router

internal class SendInvitationResultPresenterFactory(private val thisModule: ModuleDefinition) :
    Function1<ParameterList, SendInvitationResultContract.PresenterContract> {

    /**
     * The Router lookup runs here on every call, and each call returns a new
     * SendInvitationResultPresenter behind its contract type.
     */
    override fun invoke(it: ParameterList): SendInvitationResultContract.PresenterContract =
        SendInvitationResultPresenter(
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
