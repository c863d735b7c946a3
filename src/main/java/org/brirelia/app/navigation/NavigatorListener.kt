package org.brirelia.app.navigation

/** The screen that a navigator works for: it shows the router's messages, leaves the chain and learns the current screen. */
interface NavigatorListener {

    fun showSystemMessage(message: String)

    /**
     * Receives the key of each screen opened by a Forward or Replace command.
     */
    fun currentScreen(screenKey: String)

    fun exit()
}
