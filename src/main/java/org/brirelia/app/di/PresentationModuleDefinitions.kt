/*
 * Fills a Koin module with the presentation layer's presenter definitions when it is invoked with
 * that module. Each entry pairs a presenter type with a factory class. The factory captures the
 * same module so it can later resolve the presenter's dependencies from that module's context.
 * There are two styles of entry. Kind.Scope definitions are added and then given a scope id
 * through setScope. Kind.Factory definitions are added directly and carry a scope-like string in
 * their name field instead. Every definition is lazy (isEager false) and sets allowOverride to
 * false.
 */
package org.brirelia.app.di

import kotlin.Unit
import kotlin.jvm.functions.Function1
import org.koin.core.scope.setScope
import org.koin.dsl.context.ModuleDefinition
import org.koin.dsl.definition.BeanDefinition
import org.koin.dsl.definition.Kind
import org.brirelia.presentation.features.schedule.SchedulePresenter
import org.brirelia.presentation.ui.activities.facecamera.FaceCameraContract
import org.brirelia.presentation.ui.activities.facecamera.impl.confirmDialog.FaceScanConfirmContract
import org.brirelia.presentation.ui.features.about.AboutPresenter
import org.brirelia.presentation.ui.features.events.EventsPresenter
import org.brirelia.presentation.ui.features.main.MainPresenter
import org.brirelia.presentation.ui.features.meetings.MeetingsContract
import org.brirelia.presentation.ui.features.meetings.adapter.item.MeetingsPageContract
import org.brirelia.presentation.ui.features.networking.NetworkingContract
import org.brirelia.presentation.ui.features.networking.impl.createAppointmentDialog.CreateAppointmentContract
import org.brirelia.presentation.ui.features.networking.impl.invitationResultDialog.SendInvitationResultContract
import org.brirelia.presentation.ui.features.qr.quest.QrQuestAdminPresenter
import org.brirelia.presentation.ui.features.qr.quest.QrQuestLeaderboardPresenter
import org.brirelia.presentation.ui.features.qr.quest.QrQuestPresenter
import org.brirelia.presentation.ui.features.qr.quest.QrQuestWinnerPresenter

internal object PresentationModuleDefinitions: Function1<ModuleDefinition, Unit> {

