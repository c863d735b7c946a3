/*
 * Presenter contract for the main quest screen: initData takes the event id and an owner flag,
 * scannedCode receives the scanned QR string, and the click handlers drive navigation.
 */
package org.brirelia.presentation.ui.features.qr.quest

import org.brirelia.presentation.ui.base.BasePresenter

interface QrQuestPresenter : BasePresenter<QrQuestView>{

    fun initData(eventId : Int, isOwner : Boolean)

    fun scannedCode(qrCode : String)

    fun handleVisibilityMenuItems()

    fun clickQrScan()

    fun clickHelp()

    fun clickTreasureMap()

    fun clickLeaderBoard()

    fun clickAdmin()

}
