/*
 * Shared compile-time constants: numeric type codes, package-name strings, a MIME type, thread
 * labels and time and time-zone values.
 */
package org.brirelia.app.common.objects

object Const {
    const val APP_TWO_EVENT_TYPE: Int = 2
    const val APP_COMPANY_EVENTS_ONE_TAB_TYPE: Int = 3
    const val APP_COMPANY_EVENTS_TYPE: Int = 4
    const val APP_ONE_EVENT_TYPE: Int = 5

    const val TAXI_APP_PACKAGE_NAME: String = "taxi"
    const val TRANSPORT_APP_PACKAGE_NAME: String = "transports"

    const val TEXT_PLAIN = "text/plain"

    const val UI_THREAD = "UI_THREAD"
    const val IO_THREAD = "IO_THREAD"

    const val TWO_THOUSAND = 2000

    const val NOT_VALID_VALUE = -1L
    const val HALF_OF_MINUTE = 30L
    /**
     * Evaluates to 300, which is five minutes when counted in seconds, the unit that
     * HALF_OF_MINUTE's 30 also implies.
     */
    const val TIME_TO_UPDATE : Long = 5 * 60 // 5 min

    const val BST = "British Summer Time"
    const val DEFAULT_TIZE_ZONE = "Europe/Kiev"

}