    override fun invoke(module: ModuleDefinition) {

        // Activity Main presenter
        val mainDefinition = BeanDefinition(name = "", primaryType = MainPresenter::class, kind = Kind.Scope,
                isEager = false, allowOverride = false, definition = MainPresenterFactory(module))
        // Adding to the module's definition list makes the presenter resolvable. Nothing is built
        // yet, because isEager is false, so MainPresenterFactory runs only when the presenter is
        // first requested.
        module.definitions.add(mainDefinition)
        // With Kind.Scope, the presenter instance is tied to the scope carrying the main_scope id
        // rather than created anew on every request.
        mainDefinition.setScope("main_scope")

        // About presenter
        val aboutDefinition = BeanDefinition(name = "", primaryType = AboutPresenter::class, kind = Kind.Scope,
                isEager = false, allowOverride = false, definition = AboutPresenterFactory(module))
        module.definitions.add(aboutDefinition)
        // This follows the same add-then-setScope order as the main presenter, with its own
        // about_scope id.
        aboutDefinition.setScope("about_scope")

        // Unlike its Scope-kind neighbours, this entry is Kind.Factory and has no setScope call,
        // so each resolution builds a fresh EventsPresenter. The events_scope string here is the
        // definition's name, not a scope id.
        val eventsDefinition = BeanDefinition(name = "events_scope", primaryType = EventsPresenter::class, kind = Kind.Factory,
                isEager = false, allowOverride = false, definition = EventsPresenterFactory(module))
        module.definitions.add(eventsDefinition)

        // Schedule presenter
        val scheduleDefinition = BeanDefinition(name = "", primaryType = SchedulePresenter::class, kind = Kind.Scope,
                isEager = false, allowOverride = false, definition = SchedulePresenterFactory(module))
        module.definitions.add(scheduleDefinition)
        // The schedule presenter gets the scope id events_schedule_scope. This is a scope binding,
        // unlike the events_scope string above, which is only a name.
        scheduleDefinition.setScope("events_schedule_scope")

        // QR Quest presenter
        val qrQuestDefinition = BeanDefinition(name = "", primaryType = QrQuestPresenter::class, kind = Kind.Scope,
                isEager = false, allowOverride = false, definition = QrQuestPresenterFactory(module))
        module.definitions.add(qrQuestDefinition)
        // The quest, leaderboard, winner and admin presenters each get a distinct scope id. Their
        // instances are therefore kept per scope, even though all four factories resolve the same
        // QrQuestRepository type.
        qrQuestDefinition.setScope("qr_quest_scope")

        // Leader board
        val leaderboardDefinition = BeanDefinition(name = "", primaryType = QrQuestLeaderboardPresenter::class, kind = Kind.Scope,
                isEager = false, allowOverride = false, definition = QrQuestLeaderboardPresenterFactory(module))
        module.definitions.add(leaderboardDefinition)
        // This is a separate scope id from qr_quest_scope, so the leaderboard presenter is not
        // shared with the quest screen's presenter.
        leaderboardDefinition.setScope("qr_quest_leader_board_scope")

        // Winner
        val winnerDefinition = BeanDefinition(name = "", primaryType = QrQuestWinnerPresenter::class, kind = Kind.Scope,
                isEager = false, allowOverride = false, definition = QrQuestWinnerPresenterFactory(module))
        module.definitions.add(winnerDefinition)
        winnerDefinition.setScope("qr_quest_winner_scope")

        // Qr Quest Admin
        val adminDefinition = BeanDefinition(name = "", primaryType = QrQuestAdminPresenter::class, kind = Kind.Scope,
                isEager = false, allowOverride = false, definition = QrQuestAdminPresenterFactory(module))
        module.definitions.add(adminDefinition)
        // This is the last Scope-kind entry. Every registration below is Kind.Factory and skips
        // setScope.
        adminDefinition.setScope("qr_quest_admin_scope")

        // Face Camera
        module.definitions.add(BeanDefinition(name = "face_camera_scope", primaryType = FaceCameraContract.PresenterContract::class,
                kind = Kind.Factory, isEager = false, allowOverride = false, definition = FaceCameraPresenterFactory(module)))

        // Confirm dialog
        module.definitions.add(BeanDefinition(name = "face_camera_confirm_scope", primaryType = FaceScanConfirmContract.PresenterContract::class,
                kind = Kind.Factory, isEager = false, allowOverride = false, definition = FaceScanConfirmPresenterFactory(module)))

        // Networking
        module.definitions.add(BeanDefinition(name = "networking_scope", primaryType = NetworkingContract.PresenterContract::class,
                kind = Kind.Factory, isEager = false, allowOverride = false, definition = NetworkingPresenterFactory(module)))
        // This reuses the networking_scope name from the entry above. The two entries have
        // different primary types and factories, so they are separate definitions.
        module.definitions.add(BeanDefinition(name = "networking_scope", primaryType = CreateAppointmentContract.PresenterContract::class,
                kind = Kind.Factory, isEager = false, allowOverride = false, definition = CreateAppointmentPresenterFactory(module)))
        // The presenter is registered under its contract interface type, so callers receive it as
        // SendInvitationResultContract.PresenterContract rather than as a concrete class.
        module.definitions.add(BeanDefinition(name = "networking_invitation_success_scope", primaryType = SendInvitationResultContract.PresenterContract::class,
                kind = Kind.Factory, isEager = false, allowOverride = false, definition = SendInvitationResultPresenterFactory(module)))

        // Meetings
        module.definitions.add(BeanDefinition(name = "meetings_scope", primaryType = MeetingsContract.PresenterContract::class,
                kind = Kind.Factory, isEager = false, allowOverride = false, definition = MeetingsPresenterFactory(module)))
        // As a Factory-kind entry, every request creates a new page presenter, independent of the
        // meetings_scope presenter registered just above.
        module.definitions.add(BeanDefinition(name = "meetings_page_scope", primaryType = MeetingsPageContract.PresenterContract::class,
                kind = Kind.Factory, isEager = false, allowOverride = false, definition = MeetingsPagePresenterFactory(module)))
    }
}
