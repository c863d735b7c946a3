/*
 * Holds string identifiers named as scopes, one for each screen or sub-screen of the app. They are
 * declared as compile-time constants on a single object, so any code can reference them by name
 * wherever a constant expression is required, without creating an instance.
 */
package org.brirelia.app.di

object ScreenParams {
    const val EVENT_SCHEDULE_SCOPE = "events_schedule_scope"
    const val EVENTS_SCOPE = "events_scope"
    const val FACE_CAMERA_SCOPE = "face_camera_scope"
    const val FACE_CAMERA_CONFIRM_SCOPE = "face_camera_confirm_scope"
    const val QR_QUEST_SCOPE = "qr_quest_scope"
    const val QR_QUEST_ADMIN_SCOPE = "qr_quest_admin_scope"
    const val QR_QUEST_WINNER_SCOPE = "qr_quest_winner_scope"
    const val QR_QUEST_LEADER_BOARD_SCOPE = "qr_quest_leader_board_scope"
    const val ABOUT_SCOPE = "about_scope"
    const val MAIN_SCOPE = "main_scope"
    const val NETWORKING_SCOPE = "networking_scope"
    const val NETWORKING_CREATE_SCOPE = "networking_scope"
    const val NETWORKING_INVITATION_SUCCESS_SCOPE = "networking_invitation_success_scope"
    const val MEETINGS_SCOPE = "meetings_scope"
    const val MEETINGS_PAGE_SCOPE = "meetings_page_scope"
}
