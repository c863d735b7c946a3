/*
 * Holds the app's build-time switches and identifiers in one singleton object. Most members are
 * const vals, which Kotlin inlines into every call site, so a changed value only reaches code that
 * is recompiled against it.
 */
package org.brirelia

import org.brirelia.presentation.ui.activities.event.fragment.enums.OpenMapVariants
import org.brirelia.presentation.ui.activities.event.search.map.enums.EventListVariant

object TrainesConfig {

    const val APP_ID = 82
    const val IS_AUTO_CHECKIN_AFTER_ENTER_PASSWORD = false
    const val APP_VERSION = ""
    const val APP_TYPE = 5

    const val EVENT_ID = 1856062

    const val IS_SHOW_ENTER_PASS_IN_EVENT = true
    const val COMPANY_ID = "8375"

    const val IS_SHOW_TRIPPLAN_FRAGMENT: Boolean = true
    const val IS_SHOW_MAP_FRAGMENT = true

    const val IS_ONLY_INVITES_EVENTS = false

    const val IS_SHOW_AUDIO_REPORT = true
    const val IS_SHOW_VIDEO_REPORT = true

    const val IS_SHOW_SKIP_REGISTRATION_BUTTON = false
    const val IS_SHOW_BUY_TICKET_BUTTON = true

    const val IS_SHOW_QR = true
    const val IS_NEED_ENTER_CODE = false

    const val IS_SHOW_CHECKIN_DIALOG = true

    const val IS_SHOW_FULL_ADDRESS_IN_EVENT_LIST = false

    const val SCHEDULE_WITH_FAVORITE_COLOR = true

    /**
     * Open map variant
     */
    val OPEN_MAP_VARIANTS: OpenMapVariants =
        OpenMapVariants.WITH_GOOGLE_MAPS

    /**
     * Enum values cannot be const, so this and OPEN_MAP_VARIANTS are ordinary vals. They are set
     * once, when the object is first initialized, and are read rather than inlined.
     */
    val EVENT_LIST_VARIANT = EventListVariant.LITTLE_EVENT_LIST_ITEM

    const val IS_NEED_SHOW_MY_LOCATION_PUSH_SETTING = false
    const val IS_NEED_SHOW_TRANSPORT_PUSH_SETTING = true
    const val IS_NEED_SHOW_MEETING_PUSH_SETTING = true
    const val IS_NEED_SHOW_EVENT_PUSH_SETTING = true


    /**
     * Each language flag stands alone, and nothing in this object requires any of them to be true.
     */
    const val IS_NEED_SHOW_LANGUAGE_EN = true
    const val IS_NEED_SHOW_LANGUAGE_UA = true
    const val IS_NEED_SHOW_LANGUAGE_PL = false
    const val IS_NEED_SHOW_LANGUAGE_RU = true

}
